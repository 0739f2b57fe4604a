/*
 * Assembles two kinds of confirmation dialog from one builder. CustomDialogBuilder stores texts,
 * button listeners, flags and dialog listeners through chained setters. create() inflates
 * dialog_permission into a CustomDialog with the updateDialog style. createNormalDialog() inflates
 * dialog_normal into a CommonDialog with the onkeyDialog style. Buttons get click listener classes
 * that keep the builder and read its positive or negative listener when tapped, then dismiss;
 * parts with no text or flag are hidden and the remaining views are resized.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DialogHelper;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.widget.CommonDialog;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context) {
        super(context);
    }

    public static class CustomDialogBuilder {

        /**
         * Used to resolve string resources in the setters and to inflate layouts and convert dp
         * sizes in both create methods.
         */
        private Context context;

        private String title;
        private int iconResId;
        private String message;
        /**
         * Read only by create, and only when message is null; createNormalDialog never uses it.
         */
        private SpannableStringBuilder messageText;
        private String positiveText;
        private String negativeText;

        /**
         * Package-visible so the button click listeners can read them when a button is tapped.
         */
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        private boolean canceledOnTouchOutside;
        private boolean cancelable = true;
        /**
         * Both flags default to false and are read only by create.
         */
        private boolean showFiveStar = false;
        private boolean showTipsIcon = false;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnKeyListener keyListener;
        private DialogInterface.OnDismissListener dismissListener;

        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        public CustomDialogBuilder setTitle(int titleResId) {
            // getText returns a CharSequence, so this cast works only for a plain resource string;
            // a styled resource would throw ClassCastException.
            this.title = (String) context.getText(titleResId);
            return this;
        }

        public CustomDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CustomDialogBuilder setMessage(int messageResId) {
            // Same String cast rule as setTitle(int).
            this.message = (String) context.getText(messageResId);
            return this;
        }

        public CustomDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * A String goes to message and a SpannableStringBuilder to messageText; when both are set,
         * create shows message.
         */
        public CustomDialogBuilder setMessage(SpannableStringBuilder message) {
            this.messageText = message;
            return this;
        }

        public CustomDialogBuilder setShowFiveStar(boolean showFiveStar) {
            this.showFiveStar = showFiveStar;
            return this;
        }

        public CustomDialogBuilder setShowTipsIcon(boolean showTipsIcon) {
            this.showTipsIcon = showTipsIcon;
            return this;
        }

        public CustomDialogBuilder setOnCancelListener(
                DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public CustomDialogBuilder setOnDismissListener(
                DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * OnKeyListener here resolves to DialogInterface.OnKeyListener, inherited through the
         * enclosing Dialog subclass.
         */
        public CustomDialogBuilder setOnKeyListener(
                OnKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }

        /**
         * Read only in create, and only when showTipsIcon is true.
         */
        public CustomDialogBuilder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        /**
         * Setting the text is what makes the button usable. The listener may be null, and then a
         * tap only dismisses the dialog.
         */
        public CustomDialogBuilder setPositiveButton(int positiveTextResId,
                DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveTextResId);
            this.positiveListener = listener;
            return this;
        }

        public CustomDialogBuilder setPositiveButton(String positiveText,
                DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public CustomDialogBuilder setNegativeButton(int negativeTextResId,
                DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeTextResId);
            this.negativeListener = listener;
            return this;
        }

        public CustomDialogBuilder setNegativeButton(String negativeText,
                DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialogBuilder setCanceledOnTouchOutside(
                boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context,
                    R.style.updateDialog);
            // Cancel flags are applied before any content is built.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            View layout = inflater.inflate(R.layout.dialog_permission, null,
                    false);
            // A null or empty title hides the title view and gives the message 10dp top and bottom
            // padding instead.
            if (!TextUtils.isEmpty(title)) {
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            } else {
                layout.findViewById(R.id.title).setVisibility(View.GONE);
                layout.findViewById(R.id.message).setPadding(0, DimensionUtils.dpToPx(10), 0, DimensionUtils.dpToPx(10));
            }
            // _ivv_five_tar is given an explicit visibility in both cases, so the layout's default
            // does not decide it.
            if (showFiveStar)
                layout.findViewById(R.id._ivv_five_tar).setVisibility(View.VISIBLE);
            else
                layout.findViewById(R.id._ivv_five_tar).setVisibility(View.GONE);

            // With the tips icon, the message drops to 14sp with 15dp margins on every side; the
            // cast requires the message's parent to be a LinearLayout.
            if (showTipsIcon) {
                ((ImageView) (layout.findViewById(R.id.iv_tips_icon))).setImageResource(iconResId);
                layout.findViewById(R.id.iv_tips_icon).setVisibility(View.VISIBLE);
                TextView tv = (TextView) layout.findViewById(R.id.message);
                tv.setTextSize(14);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                layoutParams.setMargins(DimensionUtils.dpToPx(15), DimensionUtils.dpToPx(15), DimensionUtils.dpToPx(15), DimensionUtils.dpToPx(15));
                tv.setLayoutParams(layoutParams);
            } else {
                layout.findViewById(R.id.iv_tips_icon).setVisibility(View.GONE);
            }

            // When positiveText is null, btn_positive keeps its layout text with no click
            // listener, btn_negative is hidden, and btn_positive is sized 200x40dp.
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.btn_positive))
                        .setText(positiveText);
                layout.findViewById(R.id.btn_positive).setOnClickListener(
                        new CustomDialogPositiveClickListener(this, dialog));
            } else {
                layout.findViewById(R.id.btn_negative).setVisibility(
                        View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DimensionUtils.contextDpToPx(context, 200), DimensionUtils.contextDpToPx(context, 40));
                layout.findViewById(R.id.btn_positive).setLayoutParams(layoutParams);
            }

            // Without negative text, btn_positive gets the dialog_ok_btn_bg background and
            // 200x45dp. With both texts null, this replaces the 200x40dp set above, so the final
            // size is 200x45dp.
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.btn_negative))
                        .setText(negativeText);
                layout.findViewById(R.id.btn_negative).setOnClickListener(
                        new CustomDialogNegativeClickListener(this, dialog));
            } else {
                layout.findViewById(R.id.btn_negative).setVisibility(
                        View.GONE);
                layout.findViewById(R.id.btn_positive).setBackgroundResource(
                        R.drawable.dialog_ok_btn_bg);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DimensionUtils.contextDpToPx(context, 200), DimensionUtils.contextDpToPx(context, 45));
                layout.findViewById(R.id.btn_positive).setLayoutParams(layoutParams);
            }

            // message takes priority over messageText; if neither is set, the layout's own text
            // stays.
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (messageText != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(messageText);
            }
            // Each dialog listener is attached only when one was given, so the dialog's defaults
            // stay otherwise.
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            // The content is fixed at 300dp wide, converted with the builder's context, and wraps
            // its height; the outer LayoutParams is built from the inner one.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(DimensionUtils.contextDpToPx(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT)));

            return dialog;
        }

        public CommonDialog createNormalDialog() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommonDialog dialog = new CommonDialog(context,
                    R.style.onkeyDialog);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            View layout = inflater.inflate(R.layout.dialog_normal, null, false);
            // When positiveText is null, the refuse button is hidden here, and tv_dialog_accept
            // keeps its layout text without a click listener.
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.tv_dialog_accept))
                        .setText(positiveText);
                layout.findViewById(R.id.tv_dialog_accept).setOnClickListener(
                        new CommonDialogPositiveClickListener(this, dialog));
            } else {
                layout.findViewById(R.id.tv_dialog_refuse).setVisibility(
                        View.GONE);
            }
            // Without negative text, the refuse button is hidden; it ends up hidden if either text
            // is null.
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.tv_dialog_refuse))
                        .setText(negativeText);
                layout.findViewById(R.id.tv_dialog_refuse).setOnClickListener(
                        new CommonDialogNegativeClickListener(this, dialog));
            } else {
                layout.findViewById(R.id.tv_dialog_refuse).setVisibility(
                        View.GONE);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            // Title and message are added to rl_dialog_normal_content only as a pair. A lone
            // title, a lone message, or a SpannableStringBuilder message adds no content view.
            if (message != null && title != null) {
                View contentView = DialogHelper.createContainerView(context, title, message);
                ((RelativeLayout) layout
                        .findViewById(R.id.rl_dialog_normal_content))
                        .addView(contentView);
            }

            // Width is fixed at 295dp and the height wraps its content.
            dialog.setContentView(layout, new RelativeLayout.LayoutParams(
                    DimensionUtils.contextDpToPx(context, 295), ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
