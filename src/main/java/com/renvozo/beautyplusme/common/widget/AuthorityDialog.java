/*
 * Builds a themed dialog from the authority_dialog layout with an optional icon, title, message
 * and up to two buttons. AuthorityDialogBuilder collects settings through chained setters, and
 * create() applies them to a freshly inflated view, wiring each shown button to
 * AuthorityPositiveListener or AuthorityNegativeListener. Those listeners read positiveListener
 * and negativeListener from the builder when clicked, which is why those two fields are
 * package-private. Each create() call inflates a new view and returns a new dialog.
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

public class AuthorityDialog extends Dialog
{
    public AuthorityDialog(Context context)
    {
        super(context);
    }

    public AuthorityDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    public static class AuthorityDialogBuilder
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
        /**
         * Cancelable by default, while canceledOnTouchOutside starts out false.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;
        /**
         * 0 leaves the layout's own background on the icon view.
         */
        private int iconResId;
        private DialogInterface.OnDismissListener onDismissListener;

        public AuthorityDialogBuilder(Context context)
        {
            this.context = context;
        }
        public AuthorityDialogBuilder setIconResId(int iconResId)
        {
            this.iconResId = iconResId;
            return this;
        }
        public AuthorityDialogBuilder setNegativeButton(int textResId, DialogInterface.OnClickListener listener)
        {
            // The resource text is cast to String, so the resource must resolve to plain String
            // text rather than styled text.
            this.negativeText = ((String)this.context.getText(textResId));
            this.negativeListener = listener;
            return this;
        }

        public AuthorityDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener)
        {
            this.onDismissListener = listener;
            return this;
        }

        /**
         * Stored apart from the String message; create() uses it only if no String message was
         * set.
         */
        public AuthorityDialogBuilder setMessage(SpannableStringBuilder message)
        {
            this.spannableMessage = message;
            return this;
        }

        public AuthorityDialogBuilder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public AuthorityDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener)
        {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public AuthorityDialogBuilder setCancelable(boolean cancelable)
        {
            this.cancelable = cancelable;
            return this;
        }

        public AuthorityDialog create()
        {
            LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            // Uses the updateDialog style, and the two cancel flags are applied to the dialog
            // before its content view is attached.
            final  AuthorityDialog customDialog = new AuthorityDialog(this.context, R.style.updateDialog);
            customDialog.setCancelable(this.cancelable);
            customDialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            View localView = layoutInflater.inflate(R.layout.authority_dialog, null);
            if(iconResId!=0){
                localView.findViewById(R.id.dialog_content_iv).setBackgroundResource(iconResId);
            }
            // A null or empty title hides the title view rather than leaving blank space.
            if (!TextUtils.isEmpty(this.title))
                ((TextView)localView.findViewById(R.id.dialog_title_tv)).setText(this.title);
            else
                localView.findViewById(R.id.dialog_title_tv).setVisibility(View.GONE);
            // With both message fields null, the content text view keeps whatever text the layout
            // provides.
            if (this.message != null)
                ((TextView)localView.findViewById(R.id.dialog_content_tv)).setText(this.message);
            else if (this.spannableMessage != null)
                ((TextView)localView.findViewById(R.id.dialog_content_tv)).setText(this.spannableMessage);
            if (this.positiveText != null)
            {
                ((Button)localView.findViewById(R.id.dialog_positive_btn)).setText(this.positiveText);
                localView.findViewById(R.id.dialog_positive_btn).setOnClickListener(new AuthorityPositiveListener(this, customDialog));
            }
            else
            {
                // With no positive text, the positive button is hidden and the negative button is
                // given fixed layout params of 270 by 50 dp via DisplayUtil.dip2px.
                localView.findViewById(R.id.dialog_positive_btn).setVisibility(View.GONE);
                LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this.context,270.0F),DisplayUtil.dip2px(this.context,50.0F));
                localView.findViewById(R.id.dialog_negative_btn).setLayoutParams(localLayoutParams);
            }
            if (this.negativeText != null)
            {
                ((Button)localView.findViewById(R.id.dialog_negative_btn)).setText(this.negativeText);
                localView.findViewById(R.id.dialog_negative_btn).setOnClickListener(new AuthorityNegativeListener(this, customDialog));
            }
            else
            {
                // Mirror case: with no negative text, the positive button takes the 270 by 50 dp
                // params; if neither text is set, both buttons are hidden.
                localView.findViewById(R.id.dialog_negative_btn).setVisibility(View.GONE);
                LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this.context,270.0F),DisplayUtil.dip2px(this.context,50.0F));
                localView.findViewById(R.id.dialog_positive_btn).setLayoutParams(localLayoutParams);
            }
            // Only a non-null listener is installed, so any dismiss listener already on the dialog
            // is left alone.
            if (this.onDismissListener != null)
                customDialog.setOnDismissListener(this.onDismissListener);
            // The content view is sized to the values from DisplayUtil's screen width and height
            // helpers; the outer ViewGroup.LayoutParams copies the inner one.
            customDialog.setContentView(localView, new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(DisplayUtil.getScreenWidth(this.context),DisplayUtil.getScreenHeight(this.context))));
            return customDialog;
        }

        public AuthorityDialogBuilder setMessage(int messageResId)
        {
            // Same String cast as the other resource setters, and it overwrites any message set
            // through the String overload.
            this.message = ((String)this.context.getText(messageResId));
            return this;
        }

        public AuthorityDialogBuilder setPositiveButton(int textResId, DialogInterface.OnClickListener listener)
        {
            this.positiveText = ((String)this.context.getText(textResId));
            this.positiveListener = listener;
            return this;
        }

        public AuthorityDialogBuilder setTitle(String title)
        {
            this.title = title;
            return this;
        }

        public AuthorityDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener)
        {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AuthorityDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
        {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public AuthorityDialogBuilder setTitle(int titleResId)
        {
            this.title = ((String)this.context.getText(titleResId));
            return this;
        }
    }
}
