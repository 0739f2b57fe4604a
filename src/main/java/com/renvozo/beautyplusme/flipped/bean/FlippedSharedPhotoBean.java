package com.renvozo.beautyplusme.flipped.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A photo this device shared (getPhotoList), with the comments it got.
 */
public class FlippedSharedPhotoBean implements Serializable {
    public String photoId;
    public String url;
    public String middle_url;
    public ArrayList<FlippedCommentBean> contentList;
}
