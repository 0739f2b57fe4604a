package com.elrovio.widget.dialog.alert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.ActivityStackManager;

import common.base.BaseDialog;

/**
 * Shows the app's alert dialogs: a title, an optional message and one or two buttons, over the
 * given activity or the top one.
 */
public class AlertDialogUtils {

    /**
     * The dialog that the calls here show; cancelling it (back, outside) reports to its cancel
     * listener.
     */
    public static class AlertDialog extends BaseDialog<Void> {
        private DialogCancelListener onCancelListener;

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (onCancelListener != null) {
                onCancelListener.onClick(this);
            }
        }
    }

    public static void showNetworkError(Context context) {
        show(context, context.getString(R.string.error_network), null, context.getString(R.string.ok), null, null, null, null, true);
    }

    public static void showNoNetworkDialog(Context context) {
        showNetworkError(context);
    }

    /** The material asked for is no longer offered. */
    public static void showUnavailableDialog(Context context) {
        show(context, context.getString(R.string.material_unavailable), null, context.getString(R.string.ok), null, null, null, null, true);
    }

    public static BaseDialog<?> showConfirm(String title, String positive, DialogClickListener positiveListener, String negative) {
        return show(null, title, null, positive, positiveListener, negative, null, null, true);
    }

    public static BaseDialog<?> showConfirm(String title, String message, String positive, DialogClickListener positiveListener,
                                            String negative, DialogCancelListener negativeListener, boolean cancelable,
                                            DialogCancelListener onCancelListener) {
        return show(null, title, message, positive, positiveListener, negative, negativeListener, onCancelListener, cancelable);
    }

    public static void showNoNetwork(Context context) {
        showNetworkError(context);
    }

    public static BaseDialog<?> showConfirmDialog(String title, String positive, DialogClickListener positiveListener, String negative) {
        return show(null, title, null, positive, positiveListener, negative, null, null, true);
    }

    public static BaseDialog<?> showConfirmDialog(String title, String positive, DialogClickListener positiveListener,
                                                 String negative, DialogCancelListener negativeListener) {
        return show(null, title, null, positive, positiveListener, negative, negativeListener, null, true);
    }

    public static BaseDialog<?> showDialog(String title, String positive, DialogClickListener positiveListener, boolean cancelable) {
        return show(null, title, null, positive, positiveListener, null, null, null, cancelable);
    }

    public static BaseDialog<?> showDialogWithCancel(String title, String positive, DialogClickListener positiveListener, String negative) {
        return show(null, title, null, positive, positiveListener, negative, null, null, true);
    }

    public static BaseDialog<?> show(String title, String positive, DialogClickListener positiveListener, String negative) {
        return show(null, title, null, positive, positiveListener, negative, null, null, true);
    }

    public static BaseDialog<?> showTwoButtonDialog(String title, String message, String positive, DialogClickListener positiveListener,
                                                    String negative, DialogCancelListener negativeListener, boolean cancelable) {
        return show(null, title, message, positive, positiveListener, negative, negativeListener, null, cancelable);
    }

    public static BaseDialog<?> showAlertDialog(String message, String positive, DialogClickListener positiveListener, String negative,
                                                DialogCancelListener negativeListener, DialogCancelListener onCancelListener) {
        return show(null, message, null, positive, positiveListener, negative, negativeListener, onCancelListener, true);
    }

    /**
     * Tells why the permissions are needed; the positive button asks for them with the given
     * request code, whose answer comes to the activity's onRequestPermissionsResult.
     */
    public static BaseDialog<?> showPermissionDialog(Activity activity, int requestCode, String[] permissions) {
        return show(activity, activity.getString(R.string.need_permission_to_selfie), null,
                activity.getString(R.string.permission_btn_text),
                dialog -> {
                    dialog.dismiss();
                    androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }, null, null, null, false);
    }

    /** A permission was refused for good: the positive button opens this app's settings. */
    public static BaseDialog<?> showSettingsDialog(Activity activity) {
        return show(activity, activity.getString(R.string.camera_permission_denied), null,
                activity.getString(R.string.go_settings),
                dialog -> {
                    dialog.dismiss();
                    activity.startActivity(new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            android.net.Uri.fromParts("package", activity.getPackageName(), null)));
                }, null, null, null, true);
    }

    /** Storage can't be written. */
    public static BaseDialog<?> showStorageDialog(Activity activity) {
        return show(activity, activity.getString(R.string.sdcard_unable), null, activity.getString(R.string.ok),
                null, null, null, null, true);
    }

    /**
     * A null context means the top activity; nothing is shown when there is none or it is
     * finishing. A null or empty negative text gives no negative button. A button without a
     * listener just closes the dialog.
     */
    private static BaseDialog<?> show(Context context, String title, String message, String positive,
                                      DialogClickListener positiveListener, String negative,
                                      DialogCancelListener negativeListener, DialogCancelListener onCancelListener,
                                      boolean cancelable) {
        Activity activity = context instanceof Activity ? (Activity) context : ActivityStackManager.getInstance().getTopActivity();
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return null;
        }
        final AlertDialog dialog = new AlertDialog();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(activity);
        titleView.setId(R.id.tv_title);
        titleView.setText(title);
        layout.addView(titleView);
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(activity);
            messageView.setId(R.id.tv_message);
            messageView.setText(message);
            layout.addView(messageView);
        }
        Button positiveButton = new Button(activity);
        positiveButton.setId(R.id.btn_positive);
        positiveButton.setText(positive);
        positiveButton.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(dialog);
            } else {
                dialog.dismiss();
            }
        });
        layout.addView(positiveButton);
        if (!TextUtils.isEmpty(negative)) {
            Button negativeButton = new Button(activity);
            negativeButton.setId(R.id.btn_negative);
            negativeButton.setText(negative);
            negativeButton.setOnClickListener(v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog);
                } else {
                    dialog.dismiss();
                }
            });
            layout.addView(negativeButton);
        }
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.onCancelListener = onCancelListener;
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "AlertDialogUtils");
        return dialog;
    }

    /** A gone or finishing activity cannot show a dialog. */
    public static boolean isActivityInvalid(Context context) {
        return !(context instanceof Activity) || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
    }

    /**
     * Builds a one-button dialog over the top activity: its text, the button text and listener, and
     * whether back or an outside tap cancels it.
     */
    public static class Builder {
        private String content;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogClickListener positiveListener;
        private DialogCancelListener dismissListener;
        private DialogClickListener negativeListener;
        private boolean cancelable = true;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setOnPositiveClick(DialogClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        /** Runs when the dialog is closed without a button (back, outside). */
        public Builder setOnDismiss(DialogCancelListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setPositiveListener(DialogClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        /** The negative button's action (the button only closes the dialog without one). */
        public Builder setNegativeListener(DialogClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder build() {
            return this;
        }

        public BaseDialog<?> show() {
            DialogCancelListener negative = negativeListener == null ? null : negativeListener::onClick;
            return AlertDialogUtils.show(null, content, message, positiveText, positiveListener, negativeText, negative, dismissListener, cancelable);
        }

        /** The same as {@link #show()}. */
        public BaseDialog<?> showDialog() {
            return show();
        }
    }

    /** A titled two-button dialog (the save screens' storage prompt). */
    public static BaseDialog<?> show(String title, String message, String positive, DialogClickListener positiveListener,
                                     String negative, DialogCancelListener negativeListener, boolean cancelable) {
        return show(null, title, message, positive, positiveListener, negative, negativeListener, null, cancelable);
    }

    /** A message with a positive and a negative button. */
    public static BaseDialog<?> showAlert(String message, String positive, DialogClickListener positiveListener, String negative) {
        return show(null, message, null, positive, positiveListener, negative, null, null, true);
    }

    /** A message with one button that runs the listener. */
    public static BaseDialog<?> showAlert(String message, String positive, String negative, DialogClickListener positiveListener) {
        return show(null, message, null, positive, positiveListener, negative, null, null, true);
    }

    /** A message with one button. */
    public static BaseDialog<?> showSingleButton(String message, String positive, DialogClickListener positiveListener) {
        return show(null, message, null, positive, positiveListener, null, null, null, true);
    }

    /** A tip with one button that closes it. */
    public static BaseDialog<?> showTip(String message, String positive) {
        return show(null, message, null, positive, BaseDialog::dismiss, null, null, null, true);
    }

    /** A tip with one button that runs the listener. */
    public static BaseDialog<?> showTips(String message, String positive, DialogClickListener positiveListener, boolean cancelable) {
        return show(null, message, null, positive, positiveListener, null, null, null, cancelable);
    }

    /** A download that failed. */
    public static BaseDialog<?> showFailedDialog(Context context) {
        return showTip(context.getString(com.renvozo.beautyplusme.R.string.download_failed),
                context.getString(com.renvozo.beautyplusme.R.string.ok));
    }

    /** A titled two-button dialog with a cancel action. */
    public static BaseDialog<?> show(String title, String message, String positive, DialogClickListener positiveListener,
                                     String negative, DialogCancelListener negativeListener, boolean cancelable,
                                     DialogCancelListener onCancelListener) {
        return show(null, title, message, positive, positiveListener, negative, negativeListener, onCancelListener, cancelable);
    }
}
