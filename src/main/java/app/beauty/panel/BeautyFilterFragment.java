/*
 * Filter-picking screen: it loads filter categories, shows them as expandable groups in a
 * horizontal list, and applies the chosen filter to a preview image through a
 * FilterEffectController on worker threads. The list is filled once, only after onCreateContent,
 * onViewCreated and the data load have each set their flag; both lifecycle callbacks post
 * MSG_LOAD_DATA to filterHandler. Selecting a filter updates the selection state, scrolls the
 * list, stores the id and starts ApplyFilterTask, and the blur and dark toggles also re-run the
 * effect. Apply and cancel hand off to ImageStackSetupTask or ResetTask on new threads, and the
 * access$ helpers give package classes a way into private members.
 */
package app.beauty.panel;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrovio.utils.ToastUtils;
import com.flurry.android.FlurryAgent;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.beautify.nativecontroller.FilterEffectController;
import com.renvozo.beautyplusme.beautify.nativecontroller.StackedProcessor;
import com.renvozo.beautyplusme.beautify.utils.MenuHeightHelper;
import com.renvozo.beautyplusme.beautify.widget.gesturewidget.GestureImageView;
import com.renvozo.beautyplusme.beautify.widget.gesturewidget.RealtimeFilterImageView;
import com.renvozo.beautyplusme.common.widget.VerticalSeekBar;
import com.renvozo.beautyplusme.filter.FilterAdapter;
import com.renvozo.beautyplusme.filter.SmoothLayoutManager;
import com.renvozo.beautyplusme.filter.group.FilterGroupManager;
import com.renvozo.beautyplusme.filter.entity.FilterBean;
import com.renvozo.beautyplusme.filter.entity.FilterCategory;
import com.renvozo.beautyplusme.filter.entity.FilterExpandableGroup;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import app.analytics.FirebaseEventLogger;
import app.settings.BeautySettings;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;
import core.util.prefs.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyFilterFragment extends BeautyFragmentBase {
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_FILL_VIEW = 2;
    private static final int MSG_SHOW_ANIM = 3;
    public static final String PREFS_TABLE_NAME = "TABLE_NAME_BEAUTY_FILTER_EFFECTS";
    public static final String PREF_KEY_DEFAULT_FILTER_ID = "SP_KEY_DEFAULT_FILTER_ID";
    /**
     * Choosing this id hides the level bar, and with both toggles off it turns contrast off in
     * refreshImageView.
     */
    public static final int NO_FILTER_ID = 0; //原图id
    private static final int DEFAULT_ITEM_SIZE = 118;
    private static final String TAG = "BeautyFilterEffects";
    /**
     * Built from categories only while still empty, in logPageEvent; the adapter and
     * scrollToFilter both index into this same list.
     */
    private List<FilterExpandableGroup> groups = new ArrayList<>();//Expandable分组列表
    ArrayList<FilterCategory> categories = new ArrayList<>();
    ArrayList<FilterBean> filters = new ArrayList<>();
    /**
     * Its filterId, not selectedFilterId, is what the statistics map and findSelectedGroupName
     * report.
     */
    FilterEffectController.FilterParams effectParams = new FilterEffectController.FilterParams();
    /**
     * -1 means nothing is selected yet; it differs from NO_FILTER_ID, so a first pick of the
     * original is not skipped by the same-id check in onFilterSelected.
     */
    int selectedFilterId = -1;
    private boolean analyticsLogged = false;
    /**
     * dataLoaded, dataReady and viewCreated must all be true before fillFilterDataToView fills the
     * list; filterFilled then stops it from filling a second time.
     */
    boolean dataLoaded = false;
    private boolean dataReady = false;
    private boolean viewCreated = false;
    private boolean filterFilled = false;
    private RecyclerView recyclerView;
    FilterAdapter filterAdapter;
    private LinearLayoutManager layoutManager;
    private RelativeLayout operatorContainer;
    RealtimeFilterImageView filterImageView;
    TextView filterNameView;
    ImageButton blurButton, darkButton;
    VerticalSeekBar levelSeekBar;
    String currentFilterName;
    ExpandableGroup selectedGroup;
    FilterEffectController nativeController;
    FilterBean selectedFilter;
    private FrameLayout viewArea;
    private View bottomMenu;
    /**
     * Counts notifyHostReady calls; reset to 0 in onCreate.
     */
    private int resumeCount = 0;
    /**
     * Set once the user taps the matching toggle, so the statistics map can tell a state the user
     * changed from one that was only restored from settings.
     */
    private boolean blurAdjusted = false;
    private boolean darkAdjusted = false;
    /**
     * 25 dp converted to pixels, added to the bottom menu height so toasts appear above the menu.
     */
    private int bottomOffset;
    //处理线程
    Handler filterHandler = new FilterHandler(this, Looper.myLooper());
    /**
     * Started in onCreate; a Thread can be started only once, so onCreate must run only once for
     * this instance.
     */
    private Thread initThread = new FilterLoadThread(this);
    /**
     * Counts filter switches made after preload is done.
     */
    int switchCount = 0;

    @Override
    protected void onCreateContent() {
        // Sets one of the three fill conditions, then posts MSG_LOAD_DATA to filterHandler.
        dataReady = true;
        filterHandler.obtainMessage(MSG_LOAD_DATA).sendToTarget();
    }

    @Override
    protected void onAllReady() {
        super.onAllReady();
        // Hides the loading state that onLoadingStart showed, without a fade.
        setLoadingVisible(false, false);
    }

    public void logPageEvent() {
        // Loads categories and their enabled filters from FilterGroupManager; groups is converted
        // only when empty, so later calls keep the list the adapter already holds.
        categories = FilterGroupManager.getFilterGroups();
        filters = FilterGroupManager.getEnabledFilters(categories);
        if (groups.isEmpty()) {
            groups = FilterAdapter.toExpandableGroups(categories);
        }
    }

    //绑定上下文到Fragment
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ignoreRapidClick = true;
        resumeCount = 0;
        // Starts the background filter load while the view is still being created.
        initThread.start();
    }

    //创建Fragment视图
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.beauty_filter_effects_fragment, container, false);
        viewArea = (FrameLayout) root.findViewById(R.id.beauty_view_area);
        bottomMenu = root.findViewById(R.id.beauty_bottom_menu);
        bottomOffset = DimensionUtils.dpToPx(25.0F);
        filterImageView = (RealtimeFilterImageView) root.findViewById(R.id.riv_beauty_process_show);
        filterImageView.setOnDirectionFlingListener(flingListener);
        filterImageView.setOnTouchListener(touchListener);
        // nativeController must already exist here, created by createPreloadModel; the backup
        // image is set as the view's bitmap and the result, when present, as its filter bitmap.
        if (nativeController.getBackupBitmap() != null) {
            Debug.f("Test", "设置一张原图，作为长按时显示");
            filterImageView.setImageBitmap(nativeController.getBackupBitmap().getImage());
        }
        if (nativeController.getResultBitmap() != null) {
            filterImageView.setFilterBitmap(nativeController.getResultBitmap().getImage());
        }
        initRecyclerView(root);
        filterNameView = (TextView) root.findViewById(R.id.tv_beauty_filter_name);
        blurButton = (ImageButton) root.findViewById(R.id.cb_beauty_submodule_filter_blur);
        darkButton = (ImageButton) root.findViewById(R.id.cb_beauty_submodule_filter_dark);
        levelSeekBar = (VerticalSeekBar) root.findViewById(R.id.sb_beauty_filter_level);
        levelSeekBar.setOnSeekBarChangeListener(seekBarListener);
        operatorContainer = (RelativeLayout) root.findViewById(R.id.ll_beauty_operator_container);
        MenuHeightHelper.applyStoredMenuHeight(operatorContainer);
        return root;
    }

    //销毁
    @Override
    public void onDestroy() {
        // A pending tip runnable would touch viewArea and activity after destroy, so it is
        // removed here.
        if (animationTask != null) {
            filterHandler.removeCallbacks(animationTask);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(R.string.beauty_main_filter_effect);
        setHelpVisible(false);
        // Toggle states are read with the same key and accessor pairs that onSubmoduleToggled
        // writes: isFlagSet/setFlag for blur, isOptionSet/setOption for dark.
        blurButton.setSelected(BeautySettings.isFlagSet(BeautyPlusMeApplication.getInstance(), "SP_KEY_BLUR_ON_OFF_AREA_D"));
        darkButton.setSelected(BeautySettings.isOptionSet(BeautyPlusMeApplication.getInstance(), "SP_KEY_DARK_ON_OFF_AREA_D"));
        blurButton.setOnClickListener(this);
        darkButton.setOnClickListener(this);
        viewCreated = true;
        // Posts MSG_LOAD_DATA again now that viewCreated is true, matching the post in
        // onCreateContent after dataReady.
        filterHandler.obtainMessage(MSG_LOAD_DATA).sendToTarget();
    }

    @Override
    public synchronized void notifyHostReady() {
        super.notifyHostReady();
        resumeCount += 1;
        if (resumeCount != 2) {
            return;
        }
    }

    @Override
    protected int getPreloadCount() {
        return 2;
    }

    @Override
    protected StackedProcessor createPreloadModel() {
        // Created lazily and then reused, so the preload, the view and the worker tasks all share
        // one controller.
        if (nativeController == null) {
            nativeController = new FilterEffectController();
        }
        return nativeController;
    }

    @Override
    protected void applyChanges() {
        if (nativeController != null && canShowDialog() && activity != null) {
            showWaitingDialog();
            //记住选择的滤镜Id
            BeautySettings.setPictureFilterId(activity, selectedFilterId);
            // The picture filter id is stored before the worker starts, so it is kept whatever the
            // worker then does.
            new Thread(new ImageStackSetupTask(this)).start();
        }
    }

    @Override
    protected void cancelChanges() {
        // Nothing happens without a controller or activity, or when the dialog cannot be shown;
        // otherwise ResetTask runs off the UI thread behind the waiting dialog.
        if (nativeController != null && canShowDialog() && activity != null) {
            showWaitingDialog();
            new Thread(new ResetTask(this)).start();
        }
    }

    @Override
    protected void showHelp() {
    }

    @Override
    protected void hideHelp() {
    }

    @Override
    protected void onLoadingStart() {
        super.onLoadingStart();
        // Shows the loading state without a fade while preload runs.
        setLoadingVisible(true, false);
    }

    //填充UI
    final void fillFilterDataToView() {
        // Runs once; after a successful fill every later call returns at once.
        if (filterFilled)
            return;
        // A missing flag or an empty category list leaves filterFilled false, so a later call can
        // still fill the list.
        if (!viewCreated || !dataLoaded || !dataReady || categories == null || categories.isEmpty()) {
            return;
        }
        filterFilled = true;
        initAdapter();
        recyclerView.setAdapter(filterAdapter);
        // The stored picture filter id is matched against getCount(), which serves as the filter
        // id throughout this class; the first match is selected, and with no match nothing is
        // selected and selectedFilterId stays -1.
        int defaultFilterId = BeautySettings.getPictureFilterId(activity);
        for (int i = 0; i < filters.size(); i++) {
            if (defaultFilterId == filters.get(i).getCount()) {
                Log.e(TAG, "fillFilterDataToView: defaultFilterId:" + defaultFilterId);
                onFilterSelected(filters.get(i));
                return;
            }
        }
    }

    private void applyEffectAsync() {
        // Before preload is done the effect runs without a dialog; after that it runs only when
        // the dialog can be shown, and the dialog is shown first. Without a controller nothing
        // runs.
        if ((nativeController != null) && (canShowDialog() || !isPreloadDone())) {
            if (isPreloadDone()) {
                showWaitingDialog();
            }
            new Thread(new ApplyFilterTask(this)).start();
        }
    }

    private String findSelectedGroupName() {
        if (categories != null && !categories.isEmpty()) {
            for (FilterCategory category : categories) {
                for (FilterBean subFilter : category.filters) {
                    // The first category that holds effectParams.filterId wins; null comes back
                    // when none holds it or the category list is empty.
                    if (effectParams.filterId == subFilter.getCount()) {
                        return category.name;
                    }
                }
            }
        }
        return null;
    }

    //初始化适配器
    private void initAdapter() {
        // The adapter gets the groups list itself, the same one scrollToFilter walks by index.
        filterAdapter = new FilterAdapter(activity, groups, "");
        //设置父滤镜点击事件
        filterAdapter.setOnGroupClickListener(new FilterGroupListener(this));
        //子滤镜点击事件
        filterAdapter.setOnFilterSelectedListener(new FilterItemListener(this));
    }

    final void buildStatisticsMap() {
        Map<String, String> eventMap = new HashMap<String, String>();
        // Each toggle is reported as on or off, together with whether the user tapped it in this
        // session.
        if (blurAdjusted) {
            eventMap.put(getString(R.string.mt_beautify_filter_blur_k),
                    blurButton.isSelected() ? "开启（调整）" : "关闭（调整）");
        } else {
            eventMap.put(getString(R.string.mt_beautify_filter_blur_k),
                    blurButton.isSelected() ? "开启（未调整）" : "关闭（未调整）");
        }
        if (darkAdjusted) {
            eventMap.put(getString(R.string.mt_beautify_filter_dark_k),
                    darkButton.isSelected() ? "开启（调整）" : "关闭（调整）");
        } else {
            eventMap.put(getString(R.string.mt_beautify_filter_dark_k),
                    darkButton.isSelected() ? "开启（未调整）" : "关闭（未调整）");
        }
        // The level is the progress divided by 10 with integer division: filter id 5 at progress
        // 73 gives "PFI5+7".
        eventMap.put(getString(R.string.mt_beautify_filter_process_k), "PFI" + String.valueOf(effectParams.filterId)
                + "+" + String.valueOf(levelSeekBar.getProgress() / 10));
        eventMap.put(getString(R.string.mt_beautify_filter_filter_id), "PFI" + String.valueOf(effectParams.filterId));
        // The group entry is added only when findSelectedGroupName finds a category.
        String groupName = findSelectedGroupName();
        if (!TextUtils.isEmpty(groupName)) {
            eventMap.put(getString(R.string.mt_beautify_filter_head_node), groupName);
        }
    }

    // Plays the hint animation over the image area and schedules the follow-up tip
    private void showFilterTipAnimation() {
        Activity hostActivity = activity;
        if (hostActivity == null)
            return;
        ImageView tipView = new ImageView(hostActivity);
        tipView.setImageResource(R.drawable.camera_picture_beauty);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewArea.addView(tipView, params);
        // The cast needs camera_picture_beauty to be an animation drawable; start plays its
        // frames.
        AnimationDrawable tipDrawable = (AnimationDrawable) tipView.getDrawable();
        tipDrawable.start();
        // Kept in animationTask so onDestroy can remove it while it is still pending.
        animationTask = new FilterTipRunnable(tipView, tipDrawable);
        filterHandler.postDelayed(animationTask, 1000L);
    }

    // 初始化RecyclerView
    private void initRecyclerView(View parentView) {
        recyclerView = (RecyclerView) parentView.findViewById(R.id.rv_beauty_filter);
        // 设置固定大小
        recyclerView.setHasFixedSize(true);
        // 创建布局管理
        layoutManager = new SmoothLayoutManager(activity, 150);
        // 设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    //平滑的滚动到指定位置
    private void smoothScrollToPosition(int position) {
        // Counts the fully visible items and scrolls so that the target lands about half a screen
        // in: first 2 and last 7 give 6 shown and an offset of 3, so position 10 scrolls to 7.
        // With no item fully visible both calls return -1, which gives 1 shown and an offset of 0.
        int shownCount = Math.abs(layoutManager.findLastCompletelyVisibleItemPosition()
                - layoutManager.findFirstCompletelyVisibleItemPosition()) + 1;
        smoothScrollToPositionOffset(position, shownCount / 2);
    }

    final void smoothScrollToPositionOffset(int position, int offset) {
        Debug.d("BeautyFilterEffects", "smoothScrollToPosition " + position + "   offset," + offset);
        // A target at or below the offset scrolls to the start instead of to a negative index.
        if (position > offset) {
            layoutManager.smoothScrollToPosition(recyclerView, null, (position - offset));
        } else {
            layoutManager.smoothScrollToPosition(recyclerView, null, 0);
        }
    }

    //显示滤镜名称
    private void showFilterName(String name) {
        if (activity == null)
            return;
        // The name is shown and then faded with filter_name_alpha_out; HideAnimationListener
        // receives that animation's events.
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.filter_name_alpha_out);
        fadeOutAnimation.setAnimationListener(new HideAnimationListener(this));
        filterNameView.setText(name);
        filterNameView.setVisibility(View.VISIBLE);
        filterNameView.startAnimation(fadeOutAnimation);
    }

    private void setLoadingVisible(boolean isLoading, boolean fade) {
        // Posting through runOnUiThread lets worker tasks call this; without an activity it does
        // nothing.
        if (activity == null)
            return;
        activity.runOnUiThread(new ApplyStateTask(this,fade,isLoading));
    }

    /**
     * Shows the filtered preview after a filter was applied.
     */
    final void refreshImageView() {
        if (nativeController != null && nativeController.getResultBitmap() != null
                && nativeController.getResultBitmap().getImage() != null) {
            filterImageView.setFilterBitmap(nativeController.getResultBitmap().getImage());
        }
        // Contrast stays on while a real filter is chosen or either toggle is on; only the
        // original with both toggles off turns it off.
        setContrastEnabled(selectedFilterId != NO_FILTER_ID || blurButton.isSelected() || darkButton.isSelected());
    }

    private void syncLevelWithFilter() {
        if (selectedFilter != null) {
            // The bar takes the filter's own alpha, so switching filters restores each filter's
            // level.
            levelSeekBar.setProgress(selectedFilter.getAlpha());
        }
    }

    private void onFilterSelected(FilterBean filter) {
        final int count = filter.getCount();
        // Picking the current filter again does nothing, so no extra apply runs.
        if (selectedFilterId == count)
            return;
        FirebaseEventLogger.logEvent(BaseApplication.getInstance(), "flippedfilter_beautify_show", null);

        // The original has no level, so the bar is hidden at once; for any other filter,
        // ShowPanelRunnable is posted 1000 ms later if the bar is not visible.
        if (count == NO_FILTER_ID) {
            if (levelSeekBar.getVisibility() != View.GONE) {
                levelSeekBar.setVisibility(View.GONE);
            }
        } else {
            if (levelSeekBar.getVisibility() != View.VISIBLE) {
                filterHandler.postDelayed(new ShowPanelRunnable(this), 1000);
            }
        }
        selectedFilterId = count;
        selectedFilter = filter;
        selectedFilter.setColor(BeautySettings.getBeautyLevel());
        filterAdapter.notifyDataSetChanged();
        // The matching group is expanded unless the selected id equals FilterCategory.idSeed.
        boolean forceExpanded = (selectedFilterId != FilterCategory.idSeed);
        scrollToFilter(filter, forceExpanded);
        showFilterName(selectedFilter.getFirstLabelName());
        syncLevelWithFilter();
        // Selections made before preload is done are neither logged nor counted.
        if (isPreloadDone()) {
            switchEffectVignetteBlurAnalytics();
            switchCount++;
        }
        // The id is stored in this table on every selection; applyChanges writes it through
        // BeautySettings only when changes are applied.
        SharedPrefsHelper.putInt(PREFS_TABLE_NAME, PREF_KEY_DEFAULT_FILTER_ID, selectedFilterId);
        applyEffectAsync();
    }

    private void switchEffectVignetteBlurAnalytics() {
        // Logs the event once per fragment instance, whichever comes first, a filter switch or a
        // toggle.
        if (!analyticsLogged) {
            FlurryAgent.logEvent(getString(R.string.flurry_switch_effect_or_vignette_blur));
            analyticsLogged = true;
        }
    }

    private void scrollToFilter(FilterBean bean, boolean needShowBar) {
        int groupPosition = 0;
        int position = 0;
        // Collapses every group, then expands the group holding selectedFilterId when needShowBar
        // is true. The match reads selectedFilterId, so it must be set before this call; if
        // several groups hold the id the last one wins, and with no match group 0, child 0 is
        // used.
        for (int i = 0; i < groups.size(); i++) {
            ExpandableGroup group = groups.get(i);
            filterAdapter.setExpanded(i, false);
            for (int j = 0; j < group.getItems().size(); j++) {
                if (((FilterBean) group.getItems().get(j)).getCount() == selectedFilterId) {
                    groupPosition = i;
                    position = j;
                    selectedGroup = group;
                    filterAdapter.setExpanded(i, needShowBar);
                    Log.e(TAG, "recyclerScrollSelectedFilter: groupIndex:" + i + " childIndex" + j);
                }
            }
        }
        filterAdapter.setSelectedFilter(bean);
        filterAdapter.notifyDataSetChanged();
        position = getFilterPosition(groupPosition, position);
        smoothScrollToPosition(position);
    }

    private int getFilterPosition(int groupPosition, int position) {
        int groupListIndex = 0;
        // Flat position is the item counts of all earlier groups plus the child index plus 1:
        // counts 4 and 6 with group 2, child 3 give 4 + 6 + 3 + 1 = 14.
        for (int i = 0; i < groupPosition; i++) {
            groupListIndex = groupListIndex + filterAdapter.getGroupItemCount(i);
        }
        position = groupListIndex + position + 1;
        return position;
    }

    //单击事件
    @Override
    public void onClick(View v) {
        // Taps within 300 ms of the previous one are ignored.
        if (BeautyFragmentBase.isRapidClick(300L))
            return;
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.cb_beauty_submodule_filter_blur:
                ImageButton button1 = blurButton;
                button1.setSelected(!button1.isSelected());
                onSubmoduleToggled(blurButton, blurButton.isSelected());
                // Marks the blur toggle as changed for buildStatisticsMap; it stays set for the
                // life of the fragment.
                blurAdjusted = true;
                break;
            case R.id.cb_beauty_submodule_filter_dark:
                ImageButton button2 = darkButton;
                button2.setSelected(!button2.isSelected());
                onSubmoduleToggled(darkButton, darkButton.isSelected());
                darkAdjusted = true;
                break;
        }
    }

    private void onSubmoduleToggled(View button, boolean checked) {
        // Both states are written on every toggle, so the stored values always match both buttons.
        BeautySettings.setFlag(BeautyPlusMeApplication.getInstance(), "SP_KEY_BLUR_ON_OFF_AREA_D", blurButton.isSelected());
        BeautySettings.setOption(BeautyPlusMeApplication.getInstance(), "SP_KEY_DARK_ON_OFF_AREA_D", darkButton.isSelected());
        if (button.getId() == R.id.cb_beauty_submodule_filter_blur) {
            int tipId = checked ? R.string.beauty_submodule_blur_open : R.string.beauty_submodule_blur_close;
            // The toast is raised by the bottom menu height plus bottomOffset so it clears the
            // menu.
            ToastUtils.showToast(BeautyPlusMeApplication.getInstance(), getString(tipId),
                    bottomMenu.getHeight() + bottomOffset);
        } else if (button.getId() == R.id.cb_beauty_submodule_filter_dark) {
            int tipId = checked ? R.string.beauty_submodule_dark_open : R.string.beauty_submodule_dark_close;
            ToastUtils.showToast(BeautyPlusMeApplication.getInstance(), getString(tipId),
                    bottomMenu.getHeight() + bottomOffset);
        }
        // Both toggles feed into the effect, so it is applied again.
        applyEffectAsync();
        switchEffectVignetteBlurAnalytics();
    }

    // Accessors used by the task and listener classes of this package
    static void access$3600(BeautyFilterFragment fragment, FilterBean bean) {
        fragment.onFilterSelected(bean);
    }

    static void access$3700(BeautyFilterFragment fragment, boolean isLoading, boolean fade) {
        fragment.setLoadingVisible(isLoading, fade);
    }

    static void access$4700(BeautyFilterFragment fragment) {
        fragment.superCancelChanges();
    }

    static void access$5000(BeautyFilterFragment fragment) {
        fragment.superApplyChanges();
    }

    private void superCancelChanges() {
        super.cancelChanges();
    }

    private void superApplyChanges() {
        super.applyChanges();
    }

    /**
     * The pending tip runnable, or null when none is scheduled or it has already run.
     */
    private FilterTipRunnable animationTask;

    /**
     * Stops the tip animation, removes its view, and may show the tap-again toast.
     */
    private class FilterTipRunnable implements Runnable {
        private ImageView animView;
        private AnimationDrawable animDrawable;

        public FilterTipRunnable(ImageView animView, AnimationDrawable animDrawable) {
            this.animView = animView;
            this.animDrawable = animDrawable;
        }

        @Override
        public void run() {
            // Runs on filterHandler 1000 ms after showFilterTipAnimation and removes the tip view.
            animDrawable.stop();
            viewArea.removeView(animView);
            animView = null;
            animDrawable = null;
            if (activity != null) {
                int clickCount = BeautySettings.getFilterClickAgainCount(activity);
                // The tap-again toast shows only while the count kept in BeautySettings is below
                // 3, so it appears on at most three runs.
                if (clickCount < 3) {
                    ToastUtils.showToast(activity, getString(R.string.beauty_submodule_click_filter_again_tip),
                            bottomMenu.getHeight() + bottomOffset);
                    BeautySettings.setFilterClickAgainCount(activity, clickCount + 1);
                }
            }
            // Clearing the field stops onDestroy from removing a runnable that has already run.
            animationTask = null;
        }
    }

    /**
     * These listeners are built with this fragment during field setup, before any view exists, and
     * onCreateView attaches them.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new FilterSeekBarListener(this);
    private View.OnTouchListener touchListener = new FilterTouchListener(this);
    private GestureImageView.OnDirectionFlingListener flingListener = new FilterGestureListener(this);
}
