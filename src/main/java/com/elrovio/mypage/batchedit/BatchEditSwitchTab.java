/*
 * Shows a horizontal strip of two mode tabs, FILTER and ONE_KEY, and slides the strip so the
 * selected tab's midpoint sits at the horizontal centre of this view. A click records the previous
 * and new mode, then moveIndicator shifts the tab container (animated) and restyles the tabs. The
 * listener hears of a switch only when the mode actually changed, and in the animated case only
 * after the animation ends. Layout passes recentre the strip without notifying, using the size
 * captured in onSizeChanged, so nothing moves until this view has a non-zero size.
 */
package com.elrovio.mypage.batchedit;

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

import com.elrovio.beautyplus.databinding.BatchEditSwitchTabBinding;
import com.elrovio.comic.widget.StrokeTextView;
import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量编辑功能切换
 */
public class BatchEditSwitchTab extends RelativeLayout implements View.OnClickListener {

    /**
     * Last size reported to onSizeChanged; moveIndicator does nothing while either value is zero.
     */
    private int viewWidth;
    private int viewHeight;
    private String currentMode = "FILTER";
    private String previousMode = "FILTER";

    /**
     * Parallel lists: the tab at index i selects the mode at index i, and this order is also the
     * left-to-right order whose widths moveIndicator sums.
     */
    private List<StrokeTextView> tabViews = new ArrayList<>();
    private List<String> tabModes = new ArrayList<>();

    private BatchEditSwitchTabBinding binding;

    public BatchEditSwitchTab(Context context) {
        this(context, null);
    }

    public BatchEditSwitchTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatchEditSwitchTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    public void setOnModeSwitchListener(OnModeSwitchListener listener) {
        this.modeSwitchListener = listener;
    }

    public String getMode() {
        return currentMode;
    }

    private void initViews(Context context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_batch_edit_switch_tab, this, false);

        addView(binding.getRoot());

        tabViews.add(binding.tvFilter);
        tabModes.add("FILTER");
        tabViews.add(binding.tvOneKey);
        tabModes.add("ONE_KEY");

        for (TextView tabTextView : tabViews) {
            tabTextView.setOnClickListener(this);
        }

        // Posted so tab widths exist when it runs; notify is true, but previous and current modes
        // are still equal here, so no callback fires.
        binding.tvFilter.post(() -> moveIndicator(false, true));
    }

    private void updateTabStyles() {
        int current = tabModes.indexOf(currentMode);
        if (current < 0) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            StrokeTextView tabTextView = tabViews.get(i);
            // The selected tab is fully opaque and every other tab is at half alpha.
            tabTextView.setAlpha(i != current ? 0.50f : 1.0f);
            tabTextView.setTextColor(Color.BLACK);
            tabTextView.setOutlineTextColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick()) {
            return;
        }

        // An unknown view id falls back to FILTER.
        String mode = "FILTER";
        switch (v.getId()) {
            case R.id.tv_filter:
                mode = "FILTER";
                break;
            case R.id.tv_one_key:
                mode = "ONE_KEY";
                break;
            default:
                break;
        }

        // previousMode is kept so the callback can report both the old and the new mode.
        previousMode = currentMode;
        currentMode = mode;

        moveIndicator(true, true);
    }

    private void moveIndicator(boolean animation, boolean notify) {
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        int currentIndex = tabModes.indexOf(currentMode);
        if (currentIndex < 0) {
            return;
        }

        // Distance from the strip's untranslated left edge to the selected tab's midpoint.
        // Example: tabs 100 and 120 wide, view 400 wide, ONE_KEY selected gives 100 + 60 = 160, so
        // x = 200 - 160 = 40; FILTER gives 50, so x = 150.
        int width = 0;
        for (int i = 0; i < currentIndex; i++) {
            width += tabViews.get(i).getWidth();
        }
        width += tabViews.get(currentIndex).getWidth() / 2;

        int x = viewWidth/2 - width;
        if (animation) {
            binding.tabContainer.animate().translationX(x).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Tapping the already selected tab reruns the animation to the same position
                    // but reports nothing.
                    if (notify && previousMode != currentMode) {
                        if (modeSwitchListener != null) {
                            modeSwitchListener.onModeSwitched(previousMode, currentMode);
                        }
                    }
                }
            }).start();
        } else {
            // Without animation, the listener is told before the translation is applied.
            if (notify && previousMode != currentMode) {
                if (modeSwitchListener != null) {
                    modeSwitchListener.onModeSwitched(previousMode, currentMode);
                }
            }
            binding.tabContainer.setTranslationX(x);
        }


        updateTabStyles();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout-driven recentring never notifies, because the mode itself has not changed.
        if (changed) {
            moveIndicator(false, false);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Android calls this before onLayout when the size changes, so the moveIndicator call in
        // onLayout sees the new size.
        viewWidth = w;
        viewHeight = h;
    }

    private OnModeSwitchListener modeSwitchListener;

    public interface OnModeSwitchListener {
        void onModeSwitched(String oldMode, String newMode);
    }
}
