package com.elrovio.widget.dialog.common;

import android.app.Activity;
import android.app.AlertDialog;

import com.renvozo.beautyplusme.app.ActivityStackManager;

/**
 * A tip over the top activity: an icon, a title, a message and one button that closes it.
 */
public class TipDialog {

    private final Builder builder;

    private TipDialog(Builder builder) {
        this.builder = builder;
    }

    /** Shows the tip; nothing when there is no activity to show it over. */
    public AlertDialog show() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setCancelable(builder.cancelable)
                .setPositiveButton(builder.positiveButton, (d, which) -> d.dismiss());
        if (builder.iconRes != 0) {
            dialog.setIcon(builder.iconRes);
        }
        return dialog.show();
    }

    public static class Builder {
        private int iconRes;
        private String title;
        private String message;
        private String positiveButton;
        private boolean cancelable = true;

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public TipDialog build() {
            return new TipDialog(this);
        }
    }
}
