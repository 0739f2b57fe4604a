/*
 * Dialog whose dismissal can be switched off. While dismissEnabled is false, dismiss() does
 * nothing. The back and search keys are consumed as well, so the dialog can close only through
 * dismiss() once it is enabled again.
 */
package com.renvozo.beautyplusme.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class CancelableDialog extends Dialog {
    /**
     * Defaults to true, so the dialog behaves like a plain Dialog until this flag is changed.
     */
    private boolean dismissEnabled = true;

    public CancelableDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Passing false stores the flag before calling dismiss, so that call is ignored and the dialog
     * stays open.
     */
    public void setDismissEnabledAndDismiss(boolean dismissEnabled) {
        this.dismissEnabled = dismissEnabled;
        dismiss();
    }

    /**
     * <p>是否允许{@link #dismiss()}，默认为{@code true}</p>
     */
    public boolean isDismissEnabled() {
        return dismissEnabled;
    }

    /**
     * 设置是否允许{@link #dismiss()}，默认为{@code true}
     */
    public void setDismissEnabled(boolean isDismissEnabled) {
        this.dismissEnabled = isDismissEnabled;
    }

    @Override
    public void dismiss() {
        if (isDismissEnabled()) {
            super.dismiss();
        }
    }

    // Swallows the back and search keys
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                // Other keys keep the default Dialog handling.
                return super.onKeyDown(keyCode, event);
        }
    }
}
