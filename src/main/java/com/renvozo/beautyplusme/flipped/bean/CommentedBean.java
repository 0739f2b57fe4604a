package com.renvozo.beautyplusme.flipped.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A photo that has new comments (getNewCommentNotice).
 */
public class CommentedBean implements Serializable {
    public String photoId;
    public String url;
    public ArrayList<FlippedCommentBean> contentList;
}
