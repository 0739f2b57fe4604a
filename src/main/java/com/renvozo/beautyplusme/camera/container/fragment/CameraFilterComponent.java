/*
 * Drives the camera's filter panel: a horizontal list of expandable filter groups, blur and
 * dark-corner toggles, and a hide arrow, with filter changes routed through mPresenter and
 * rendering reached through findBehavior lookups on sibling behaviors. mPresenter must already be
 * assigned (the binder in this package does that) before onCreate or initView runs, because both
 * call it without a null check. The selected id and its FilterBean are kept in step by
 * setCurrentSelectedFilterId. A filter change saves the outgoing intensity, switches through the
 * presenter, updates the seek bar, and then expands and scrolls the list to the new filter. Panel
 * visibility survives recreation through the SHOW_FILTERS bundle key.
 */
package com.renvozo.beautyplusme.camera.container.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.component.mvp.fragment.MTComponent;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.utils.DisplayUtil;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.fragment.presenter.CameraFilterFragment;
import com.renvozo.beautyplusme.camera.container.fragment.presenter.CameraFilterPresenter;
import com.renvozo.beautyplusme.camera.container.view.CameraFilterView;
import com.renvozo.beautyplusme.filter.FilterAdapter;
import com.renvozo.beautyplusme.filter.SmoothLayoutManager;
import com.renvozo.beautyplusme.filter.group.FilterGroupManager;
import com.renvozo.beautyplusme.filter.entity.FilterBean;
import com.renvozo.beautyplusme.filter.entity.FilterCategory;
import com.renvozo.beautyplusme.filter.entity.FilterExpandableGroup;
import com.renvozo.library.util.Debug.Debug;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import app.settings.CameraConfig;

import java.util.ArrayList;
import java.util.List;

public class CameraFilterComponent extends MTComponent implements View.OnClickListener, CameraFilterFragment, CameraFilterView {
    public static final String TAG = "CameraFilterComponent";
    /**
     * Bundle key for whether the panel was visible when state was saved; onCreate reads it to
     * decide whether to call showSelf.
     */
    private static final String SHOW_FILTERS = "SHOW_FILTERS";

    private FrameLayout mFlFilterContainer;
    private ImageView mIvArrow;
    private ImageButton mIbtnBlurOnOff;
    private ImageButton mIbtnDarkOnOff;
    /**
     * Vertical offset passed to the toggle toasts. It stays 0 unless initView runs with a live
     * activity; for example, a 1080 px wide screen at density 3 with a 30 px dimension gives 540 +
     * 51 + 30 = 621.
     */
    private int mTipsMarginTop = 0;
    /**
     * Package-visible flags that doChangeBlur and doChangeDark read to pick both the toast text
     * and the render enable state, so they must be updated before those methods run.
     */
    boolean mFilterBlur;
    boolean mFilterDark;
    private RelativeLayout mRlFilterContainer;
    private View mVFilterLine;
    private BeautyEffectChangeListener mBeautyEffectChangeListener = null;

    /**
     * Replaced wholesale in onCreate; the adapter is handed whatever list this field holds when
     * initRecyclerView runs.
     */
    private List<FilterExpandableGroup> mFilterExpandableGroups = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    FilterAdapter mFilterAdapter;
    ExpandableGroup mLastFilterExpandableGroup;
    /**
     * -1 until an id is restored or chosen; changeSelectFilter compares against it to ignore
     * reselecting the current filter.
     */
    private int mCurrentSelectedFilterId = -1;
    private FilterBean mCurrentSelectedFilter;

    CameraFilterPresenter mPresenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for resource lookups, toasts, the layout manager and the adapter; later methods
        // check it for null and for finishing before touching resources.
        mActivity = activity;
        Log.e(TAG, "onAttach: " );
    }

    @Override
    protected int ofLayoutId() {
        return R.layout.camera_filter_fragment;
    }

    @Override
    protected void initView(View vParent) {
        // Builds the list before the other views are looked up, so the adapter and layout manager
        // exist before anything can scroll.
        initRecyclerView(vParent);

        mFlFilterContainer = (FrameLayout) findViewById(R.id.fl_filters_container);
        mIvArrow = (ImageView) findViewById(R.id.iv_effect_arrow);
        mIvArrow.setOnClickListener(this);
        mIbtnBlurOnOff = (ImageButton)findViewById(R.id.ibtn_beauty_filter_blur);
        mIbtnDarkOnOff = (ImageButton)findViewById(R.id.ibtn_beauty_filter_dark);
        mRlFilterContainer = (RelativeLayout)findViewById(R.id.rl_filter_container);
        mVFilterLine = findViewById(R.id.v_line_filter);
        mFilterBlur = CameraConfig.isFilterBlur(mActivity);
        mFilterDark = CameraConfig.isFilterDark(mActivity);
        mIbtnBlurOnOff.setSelected(mFilterBlur);
        mIbtnDarkOnOff.setSelected(mFilterDark);
        mIbtnBlurOnOff.setOnClickListener(mOnOffChangeListener);
        mIbtnDarkOnOff.setOnClickListener(mOnOffChangeListener);

        // The toast margin is computed only when the activity is alive; otherwise toasts use the
        // default of 0.
        if(mActivity != null && !mActivity.isFinishing()){
            int marginTop = mActivity.getResources().getDimensionPixelOffset(R.dimen.camera_effect_seekbar_tips_with_dialog_top_margin);
            mTipsMarginTop = DisplayUtil.getScreenWidth(mActivity)/2 + DisplayUtil.dip2px(mActivity, 17f) + marginTop;
        }
        // The ratio-based skin is applied first, then the persisted filter id is pushed through
        // the presenter so the preview matches the saved choice.
        updateBottomBackground();
        mPresenter.changeFilterEffect(CameraConfig.getPictureFilterId(this.getContext()));
    }

    private void initRecyclerView(View vParent) {
        mRecyclerView = (RecyclerView) vParent.findViewById(R.id.rv_camera_filter);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new SmoothLayoutManager(mActivity, 150);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mFilterAdapter = new FilterAdapter(mActivity, mFilterExpandableGroups, "");
        // Both listeners get this component back, so group expansion and filter taps call into it.
        mFilterAdapter.setOnGroupClickListener(new FilterGroupExpandListener(this));
        mFilterAdapter.setOnFilterSelectedListener(new FilterSelectListener(this));
        mRecyclerView.setAdapter(mFilterAdapter);
    }

    public FilterBean getCurrentSelectedFilter() {
        return mCurrentSelectedFilter;
    }

    public int getCurrentSelectedFilterId() {
        return mCurrentSelectedFilterId;
    }

    public void setCurrentSelectedFilter(FilterBean currentSelectedFilter) {
        this.mCurrentSelectedFilter = currentSelectedFilter;
    }

    @Override
    public void setCurrentSelectedFilterId(int currentSelectedFilterId) {
        this.mCurrentSelectedFilterId = currentSelectedFilterId;
        // Always set the id through here so mCurrentSelectedFilter stays the bean looked up for
        // that id.
        setCurrentSelectedFilter(FilterGroupManager.findFilterById(mCurrentSelectedFilterId));
    }

    /**
     * A single listener instance serves both toggles and is created at construction, so it already
     * exists when initView attaches it.
     */
    private View.OnClickListener mOnOffChangeListener =  new CameraFilterToggleClickListener(this);

    public void setFilterBlur(boolean filterBlur) {
        this.mFilterBlur = filterBlur;
        // The button is null until initView finds it; the flag is stored either way.
        if(mIbtnBlurOnOff != null){
            mIbtnBlurOnOff.setSelected(filterBlur);
        }
    }

    public void setFilterDark(boolean filterDark) {
        this.mFilterDark = filterDark;
        if(mIbtnDarkOnOff != null){
            mIbtnDarkOnOff.setSelected(filterDark);
        }
    }

    /**
     * Shows the open or close message for the current flag, then enables or disables the preview's
     * blur render to match.
     */
    final void doChangeBlur(){
        ToastUtils.showToast(mActivity, getString(mFilterBlur ? R.string.beauty_submodule_blur_open : R.string.beauty_submodule_blur_close), mTipsMarginTop);
        findBehavior(CameraPreviewBehavior.class).getMTBlurRender().setRenderEnabled(mFilterBlur);
        Log.e(TAG, "doChangeBlur: " + mFilterBlur );
    }

    final void doChangeDark(){
        ToastUtils.showToast(mActivity, getString(mFilterDark ? R.string.beauty_submodule_dark_open : R.string.beauty_submodule_dark_close), mTipsMarginTop);
        findBehavior(CameraPreviewBehavior.class).getDarkCornerRenderer().setRenderEnabled(mFilterDark);
    }

    /**
     * Sums the item counts of all groups before groupIndex, then adds childIndex plus one. For
     * example, counts 4 and 6 with groupIndex 1 and childIndex 2 give 4 + 2 + 1 = 7.
     */
    private int getFilterPosition(int groupIndex, int childIndex) {
        int position = 0;
        for (int i = 0; i < groupIndex; i++) {
            position += mFilterAdapter.getGroupItemCount(i);
        }
        return position + childIndex + 1;
    }


    final void smoothScrollToPosition(int position) {
        // Uses half the number of fully visible items as the offset so the target lands near the
        // middle. With items 3 to 8 fully visible the count is 6 and the offset is 3. If no item
        // is fully visible, both calls return -1, so the count is 1 and the offset is 0.
        int offset = Math.abs(mLayoutManager.findLastCompletelyVisibleItemPosition() - mLayoutManager.findFirstCompletelyVisibleItemPosition()) + 1;
        smoothScrollToPositionOffset(position, offset / 2);
    }

    private void smoothScrollToPositionOffset(int position, int offset) {
        Debug.d(TAG, "smoothScrollToPosition " + position + "   offset," + offset);
        // Scrolling to position minus offset keeps the target centred. When that would be zero or
        // negative the list goes to the start, so position 10 with offset 3 scrolls to 7, while
        // position 2 scrolls to 0.
        if (position > offset) {
            mLayoutManager.smoothScrollToPosition(mRecyclerView, null, position - offset);
        } else {
            mLayoutManager.smoothScrollToPosition(mRecyclerView, null, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Groups are rebuilt from FilterGroupManager on every create.
        mFilterExpandableGroups = FilterAdapter.toExpandableGroups(FilterGroupManager.getFilterGroups());
        if (savedInstanceState != null && savedInstanceState.getBoolean(SHOW_FILTERS)) {
            showSelf();
        }
        // Restores the filter id and both toggle flags from CameraConfig before the presenter's
        // onCreate runs.
        restoreSelfieConfig();

        setSelectedMaskBgRes(R.drawable.beauty_filter_selected_ic);
        mPresenter.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: " );
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the result of isVisible, which onCreate uses to re-show the panel.
        outState.putBoolean(SHOW_FILTERS, isShow());
    }

    private void onClickHideBeautyEffect() {
        // Dismisses the popup, hands 2000 to the level view's delayed seek-bar hide, then asks the
        // setting behavior to hide the effect panel.
        findBehavior(PopupView.class).dismiss();
        findBehavior(FilterLevelView.class).postHideSeekBarTask(2000);
        findBehavior(CameraSettingBehavior.class).hideBeautyEffect();
    }

    @Override
    public void onClick(View view) {
        // When the throttle reports true, the click is dropped, so rapid repeat taps on the arrow
        // are ignored.
        if (ClickThrottle.checkThrottle()) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_effect_arrow:
                onClickHideBeautyEffect();
                break;
        }
    }

    @Override
    public boolean isShow() {
        return isVisible();
    }


    @Override
    public void animHideSelf() {
        // Slides the container out; CameraFilterHideAnimationListener receives the animation
        // events.
        hideBeautyLevelOrFiltersAnimation(mFlFilterContainer, new CameraFilterHideAnimationListener(this));
    }

    public void hideBeautyLevelOrFiltersAnimation(View view, Animation.AnimationListener listener) {
        // A new animation is loaded on each call, so each view gets its own instance and listener.
        final Animation hideAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.down_400_1);
        hideAnimation.setAnimationListener(listener);
        view.startAnimation(hideAnimation);
    }

    public void changeSelectFilter(int filterId) {
        Log.e(TAG, "changeSelectFilter: mCurrentSelectedFilterId:" + mCurrentSelectedFilterId + " " + filterId);

        if (mCurrentSelectedFilterId == filterId) {
            return;
        }
        // Order matters. The outgoing filter's intensity is saved from the seek bar before the
        // switch, and the bar is then set to the new filter's alpha. If switchFilter returns null,
        // the bar is left as is, but the id still changes.
        mPresenter.setSelectedFilterIntensity(findBehavior(FilterLevelView.class).getProgress());
        FilterBean filterBean = switchFilter(filterId);
        if (filterBean != null) {
            findBehavior(FilterLevelView.class).setProgress(filterBean.getAlpha());
        }
        setCurrentSelectedFilterId(filterId);
        // Expansion is animated for every id except FilterCategory.idSeed.
        boolean animation = (mCurrentSelectedFilterId != FilterCategory.idSeed);
        recyclerScrollSelectedFilter(animation);
    }

    private void restoreSelfieConfig() {
        setCurrentSelectedFilterId(CameraConfig.getPictureFilterId(this.getContext()));
        setFilterBlur(CameraConfig.isFilterBlur(this.getContext()));
        setFilterDark(CameraConfig.isFilterDark(getContext()));
    }


    public void recyclerScrollSelectedFilter(boolean animation) {
        FilterBean selectedFilterBean = null;
        int groupIndex = 0;
        int childIndex = 0;

        // Collapses every group and re-expands only the one holding an item whose getCount equals
        // the selected id. If several items match, the last match wins. If none match, the
        // selection is null and the indices stay 0, which gives position 1.
        for(int i = 0; i < mFilterExpandableGroups.size(); i ++){
            FilterExpandableGroup group = mFilterExpandableGroups.get(i);
            mFilterAdapter.setExpanded(i, false);
            for(int j = 0; j < group.getItems().size(); j ++){
                FilterBean filterBean = (FilterBean)group.getItems().get(j);
                if(filterBean.getCount() == mCurrentSelectedFilterId){
                    mLastFilterExpandableGroup = group;
                    mFilterAdapter.setExpanded(i, animation);
                    selectedFilterBean = filterBean;
                    groupIndex = i;
                    childIndex = j;
                    Log.e(TAG, "recyclerScrollSelectedFilter: groupIndex:" + groupIndex + " childIndex" + childIndex);
                }
            }
        }
        // A full refresh lets the adapter redraw the selected mark and the expanded state
        // together.
        mFilterAdapter.setSelectedFilter(selectedFilterBean);
        mFilterAdapter.notifyDataSetChanged();
        // For example, a match at group 2, child 0 with group counts 5 and 3 gives 5 + 3 + 0 + 1 =
        // 9.
        int position = getFilterPosition(groupIndex, childIndex);
        smoothScrollToPosition(position - 0);
    }

    public void setSelectedMaskBgRes(int selectedMaskBgRes) {
        this.mSelectedMaskBgRes = selectedMaskBgRes;
    }

    private int mSelectedMaskBgRes;

    @Override
    public FilterBean switchFilter(int filterId) {
        return mPresenter.changeFilterEffect(filterId);
    }

    @Override
    public void switchFilter(int preId, String preRes, String curRes) {
        // The seek bar's alpha is scaled to an int percentage with truncation, so 0.75 becomes 75
        // and 0.999 becomes 99.
        float alpha = findBehavior(FilterLevelView.class).getFilterAlpha();
        findBehavior(CameraPreviewBehavior.class).getMTFilterRender().applyFilter(preId, 0, preRes, curRes, (int)(alpha*100));
    }

    @Override
    public void setFilterAlpha(int alpha) {
        // Forwards the intensity only once a presenter is bound; earlier calls are dropped.
        if(mPresenter != null){
            mPresenter.setCurrentFilterIntensity(alpha);
        }
    }

    @Override
    public void updateBottomBackground(){
        if(mActivity != null && !mActivity.isFinishing()) {
            // Ratio 3 selects the full-screen set of backgrounds and icons, and any other ratio
            // selects the default set, so each call replaces all five skins.
            if (CameraConfig.getPictureRatio(mActivity) == 3) { // 全面屏
                mRlFilterContainer.setBackground(mActivity.getResources().getDrawable(R.drawable.camera_filter_overload_full));
                mIvArrow.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.selector_btn_video_arrow_full));
                mIbtnBlurOnOff.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.beauty_blur_cb_ic_sel_full));
                mIbtnDarkOnOff.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.beauty_dark_cb_ic_sel_full));
                mVFilterLine.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
            } else {
                mRlFilterContainer.setBackground(mActivity.getResources().getDrawable(R.drawable.filter_bg));
                mIvArrow.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.selector_btn_video_arrow));
                mIbtnBlurOnOff.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.beauty_blur_cb_ic_sel));
                mIbtnDarkOnOff.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.beauty_dark_cb_ic_sel));
                mVFilterLine.setBackgroundColor(mActivity.getResources().getColor(R.color.color_dcdada));
            }
        }
    }

    @Override
    public int getCurrentUseFilterId() {
        // Reads the presenter's field directly with no null check, unlike the neighbouring
        // methods.
        return this.mPresenter.currentFilterId;
    }

    @Override
    public boolean hasFilter() {
        // Reports false when no presenter is bound.
        return mPresenter != null && mPresenter.hasFilterSelected();
    }

    @Override
    public FilterBean getFlingGestureFilterBean(int dir) {
        // Returns null when no presenter is bound, so callers must handle a missing bean.
        if(mPresenter != null){
            return mPresenter.getFilterAt(dir);
        }
        return null;
    }

    @Override
    public int findFlingGestureFilterIndex(int curId, float dis) {
        // Returns -1 when no presenter is bound.
        if(mPresenter != null){
            return mPresenter.findAdjacentFilterIndex(curId, dis);
        }
        return -1;
    }

    @Override
    public void showFilterNameAnimation(String name) {
        findBehavior(FilterLevelView.class).showFilterNameAnimation(name);
    }

    @Override
    public void switchEffectVignetteBlurAnalytics() {
        findBehavior(CameraPreviewBehavior.class).switchEffectVignetteBlurAnalytics();
    }

    public void setBeautyEffectChangeListener(BeautyEffectChangeListener beautyEffectChangeListener) {
        this.mBeautyEffectChangeListener = beautyEffectChangeListener;
    }

    /**
     * Callbacks a host can register to hear about panel show and hide animations, alpha changes,
     * and the blur and dark toggles.
     */
    public interface BeautyEffectChangeListener {
        void onShowStart();
        void onHideStart();
        void onAnimationEnd();
        void onAlphaChange(float alpha);
        void onBlurStateChange(boolean showBlur);
        void onDarkStateChange(boolean showDark);
    }
}
