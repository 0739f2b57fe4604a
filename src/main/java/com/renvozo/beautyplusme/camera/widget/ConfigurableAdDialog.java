/*
 * Builds a full-screen dialog that hosts a native ad from HWBusinessSDK. AdDialogBuilder collects
 * the style, layout, slot and cancel settings through chained setters. create() inflates the
 * layout, fetches the ad for the slot, shows it in ll_ad_container, and attaches three listeners
 * that share the builder, dialog and ad: AdShowListener for ad events, AdCloseClickListener on
 * iv_cancel, and AdDismissListener on the dialog. The layout id and slot are used exactly as set,
 * with no default.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

public class ConfigurableAdDialog extends Dialog {
    private static final String TAG = "o";

    public ConfigurableAdDialog(Context context, int theme) {
        super(context, theme);
    }

    public ConfigurableAdDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static class AdDialogBuilder {
        private int styleResId, layoutResId;
        private boolean canceledOnTouchOutside;
        /**
         * Defaults to true, while canceledOnTouchOutside defaults to false.
         */
        private boolean cancelable = true;
        /**
         * Package-visible so the ad listeners can read the context and slot.
         */
        Context context;
        String adSlot;

        public AdDialogBuilder(Context context) {
            this.context = context;
        }

        public AdDialogBuilder setStyleResId(int styleResId) {
            this.styleResId = styleResId;
            return this;
        }

        public AdDialogBuilder setLayoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public AdDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public AdDialogBuilder setAdSlot(String adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public AdDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfigurableAdDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Any id not above zero, including the unset default 0, becomes R.style.advertDialog;
            // the result is also written back into the builder.
            styleResId = styleResId > 0 ? styleResId : R.style.advertDialog;
            final ConfigurableAdDialog dialog = new ConfigurableAdDialog(context, styleResId);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            View layout = inflater.inflate(layoutResId, null);
            NativeAdView llAdContainer = (NativeAdView) layout.findViewById(R.id.ll_ad_container);
            // This single NativeAd instance is handed to all three listeners, and any of them may
            // destroy it.
            final NativeAd nativeAd = HWBusinessSDK.getNativeAd(adSlot);
            nativeAd.setOnAdListener(new AdShowListener(this, dialog, nativeAd));
            nativeAd.show(llAdContainer);

            ImageView ivCancel = (ImageView) layout.findViewById(R.id.iv_cancel);
            ivCancel.setOnClickListener(new AdCloseClickListener(this, dialog, nativeAd));
            dialog.setOnDismissListener(new AdDismissListener(this, nativeAd));
            dialog.setContentView(layout);
            // The window is sized to the screen width and height reported by DimensionUtils,
            // overriding the style's own dialog size.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = DimensionUtils.getScreenWidth();
            params.height = DimensionUtils.getScreenHeight();
            dialog.getWindow().setAttributes(params);
            return dialog;
        }

    }
}
