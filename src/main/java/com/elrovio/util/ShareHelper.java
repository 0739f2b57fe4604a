package com.elrovio.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.elrovio.beautyplus.ShareFragment;
import com.renvozo.beautyplusme.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Sharing to the social apps the share rows offer: text (or a saved picture) goes to the named app
 * when it is installed, else to the system's share sheet.
 */
public class ShareHelper {

    private static final String[][] PLATFORMS = {
            {"Instagram", "com.instagram.android"},
            {"Facebook", "com.facebook.katana"},
            {"WhatsApp", "com.whatsapp"},
    };

    public static ArrayList<ShareFragment.SharePlatform> getSharePlatforms() {
        ArrayList<ShareFragment.SharePlatform> platforms = new ArrayList<>();
        platforms.add(new ShareFragment.SharePlatform("Instagram", "Instagram", R.drawable.share_platform_instagram));
        platforms.add(new ShareFragment.SharePlatform("Facebook", "Facebook", R.drawable.share_platform_facebook));
        platforms.add(new ShareFragment.SharePlatform("WhatsApp", "WhatsApp", R.drawable.share_platform_whatsapp));
        platforms.add(new ShareFragment.SharePlatform("More", "More", R.drawable.share_platform_more));
        return platforms;
    }

    private static String packageOf(String platformName) {
        for (String[] platform : PLATFORMS) {
            if (platform[0].equals(platformName)) {
                return platform[1];
            }
        }
        return null;
    }

    public static void share(Context context, String text, String platformName) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        File picture = new File(String.valueOf(text));
        if (picture.isFile()) {
            // a saved picture (the share page's) goes as the picture, through the app's file provider
            intent = new Intent(Intent.ACTION_SEND).setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.elrovio.beautyplusme.fileprovider", picture));
        }
        String packageName = packageOf(platformName);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            context.startActivity(Intent.createChooser(intent, null).addFlags(intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void shareText(Activity activity, String text, String platformName) {
        share(activity, text, platformName);
    }

    /** The share page of a saved picture, over the screen. */
    public static void share(androidx.fragment.app.FragmentActivity activity, String savedPath) {
        com.elrovio.camera.beauty.BeautyController.showSharePage(activity.getSupportFragmentManager(), savedPath,
                savedPath != null, null);
    }
}
