/*
 * Image view that toggles its selected state on each finished tap and reports the new state to a
 * CheckListener, dimming to half opacity while pressed.
 */
package com.elrovio.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class CheckImageView extends AppCompatImageView {

    CheckListener checkListener;

    public CheckImageView(Context context) {
        this(context, null);
    }

    public CheckImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The listener gets the new state, which is the opposite of the value read here.
                boolean isSelected = isSelected();
                setSelected(!isSelected);
                if (checkListener != null) {
                    checkListener.onCheckedChanged(this, !isSelected);
                }
                setAlpha(1.0F);

                break;
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.5F);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch restores opacity without toggling.
                setAlpha(1.0F);
                break;

        }
        // Consumes every event so the view receives the UP that follows its DOWN.
        return true;
    }

    /**
     * Sets the state and notifies even when it is unchanged.
     */
    public void setChecked(boolean check) {
        setSelected(check);
        if (checkListener != null) {
            checkListener.onCheckedChanged(this, check);
        }
    }


    public void setOnCheckImageViewCheckListener(CheckListener listener) {
        this.checkListener = listener;
    }

    public interface CheckListener {
        void onCheckedChanged(ImageView view, boolean isChecked);
    }
}
