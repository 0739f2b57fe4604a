package com.elrovio.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;

import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

/**
 * The native ad shown after a selfie is saved, as a banner at the bottom of the screen. The
 * dialog is built first and shown by the caller once the ad reports it was shown.
 */
public class BannerAdDialog extends Dialog {

    protected final NativeAdView adView;
    protected ConfirmListener listener;

    protected BannerAdDialog(Activity activity, int gravity) {
        super(activity);
        adView = new NativeAdView(activity);
        setContentView(adView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
    }

    public static class BannerAdDialogBuilder {

        private final Activity activity;
        private final int gravity;
        private ConfirmListener listener;
        private DialogInterface.OnDismissListener onDismissListener;
        private NativeAd nativeAd;
        private BannerAdDialog dialog;

        public BannerAdDialogBuilder(Activity activity) {
            this(activity, Gravity.BOTTOM);
        }

        protected BannerAdDialogBuilder(Activity activity, int gravity) {
            this.activity = activity;
            this.gravity = gravity;
        }

        public BannerAdDialogBuilder setListener(ConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        public BannerAdDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public BannerAdDialogBuilder setNativeAd(NativeAd nativeAd) {
            this.nativeAd = nativeAd;
            return this;
        }

        public Dialog build() {
            dialog = new BannerAdDialog(activity, gravity);
            dialog.listener = listener;
            dialog.setOnDismissListener(onDismissListener);
            return dialog;
        }

        /** Puts the ad into the dialog's ad view; the ad's listener hears whether it was shown. */
        public void load() {
            if (nativeAd != null && dialog != null) {
                nativeAd.show(activity, dialog.adView);
            }
        }
    }
}
