package com.renvozo.beautyplusme.flipped.bean;

import java.io.Serializable;

/**
 * One emoji comment and how many times it was given, as in CommentItemBean.
 */
public class FlippedCommentBean extends CommentItemBean implements Serializable {

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }
}
