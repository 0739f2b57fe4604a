/*
 * Draws a tap-to-focus frame over the camera preview and forwards focus results to an optional
 * listener. The shouldShowFocusView flag gates display, and handleTouch and showFocus set it
 * themselves. onFocusStart then places the frame by its margins and plays the scale animation.
 * 1000 ms after that animation ends, HideFocusTask sets the frame GONE and clears the flag. A
 * start that arrives while the frame is still on screen is dropped.
 */
package com.elrovio.camera.mvp;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrovio.util.ThreadUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.Debug.Debug;

/**
 * 可单独使用的对焦view (the selfie camera's tap-to-focus frame)
 */
public class SimpleFocusView extends RelativeLayout {

    private ImageView focusView;

    /**
     * Cleared by HideFocusTask when the frame hides, so one enable covers one showing.
     */
    private boolean shouldShowFocusView = false;

    private Animation scaleAnimation;

    /**
     * Created on the first animation end and reused, so every delayed hide posts the same Runnable
     * instance.
     */
    private HideFocusTask hideTask;

    private FocusListener focusListener;

    public SimpleFocusView(Context context) {
        this(context, null);
    }

    public SimpleFocusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFocusView(context);
    }

    /**
     * 设置可以开放一次显示状态
     */
    public void enableFocusView() {
        shouldShowFocusView = true;
    }

    public void disableFocusView() {
        shouldShowFocusView = false;
    }

    /**
     * 设置对焦结果回调
     */
    public void setOnFocusListener(FocusListener listener) {
        focusListener = listener;
    }


    public void onFocusStart(@NonNull Rect focusRect) {
        if (!shouldShowFocusView) {
            return;
        }

        // While the frame is still visible from an earlier start, whether animating or waiting for
        // its 1 s hide, a new start is ignored rather than moving the frame.
        if (focusView.isShown()) {
            return;
        }

        Debug.h("MTCameraFocuser", "onAutoFocusStart:" + focusRect);

        // 开始聚焦
        MarginLayoutParams layoutParams = (MarginLayoutParams) focusView.getLayoutParams();
        // Only left and top are used: they become the frame's margins, so the rect's top-left
        // corner is the frame's top-left corner. The cast holds because initFocusView adds the
        // frame with RelativeLayout params, which extend MarginLayoutParams.
        layoutParams.setMargins(focusRect.left, focusRect.top, 0, 0);
        focusView.setLayoutParams(layoutParams);

        focusView.setVisibility(VISIBLE);
        // The animation and its listener are built once and reused for every later start.
        if (scaleAnimation == null) {
            scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_to_normal);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (hideTask == null) {
                        hideTask = new HideFocusTask();
                    }
                    // 动画结束1秒后隐藏对焦框
                    ThreadUtils.postDelayed(hideTask, 1000L);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        focusView.startAnimation(scaleAnimation);
    }

    public void onFocusSuccess(@NonNull Rect focusRect) {
        Debug.h("MTCameraFocuser", "onAutoFocusSuccess:" + focusRect);
        if (focusListener != null) {
            focusListener.onFocusResult(true);
        }
    }

    public void onFocusFailed(@NonNull Rect focusRect) {
        Debug.h("MTCameraFocuser", "onAutoFocusFailed:" + focusRect);

        if (focusListener != null) {
            focusListener.onFocusResult(false);
        }

    }

    public void onFocusCanceled() {
        Debug.h("MTCameraFocuser", "onAutoFocusCanceled");
    }

    /**
     * A tap on the preview focuses there: the frame shows at the tapped point and the device
     * camera, which focuses continuously, reports it focused.
     */
    public void handleTouch(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return;
        }
        // Half the frame's width, applied on both sides so the frame centres on the tap. Width 80
        // gives half 40, and a tap at (200, 300) gives rect (160, 260, 240, 340), which places the
        // frame at margins 160, 260. A width of 0 becomes 1, and 1 / 2 truncates to 0.
        int half = Math.max(focusView.getWidth(), 1) / 2;
        Rect rect = new Rect((int) event.getX() - half, (int) event.getY() - half,
                (int) event.getX() + half, (int) event.getY() + half);
        enableFocusView();
        onFocusStart(rect);
        // Success is reported at once, without any camera result, and even when onFocusStart
        // dropped the frame.
        onFocusSuccess(rect);
    }

    public void initFocusView(Context context) {
        focusView = new ImageView(context);
        focusView.setImageResource(R.drawable.camera_focus);
        // INVISIBLE keeps the frame laid out, so its width and height can be read for centring
        // before it first shows, and isShown is false so the first start proceeds.
        focusView.setVisibility(INVISIBLE);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(focusView, params);
    }

    /**
     * @return true，对焦框等待显示
     */
    public boolean isShouldShowFocusView() {
        return shouldShowFocusView;
    }

    private class HideFocusTask implements Runnable {

        @Override
        public void run() {
            // GONE makes isShown false, which lets onFocusStart run again once the flag is set.
            focusView.setVisibility(GONE);
            shouldShowFocusView = false;
        }
    }

    /**
     * 设置是否展示对焦框
     */
    public void setShouldShowFocusView(boolean shouldShowFocusView) {
        this.shouldShowFocusView = shouldShowFocusView;
    }

    /**
     * Shows the focus frame once in the middle of the view.
     */
    public void showFocus() {
        enableFocusView();
        // A 1080 x 1920 view with a 120 x 120 frame gives left 480 and top 900. Before layout
        // every size is 0, so the frame lands at the top-left corner.
        int left = (getWidth() - focusView.getWidth()) / 2;
        int top = (getHeight() - focusView.getHeight()) / 2;
        onFocusStart(new Rect(left, top, left + focusView.getWidth(), top + focusView.getHeight()));
    }

    public interface FocusListener {
        /**
         * 对焦结果回调
         * @param success 是否对焦成功
         */
        void onFocusResult(boolean success);
    }
}
