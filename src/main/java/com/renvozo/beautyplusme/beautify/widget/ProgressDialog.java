/*
 * Runs a subclass's runTask on a background thread while a progress dialog is on screen. startTask
 * hands this object to ProgressDialogTask, whose constructor calls showDialog on the calling
 * thread, and showDialog builds the dialog through createDialog. The task then runs runTask and
 * dismisses the dialog when it ends. The style flag, message and two listeners set by the
 * constructors all feed into createDialog.
 */
package com.renvozo.beautyplusme.beautify.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrovio.utils.DisplayUtil;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.utils.CancelableDialog;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;
import core.util.prefs.SharedPrefsHelper;

import java.lang.ref.WeakReference;

public abstract class ProgressDialog {

    private static final String TAG = "MtprogressDialog";

    private boolean plainStyle = true;
    private String message = null;

    /**
     * Held weakly so this helper does not keep the context alive; createDialog reads it through
     * get() each time it needs it.
     */
    private WeakReference<Context> contextRef;

    private DialogInterface.OnDismissListener dismissListener = null;
    private DialogInterface.OnCancelListener cancelListener = null;

    public ProgressDialog(Context _context) {
        contextRef = new WeakReference<>(_context);
    }

    public ProgressDialog(Context _context, String _message) {
        contextRef = new WeakReference<>(_context);
        message = _message;
    }

    public ProgressDialog(Context _context, boolean _plainStyle) {
        contextRef = new WeakReference<>(_context);
        plainStyle = _plainStyle;
    }

    public ProgressDialog(Context _context, boolean _plainStyle, String _message) {
        contextRef = new WeakReference<>(_context);
        plainStyle = _plainStyle;
        message = _message;
    }

    public ProgressDialog(Context _context, boolean _plainStyle,
                          String _message, DialogInterface.OnDismissListener _dismissListener,
                          DialogInterface.OnCancelListener _cancelListener) {
        contextRef = new WeakReference<>(_context);
        plainStyle = _plainStyle;
        message = _message;
        dismissListener = _dismissListener;
        cancelListener = _cancelListener;
    }

    /**
     * Work to run while the dialog shows; ProgressDialogTask calls it on its own thread and logs
     * any Exception instead of rethrowing it.
     */
    public abstract void runTask();

    final Dialog showDialog() {
        Dialog dialog = createDialog();
        dialog.show();
        return dialog;
    }

    public Dialog createDialog() {
        Dialog dialog = null;
        // True picks a plain Dialog and false picks a CancelableDialog, both with the same theme.
        if (plainStyle) {
            dialog = new Dialog(contextRef.get(), R.style.progressdialog);
        } else {
            dialog = new CancelableDialog(contextRef.get(), R.style.progressdialog);
        }

        dialog.setContentView(R.layout.mtprogress_dialog_view);
        TextView txt_progress = (TextView) dialog
                .findViewById(R.id.txt_progress);
        // A null message is replaced with the default string and stored back in the field, so
        // later dialogs reuse that string.
        if (message == null) {
            message = dialog.getContext().getString(R.string.in_the_process);
        }
        txt_progress.setText(message);

        dialog.setCanceledOnTouchOutside(false);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }

        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        /****调整dialog到稍微偏下的位置***/
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值


        //底部菜单高度
        int operatorHeight = SharedPrefsHelper.getInt("BeautyMainActivity",
                "SHAREPREFERENCE_KEY_OPERATOR_MENU_HEIGHT");

        // A read of 0 means no menu height was saved, so the height falls back to the dimension
        // resource.
        if (operatorHeight == 0) {
            operatorHeight = contextRef.get().getResources().getDimensionPixelSize(R.dimen.beauty_operator_bar_height);
        }


        int bottomMargin = contextRef.get().getResources().getDimensionPixelSize(R.dimen.beauty_bottom_bar_height);
        // Half of 35dp plus 20dp, with integer division; if dpToPx gives 105 and 60, this is 52 +
        // 60 = 112.
        int progressMargin = (DimensionUtils.dpToPx(35.0F) / 2 + DimensionUtils.dpToPx(20.0F));

        int contentHeight = operatorHeight + bottomMargin + progressMargin;

        p.gravity = Gravity.CENTER_HORIZONTAL;    //设置位置
        p.x = 0;    //设置x坐标
        // With a 1920px screen, operator height 300, bottom bar 150 and margin 112, contentHeight
        // is 562, so y = 960 - 562 = 398.
        p.y = DisplayUtil.getScreenHeight(contextRef.get()) / 2 - contentHeight;      //设置y坐标
        dialog.getWindow().setAttributes(p);     //设置生效
        return dialog;
    }

    public void startTask() {
        new ProgressDialogTask(this).start();
    }

}
