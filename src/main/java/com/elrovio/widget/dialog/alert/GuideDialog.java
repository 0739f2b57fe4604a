package com.elrovio.widget.dialog.alert;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.beautyplusme.app.ActivityStackManager;

import common.base.BaseDialog;

/**
 * A feature guide over the top activity: a cover picture (the first frame of the guide video), a
 * title, a text, a try button and a later button, and a close button when asked for.
 */
public class GuideDialog extends BaseDialog<Void> {

    private Builder builder;

    /** Shows the guide; nothing when there is no activity to show it over. */
    public void showDialog() {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        if (builder.showClose) {
            Button close = new Button(activity);
            close.setText("×");
            close.setOnClickListener(v -> dismissAllowingStateLoss());
            layout.addView(close);
        }
        if (builder.coverImage != 0) {
            ImageView cover = new ImageView(activity);
            cover.setImageResource(builder.coverImage);
            cover.setAdjustViewBounds(true);
            layout.addView(cover);
        }
        addText(layout, builder.title);
        addText(layout, builder.content);
        Button positive = new Button(activity);
        positive.setText(builder.positiveText);
        positive.setOnClickListener(v -> {
            if (builder.positiveListener != null) {
                builder.positiveListener.onClick(this);
            } else {
                dismissAllowingStateLoss();
            }
        });
        layout.addView(positive);
        if (!TextUtils.isEmpty(builder.negativeText)) {
            Button negative = new Button(activity);
            negative.setText(builder.negativeText);
            negative.setOnClickListener(v -> {
                if (builder.negativeListener != null) {
                    builder.negativeListener.onClick(this);
                } else {
                    dismissAllowingStateLoss();
                }
            });
            layout.addView(negative);
        }
        setContentView(layout);
        setCancelable(builder.cancelable);
        show((FragmentActivity) activity);
    }

    private static void addText(LinearLayout layout, String text) {
        if (!TextUtils.isEmpty(text)) {
            TextView view = new TextView(layout.getContext());
            view.setText(text);
            view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            layout.addView(view);
        }
    }

    public static class Builder {
        private int coverImage;
        private String videoPath;
        private String title;
        private String content;
        private String positiveText;
        private String negativeText;
        private boolean cancelable = true;
        private boolean autoPlay;
        private boolean showClose;
        private DialogClickListener positiveListener;
        private DialogCancelListener negativeListener;

        public Builder setCoverImage(int coverImage) {
            this.coverImage = coverImage;
            return this;
        }

        /** The guide video (an asset path); the cover stands for it here. */
        public Builder setVideoPath(String videoPath) {
            this.videoPath = videoPath;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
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

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public Builder setPositiveListener(DialogClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder setNegativeListener(DialogCancelListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public GuideDialog build() {
            GuideDialog dialog = new GuideDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
