package com.renvozo.beautyplusme.flipped.bean;

import java.io.Serializable;

/**
 * A photo of another user from getOtherPhotoList, to be commented on. Passed between screens as a
 * Serializable extra.
 */
public class FlippedGetPhotoBean implements Serializable {
    public String photoId;
    public String deviceId;
    public String url;
}
