/*
 * Builds a horizontally scrolling row of text tabs with a short line that slides under the
 * selected tab. bindTabs must run first: it creates one TextView per tab, sets each view's id to
 * its index, creates the indicator ImageView, adds the bar to the container and registers a
 * one-shot layout listener. After each layout, onLayout recomputes tabCenters, the x offset that
 * centres the indicator under each tab. onClick and setTabSelected both recolour the tabs, animate
 * the indicator from tabCenters[selectedIndex] to the target, and then update selectedIndex. Only
 * a click also scrolls the bar to keep the tab visible and notifies the OnTabClickListener.
 */
package com.elrovio.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class IndicatorBar extends HorizontalScrollView implements View.OnClickListener {

    /**
     * Height of the tab row in dp; it is converted to pixels with DensityUtil.dip2px wherever it
     * is used.
     */
    private static final int TAB_HEIGHT = 40;

    private static final int INDICATOR_HEIGHT = 2;

    /**
     * These three values, in dp, are the first tab's left margin, the left margin of every other
     * tab and the last tab's right margin.
     */
    private static final int FIRST_TAB_MARGIN = 25;
    private static final int TAB_MARGIN = 30;
    private static final int LAST_TAB_MARGIN = 25;

    /**
     * Indicator width in dp; TAB_PADDING is not read anywhere in this class.
     */
    public static final int INDICATOR_WIDTH = 18;
    public static final int TAB_PADDING = 32;

    private OnTabClickListener tabClickListener;

    /**
     * Index of the tab the indicator sits under. Each animation starts from tabCenters at this
     * index, so it must change only together with a started animation.
     */
    private int selectedIndex = 0;

    private List<IndicatorBar.Tab> tabs;

    /**
     * Per-tab x offset in px that centres the indicator under that tab; bindTabs sizes it and
     * onLayout fills it.
     */
    private int[] tabCenters;

    /**
     * Holds the views in the same order as tabs, so a clicked view's id indexes both lists.
     */
    private List<TextView> tabViews = new ArrayList<>();

    /**
     * 布局变化后用来设置之前选中的类型
     */
    @Tab.TabType private int selectedType = Tab.TYPE_NORMAL;

    private ImageView indicatorLine;

    public IndicatorBar(Context context) {
        super(context);
    }

    public IndicatorBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // The id was set to the tab index in bindTabs; any id at or beyond the tab count is
        // ignored.
        int id = v.getId();
        if (id >= tabs.size()) {
            return;
        }
        // The chosen tab gets opaque white text and the others white at 0x80 alpha, about half
        // transparent.
        for (int i = 0; i < tabViews.size(); i++) {
            if (i == id) {
                tabViews.get(i).setTextColor(0xffffffff);
            } else {
                tabViews.get(i).setTextColor(0x80ffffff);
            }
        }

        TextView tabView = tabViews.get(id);
        // If the tab's right edge is past the visible window, scroll so it ends 30 dp inside the
        // right edge; e.g. tab x 600, width 100, bar width 500 and 30 dp = 90 px give scrollX 600
        // + 100 - 500 + 90 = 290.
        if (tabView.getX() + tabView.getWidth() - getScrollX() > getWidth()) {
            scrollTo((int) (tabView.getX() + tabView.getWidth() - getWidth() + DensityUtil.dip2px(getContext(), 30)), 0);
        } else if (tabView.getX() < getScrollX()) {
            if (id == 0) {
                scrollTo(0, 0);
            } else {
                scrollTo((int) tabView.getX() - DensityUtil.dip2px(getContext(), 30), 0);
            }
        }

        // The start value is read before selectedIndex is overwritten, so the line moves from the
        // previous tab. setFillAfter keeps it at the end position because the ImageView's layout
        // position itself never moves.
        Animation animation = new TranslateAnimation(tabCenters[selectedIndex], tabCenters[id], 0f, 0f);
        selectedIndex = id;
        animation.setFillAfter(true);
        animation.setDuration(300);
        indicatorLine.startAnimation(animation);
        if (tabClickListener != null) {
            tabClickListener.onTabClick(tabs.get(id));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout so offsets follow the measured tab widths; e.g. tab x 100, width
        // 80 and indicator 36 px give 100 + (80 - 36) / 2 = 122.
        for (int i = 0; i < tabs.size(); i++) {
            TextView tempTabView = tabViews.get(i);
            tabCenters[i] = (int) tempTabView.getX() + (tempTabView.getWidth() - indicatorLine.getWidth()) / 2;
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    /**
     * Selects by tab type rather than index; the type is stored in selectedType so the
     * first-layout listener in bindTabs can apply it.
     */
    public void setTabSelected(@Tab.TabType final int tabType) {
        selectedType = tabType;
        // Posted so the body runs after the pending layout pass, when tabCenters has been filled.
        post(new Runnable() {
            @Override
            public void run() {
                if (tabs == null) {
                    return;
                }
                // If no tab has the type, the indicator goes to index 0. If several tabs share the
                // type, all of them turn white and the indicator goes to the last match.
                int indicatorPosition = 0;
                //找出tab与type相符的position
                for (int index = 0; index < tabs.size(); index++) {
                    if (tabType == tabs.get(index).getType()) {
                        tabViews.get(index).setTextColor(0xffffffff);
                        indicatorPosition = index;
                    } else {
                        tabViews.get(index).setTextColor(0x80ffffff);
                    }
                }
                // Unlike onClick, this neither scrolls the bar nor notifies the listener.
                Animation animation = new TranslateAnimation(tabCenters[selectedIndex], tabCenters[indicatorPosition], 0f, 0f);
                selectedIndex = indicatorPosition;
                animation.setFillAfter(true);
                animation.setDuration(300);
                indicatorLine.startAnimation(animation);
            }
        });
    }

    /**
     * A null or empty list returns before any view is created. tabViews is appended to, not
     * cleared.
     */
    public void bindTabs(ViewGroup container, List<IndicatorBar.Tab> tabs) {
        if (tabs == null || tabs.size() == 0) {
            return;
        }
        // The list is kept by reference. The bar's own height of 42 dp equals TAB_HEIGHT plus
        // INDICATOR_HEIGHT, and its params are LinearLayout ones for the container.
        this.tabs = tabs;
        //总的，包裹最小框和指示器
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 42)));
        setBackgroundColor(0X00000000);
        setHorizontalScrollBarEnabled(false);
        //顶层layout, 包含tabs layout和indicator layout
        LinearLayout topLayout = new LinearLayout(getContext());
        // Unqualified LayoutParams is the FrameLayout type inherited through HorizontalScrollView,
        // which hosts this single child.
        ViewGroup.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        topLayout.setLayoutParams(params);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.setBackgroundColor(0X00000000);

        //tabs layout
        LinearLayout tabsLayout = new LinearLayout(getContext());
        tabsLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), TAB_HEIGHT)));
        tabsLayout.setBackgroundColor(0X00000000);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < tabs.size(); i++) {
            TextView tabTv = new TextView(getContext());
            LinearLayout.LayoutParams tabParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), TAB_HEIGHT));

            // The outer margins differ from the inner gap so the first and last tabs sit 25 dp
            // from the ends instead of 30.
            if (i == 0) {
                tabParams.leftMargin = DensityUtil.dip2px(getContext(), FIRST_TAB_MARGIN);
            } else {
                tabParams.leftMargin = DensityUtil.dip2px(getContext(), TAB_MARGIN);
            }
            if (i == tabs.size() - 1) {
                tabParams.rightMargin = DensityUtil.dip2px(getContext(), LAST_TAB_MARGIN);
            }

            tabTv.setLayoutParams(tabParams);
            tabTv.setText(tabs.get(i).getLabel());
            tabTv.setGravity(Gravity.CENTER);
            tabTv.setTextSize(16);
            // onClick relies on this id being the tab index.
            tabTv.setId(i);
            tabTv.setOnClickListener(this);

            tabsLayout.addView(tabTv);
            tabViews.add(tabTv);

        }

        topLayout.addView(tabsLayout);

        //indicator layout
        LinearLayout lineLayout = new LinearLayout(getContext());
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), INDICATOR_HEIGHT));
        lineLayout.setLayoutParams(params);
        lineLayout.setBackgroundColor(0X00000000);
        lineLayout.setOrientation(LinearLayout.HORIZONTAL);

        //指示器本身
        indicatorLine = new ImageView(getContext());
        indicatorLine.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.indicator_line_bg));
        indicatorLine.setScaleType(ImageView.ScaleType.MATRIX);
        indicatorLine.setLayoutParams(new LinearLayout.LayoutParams(
                DensityUtil.dip2px(getContext(), INDICATOR_WIDTH),
                DensityUtil.dip2px(getContext(), INDICATOR_HEIGHT)));
        lineLayout.addView(indicatorLine);
        topLayout.addView(lineLayout);

        addView(topLayout);
        //添加到父容器中
        container.addView(this);

        //第一次tab刷新
        tabCenters = new int[tabs.size()];
        // The listener fires once on the first layout change, applies selectedType through
        // setTabSelected and then removes itself. Because setTabSelected posts its work,
        // tabCenters is filled by the time the body runs.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //第一次进入界面，设置默认位置
                setTabSelected(selectedType);
                removeOnLayoutChangeListener(this);
            }
        });
    }


    /**
     * A label plus a type flag; the three type constants are distinct bits, 1, 2 and 4.
     */
    public static class Tab {
        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_HOT = 1 << 1;
        public static final int TYPE_NEW = 1 << 2;

        @interface TabType {
        }

        private String label;

        @TabType
        private int type;

        public Tab(String label, @TabType int type) {
            this.label = label;
            this.type = type;
        }

        public String getLabel() {
            return label;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Called with the Tab whose view was clicked, after the indicator animation has started.
     */
    public interface OnTabClickListener {
        void onTabClick(final IndicatorBar.Tab clickedTab);
    }
}
