package com.elrovio.camera;

import android.app.Activity;
import android.view.Gravity;

/**
 * The native ad shown after a selfie is saved, as a pop-up in the middle of the screen (the ad's
 * style "pop_window"); otherwise as BannerAdDialog.
 */
public class PopWindowAdDialog extends BannerAdDialog {

    protected PopWindowAdDialog(Activity activity) {
        super(activity, Gravity.CENTER);
    }

    public static class PopWindowAdDialogBuilder extends BannerAdDialogBuilder {

        public PopWindowAdDialogBuilder(Activity activity) {
            super(activity, Gravity.CENTER);
        }
    }
}
