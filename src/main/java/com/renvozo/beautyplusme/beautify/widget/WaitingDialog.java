/*
 * Runs a subclass's runTask on a background thread behind a waiting dialog built with
 * CommonProgressDialog. startTask creates a WaitingDialogTask, whose constructor calls showDialog
 * on the calling thread, and the task then runs runTask and dismisses the dialog afterward. Unlike
 * ProgressDialog, a cleared context reference yields no dialog at all, and the task still runs.
 */
package com.renvozo.beautyplusme.beautify.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.widget.CommonProgressDialog;

import java.lang.ref.WeakReference;

public abstract class WaitingDialog {

    private static final String TAG = "MtprogressDialog";

    private boolean plainStyle = true;
    private String message = null;

    private WeakReference<Context> contextRef;

    private DialogInterface.OnDismissListener dismissListener = null;
    private DialogInterface.OnCancelListener cancelListener = null;

    public WaitingDialog(Context _context) {
        contextRef = new WeakReference<>(_context);
    }

    public WaitingDialog(Context _context, String _message) {
        contextRef = new WeakReference<>(_context);
        message = _message;
    }

    public WaitingDialog(Context _context, boolean _plainStyle) {
        contextRef = new WeakReference<>(_context);
        plainStyle = _plainStyle;
    }

    public WaitingDialog(Context _context, boolean _plainStyle, String _message) {
        contextRef = new WeakReference<>(_context);
        plainStyle = _plainStyle;
        message = _message;
    }

    public WaitingDialog(Context _context, boolean _plainStyle,
                         String _message, DialogInterface.OnDismissListener _dismissListener,
                         DialogInterface.OnCancelListener _cancelListener) {
        contextRef = new WeakReference<>(_context);
        plainStyle = _plainStyle;
        message = _message;
        dismissListener = _dismissListener;
        cancelListener = _cancelListener;
    }

    public abstract void runTask();

    /**
     * A null from createDialog is passed back as is; WaitingDialogTask checks for it before
     * dismissing.
     */
    final Dialog showDialog() {
        Dialog dialog = createDialog();
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }

    public Dialog createDialog() {
        Context context = contextRef.get();
        // Returns null when the weak reference has been cleared.
        if (context == null) {
            return null;
        }

        // The dialog cannot be cancelled by the back key or by an outside touch, and a null
        // message goes to the builder unchanged.
        Dialog dialog = new CommonProgressDialog.CommonProgressDialogBuilder(context)
                .setCancelable(false)
                .setThemeResId(R.style.waitingDialog)
                .setCanceledOnTouchOutside(false)
                .setMessage(message)
                .create();
        // Both listeners are applied even when they are null.
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    public void startTask() {
        new WaitingDialogTask(this).start();
    }

}
