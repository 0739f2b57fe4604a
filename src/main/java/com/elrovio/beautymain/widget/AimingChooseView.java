package com.elrovio.beautymain.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.elrovio.widget.ChooseThumbView;

/**
 * The pen size chooser of the mosaic screen: one of the thumb view's positions, reported as the
 * chosen size id.
 */
public class AimingChooseView extends ChooseThumbView {

    public interface OnAimingChooseListener {
        void onAimingSelected(int id);
    }

    public AimingChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckPosition(int position) {
        setmPosition(position);
    }

    public void setOnAimingChooseListener(OnAimingChooseListener listener) {
        setOnCheckedPositionListener(new OnCheckedPositionListener() {
            @Override
            public void onPositionSelected(int position) {
                listener.onAimingSelected(position);
            }

            @Override
            public void onDragProgress(float progress) {
            }

            @Override
            public void onStop() {
            }
        });
    }
}
