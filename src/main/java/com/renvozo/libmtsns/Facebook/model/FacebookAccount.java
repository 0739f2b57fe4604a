package com.renvozo.libmtsns.Facebook.model;

/**
 * A page the user manages, with the page's own access token; or the signed-in user's account.
 */
public class FacebookAccount {
    public String accessToken;
    public String category;
    public String id;
    public String name;
}
