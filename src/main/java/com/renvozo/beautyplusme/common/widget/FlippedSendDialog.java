/*
 * A confirm-style dialog with an optional image, a title, a subtitle and send/cancel buttons,
 * sized to a fixed share of the screen width. The Builder holds the texts and flags until build()
 * is called. build() inflates the layout, hides the parts that have no content, attaches the
 * button listeners that dismiss and then report to the Builder's callback, and applies the cancel
 * rules. The button listeners keep a reference to the Builder, so a callback changed after build()
 * is still the one they call.
 */
package com.renvozo.beautyplusme.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.flipped.widget.ClickableSpanMovementMethod;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

/**
 * Dialog with title, subtitle, optional image and send/cancel buttons
 */
public class FlippedSendDialog extends Dialog {

    /**
     * 设置弹窗的大小占设备宽的比例
     */
    public static final float WIDTH_RATIO = 0.80f;

    /**
     * The theme is passed straight to Dialog; build() uses the updateDialog style.
     */
    public FlippedSendDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Every content view gets a fixed width of 80% of the screen, for example 1080 px × 0.80 = 864
     * px, and a height that wraps its content.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view, new ViewGroup.LayoutParams((int) (DimensionUtils.getScreenWidth(getContext()) * WIDTH_RATIO), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Any exception thrown while showing is printed and swallowed, so a caller never sees a
     * failure from show().
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        /**
         * Listener invoked when a button is clicked
         */
        ConfirmDialogListener callback = null;
        /**
         * Context
         */
        private Context context;
        /**
         * Dialog parameters
         */
        private String title;
        private String subtitle;
        private SpannableString spannableSubtitle = null;
        private String sendText;
        private String cancelText;
        private String imageUrl;
        private boolean cancelable = true;
        private boolean cancelOutside = true;
        private boolean showCancel = true;
        /**
         * The dismiss listener is applied only when it is set, and only in build().
         */
        private OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Bind the views from the content and footer views
         *
         * @param view Layout to inflate views from
         */
        private void bindContent(View view) {
            // Becomes true if either the title or the subtitle is shown. It decides whether the
            // whole text block is hidden.
            boolean hasContent = false;
            ImageView mContentImg = (ImageView) view.findViewById(R.id.iv_save_share_like);
            // The image is loaded asynchronously with Glide and does not count toward hasContent.
            if (!TextUtils.isEmpty(this.imageUrl)) { //如果有配置 图片
                Glide.with(context).load(this.imageUrl).into(mContentImg);
                mContentImg.setVisibility(View.VISIBLE);
            } else {
                mContentImg.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(title)) {
                ((TextView) view.findViewById(R.id.title)).setText(title);
                hasContent = true;
            } else {
                view.findViewById(R.id.title).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(subtitle)) {
                ((TextView) view.findViewById(R.id.subtitle)).setText(subtitle);
                hasContent = true;
            } else if (spannableSubtitle != null) {
                // The spannable subtitle is used only when the plain subtitle is empty. Its
                // movement method makes clickable spans respond to taps, and the transparent
                // highlight hides the tap highlight.
                TextView textView = view.findViewById(R.id.subtitle);
                textView.setText(spannableSubtitle);
                textView.setMovementMethod(new ClickableSpanMovementMethod());
                textView.setHighlightColor(this.context.getResources().getColor(R.color.transparent));
                hasContent = true;
            } else {
                view.findViewById(R.id.subtitle).setVisibility(View.GONE);
            }

            // With no title and no subtitle, the text container is collapsed so that no empty
            // space is left.
            if (!hasContent) {
                view.findViewById(R.id.main_content_ll).setVisibility(View.GONE);
            }
            // Hiding the cancel button here does not stop bindButtons from attaching its listener
            // later.
            if (!showCancel) {
                view.findViewById(R.id.flipped_cancel).setVisibility(View.GONE);
            }
        }

        /**
         * Bind the buttons from the button set view
         *
         * @param dialog Dialog the buttons are being bound to
         * @param view   Layout to inflate views from
         */
        private void bindButtons(final FlippedSendDialog dialog, View view) {
            // The send view id is spelled "filpped_send" to match the layout resource.
            View cancel = view.findViewById(R.id.flipped_cancel);
            View send = view.findViewById(R.id.filpped_send);

            if (!TextUtils.isEmpty(sendText)) {
                ((Button) send).setText(sendText);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                ((Button) cancel).setText(cancelText);
            }
            // Both listeners read builder.callback only when clicked, not when they are created.
            cancel.setOnClickListener(new CancelClickListener(this, dialog));
            send.setOnClickListener(new ConfirmClickListener(this, dialog));
        }

        /**
         * Set the cancel text
         */
        public Builder setCancelText(int cancelText) {
            // The resource text is read when the setter is called, using the Builder's context.
            this.cancelText = (String) context.getText(cancelText);
            return this;
        }

        /**
         * set dismiss listener
         */
        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * set Subtitle as a Spanbable
         */
        public Builder setSubtitleSpannable(SpannableString subtitle) {
            this.spannableSubtitle = subtitle;
            return this;
        }

        /**
         * Set the callback
         */
        public Builder setCallback(ConfirmDialogListener callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Set imgURL
         */
        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }


        /**
         * Set whether to should be cancelable or not
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Create the dialog
         */
        public FlippedSendDialog build() {
            // Each call to build() inflates a new layout and creates a new dialog from the current
            // Builder settings.
            FlippedSendDialog dialog = new FlippedSendDialog(context, R.style.updateDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_flipped_send, null);

            // bindContent runs before bindButtons. It may hide the cancel button, and bindButtons
            // then attaches the listeners.
            this.bindContent(layout);
            this.bindButtons(dialog, layout);

            // Touching outside closes the dialog only when both flags are true. For example,
            // cancelable false and cancelOutside true still keeps it open.
            dialog.setCancelable(cancelable);
            //dismiss listener
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            dialog.setCanceledOnTouchOutside(cancelable && cancelOutside);
            // This uses the overridden setContentView, so the 80% width rule applies.
            dialog.setContentView(layout);

            return dialog;
        }

        /**
         * Set the send text
         */
        public Builder setSendText(int sendText) {
            this.sendText = (String) context.getText(sendText);
            return this;
        }

        /**
         * Set the subtitle text
         */
        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * Set whether to should be cancelable or not when touch outside of dialog
         */
        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        /**
         * Controls only whether the cancel button is visible.
         */
        public Builder setShowCancel(boolean hasCancel) {
            this.showCancel = hasCancel;
            return this;
        }

        /**
         * Set the subtitle res
         */
        public Builder setSubtitleRes(int subtitle) {
            this.subtitle = (String) context.getText(subtitle);
            return this;
        }

        /**
         * Set the title res
         */
        public Builder setTitleRes(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

    }
}
