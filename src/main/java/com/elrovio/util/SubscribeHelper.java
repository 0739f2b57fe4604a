package com.elrovio.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elrovio.billing.bean.SubConfigInfo;

/**
 * The subscription page's helpers: its log tag, and the check of the online subscription config.
 */
public class SubscribeHelper {

    public static final String TAG = "Subscribe";

    /**
     * True when the online config cannot be used and the page keeps its local config: no data, the
     * campaign switched off, or a plan without a product id.
     */
    public static boolean isConfigValid(SubConfigInfo configInfo) {
        if (configInfo == null || configInfo.getConfigData() == null) {
            return true;
        }
        SubConfigInfo.ConfigData data = configInfo.getConfigData();
        return data.getStatus() != 1 || data.getMonthly() == null || data.getAnnually() == null
                || data.getMonthly().getProductId() == null || data.getAnnually().getProductId() == null;
    }

    /** Loads url into view, showing placeholder meanwhile. */
    public static void loadImage(Context context, ImageView view, String url, int placeholder) {
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholder)).into(view);
    }

    /** Loads url into view, showing placeholder meanwhile and error when it fails. */
    public static void loadImage(Context context, ImageView view, String url, int placeholder, int error) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(error))
                .into(view);
    }
}
