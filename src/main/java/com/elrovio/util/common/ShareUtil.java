package com.elrovio.util.common;

import android.app.Activity;

import app.util.SnsShare;

import com.elrovio.util.ActivityUtils;

/**
 * Sharing a picture to Facebook with a hashtag: the Facebook app takes no prefilled text, so the
 * hashtag goes to the clipboard for the user to paste, and the picture to the app.
 */
public class ShareUtil {

    public static void shareToFacebook(Activity activity, String imagePath, String hashTag) {
        ActivityUtils.copyToClipboard(activity, hashTag);
        SnsShare.shareImageToPackage(activity, SnsShare.PACKAGE_FACEBOOK, imagePath);
    }
}
