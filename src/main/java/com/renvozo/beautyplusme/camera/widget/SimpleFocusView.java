/*
 * Shows a focus marker on the camera preview. The focus code calls the FocusViewListener methods;
 * only onFocusStart draws, while cancel, failure and success are only logged. onFocusStart places
 * the marker at the focus rectangle and plays a scale animation. Drawing is gated by focusEnabled,
 * which starts false and is set by enableFocus() and disableFocus(). HideFocusRunnable clears it
 * again when it hides the marker.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.beautyplusme.R;
import com.renvozo.library.camera.b.b.i.FocusComponent.FocusViewListener;
import com.renvozo.library.util.Debug.Debug;

public class SimpleFocusView extends RelativeLayout implements FocusViewListener {

    private ImageView focusImage ;
    private Animation focusAnimation;
    private boolean focusEnabled = false ;

    public SimpleFocusView(Context context) {
        this(context,null);
    }

    public SimpleFocusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    /**
     * Called from the constructor. It adds the marker as an invisible, wrap-content child.
     */
    public void initView(Context context){

        focusImage = new ImageView(context);
        focusImage.setImageResource(R.drawable.camera_focus);
        focusImage.setVisibility(View.INVISIBLE);

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(focusImage, params);
    }


    @Override
    public void onFocusCanceled() {
        Debug.h("MTCameraFocuser","onAutoFocusCanceled");
    }

    @Override
    public void onFocusFailed(@NonNull Rect drawRect) {
        Debug.h("MTCameraFocuser","onAutoFocusFailed:"+drawRect);
    }

    @Override
    public void onFocusStart(@NonNull Rect drawRect) {
        if (!focusEnabled){
            return;
        }

        // A new start is ignored while the marker is visible, so a running animation is not
        // restarted.
        if (focusImage.isShown()){
            return;
        }

        Debug.h("MTCameraFocuser","onAutoFocusStart:"+drawRect);

        MarginLayoutParams params = (MarginLayoutParams) focusImage.getLayoutParams();
        // Margins put the marker's top-left corner at the rectangle's top-left, and its size stays
        // the drawable's own. For example, a rect whose left and top are 200 and 300 puts the
        // marker 200 px from the left and 300 px from the top.
        params.setMargins(drawRect.left,drawRect.top,0,0);
        focusImage.setLayoutParams(params);
        focusImage.setVisibility(View.VISIBLE);

        // The animation is loaded once and reused for every later start.
        if (focusAnimation == null){
            focusAnimation =  AnimationUtils.loadAnimation(getContext(),R.anim.scale_to_normal);
            focusAnimation.setAnimationListener(new FocusAnimationListener(this));
        }

        focusImage.startAnimation(focusAnimation);
    }

    public void enableFocus() {
        focusEnabled = true ;
    }

    public void disableFocus() {
        focusEnabled = false ;
    }

    @Override
    public void onFocusSuccess(@NonNull Rect drawRect) {
        Debug.h("MTCameraFocuser","onAutoFocusSuccess:"+drawRect);
    }

    HideFocusRunnable hideRunnable ;
    class HideFocusRunnable implements Runnable {

        @Override
        public void run() {
            // Clearing focusEnabled means enableFocus() must be called again before the next
            // marker can appear.
            focusImage.setVisibility(View.GONE);
            focusEnabled = false ;
        }
    }
}
