/*
 * Builds a themed alert dialog from the dialog_alert layout with an optional title, a star image
 * toggle, a message and up to two buttons. SimpleAlertDialogBuilder gathers settings through
 * chained setters; create() inflates a new view, applies them, and hooks each shown button to
 * AlertDialogPositiveListener or AlertDialogNegativeListener. Those listeners read
 * positiveListener and negativeListener from the builder when clicked and then dismiss the dialog.
 * When only one button remains, the rl_positive and rl_negative containers are hidden or resized,
 * so the layout must provide both ids.
 */
package com.renvozo.beautyplusme.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrovio.utils.DisplayUtil;
import com.renvozo.beautyplusme.R;

public class SimpleAlertDialog extends Dialog
{
    public SimpleAlertDialog(Context context)
    {
        super(context);
    }

    public SimpleAlertDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    public static class SimpleAlertDialogBuilder
    {
        private Context context;
        /**
         * Package-private so the button listeners can read them at click time; when the matching
         * listener is null, a click only dismisses the dialog.
         */
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        private String title;
        private String message;
        /**
         * Shown only when message is null; a String message set through either setMessage overload
         * takes precedence.
         */
        private SpannableStringBuilder spannableMessage;
        private String positiveText;
        private String negativeText;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;
        /**
         * False by default, so the star image is hidden unless setShowFiveStars(true) is called.
         */
        private boolean showFiveStars = false;
        private DialogInterface.OnDismissListener onDismissListener;

        public SimpleAlertDialogBuilder(Context context)
        {
            this.context = context;
        }

        public SimpleAlertDialogBuilder setMessage(int messageResId)
        {
            // The resource text is cast to String, so the resource must resolve to plain String
            // text rather than styled text.
            this.message = ((String)this.context.getText(messageResId));
            return this;
        }

        public SimpleAlertDialogBuilder setNegativeButton(int textResId, DialogInterface.OnClickListener listener)
        {
            this.negativeText = ((String)this.context.getText(textResId));
            this.negativeListener = listener;
            return this;
        }

        public SimpleAlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener)
        {
            this.onDismissListener = listener;
            return this;
        }

        public SimpleAlertDialogBuilder setMessage(SpannableStringBuilder message)
        {
            this.spannableMessage = message;
            return this;
        }

        public SimpleAlertDialogBuilder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public SimpleAlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener)
        {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public SimpleAlertDialogBuilder setCancelable(boolean cancelable)
        {
            this.cancelable = cancelable;
            return this;
        }

        public SimpleAlertDialog create()
        {
            LayoutInflater localLayoutInflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            final  SimpleAlertDialog customDialog = new SimpleAlertDialog(this.context, R.style.updateDialog);
            // Cancelable by default, while canceledOnTouchOutside stays false unless set.
            customDialog.setCancelable(this.cancelable);
            customDialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            View localView = localLayoutInflater.inflate(R.layout.dialog_alert, null);
            // A null or empty title hides the title view rather than leaving blank space.
            if (!TextUtils.isEmpty(this.title))
                ((TextView)localView.findViewById(R.id.title)).setText(this.title);
            else
                localView.findViewById(R.id.title).setVisibility(View.GONE);
            // Visibility is set explicitly in both branches, so the layout's own default for the
            // star image never shows through.
            if(showFiveStars){
                localView.findViewById(R.id._ivv_five_tar).setVisibility(View.VISIBLE);

            }else{
                localView.findViewById(R.id._ivv_five_tar).setVisibility(View.GONE);

            }
            if (this.positiveText != null)
            {
                ((Button)localView.findViewById(R.id.btn_positive)).setText(this.positiveText);
                localView.findViewById(R.id.btn_positive).setOnClickListener(new AlertDialogPositiveListener(this, customDialog));
            }
            else
            {
                // Without positive text, the whole rl_positive container is hidden, not just the
                // button, and rl_negative gets params that are 200 dp wide with wrapped height.
                localView.findViewById(R.id.rl_positive).setVisibility(View.GONE);
                LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this.context,200.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                localView.findViewById(R.id.rl_negative).setLayoutParams(localLayoutParams);
            }
            if (this.negativeText != null)
            {
                ((Button)localView.findViewById(R.id.btn_negative)).setText(this.negativeText);
                localView.findViewById(R.id.btn_negative).setOnClickListener(new AlertDialogNegativeListener(this, customDialog));
            }
            else
            {
                // Without negative text, rl_negative is hidden, the positive button switches to
                // the dialog_ok_btn_bg background, and rl_positive gets the same 200 dp params;
                // with neither text set, both containers are hidden.
                localView.findViewById(R.id.rl_negative).setVisibility(View.GONE);
                localView.findViewById(R.id.btn_positive).setBackgroundResource(R.drawable.dialog_ok_btn_bg);
                LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this.context,200.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                localView.findViewById(R.id.rl_positive).setLayoutParams(localLayoutParams);
            }
            // With both message fields null, the message view keeps its layout text.
            if (this.message != null)
                ((TextView)localView.findViewById(R.id.message)).setText(this.message);
            else if (this.spannableMessage != null)
                ((TextView)localView.findViewById(R.id.message)).setText(this.spannableMessage);
            // Only a non-null listener is installed, so any dismiss listener already on the dialog
            // is left alone.
            if (this.onDismissListener != null)
                customDialog.setOnDismissListener(this.onDismissListener);
            // The content view is 300 dp wide via DisplayUtil.dip2px, and its height wraps the
            // content.
            customDialog.setContentView(localView, new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(this.context,300.0F), ViewGroup.LayoutParams.WRAP_CONTENT)));
            return customDialog;
        }

        public SimpleAlertDialogBuilder setTitle(int titleResId)
        {
            this.title = ((String)this.context.getText(titleResId));
            return this;
        }

        public SimpleAlertDialogBuilder setPositiveButton(int textResId, DialogInterface.OnClickListener listener)
        {
            this.positiveText = ((String)this.context.getText(textResId));
            this.positiveListener = listener;
            return this;
        }

        public SimpleAlertDialogBuilder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public SimpleAlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener)
        {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public SimpleAlertDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
        {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Only toggles the visibility of the _ivv_five_tar image in create(); it adds no click
         * handling.
         */
        public SimpleAlertDialogBuilder setShowFiveStars(boolean showFiveStars)
        {
            this.showFiveStars = showFiveStars;
            return this;
        }
    }
}
