package com.renvozo.beautyplusme.advertisiting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.hwbusinesskit.core.bean.AdData;

/**
 * A tap on one of the app's own ads opens the ad's link.
 */
public class AdvertClickHandler {

    public static void openUrl(Context context, AdData adData) {
        if (context == null || adData == null || TextUtils.isEmpty(adData.getUrl())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.getUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
