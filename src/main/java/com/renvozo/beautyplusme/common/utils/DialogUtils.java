/*
 * Builds two styled dialogs. createProgressDialog inflates a progress layout and offsets its
 * window using bar heights and the screen height. createPushDialog inflates a title-and-message
 * dialog. It uses HeightSyncListener2 to give the cancel button the OK button's height after
 * layout, and ViewDismissClickListener to close the dialog on cancel. logFirebaseEvent resolves
 * the event name and key from string resources before sending one parameter to Firebase Analytics.
 */
package com.renvozo.beautyplusme.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrovio.utils.DisplayUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvozo.beautyplusme.R;

import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

public class DialogUtils {
    public static Dialog createProgressDialog(Context context, String msg, boolean cancelable) {
        Dialog progressDialog = null;
        // A true cancelable picks a plain Dialog and false picks CancelableDialog; both use the
        // same style and content layout.
        if (cancelable) {
            progressDialog = new Dialog(context, R.style.progressdialog);
        } else {
            progressDialog = new CancelableDialog(context, R.style.progressdialog);
        }
        progressDialog.setContentView(R.layout.mtprogress_dialog_view);
        TextView text = progressDialog.findViewById(R.id.txt_progress);
        // A null msg hides the text view entirely, while an empty string keeps it visible but
        // blank.
        if (msg != null){
            text.setText(msg);
        } else {
            text.setVisibility(View.GONE);
        }

        progressDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params= progressDialog.getWindow().getAttributes();
        // Gravity is replaced rather than combined, so any gravity set by the style is dropped.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.x = 0;
        // top sums the two bar heights, half of 35dp and 20dp. dp2px yields an int here, so the
        // halving truncates, e.g. 105px becomes 52. params.y is half the screen height minus top:
        // a 1920px screen with top 400 gives 960 - 400 = 560.
        int top = context.getResources().getDimensionPixelSize(R.dimen.beauty_operator_bar_height)
                + context.getResources().getDimensionPixelSize(R.dimen.beauty_bottom_bar_height)
                + (DimensionUtils.dp2px(35.0F)/2
                + DimensionUtils.dp2px(20.0F));
        params.y = DisplayUtil.getScreenHeight(context)/2 - top;
        progressDialog.getWindow().setAttributes(params);
        return progressDialog;
    }

    public static Dialog createPushDialog(Context context, String title, String msg) {

        // A null context gives a null dialog, so callers have to check the result.
        if(context == null){
            return null;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_push,null);
        Dialog pushDialog = new Dialog(context,R.style.updateDialog);
        pushDialog.setContentView(view);
        pushDialog.setCanceledOnTouchOutside(false);

        TextView title_txt = pushDialog.findViewById(R.id.title);
        title_txt.setText(TextUtils.isEmpty(title) ? "" : title );

        TextView context_txt = pushDialog.findViewById(R.id.context);
        context_txt.setText(TextUtils.isEmpty(msg) ? "" : msg );
        context_txt.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView btnOk = pushDialog.findViewById(R.id.btn_ok);
        TextView btnCancel = pushDialog.findViewById(R.id.btn_cancel);

        ViewTreeObserver vto = btnOk.getViewTreeObserver();
        // The listener removes itself after the first layout pass, so the heights are synced once.
        vto.addOnGlobalLayoutListener(new HeightSyncListener2(btnOk, btnCancel));    /// 保持两个按钮的高度一致

        // Only the cancel button gets a click handler in this method.
        btnCancel.setOnClickListener(new ViewDismissClickListener(pushDialog));

        return pushDialog;
    }

    private static void logFirebaseEvent(Context aContext, int iEventRid,int iEventKeyId,String strValue) {

        // Both ids are string resource ids, so the event name and parameter key come from
        // resources, and strValue is sent under that key.
        String strEvent = aContext.getResources().getString(iEventRid);
        String strEventKey = aContext.getResources().getString(iEventKeyId);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(aContext);
        Bundle iEventData = new Bundle();
        iEventData.putString(strEventKey,strValue);
        firebaseAnalytics.logEvent(strEvent, iEventData);
    }
}
