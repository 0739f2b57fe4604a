/*
 * Draws the camera focus marker: a child ImageView, hidden and centred at construction, that moves
 * with this layout and animates. A caller first calls showFocusAt, which stores whether the marker
 * should show and, if so, repositions this layout through its margins. showFocus then reveals and
 * animates the image only when that stored flag is true. resetFocusPosition recentres the layout,
 * and the three focus lifecycle callbacks do nothing.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.beautyplusme.R;
import com.renvozo.camera.ui.FocusIndicator;
import com.renvozo.camera.util.CameraMathUtils;

public class CameraFocusLayout extends RelativeLayout implements FocusIndicator {
    FocusCallback focusListener;
    Handler handler = new Handler();
    private Animation focusAnimation;
    ImageView focusImage;

    private boolean focusVisible;

    public CameraFocusLayout(Context context) {
        super(context);
        initFocusView(context);
    }

    public CameraFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFocusView(context);
    }

    public CameraFocusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFocusView(context);
    }

    @TargetApi(21)
    public CameraFocusLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFocusView(context);
    }

    @Override
    public void onFocusStart() {

    }

    @Override
    public void onFocusEnd() {

    }

    @Override
    public void onFocusCancel() {

    }

    @Override
    public void showFocus() {
        if (focusVisible) {
            focusImage.setVisibility(VISIBLE);
            // The animation is loaded once and reused on later calls, with a
            // FocusAnimationListener bound to this layout.
            if (focusAnimation == null) {
                focusAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_to_normal);
                focusAnimation.setAnimationListener(new FocusAnimationListener(this));
            }
            focusImage.startAnimation(focusAnimation);
        }
    }

    @Override
    public void resetFocusPosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Edits the rule array and margins in place without calling requestLayout, so the
        // recentring takes effect on the next layout pass.
        layoutParams.getRules()[RelativeLayout.CENTER_IN_PARENT] = RelativeLayout.TRUE;
        layoutParams.setMargins(0, 0, 0, 0);
    }

    @Override
    public void showFocusAt(float x, float y, int width, int height, boolean visible) {
        focusVisible = visible;
        // A false value still updates the flag, so a later showFocus does nothing, and the
        // position stays as it was.
        if (!visible) return;
        // Each offset is half the gap between preview and screen size. A 1080x1920 preview on a
        // 1080x1800 screen gives offwidth 0 and offheight 60, so a tap at y 500 becomes 440.
        int offwidth = (width - com.renvozo.library.util.device.DeviceUtils.getScreenWidth()) / 2;
        int offheight = (height - com.renvozo.library.util.device.DeviceUtils.getScreenHeight()) / 2;

        // 按预览尺寸与屏幕尺寸之差修正坐标
        x -= offwidth;
        y -= offheight;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

        // The margins place the layout's centre on the point: with getWidth() 200 and x 440, the
        // left margin is 340.
        int leftMargin = (int) (x - getWidth() / 2);
        int rightMargin = 0;
        int topMargin = (int) (y - getHeight() / 2);
        int bottomMargin = 0;
        // Clamping lets the marker hang past the left or top by half its size, and keeps its start
        // within the preview size.
        leftMargin = CameraMathUtils.clamp(leftMargin, -getWidth() / 2, width);
        topMargin = CameraMathUtils.clamp(topMargin, -getHeight() / 2, height);
        // Near the right or bottom edge, the overflow sets a negative margin. For example, width
        // 1080, x 1050 and half-width 100 give 1080 - 1150 = -70.
        if (getWidth() / 2 + x > width) {
            rightMargin = (int) (width - (x + getWidth() / 2));
        }
        if (getHeight() / 2 + y > height) {
            bottomMargin = (int) (height - (y + getHeight() / 2));
        }

        layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        // Clearing the centre rule lets the margins position the layout, and requestLayout then
        // applies them.
        layoutParams.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;

        requestLayout();
    }

    public void initFocusView(Context context) {
        focusImage = new ImageView(context);
        focusImage.setImageResource(R.drawable.camera_focus);
        focusImage.setVisibility(INVISIBLE);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The image is centred inside this layout, so moving the layout moves the marker.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(focusImage, layoutParams);
    }
}
