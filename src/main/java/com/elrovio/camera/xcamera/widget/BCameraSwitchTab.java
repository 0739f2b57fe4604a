/*
 * Shows a row of camera mode labels (video, capture, movie) that slides sideways so the selected
 * label's centre lines up with the view's horizontal centre. A click is dropped if it comes too
 * fast or the listener reports a switch in progress; otherwise it runs the optional feedback,
 * records the old and new modes, and animates the row. The listener gets the old and new mode when
 * the animation ends, or at once when the mode is set from code or a layout change moves the row.
 * Each style value passed in controls label colours, outlines and the indicator image. Labels and
 * modes are kept in two parallel lists, so index i of one matches index i of the other.
 */
package com.elrovio.camera.xcamera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.elrovio.beautyplus.databinding.CameraSwitchTabBinding;
import com.elrovio.beautyplus.util.BeautyUtil;
import com.elrovio.camera.CameraModeSwitchListener;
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
 * Describe:照相机模式切换Tab
 */
public class BCameraSwitchTab extends RelativeLayout implements View.OnClickListener {

    private CameraSwitchTabBinding binding;
    @BottomBarSizes.CameraMode
    private int cameraMode = 0;
    /**
     * The mode not yet reported to the listener; it is set equal to cameraMode once reported, so
     * each change is delivered once.
     */
    private int lastCameraMode = 0;
    private CameraModeSwitchListener modeSwitchListener;

    /**
     * Stay zero until the first size change, and moveIndicator does nothing until then.
     */
    private int viewWidth, viewHeight;
    //标签
    private List<StrokeTextView> tabViews = new ArrayList<>();
    /**
     * Mode values by tab index: video 2, capture 0, movie 3, plus 1 at index 3, which has no
     * label.
     */
    private List<Integer> tabModes = new ArrayList<>();

    private int ratioStyle;

    private boolean firstTabHidden;

    public BCameraSwitchTab(Context context) {
        this(context, null);
    }

    public BCameraSwitchTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BCameraSwitchTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @BottomBarSizes.CameraMode
    public int getCaptureMode() {
        return cameraMode;
    }

    private void initViews(Context context) {
        // Inflated without attaching and then added by hand as this layout's only child.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.camera_switch_tab, this, false);
        addView(binding.getRoot());
        //Views
        tabViews.add(binding.tvVideo);
        tabModes.add(2);
        tabViews.add(binding.tvCapture);
        tabModes.add(0);
        tabViews.add(binding.tvMovie);
        tabModes.add(3);
        // Mode 1 resolves to index 3, past the last label, so moveIndicator returns early for it,
        // without moving the row or notifying the listener.
        tabModes.add(1);

        for (TextView tabView : tabViews) {
            tabView.setOnClickListener(this);
        }
        if (firstTabHidden) {
            binding.tvVideo.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // && binds tighter than ||, so a tap is ignored if it comes too fast, or if a listener is
        // set and reports a switch in progress.
        if (ClickThrottle.isFastClick() || modeSwitchListener != null && modeSwitchListener.isSwitching()) {
            return;
        }
        int nextTab;
        // Any id not listed falls through to capture, mode 0.
        switch (v.getId()) {
            case R.id.tv_movie:
                nextTab = 3;
                break;
            case R.id.tv_video:
                nextTab = 2;
                FacebookEventTracker.logEvent(v.getContext(), "camera click video");
                break;
            case R.id.tv_capture:
            default:
                nextTab = 0;
                break;
        }
        // Runs before cameraMode changes, so it compares the target with the mode still in effect.
        onModeChanging(nextTab);
        lastCameraMode = cameraMode;
        cameraMode = nextTab;
        // Animated, with the click flag set; the listener is told when the slide ends.
        moveIndicator(true, true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // A changed layout changes label widths, so the row is put back under the current mode
            // without animation.
            moveIndicator(false, false);
        }
    }

    /**
     * 模式切换前的准备
     *
     * @param nextTab
     */
    private void onModeChanging(int nextTab) {
        // Feedback only fires when it is enabled and the target differs from the current mode, so
        // tapping the active label stays silent.
        if (!BeautyUtil.isFeedbackEnabled()) {
            return;
        }
        if (nextTab != cameraMode) {
            CaptureFeedback.perform();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Used for changes made from code; the row jumps without animation and the listener gets
     * isClick false.
     */
    public void setCameraMode(@BottomBarSizes.CameraMode int newMode) {
        lastCameraMode = cameraMode;
        cameraMode = newMode;
        moveIndicator(false, false);
    }

    public void setOnCameraModeSwitchListener(CameraModeSwitchListener modeSwitchListener) {
        this.modeSwitchListener = modeSwitchListener;
    }

    /**
     * 动画切换指示块
     *
     * @param animated 是否需要动画
     */
    private void moveIndicator(boolean animated, boolean isClick) {
        // Label widths are not known before the first layout, so the offset cannot be worked out
        // yet.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        //指示块切换
        int curTabIndex = tabModes.indexOf(cameraMode);
        if (curTabIndex < 0 || curTabIndex >= tabViews.size()) {
            return;
        }
        // Adds the widths of the labels before the selected one, plus half its own width, giving
        // the selected label's centre within the row when the labels sit side by side from the
        // row's left edge.
        int viewLeft = 0;
        for (int i = 0; i < curTabIndex; i++) {
            viewLeft += tabViews.get(i).getWidth();
        }
        viewLeft += tabViews.get(curTabIndex).getWidth() / 2;
        // Example: widths 100, 120 and 110 with viewWidth 400 and movie selected give viewLeft 100
        // + 120 + 55 = 275, so the row shifts by 200 - 275 = -75 px.
        int indicatorX = viewWidth / 2 - viewLeft;
        if (animated) {
            binding.llTabs.animate().translationX(indicatorX).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checked when the animation ends, so the listener sees the mode pair as it
                    // stands then; nothing is sent if the modes already match.
                    if (lastCameraMode != cameraMode && modeSwitchListener != null) {
                        modeSwitchListener.onModeSwitch(lastCameraMode, cameraMode, isClick);
                        lastCameraMode = cameraMode;
                    }
                }
            }).start();
        } else {
            // Without animation the listener is told before the row is moved.
            if (lastCameraMode != cameraMode && modeSwitchListener != null) {
                modeSwitchListener.onModeSwitch(lastCameraMode, cameraMode, isClick);
                lastCameraMode = cameraMode;
            }
            binding.llTabs.setTranslationX(indicatorX);
        }
        // Restyles with the stored ratioStyle, not with a value passed to setUiStyle.
        updateTabStyle(ratioStyle);
    }

    private void updateTabStyle(int ratioStyle) {
        int curTabIndex = tabModes.indexOf(cameraMode);
        if (curTabIndex < 0) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            StrokeTextView tv = tabViews.get(i);
            // The selected label is fully opaque and the others are at half opacity.
            tv.setAlpha(i == curTabIndex ? 1f : 0.5f);
            // Style 3 gives white text with a faint dark outline; every other value gives black
            // text with no outline.
            if (ratioStyle == 3) {
                tv.setTextColor(0xFFFFFFFF);
                tv.setOutlineTextColor(0x33000000);
            } else {
                tv.setTextColor(0xFF000000);
                tv.setOutlineTextColor(0);
            }
        }
    }

    public void setRatioStyle(int ratioStyle) {
        // Stored so later indicator moves restyle the labels with the same value.
        this.ratioStyle = ratioStyle;
        updateTabStyle(ratioStyle);
        updateIndicatorIcon(this.ratioStyle);
    }

    /**
     * 根据屏幕长短调整Tab边距
     *
     * @param isShortScreen 是否是短屏
     */
    public void setShortScreen(boolean isShortScreen) {
        // Short screens get only a 29dp bottom margin on the bar; others get a 10dp top margin on
        // the indicator and a 35dp bottom margin on the bar.
        if (isShortScreen) {
            ViewUtils.setBottomMargin(binding.tabBar, DensityUtil.dpToPxInt(29));
        } else {
            ViewUtils.setTopMargin(binding.ivTabPoint, DensityUtil.dpToPxInt(10));
            ViewUtils.setBottomMargin(binding.tabBar, DensityUtil.dpToPxInt(35));
        }
    }

    public void setUiStyle(int uiStyle) {
        // Not stored, so the next indicator move restyles the labels with ratioStyle again.
        updateTabStyle(uiStyle);
        updateIndicatorIcon(uiStyle);
    }

    /**
     * 切换指示器图标
     *
     * @param uiStyle
     */
    private void updateIndicatorIcon(int uiStyle) {
        // Style 3 uses the "full" indicator drawable; every other value uses the default one.
        if (uiStyle == 3) {
            binding.ivTabPoint.setImageResource(R.drawable.camera_switch_tab_point_full);
        } else {
            binding.ivTabPoint.setImageResource(R.drawable.camera_switch_tab_point);
        }
    }

    public void hideFirstTab() {
        firstTabHidden = true;
        // binding is set in the constructor, so after construction this check always passes.
        if (binding != null) {
            binding.tvVideo.setVisibility(GONE);
        }
    }

}
