/*
 * Builds a full-screen dialog that shows a native ad for the selfie-save ad slot. Builder collects
 * the theme and cancel options. create() inflates the layout and asks HWBusinessSDK for the slot's
 * NativeAd. It wires NativeAdListener for ad events and two click listeners that dismiss the
 * dialog and destroy the ad, then sizes the window to the screen. create() does not show the
 * dialog; the caller must do that.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

public class AdDialog extends Dialog {
    private static final String LOG_TAG = "d";

    public AdDialog(Context context) {
        super(context);
    }

    public AdDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds options until create(). cancelable defaults to true, canceledOnTouchOutside to false,
     * and themeResId to 0, which create() treats as unset.
     */
    public static class Builder {
        /**
         * Package-private so NativeAdListener can reach it through the builder, both to open ad
         * URLs and to read the slot string.
         */
        Context context;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;
        private int themeResId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AdDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Any value of zero or below falls back to the advertDialog style. The fallback is
            // written back into the builder, so a second create() on the same builder uses it too.
            if (themeResId <= 0) {
                themeResId = R.style.advertDialog;
            }
            final AdDialog dialog = new AdDialog(context, themeResId);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            View layout = inflater.inflate(R.layout.camera_advert_dialog, null);
            NativeAdView nativeAdView = (NativeAdView) layout.findViewById(R.id.ll_ad_container);
            NativeAd nativeAd = HWBusinessSDK.getNativeAd(context.getString(R.string.ad_slot_selfiesave));
            // The listener is attached before show(), so ad events from that call go to
            // NativeAdListener.
            nativeAd.setOnAdListener(new NativeAdListener(this, dialog, nativeAd));
            nativeAd.show(nativeAdView);
            ImageView closeButton = (ImageView) layout.findViewById(R.id.iv_cancel);
            RelativeLayout shadowLayout = (RelativeLayout) layout.findViewById(R.id.rl_cancle);
            shadowLayout.setOnClickListener(new DismissClickListener(this, dialog, nativeAd));
            closeButton.setOnClickListener(new CloseClickListener(this, dialog, nativeAd));
            dialog.setContentView(layout);
            final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The window is given the full screen width and height as DimensionUtils reports them,
            // after the content view is set.
            lp.width = DimensionUtils.getScreenWidth();
            lp.height = DimensionUtils.getScreenHeight();
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
