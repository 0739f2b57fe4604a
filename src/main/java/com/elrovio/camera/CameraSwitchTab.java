/*
 * Shows a row of three mode tabs and slides it so the selected tab sits at the horizontal centre
 * of this view. A tap or setCameraMode records the old and new mode in lastCaptureMode and
 * captureMode. updateIndicator then works out the offset from the tab widths, moves the row
 * (animated for taps) and tells the CameraModeSwitchListener once the move is done. Nothing moves
 * until onSizeChanged has given a size, so a mode set before layout is applied and reported on the
 * first changed layout. Text colour, tab alpha and the point image follow the ratio style, and
 * style 3 gets the light variant.
 */
package com.elrovio.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.elrovio.beautyplus.databinding.CameraSwitchTabBinding;
import com.elrovio.beautyplus.util.BeautyUtil;
import com.elrovio.camera.lookwheel.LookWheelState;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.comic.widget.StrokeTextView;
import com.elrovio.statistics.FacebookEventTracker;
import com.elrovio.util.CaptureFeedback;
import com.elrovio.util.ViewUtils;
import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机模式切换栏
 */
public class CameraSwitchTab extends RelativeLayout implements View.OnClickListener {
    private CameraSwitchTabBinding binding;
    @BottomBarSizes.CameraMode
    private int captureMode = 0;
    /**
     * Mode before the latest change; updateIndicator compares it with captureMode to decide
     * whether to notify the listener, then makes the two equal.
     */
    private int lastCaptureMode = 0;
    private CameraModeSwitchListener modeSwitchListener;
    /**
     * tabViews and tabModes are parallel by index: the tab at index i stands for tabModes.get(i).
     * tabModes has one more entry than tabViews, so one mode has an index but no tab.
     */
    private List<StrokeTextView> tabViews = new ArrayList<>();
    private List<Integer> tabModes = new ArrayList<>();
    /**
     * Only setRatioStyle stores this; updateIndicator reapplies it, so a style passed to
     * setUiStyle lasts only until the next indicator update.
     */
    private int ratioStyle;
    /**
     * Zero until the first onSizeChanged; updateIndicator does nothing while either size is zero.
     */
    private int viewWidth;
    private int viewHeight;
    private boolean hidden;

    @Override
    public void onClick(View v) {
        // Throttled repeat taps, and taps made while the listener reports a switch in progress,
        // are dropped before any state changes.
        if (ClickThrottle.isFastClick() || (modeSwitchListener != null && modeSwitchListener.isSwitching())) {
            return;
        }
        int mode;
        switch (v.getId()) {
            case R.id.tv_capture:
                mode = 0;
                break;
            case R.id.tv_movie:
                mode = 3;
                break;
            case R.id.tv_video:
                mode = 2;
                FacebookEventTracker.logEvent(v.getContext(), "camera click video");
                break;
            // Unknown ids fall back to mode 0, the same as the capture tab.
            default:
                mode = 0;
                break;
        }
        // Must run before captureMode is overwritten: it compares the new mode with the current
        // one and gives feedback only when they differ.
        notifyModeChange(mode);
        lastCaptureMode = captureMode;
        captureMode = mode;
        // Animated and marked as coming from the user; the listener is called when the slide ends.
        updateIndicator(true, true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // onSizeChanged runs before onLayout in a layout pass, so the width is known here; this
        // snaps the row without animation and reports any mode set before layout with fromUser
        // false.
        if (changed) {
            updateIndicator(false, false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Applies without animation but passes fromUser true. Before layout, setCameraMode(3) from 0
     * leaves lastCaptureMode 0 and captureMode 3 while updateIndicator returns early; the first
     * changed layout then calls onModeSwitch(0, 3, false).
     */
    public void setCameraMode(@BottomBarSizes.CameraMode int mode) {
        this.lastCaptureMode = this.captureMode;
        this.captureMode = mode;
        updateIndicator(false, true);
    }

    public void setOnCameraModeSwitchListener(CameraModeSwitchListener switchListener) {
        this.modeSwitchListener = switchListener;
    }

    public void setRatioStyle(int style) {
        this.ratioStyle = style;
        updateTextStyle(ratioStyle);
        updatePointImage(ratioStyle);
    }

    /**
     * A short screen only sets the tab bar's bottom margin to 29dp; otherwise the point gets a
     * 10dp top margin and the bar a 35dp bottom margin. Calling true after false leaves the 10dp
     * point margin in place.
     */
    public void setShortScreen(boolean yes) {
        if (yes) {
            ViewUtils.setMarginBottom(binding.tabBar, DensityUtil.dpToPxInt(29));
        } else {
            ViewUtils.setMarginTop(binding.ivTabPoint, DensityUtil.dpToPxInt(10));
            ViewUtils.setMarginBottom(binding.tabBar, DensityUtil.dpToPxInt(35));
        }
    }

    /**
     * Unlike setRatioStyle this does not store the style, so the next updateIndicator brings back
     * the stored ratio style's look.
     */
    public void setUiStyle(int style) {
        updateTextStyle(style);
        updatePointImage(style);
    }

    public CameraSwitchTab(Context context) {
        this(context, null);
    }

    public CameraSwitchTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSwitchTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.camera_switch_tab, this, false);
        addView(binding.getRoot());

        // The indicator sums the widths of earlier entries, so this order must match the order of
        // the tabs in the layout row.
        tabViews.add(binding.tvVideo);
        tabModes.add(2);
        tabViews.add(binding.tvCapture);
        tabModes.add(0);
        tabViews.add(binding.tvMovie);
        tabModes.add(3);
        // Mode 1 gets index 3 with no view: updateIndicator returns early for it, and
        // updateTextStyle dims all three tabs.
        tabModes.add(1);
        for (TextView v : tabViews) {
            v.setOnClickListener(this);
        }

        if (hidden) {
            binding.tvVideo.setVisibility(View.GONE);
        }
    }

    /** The tabs stop taking taps: the mode stays as it is. */
    public void disableModeSwitch() {
        for (TextView v : tabViews) {
            v.setEnabled(false);
        }
    }

    /** Whether the mode tabs are out (shown). */
    public boolean isExpanded() {
        // isShown is also false when an ancestor is not visible or the view is not attached, so
        // this can be false even if collapse was never called.
        return isShown();
    }

    /** Puts the mode tabs away. */
    public void collapse() {
        setVisibility(GONE);
    }

    public void hideFirstTab() {
        hidden = true;
        if (binding != null) {
            binding.tvVideo.setVisibility(GONE);
        }
    }

    @BottomBarSizes.CameraMode
    public int getCaptureMode() {
        return captureMode;
    }

    private void updatePointImage(int ratioStyle) {
        if (ratioStyle == 3) {
            binding.ivTabPoint.setImageResource(R.drawable.camera_switch_tab_point_full);
        } else {
            binding.ivTabPoint.setImageResource(R.drawable.camera_switch_tab_point);
        }
    }

    private void notifyModeChange(int mode) {
        // Feedback runs only when it is enabled and the mode really changes, so tapping the
        // current tab gives none.
        if (BeautyUtil.isFeedbackEnabled() && mode != captureMode)
            CaptureFeedback.perform();
    }

    private void updateIndicator(boolean withAnim, boolean fromUser) {
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        // Mode 4 has no entry in tabModes: this updates the look wheel state and promotes its
        // default state to selected, then the index check below returns without moving the row or
        // notifying.
        if (captureMode == 4) {
            LookWheelState.update();
            if (LookWheelState.getState() == LookWheelState.STATE_DEFAULT) {
                LookWheelState.setState(LookWheelState.STATE_SELECTED);
            }
        }
        int linePosition = tabModes.indexOf(captureMode);
        if (linePosition < 0 || linePosition >= tabViews.size()) {
            return;
        }
        // Example: tab widths 100, 120 and 100 with captureMode 0 give index 1, earlier widths 100
        // and a tab centre of 160; in a 400-wide view centerDistance is 200 - 160 = 40, so the row
        // shifts 40 px right.
        int previousViewsWidth = 0;
        for (int i = 0; i < linePosition; i++) {
            previousViewsWidth += tabViews.get(i).getWidth();
        }
        int currentViewCenter = previousViewsWidth + tabViews.get(linePosition).getWidth() / 2;
        int centerDistance = viewWidth / 2 - currentViewCenter;
        if (withAnim) {
            // The listener is called from onAnimationEnd, so lastCaptureMode keeps the old mode
            // until the 300 ms slide finishes.
            binding.llTabs.animate().translationX(centerDistance).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (lastCaptureMode != captureMode && modeSwitchListener != null) {
                        modeSwitchListener.onModeSwitch(lastCaptureMode, captureMode, fromUser);
                    }
                    lastCaptureMode = captureMode;
                }
            }).start();
        } else {
            // Without animation the listener is told first and the row is placed afterwards.
            if (lastCaptureMode != captureMode && modeSwitchListener != null) {
                modeSwitchListener.onModeSwitch(lastCaptureMode, captureMode, fromUser);
            }
            lastCaptureMode = captureMode;
            binding.llTabs.setTranslationX(centerDistance);
        }

        // Refreshes alpha so that the newly selected tab is the opaque one.
        updateTextStyle(ratioStyle);
    }

    private void updateTextStyle(int ratioStyle) {
        // The selected tab gets alpha 1 and the others 0.5; style 3 uses white text with a faint
        // dark outline, and any other style uses black text with no outline.
        int selectIndex = tabModes.indexOf(captureMode);
        if (selectIndex < 0) {
            return;
        }
        StrokeTextView tv;
        for (int i = 0; i < tabViews.size(); i++) {
            tv = tabViews.get(i);
            tv.setAlpha(i != selectIndex ? 0.5f : 1f);
            if (ratioStyle == 3) {
                tv.setTextColor(Color.WHITE);
                tv.setOutlineTextColor(0x33000000);
            } else {
                tv.setTextColor(Color.BLACK);
                tv.setOutlineTextColor(Color.TRANSPARENT);
            }
        }
    }
}
