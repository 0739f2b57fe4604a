/*
 * Image view that reports press and release to a ContractTouchListener: a touch going down calls
 * onContractStart, and lifting or a cancel calls onContractEnd.
 */
package com.elrovio.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CameraContractImageView extends AppCompatImageView {
    /**
     * Optional; when it is null, touches are still consumed but nothing is reported.
     */
    private ContractTouchListener contractTouchListener;

    public interface ContractTouchListener {
        void onContractStart();

        void onContractEnd();
    }

    public CameraContractImageView(Context context) {
        this(context, null);
    }

    public CameraContractImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraContractImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first finger's DOWN and the last finger's UP or a CANCEL are reported. Moves and other
        // actions fall through.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (contractTouchListener != null)
                    contractTouchListener.onContractStart();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (contractTouchListener != null)
                    contractTouchListener.onContractEnd();
                break;
        }
        // Consumes every event so the whole gesture reaches this view; super is never called, so
        // the normal click and long-click handling does not run.
        return true;
    }

    public void setContractTouchListener(ContractTouchListener listener) {
        this.contractTouchListener = listener;
    }
}
