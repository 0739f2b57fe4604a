/*
 * Edit text that notifies a registered CancelDialogListener of key events before the input method
 * handles them, leaving out the volume keys.
 */
package com.elrovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ArEditTextView extends AppCompatEditText {
    private CancelDialogListener cancelListener;

    public ArEditTextView(Context context) {
        super(context);
    }

    public ArEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        int code = event.getKeyCode();
        if(code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN){
            return super.dispatchKeyEventPreIme(event);
        }
        // Every key event other than volume up or down, press and release alike, triggers
        // onCancel; the event still goes on to the normal pre-IME handling, whose result is
        // returned.
        if(cancelListener != null){
            cancelListener.onCancel();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnCancelDialogImp(CancelDialogListener listener){
        cancelListener = listener;
    }

    public interface CancelDialogListener{
        void onCancel();
    }
}
