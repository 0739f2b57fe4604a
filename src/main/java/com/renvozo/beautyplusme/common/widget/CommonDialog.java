package com.renvozo.beautyplusme.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;

/**
 * A dialog of one content view with a confirm and an optional cancel button. With the network
 * check on, confirm does nothing but say so while the device is offline.
 */
public class CommonDialog extends Dialog {

    public interface DialogButtonListener {
        void onCancel();

        void onConfirm();
    }

    public CommonDialog(Context context) {
        super(context, R.style.updateDialog);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private String confirmText;
        private String cancelText;
        private boolean checkNetwork;
        private boolean cancel = true;
        private boolean cancelable = true;
        private View contentView;
        private DialogButtonListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setConfirmText(String text) {
            confirmText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setCheckNetwork(boolean checkNetwork) {
            this.checkNetwork = checkNetwork;
            return this;
        }

        /** Whether the cancel button is shown. */
        public Builder setCancel(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public Builder setDialogButtonListener(DialogButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public CommonDialog create() {
            final CommonDialog dialog = new CommonDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(0xFFFFFFFF);
            if (contentView != null) {
                root.addView(contentView);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.CENTER);
            if (cancel) {
                Button cancelButton = new Button(context);
                cancelButton.setText(TextUtils.isEmpty(cancelText) ? context.getString(R.string.cancel) : cancelText);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
                buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
            Button confirmButton = new Button(context);
            confirmButton.setText(TextUtils.isEmpty(confirmText) ? context.getString(R.string.ok) : confirmText);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkNetwork && !isOnline(context)) {
                        ToastUtils.show(context, R.string.unable_network);
                        return;
                    }
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
            buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            root.addView(buttons);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        private static boolean isOnline(Context context) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }
}
