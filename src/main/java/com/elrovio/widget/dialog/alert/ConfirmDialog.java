package com.elrovio.widget.dialog.alert;

import common.base.BaseDialog;

/**
 * A message with a positive and a negative button, built with its Builder and shown over the top
 * activity.
 */
public class ConfirmDialog {

    private final Builder builder;
    private BaseDialog<?> dialog;

    private ConfirmDialog(Builder builder) {
        this.builder = builder;
    }

    public ConfirmDialog show() {
        DialogClickListener negative = builder.negativeListener;
        dialog = AlertDialogUtils.showTwoButtonDialog(builder.message, null, builder.positiveText,
                builder.positiveListener, builder.negativeText,
                negative == null ? null : negative::onClick, builder.cancelable);
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isAdded();
    }

    public static class Builder {
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogClickListener positiveListener;
        private DialogClickListener negativeListener;
        private boolean cancelable = true;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setPositiveListener(DialogClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeListener(DialogClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
