package com.elrovio.advertisiting;

import android.content.Context;

/**
 * One-time prompts of the sharing promotion: the story-share tip over the share button shows until
 * it has been shown once.
 */
public class AdvertisingUtils {

    private static final String PREFS = "advertising_utils";

    public static boolean shouldShowStoryShareTip(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("story_share_tip", true);
    }

    public static void setShowStoryShareTip(Context context, boolean show) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("story_share_tip", show).apply();
    }
}
