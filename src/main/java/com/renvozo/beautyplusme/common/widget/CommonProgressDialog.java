/*
 * Shows a small dialog holding an ImageView whose background frame animation runs only while the
 * dialog is showing. CommonProgressDialogBuilder inflates dialog_progress and stores that
 * ImageView in the dialog; show() and dismiss() then post StartAnimationRunnable and
 * StopAnimationRunnable to the view, so the animation calls run from the view's message queue.
 * Both methods do nothing when the dialog is already in the requested state, and both log and
 * swallow any Throwable instead of letting it propagate.
 */
package com.renvozo.beautyplusme.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrovio.utils.DisplayUtil;
import com.renvozo.beautyplusme.R;

public class CommonProgressDialog extends Dialog
{
    private static final String LOG_TAG = "CommonProgressDialog";
    /**
     * Set only by the builder's create(); a dialog made through a constructor keeps it null, so
     * show and dismiss skip the animation.
     */
    ImageView imageView;

    public CommonProgressDialog(Context context)
    {
        super(context);
    }

    public CommonProgressDialog(Context context, int themeResId)
    {
        super(context, themeResId);
    }

    @Override
    public void dismiss()
    {
        if (isShowing())
            try
            {
                // The stop is queued on the image view rather than called directly, and
                // super.dismiss follows at once.
                if (this.imageView != null)
                    this.imageView.post(new StopAnimationRunnable(this));
                super.dismiss();
                return;
            }
            catch (Throwable localThrowable)
            {
                // Failures are logged at warn level under the class tag and not rethrown, so
                // callers never see an exception from dismiss.
                Log.w("CommonProgressDialog", localThrowable);
            }
    }

    @Override
    public void show()
    {
        try
        {
            // The guard keeps a second show() from posting another start runnable while the dialog
            // is already visible.
            if (!isShowing())
            {
                super.show();
                // Posted after super.show so the start runs in a later pass of the UI thread's
                // message queue, after the window has been shown.
                if (this.imageView != null)
                    this.imageView.post(new StartAnimationRunnable(this));
            }
            return;
        }
        catch (Throwable localThrowable)
        {
            Log.w("CommonProgressDialog", localThrowable);
        }
    }

    public static class CommonProgressDialogBuilder
    {
        private Context context;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;
        private String message;
        private int themeResId;

        public CommonProgressDialogBuilder(Context context)
        {
            this.context = context;
        }

        public CommonProgressDialogBuilder setThemeResId(int themeResId)
        {
            this.themeResId = themeResId;
            return this;
        }

        public CommonProgressDialogBuilder setMessage(String message)
        {
            this.message = message;
            return this;
        }

        public CommonProgressDialogBuilder setCancelable(boolean cancelable)
        {
            this.cancelable = cancelable;
            return this;
        }

        public CommonProgressDialog create()
        {
            LayoutInflater localLayoutInflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            // A theme ID of 0 or less, including the unset default, falls back to the updateDialog
            // style.
            if(themeResId<=0){
                themeResId=R.style.updateDialog;
            }
           final CommonProgressDialog customDialog = new CommonProgressDialog(this.context,themeResId);
            customDialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            customDialog.setCancelable(this.cancelable);
            View localView = localLayoutInflater.inflate(R.layout.dialog_progress, null);
            // Hands the inflated image view to the dialog so its show and dismiss can drive the
            // animation.
            customDialog.imageView = ((ImageView)localView.findViewById(R.id.imgv_dialog));
            // The content view is fixed at 80 by 35 dp, converted with DisplayUtil.dip2px.
            customDialog.setContentView(localView, new ViewGroup.LayoutParams(DisplayUtil.dip2px(this.context,80.0F), DisplayUtil.dip2px(this.context,35.0F)));
            return customDialog;
        }

        public CommonProgressDialogBuilder setMessage(int messageResId)
        {
            this.message = ((String)this.context.getText(messageResId));
            return this;
        }

        public CommonProgressDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
        {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
    }
}
