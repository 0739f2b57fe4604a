package com.renvozo.libmtsns.Facebook;

/**
 * Facebook sharing: the request codes the Facebook platform answers to.
 */
public class PlatformFacebookSSOShare {
    public static final int[] REQUEST_CODES = {
            PlatformFacebook.REQUEST_SHARE_PHOTOS,
            PlatformFacebook.REQUEST_USER_INFO,
            PlatformFacebook.REQUEST_APP_INVITE,
            PlatformFacebook.REQUEST_SHARE_LINK,
            PlatformFacebook.REQUEST_PUBLISH_FEED,
            PlatformFacebook.REQUEST_ACCOUNTS,
            PlatformFacebook.REQUEST_PUBLISH_PAGE,
            PlatformFacebook.REQUEST_REVOKE_PERMISSIONS,
            PlatformFacebook.REQUEST_LOGIN,
    };
}
