package com.renvozo.libmtsns.Facebook.model;

/**
 * The signed-in user's profile as it was saved at login.
 */
public class CachedUserInfo {
    public String id;
    public String name;
    public long savedTime;
}
