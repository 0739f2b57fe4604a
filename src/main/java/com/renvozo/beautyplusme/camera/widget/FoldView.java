/*
 * Stacks a horizontally scrolling fold list above a title strip in a vertical layout and keeps the
 * two in step. Sizes, margins and the initial fold state come from XML attributes read at
 * construction and applied in onFinishInflate. setFoldData hands the nodes to both the adapter and
 * the title view, then wires list events: a head-node click toggles expand or collapse and
 * notifies headNodeOpenListener, each list scroll is copied onto the title by the same delta, and
 * an expand-state change rebuilds the title and snaps it to the list's current scroll distance.
 * The remaining public methods forward selection, enabling and listeners to the list.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvozo.beautyplusme.R;

import java.util.ArrayList;

public class FoldView extends LinearLayout {

    private static final String TAG = FoldView.class.getSimpleName();

    private FoldTitleView foldTitleView;
    private FoldListView foldListView;

    /**
     * Pixel sizes read from the FoldView styleable; each defaults to 0 when its attribute is
     * absent, which gives that child a zero height or margin.
     */
    private int listTopMargin;
    private int listHeight;
    private int titleHeight;
    private int titleTopMargin;

    /**
     * Initial values applied through setFoldState once inflation ends; they go to the title view's
     * setItemHeights, not to a scroll call.
     */
    private int initScrollX;
    private int initScrollY;

    /**
     * Defaults to true when the attribute is absent and is passed to the list in onFinishInflate.
     */
    private boolean canFold = true;

    private OnHeadNodeOpenListener headNodeOpenListener;
    private OnRecyclerScrollListener recyclerScrollListener;

    public FoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FoldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        setClipChildren(false);

        // Attributes are read by their position in the FoldView styleable array, so these indices
        // must match that array's declared order; after recycle() the array must not be read
        // again.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FoldView);
        listTopMargin = typedArray.getDimensionPixelSize(4, 0);
        listHeight = typedArray.getDimensionPixelSize(2, 0);
        titleHeight = typedArray.getDimensionPixelSize(5, 0);
        titleTopMargin = typedArray.getDimensionPixelSize(6, 0);
        initScrollX = typedArray.getDimensionPixelSize(0, 0);
        initScrollY = typedArray.getDimensionPixelSize(1, 0);
        canFold = typedArray.getBoolean(3, true);
        typedArray.recycle();

        // 初始化错开视图
        foldListView = new FoldListView(context, attrs);
        // The fixed id lets other code look the list up, and setSaveEnabled(false) stops the list
        // from saving and restoring its own instance state.
        foldListView.setId(R.id.beauty_filter_recycler_id);
        foldListView.setSaveEnabled(false);
        foldTitleView = new FoldTitleView(context, attrs);

        // 添加视图
        LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
        listViewLayoutParams.topMargin = listTopMargin;
        // addViewInLayout adds the children without requesting a new layout, which suits a view
        // still under construction; the list takes index 0, so with vertical orientation the title
        // sits below it.
        addViewInLayout(foldListView, 0, listViewLayoutParams);
        LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        titleViewLayoutParams.topMargin = titleTopMargin;
        addViewInLayout(foldTitleView, 1, titleViewLayoutParams);
    }

    /**
     * 设置视图状态
     */
    public void setFoldState(int scrollX, int scrollY, boolean canFold) {
        // Only the two offsets reach the title view and only canFold reaches the list; both
        // children must already exist, which initView guarantees before onFinishInflate calls
        // this.
        foldTitleView.setItemHeights(scrollX, scrollY);
        foldListView.setCanFold(canFold);
    }

    /**
     * 设置数据
     * 
     * @param foldAdapter
     *            关联的适配器
     * @param headNodes
     *            大节点列表
     * @param footNode
     *            末端节点
     */
    public void setFoldData(final FoldListView.FoldAdapter foldAdapter, ArrayList<FoldListView.HeadNode> headNodes, FoldListView.FootNode footNode) {
        // 初始化数据
        foldAdapter.setNodes(headNodes, footNode);

        // 设置错开标题视图数据
        foldTitleView.setNodeList(headNodes);

        // 设置列表数据
        foldListView.setFoldAdapter(foldAdapter);

        // 设置监听器
        foldListView.setOnHeadNodeClickListener(new FoldListView.OnHeadNodeClickListener() {
            // Toggles on the node's current expanded flag: a collapsed node is expanded and
            // reported through onHeadNodeOpen, an expanded one is collapsed and reported through
            // onHeadNodeClose; with no listener set, only the list changes.
            @Override
            public void onHeadNodeClick(RecyclerView.ViewHolder viewHolder, FoldListView.HeadNode headNode) {
                if (!headNode.expanded) {
                    foldListView.expandHeadNode(headNode);
                    if (headNodeOpenListener != null) {
                        headNodeOpenListener.onHeadNodeOpen(viewHolder, headNode);
                    }
                } else {
                    foldListView.collapseHeadNode(headNode);
                    if (headNodeOpenListener != null) {
                        headNodeOpenListener.onHeadNodeClose(viewHolder, headNode);
                    }
                }
            }
        });
        foldListView.setOnExpandStateListener(new FoldListView.OnExpandStateListener() {
            @Override
            public void onExpandStateChanged(FoldListView.HeadNode headNode, int newState) {
                // Both state values do the same work: the title is rebuilt and then scrolled to
                // the list's absolute distance instead of relying on accumulated deltas, so the
                // two stay aligned after the node set changes.
                switch (newState) {
                    case 17:
                        foldTitleView.refresh();
                        foldTitleView.scrollTo(foldListView.getScrollXDistance(), 0);
                        break;
                    case 32:
                        foldTitleView.refresh();
                        foldTitleView.scrollTo(foldListView.getScrollXDistance(), 0);
                        break;
                }
            }
        });
        foldListView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Forwarded only when a listener is registered; the title needs no update here
                // because onScrolled already moves it.
                if (recyclerScrollListener != null) {
                    recyclerScrollListener.onScrollStateChanged2(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Mirrors each list scroll step onto the title; e.g. a step reported as dx=12
                // moves the title 12px too, so both keep the same horizontal offset as long as
                // they started aligned.
                foldTitleView.scrollBy(dx, dy);
            }
        });
    }

    public void setFilter(FoldListView.SubNode subNode) {
        foldListView.selectSubNode(subNode);
    }

    public void setListEnabled(boolean enabled) {
        foldListView.setEnabled(enabled);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the XML-derived initial state once inflation has completed and both children are
        // in place.
        setFoldState(initScrollX, initScrollY, canFold);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The title is asked to lay out again after every layout pass of this container, so it
        // re-measures whenever its parent has been laid out.
        foldTitleView.requestLayout();
    }

    private int initFilterId;

    /**
     * The id is stored and applied at once; foldListView is created in initView, so the selection
     * call is made on every call.
     */
    public void setInitFilterId(int id) {
        initFilterId = id;
        if (foldListView != null) {
            foldListView.selectSubNodeById(initFilterId);
        }
    }

    public void setOnFootNodeClickListener(FoldListView.OnFootNodeClickListener listener) {
        // 设置监听器
        foldListView.setOnFootNodeClickListener(listener);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and null turns the open and
     * close notifications off.
     */
    public void setOnHeadNodeOpenListener(OnHeadNodeOpenListener onHeadNodeOpenListener) {
        this.headNodeOpenListener = onHeadNodeOpenListener;
    }

    public interface OnHeadNodeOpenListener {
        void onHeadNodeOpen(RecyclerView.ViewHolder viewHolder, FoldListView.HeadNode headNode);

        void onHeadNodeClose(RecyclerView.ViewHolder viewHolder, FoldListView.HeadNode headNode);
    }

    public void setOnRecyclerScrollListener(OnRecyclerScrollListener recyclerScrollListener) {
        this.recyclerScrollListener = recyclerScrollListener;
    }

    /**
     * Receives only scroll state changes from the list; scroll deltas are consumed by the title
     * view.
     */
    public interface OnRecyclerScrollListener {
        void onScrollStateChanged2(int newState);
    }

    public void setOnSubNodeClickCountListener(FoldListView.OnSubNodeClickCountListener countListener) {
        foldListView.setOnSubNodeClickCountListener(countListener);
    }

    public void setOnSubNodeClickListener(FoldListView.OnSubNodeClickListener subNodeClickListener) {
        foldListView.setOnSubNodeClickListener(subNodeClickListener);
    }

    public void setOnSubNodeSelectListener(FoldListView.OnSubNodeSelectListener subNodeSelectListener) {
        foldListView.setOnSubNodeSelectListener(subNodeSelectListener);
    }
}
