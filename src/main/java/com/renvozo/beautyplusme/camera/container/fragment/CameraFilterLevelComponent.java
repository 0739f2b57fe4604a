/*
 * Drives the filter-strength overlay: a vertical seek bar, an adjust tip and a filter-name label
 * on the camera preview. Vertical scrolls move the bar and horizontal flings switch filters
 * through CameraFilterFragment. All paths share mFilterAlpha, kept at progress / 100.
 * setProgressAndFilter also sends the value to CameraPreviewBehavior, while setProgress and
 * setFilterAlpha change only local state. The bar hides itself through mHideSeekBarTask on
 * mHandler; a new touch or scroll cancels that task, and lifting the finger can post it again.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.settings.CameraConfig;
import com.android.component.mvp.fragment.MTComponent;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.fragment.presenter.CameraFilterFragment;
import com.renvozo.beautyplusme.common.widget.VerticalSeekBar;
import com.renvozo.beautyplusme.filter.entity.FilterBean;

public class CameraFilterLevelComponent extends MTComponent implements SeekBar.OnSeekBarChangeListener, FilterLevelView {

    private static final String TAG = "CameraFilterLevel";
    /**
     * Progress that onScroll writes is clamped to 0..100, so each unit is one percent of filter
     * alpha.
     */
    VerticalSeekBar mSbFilterLevel;

    LinearLayout mLlSeekbarAdjustTipsContainer;
    TextView mTvAdjustName;
    TextView mTvFilterName;
    TextView mTvAdjustValue;

    /**
     * A single Runnable instance is kept so that removeCallbacks can find and cancel the exact
     * task that was posted.
     */
    private Runnable mHideSeekBarTask = new HideSeekBarRunnable(this);
    //本次滑动距离seek bar总长度的比
    float moveProgress = 0.0f;
    //seek bar的当前进度
    int progress = 0;
    /**
     * Alpha on a 0..1 scale; 0.8 is the start value and also the fallback that onFling uses when
     * no filter bean is found.
     */
    private float mFilterAlpha = 0.8f;

    @Override
    protected int ofLayoutId() {
        return R.layout.fragment_camera_filter_level_layout;
    }

    @Override
    protected void initView(View root) {
        mSbFilterLevel = (VerticalSeekBar) findViewById(R.id.sb_camera_filter_level);
        mSbFilterLevel.setVisibility(View.GONE);
        mSbFilterLevel.setOnSeekBarChangeListener(this);

        mLlSeekbarAdjustTipsContainer = (LinearLayout) findViewById(R.id.ll_camera_seekbar_adjust_tip_container);
        mLlSeekbarAdjustTipsContainer.setVisibility(View.GONE);
        mTvAdjustName = (TextView) findViewById(R.id.tv_camera_adjust_name);
        mTvFilterName = (TextView) findViewById(R.id.tv_filter_name);
        mTvAdjustValue = (TextView) findViewById(R.id.tv_camera_adjust_value);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // SeekBar.setProgress calls this listener with fromUser false, so returning here stops
        // setProgressAndFilter and setProgress from calling back into themselves.
        if (!fromUser) {
            return;
        }
        // Zero shows as "0" without a plus. CameraFilterFragment gets the alpha only for positive
        // progress, while setProgressAndFilter below sends it to CameraPreviewBehavior.
        if (progress > 0) {
            onShowSeekbarAdjustTip("+ " + progress);
            findBehavior(CameraFilterFragment.class).setFilterAlpha(progress);
        } else {
            onShowSeekbarAdjustTip(String.valueOf(progress));
        }
        // Only the filter level bar is handled; other seek bars fall through the switch.
        switch (seekBar.getId()) {
            case R.id.sb_camera_filter_level:
                setProgressAndFilter(mSbFilterLevel, progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels any pending hide so the bar stays on screen while it is dragged.
        mHandler.removeCallbacks(mHideSeekBarTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onDismissSeekbarAdjustTip();
        // The bar hides 2000 ms after the finger lifts, but only while the filter panel is not
        // showing.
        if (!findBehavior(CameraFilterFragment.class).isShow()) {
            mHandler.postDelayed(mHideSeekBarTask, 2000);
        }
    }

    protected void onShowSeekbarAdjustTip(String value) {
        // Returns quietly if the views are not bound yet, which is the case before initView has
        // run.
        if (mLlSeekbarAdjustTipsContainer == null || mTvAdjustName == null || mTvAdjustValue == null) {
            return;
        }
        mTvAdjustName.setText(getString(R.string.beauty_main_filter_alpha));
        mTvAdjustValue.setText(String.valueOf(value));
        mLlSeekbarAdjustTipsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 滤镜滑动seekbar的提示的消失
     */
    @Override
    public void onDismissSeekbarAdjustTip() {
        if (mLlSeekbarAdjustTipsContainer == null || mTvAdjustName == null || mTvAdjustValue == null) {
            return;
        }
        final Animation outAnim = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
        outAnim.setAnimationListener(new AdjustTipsAnimationListener(this));
        mLlSeekbarAdjustTipsContainer.startAnimation(outAnim);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // With no filter selected, scrolls are ignored. Returning false leaves the gesture
        // unconsumed.
        if (!findBehavior(CameraFilterFragment.class).hasFilter()) {
            return false;
        }
        //判断是否是上下滑动
        float abs = Math.abs(distanceY / distanceX);
        if (abs > 1) {
            //显示seekbar
            mSbFilterLevel.setVisibility(View.VISIBLE);
            //抹掉隐藏任务
            mHandler.removeCallbacks(mHideSeekBarTask);
            //seek bar高度为0 防止第一次滑动时候分母为0
            if (mSbFilterLevel.getHeight() == 0) {
                return false;
            }
            //distanceY>0向上滑动,反之向下滑动
            moveProgress = distanceY * 100 / mSbFilterLevel.getHeight();
            progress = mSbFilterLevel.getProgress() + (int) moveProgress;
            // Example of the clamp: 98 + 5 = 103 is stored as 100, and 2 - 5 = -3 is stored as 0.
            if (progress >= 0 && progress <= 100) {
                setProgressAndFilter(mSbFilterLevel, progress);
            } else if (progress > 100) {
                setProgressAndFilter(mSbFilterLevel, 100);
            } else if (progress < 0) {
                setProgressAndFilter(mSbFilterLevel, 0);
            }
        }
        // Always returns false, so the scroll is never marked as consumed here.
        return false;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only horizontal flings faster than 1000 in either direction switch filters; slower or
        // vertical flings do nothing.
        if (velocityX < -1000 || velocityX > 1000) {
            //滑动切换滤镜设置了阀值
            int newFlingIndex = findBehavior(CameraFilterFragment.class).findFlingGestureFilterIndex(mSbFilterLevel.getProgress(), velocityX);
            // Stays 0 when no bean is found, so switchFilter is then asked for filter id 0.
            int newFilterId = 0;
            FilterBean filterBean = findBehavior(CameraFilterFragment.class).getFlingGestureFilterBean(newFlingIndex);
            if (filterBean != null) {
                newFilterId = filterBean.getCount();
                CameraConfig.setPictureFilterId(mActivity, newFilterId);
                // The bean's alpha is on a 0..100 scale and is divided by 100 to match
                // mFilterAlpha.
                setFilterAlpha(filterBean.getAlpha() / 100f);
            } else {
                setFilterAlpha(0.8f);
            }
            // Index 0 hides the bar. Any other index shows it at the bean's alpha, or at 80 from
            // the 0.8 fallback when there is no bean.
            if (newFlingIndex == 0) {
                mSbFilterLevel.setVisibility(View.GONE);
            } else {
                mSbFilterLevel.setVisibility(View.VISIBLE);
                mSbFilterLevel.setProgress(filterBean != null ? filterBean.getAlpha() : Math.round(mFilterAlpha * 100));
            }

            Log.e(TAG, "onFling: " + mFilterAlpha + " " + newFilterId + (filterBean != null ? filterBean.getAlpha() : "null"));
            // The alpha of the switched-to filter overrides the one set above, through
            // setProgress, which does not update the preview.
            final FilterBean switchFiterBean = findBehavior(CameraFilterFragment.class).switchFilter(newFilterId);
            if (switchFiterBean != null) {
                setProgress(switchFiterBean.getAlpha());
            }
            // Keeps the filter list's selected item in step with the filter chosen by the fling.
            getComponent(CameraFilterComponent.class).recyclerScrollSelectedFilter(true);
            if (filterBean != null) {
                showFilterNameAnimation(filterBean.getFirstLabelName());
            }
        }
        return false;
    }

    /**
     * 滤镜图上显示的滤镜名称 动画
     */
    @Override
    public void showFilterNameAnimation(String filterName) {
        // Null or empty names skip the label update and animation.
        if (TextUtils.isEmpty(filterName)) {
            return;
        }
        mTvFilterName.setText(filterName);
        // Clearing first lets a fling made during a running fade restart the animation.
        mTvFilterName.clearAnimation();
        mTvFilterName.setVisibility(View.VISIBLE);
        final Animation outAnim = AnimationUtils.loadAnimation(mActivity, R.anim.filter_name_alpha_out);
        outAnim.setAnimationListener(new FilterNameAnimationListener(this));
        mTvFilterName.startAnimation(outAnim);
    }

    /**
     * 更新seek bar 并同步设置滤镜 数值
     */
    private void setProgressAndFilter(VerticalSeekBar seekBar, final int progress) {
        // Example: progress 65 gives alpha 0.65. CameraPreviewBehavior is called only when the alpha
        // changed, but the tip and the bar are always refreshed.
        float alpha = (float) progress / 100;
        // Exact float comparison: calls that repeat the same progress do not resend the alpha to
        // the preview.
        if (alpha != mFilterAlpha) {
            mFilterAlpha = alpha;
            findBehavior(CameraPreviewBehavior.class).setFilterAlpha(progress);
        }
        if (progress > 0) {
            onShowSeekbarAdjustTip("+ " + progress);
        } else {
            onShowSeekbarAdjustTip(String.valueOf(progress));
        }
        // This call comes back into onProgressChanged with fromUser false, so it is ignored there.
        seekBar.setProgress(progress);
    }

    @Override
    public void cancelHideSeekBarTask() {
        mHandler.removeCallbacks(mHideSeekBarTask);
        // Unlike the delayed task, this hides the bar at once.
        mSbFilterLevel.setVisibility(View.GONE);
    }

    @Override
    public int getProgress() {
        return mSbFilterLevel.getProgress();
    }

    /**
     * seek bar的数值
     */
    @Override
    public void setProgress(int progress) {
        // Updates local state only. Unlike setProgressAndFilter, it doesn't send the alpha to
        // CameraPreviewBehavior or show the tip.
        mFilterAlpha = (float) progress / 100;
        mSbFilterLevel.setProgress(progress);
    }

    /**
     * 更新seek bar是否显示状态
     */
    @Override
    public void checkHideSeekBar(int id) {
        if (id == 0) {
            //如果是没有滤镜 隐藏谁seek bar
            mSbFilterLevel.setVisibility(View.GONE);
        } else {
            // 显示seek bar 取消隐藏任务
            mSbFilterLevel.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mHideSeekBarTask);
        }
    }

    @Override
    public void postHideSeekBarTask(int id) {
        // The argument is used as the delay in milliseconds.
        mHandler.postDelayed(mHideSeekBarTask, id);
    }

    @Override
    public float getFilterAlpha() {
        return mFilterAlpha;
    }

    @Override
    public void setFilterAlpha(float alpha) {
        // Stores the value only; neither the bar nor the preview changes.
        this.mFilterAlpha = alpha;
    }
}
