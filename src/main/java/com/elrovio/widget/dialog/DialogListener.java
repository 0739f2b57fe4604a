package com.elrovio.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.beautyplusme.R;

/**
 * Buttons of an icon dialog (title, content, icon, confirm and cancel), built with {@link Builder}.
 */
public interface DialogListener {

    void onPositive(Dialog dialog);

    void onNegative(Dialog dialog);

    /**
     * Buttons of a shortcut (promotion) dialog: confirm with its creative id, cancel, or close.
     */
    interface ShortcutDialogListener {
        void onConfirm(Context context, int creativeId);

        void onCancel();

        void onClose();
    }

    class Builder {
        private String title;
        private String content;
        private int icon;
        private DialogListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog build(Activity activity) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            if (icon != 0) {
                ImageView iconView = new ImageView(activity);
                iconView.setImageResource(icon);
                layout.addView(iconView);
            }
            TextView titleView = new TextView(activity);
            titleView.setId(R.id.tv_title);
            titleView.setText(title);
            layout.addView(titleView);
            TextView contentView = new TextView(activity);
            contentView.setId(R.id.tv_message);
            contentView.setText(content);
            layout.addView(contentView);
            Button positive = new Button(activity);
            positive.setId(R.id.btn_positive);
            positive.setText(android.R.string.ok);
            positive.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPositive(dialog);
                }
                dialog.dismiss();
            });
            layout.addView(positive);
            Button negative = new Button(activity);
            negative.setId(R.id.btn_negative);
            negative.setText(android.R.string.cancel);
            negative.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNegative(dialog);
                }
                dialog.dismiss();
            });
            layout.addView(negative);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
