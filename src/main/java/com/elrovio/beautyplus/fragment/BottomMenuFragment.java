package com.elrovio.beautyplus.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.widget.XSeekBar;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera's filter and beauty panel: a filter menu (the filter groups of
 * {@link BeautyFilterViewModel}, with the filter strength bar) and a beauty-level menu, plus the
 * dark-corner, blur, ratio and reset switches. Every pick goes to the screen's {@link MenuListener}.
 */
public class BottomMenuFragment extends Fragment {

    /** Menu ids, the camera screen's tab numbers. */
    public static final int MENU_FILTER = 1;
    public static final int MENU_BEAUTY = 2;
    /** Beauty levels offered (0 = off). */
    private static final int LEVEL_COUNT = 6;
    private static final int SELECTED_COLOR = Color.YELLOW;

    public interface MenuListener {
        void onRefresh();

        void onBeautyLevelChanged(int level);

        void onDarkCornerChanged(boolean enabled);

        void onBlurChanged(boolean enabled);

        void onRatioClick();

        void onFilterReset();

        void onCollapse();

        void onExpand();

        void onMakeupTypeChanged(int type);

        /**
         * @param log          whether the pick is reported
         * @param applyAgain   whether a pick of the filter already applied applies it again
         * @param byClick      whether a tap did it (not a swipe)
         * @param animate      whether the filter change is animated
         */
        void onFilterClick(Filter filter, boolean log, boolean applyAgain, boolean byClick, boolean animate);
    }

    private MenuListener panelCallback;
    private XSeekBar.SeekBarListener intensityListener;
    private BeautyFilterViewModel viewModel;
    private int source;
    private int menu = MENU_FILTER;
    private boolean fullRatio;
    private boolean touchEnabled = true;
    private boolean expanded = true;

    private View root;
    private XSeekBar alphaBar;
    private TextView filterMenu;
    private TextView beautyMenu;
    private TextView darkView;
    private TextView blurView;
    private LinearLayout itemLayout;

    public static BottomMenuFragment newInstance(int source) {
        BottomMenuFragment fragment = new BottomMenuFragment();
        fragment.source = source;
        return fragment;
    }

    public void setPanelCallback(MenuListener listener) {
        panelCallback = listener;
    }

    public void setOnIntensityChangeListener(XSeekBar.SeekBarListener listener) {
        intensityListener = listener;
        if (alphaBar != null) {
            alphaBar.setSeekBarListener(listener);
        }
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.camera_bottom_menu_fragment, container, false);
        alphaBar = root.findViewById(R.id.sb_menu_alpha);
        filterMenu = root.findViewById(R.id.tv_menu_filter);
        beautyMenu = root.findViewById(R.id.tv_menu_beauty);
        darkView = root.findViewById(R.id.tv_menu_dark);
        blurView = root.findViewById(R.id.tv_menu_blur);
        itemLayout = root.findViewById(R.id.ll_menu_items);
        alphaBar.setSeekBarListener(intensityListener);
        filterMenu.setOnClickListener(v -> onMenuClick(MENU_FILTER));
        beautyMenu.setOnClickListener(v -> onMenuClick(MENU_BEAUTY));
        darkView.setOnClickListener(v -> {
            boolean dark = !Boolean.TRUE.equals(viewModel.getDark().getValue());
            viewModel.getDark().setValue(dark);
            if (panelCallback != null) {
                panelCallback.onDarkCornerChanged(dark);
            }
        });
        blurView.setOnClickListener(v -> {
            boolean blur = !Boolean.TRUE.equals(viewModel.getBlur().getValue());
            viewModel.getBlur().setValue(blur);
            if (panelCallback != null) {
                panelCallback.onBlurChanged(blur);
            }
        });
        root.findViewById(R.id.tv_menu_ratio).setOnClickListener(v -> {
            if (panelCallback != null) {
                panelCallback.onRatioClick();
            }
        });
        root.findViewById(R.id.tv_menu_reset).setOnClickListener(v -> {
            if (panelCallback != null) {
                panelCallback.onFilterReset();
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = ViewModelProviders.of(requireActivity()).get(BeautyFilterViewModel.class);
        viewModel.getFilterGroups().observe(getViewLifecycleOwner(), groups -> refresh());
        viewModel.getSelectedFilter().observe(getViewLifecycleOwner(), filter -> refresh());
        viewModel.getSelectedLevel().observe(getViewLifecycleOwner(), level -> refresh());
        viewModel.getDark().observe(getViewLifecycleOwner(), dark -> darkView.setSelected(Boolean.TRUE.equals(dark)));
        viewModel.getBlur().observe(getViewLifecycleOwner(), blur -> blurView.setSelected(Boolean.TRUE.equals(blur)));
        viewModel.getCameraIdle().observe(getViewLifecycleOwner(), idle -> setTouchEnabled(!Boolean.FALSE.equals(idle)));
        setFullRatio(fullRatio);
    }

    private void onMenuClick(int menuId) {
        // A tap on the open menu folds or unfolds the item row.
        if (menuId == menu) {
            expanded = !expanded;
            itemLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
            if (panelCallback != null) {
                if (expanded) {
                    panelCallback.onExpand();
                } else {
                    panelCallback.onCollapse();
                }
            }
            return;
        }
        selectMenu(menuId, true);
    }

    /** Opens the menu with this id (filter 1, beauty 2). */
    public void selectMenu(int menuId, boolean animate) {
        menu = menuId == MENU_BEAUTY ? MENU_BEAUTY : MENU_FILTER;
        refresh();
    }

    /** The menu the panel opens on. */
    public void setDefaultMenu(int menuId) {
        selectMenu(menuId, false);
    }

    /** Rebuilds the open menu's items from the view model. */
    public void refresh() {
        if (itemLayout == null || viewModel == null) {
            return;
        }
        filterMenu.setTextColor(menu == MENU_FILTER ? SELECTED_COLOR : Color.WHITE);
        beautyMenu.setTextColor(menu == MENU_BEAUTY ? SELECTED_COLOR : Color.WHITE);
        alphaBar.setVisibility(menu == MENU_FILTER ? View.VISIBLE : View.GONE);
        itemLayout.removeAllViews();
        if (menu == MENU_FILTER) {
            Filter selected = viewModel.getSelectedFilter().getValue();
            for (Filter filter : getFilters()) {
                boolean isSelected = selected != null && selected.getFilterIdNotNull() == filter.getFilterIdNotNull();
                addItem(itemLayout, filter.getName(), isSelected, v -> pickFilter(filter, true));
            }
        } else {
            Integer level = viewModel.getSelectedLevel().getValue();
            for (int i = 0; i < LEVEL_COUNT; i++) {
                final int value = i;
                String text = i == 0 ? getString(R.string.camera_menu_original) : getString(R.string.camera_menu_level, i);
                addItem(itemLayout, text, level != null && level == i, v -> pickLevel(value));
            }
        }
        if (panelCallback != null) {
            panelCallback.onRefresh();
        }
    }

    private List<Filter> getFilters() {
        List<Filter> filters = new ArrayList<>();
        List<FilterGroup> groups = viewModel.getFilterGroups().getValue();
        if (groups != null) {
            for (FilterGroup group : groups) {
                if (group.getFilterList() != null) {
                    filters.addAll(group.getFilterList());
                }
            }
        }
        return filters;
    }

    private void pickFilter(Filter filter, boolean byClick) {
        if (!touchEnabled && byClick) {
            return;
        }
        viewModel.getSelectedFilter().setValue(filter);
        if (panelCallback != null) {
            panelCallback.onFilterClick(filter, true, false, byClick, true);
        }
    }

    private void pickLevel(int level) {
        if (!touchEnabled) {
            return;
        }
        viewModel.getSelectedLevel().setValue(level);
        if (panelCallback != null) {
            panelCallback.onBeautyLevelChanged(level);
        }
    }

    /** Picks the item before the selected one in the open menu (a swipe on the preview). */
    public void selectPreviousItem() {
        step(-1);
    }

    /** Picks the item after the selected one in the open menu (a swipe on the preview). */
    public void selectNextItem() {
        step(1);
    }

    private void step(int delta) {
        if (viewModel == null) {
            return;
        }
        if (menu == MENU_BEAUTY) {
            Integer level = viewModel.getSelectedLevel().getValue();
            int next = Math.max(0, Math.min(LEVEL_COUNT - 1, (level == null ? 0 : level) + delta));
            viewModel.getSelectedLevel().setValue(next);
            if (panelCallback != null) {
                panelCallback.onBeautyLevelChanged(next);
            }
            return;
        }
        List<Filter> filters = getFilters();
        if (filters.isEmpty()) {
            return;
        }
        Filter selected = viewModel.getSelectedFilter().getValue();
        int index = 0;
        for (int i = 0; i < filters.size(); i++) {
            if (selected != null && filters.get(i).getFilterIdNotNull() == selected.getFilterIdNotNull()) {
                index = i;
                break;
            }
        }
        pickFilter(filters.get((index + delta + filters.size()) % filters.size()), false);
    }

    /** Full-screen ratio shows the panel over the preview (translucent), other ratios on black. */
    public void setFullRatio(boolean fullRatio) {
        this.fullRatio = fullRatio;
        if (root != null) {
            root.setBackgroundColor(fullRatio ? 0x80000000 : Color.BLACK);
        }
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** A camera mode change: the movie mode (3) has its own filters, so this panel opens on beauty there. */
    public void onCameraModeChanged(int mode) {
        if (mode == 3 && menu == MENU_FILTER) {
            selectMenu(MENU_BEAUTY, false);
        }
    }

    /** A paid filter group was unlocked: its filters are shown as usable again. */
    public void onFilterUnlocked() {
        refresh();
    }

    public static void addItem(LinearLayout layout, String text, boolean selected, View.OnClickListener listener) {
        TextView item = new TextView(layout.getContext());
        item.setText(text);
        item.setPadding(24, 24, 24, 24);
        item.setTextColor(selected ? SELECTED_COLOR : Color.WHITE);
        item.setSelected(selected);
        item.setOnClickListener(listener);
        layout.addView(item);
    }
}
