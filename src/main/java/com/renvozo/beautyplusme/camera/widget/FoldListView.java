/*
 * Shows a horizontal row of head nodes, each of which can unfold its sub nodes in place, followed
 * by an optional foot node, and keeps one sub node selected. FoldAdapter holds the head list and a
 * flat list of the items currently shown. FoldListView changes that list through a main-thread
 * Handler: it removes the group that is open, inserts the new one, and reports each stage to an
 * OnExpandStateListener. While an expand or collapse runs, further expand, collapse and select
 * calls are ignored. Selecting a sub node whose head is folded first expands the head, and the
 * selection finishes once the expansion settles.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.data.DataSubNode;
import com.renvozo.beautyplusme.camera.utils.FastLinearLayoutManager;
import com.renvozo.library.util.Debug.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class FoldListView extends RecyclerView {

    private static final String TAG = FoldListView.class.getSimpleName();

    /**
     * Stage values passed to OnExpandStateListener. Most of them double as Handler message codes,
     * but the collapse finish is posted as MSG_COLLAPSE_STEP_DONE and reported as
     * MSG_COLLAPSE_DONE.
     */
    public static final int MSG_EXPAND_REQUEST = 0x10;
    public static final int MSG_EXPAND_DONE = 0x11;
    public static final int MSG_COLLAPSE_REQUEST = 0x20;
    public static final int MSG_COLLAPSE_DONE = 0x21;

    /**
     * Milliseconds between changing the items and reporting the expand or collapse as finished;
     * the view stays busy during this time.
     */
    private static final int ANIMATION_DELAY = 500;
    private static final int MSG_EXPAND_STEP = MSG_EXPAND_REQUEST;
    private static final int MSG_EXPAND_STEP_DONE = MSG_EXPAND_DONE;
    private static final int MSG_EXPAND_SETTLE = 0x12;
    private static final int MSG_COLLAPSE_STEP = MSG_COLLAPSE_REQUEST;
    private static final int MSG_COLLAPSE_STEP_DONE = 0x30;
    private LinearLayoutManager layoutManager;
    private FoldAdapter adapter;
    private OnExpandStateListener expandStateListener;
    /**
     * Each flag stays set from its request message until the delayed finish. expandHeadNode,
     * collapseHeadNode and selectSubNode all check both flags.
     */
    private boolean expanding = false;
    private boolean collapsing = false;
    private boolean canFold = true;
    /**
     * Read from the FoldView styleable (default 30 px) and handed to the adapter as the bounce
     * distance of a clicked head.
     */
    private int itemHeight;
    /**
     * True while a selection waits for its head to finish expanding; pendingSubNode holds the node
     * to select at that point.
     */
    private boolean selectPending = false;
    private SubNode pendingSubNode;
    private OnSubNodeSelectListener subNodeSelectListener;


    private FoldListView.OnSubNodeClickCountListener subNodeClickCountListener;
    // Drives expand/collapse in steps: notify, change items, then settle after the animation delay.
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the HeadNode being expanded or collapsed. The follow-up message is
            // obtained up front with the same node, but only the request and insert steps send it.
            HeadNode node = ((HeadNode) msg.obj);
            Message message = handler.obtainMessage();
            message.obj = node;
            switch (msg.what) {
                case MSG_EXPAND_REQUEST:
                    expanding = true;
                    notifyExpandState(node, MSG_EXPAND_REQUEST);
                    message.what = MSG_EXPAND_DONE;
                    // Removing the open group first keeps at most one head expanded through this
                    // path.
                    if (adapter.hasExpandedHead()) {
                        HeadNode expandedHead = adapter.getExpandedHead();
                        adapter.removeChildren(expandedHead);
                        adapter.notifyItemRangeRemoved(expandedHead.nodeId + 1, expandedHead.subNodes.size());
                    }
                    // Sent without delay, so removal and insertion run in two separate Handler
                    // passes.
                    handler.sendMessage(message);
                    break;
                case MSG_EXPAND_DONE:
                    // insertChildren marks the head expanded and makes it the adapter's
                    // expandedHead. The head is then scrolled to the left edge before the insert
                    // is announced.
                    adapter.insertChildren(node);
                    layoutManager.scrollToPositionWithOffset(node.nodeId, 0);
                    adapter.notifyItemRangeInserted(node.nodeId + 1, node.subNodes.size());
                    message.what = MSG_EXPAND_SETTLE;
                    // The settle step fires after ANIMATION_DELAY, so expanding stays true until
                    // then.
                    handler.sendMessageDelayed(message, ANIMATION_DELAY);
                    break;
                case MSG_EXPAND_SETTLE:
                    expanding = false;
                    notifyExpandState(node, MSG_EXPAND_DONE);
                    // A selection deferred by selectSubNode completes here, once the children are
                    // in the list and indexOfSubNode names a real item. It scrolls itself and
                    // calls the outer listener directly, after marking the node selected in the
                    // adapter, where next/previous selection starts.
                    if (selectPending) {
                        int position = adapter.indexOfSubNode(pendingSubNode);
                        smoothScrollToPosition(position);
                        selectPending = false;
                        // The selection field is set directly rather than through
                        // setSelectedSubNode, so the adapter's listener and scrollToSubNode do not
                        // fire. The scroll above is then the only one, and the outer listener is
                        // called once.
                        adapter.setPendingSubNode(pendingSubNode);
                        adapter.selectedSubNode = pendingSubNode;
                        if (subNodeSelectListener != null) {
                            subNodeSelectListener.onSubNodeSelected(pendingSubNode);
                        }
                    }
                    break;
                case MSG_COLLAPSE_REQUEST:
                    collapsing = true;
                    notifyExpandState(node, MSG_COLLAPSE_REQUEST);
                    // Children are removed and the change is announced at once; only the finish
                    // report waits for ANIMATION_DELAY.
                    adapter.removeChildren(node);
                    message.what = MSG_COLLAPSE_STEP_DONE;
                    adapter.notifyItemRangeRemoved(node.nodeId + 1, node.subNodes.size());
                    handler.sendMessageDelayed(message, ANIMATION_DELAY);
                    break;
                case MSG_COLLAPSE_STEP_DONE:
                    collapsing = false;
                    notifyExpandState(node, MSG_COLLAPSE_DONE);
                    break;
            }
        }
    };

    public FoldListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FoldListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The list is horizontal, so getScrollXDistance works with item widths. FoldView indices 3
        // and 4 give canFold (default true) and itemHeight (default 30 px).
        layoutManager = new FastLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);

        TypedArray tc = context.obtainStyledAttributes(attrs, R.styleable.FoldView);
        canFold = tc.getBoolean(3, true);
        itemHeight = tc.getDimensionPixelSize(4, 30);
        tc.recycle();
    }


    /**
     * Does nothing when no listener is set; state is one of the four public MSG_ stage values.
     */
    private void notifyExpandState(HeadNode node, int state) {
        if (expandStateListener != null) {
            expandStateListener.onExpandStateChanged(node, state);
        }
    }


    // Scrolls so that a neighbour of the selected sub node is visible as well, skipping head nodes.
    private void scrollToSubNode(SubNode subNode) {

        if (subNode == null) {
            return;
        }
        // Position in the flat list, counting visible heads and the children of expanded heads
        // that come before this node.
        int selectedPos = adapter.indexOfSubNode(subNode);

        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        int firstCompletelyVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastCompletelyVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
        int lastPos = layoutManager.getItemCount() - 1;
        // At or past the right edge, aim one item further, and one more if that item is a head,
        // clamped to the last item. Example: with 10 items, a selection at 6 and the last fully
        // visible item at 6 gives target 7; if item 7 is a head, the target becomes 8.
        if (selectedPos >= lastCompletelyVisiblePos) {
            selectedPos = selectedPos + 1 > lastPos ? lastPos : selectedPos + 1;
            if (adapter.getVisibleItems().get(selectedPos) instanceof HeadNode) {
                if (selectedPos + 1 <= lastPos) {
                    selectedPos = selectedPos + 1;
                } else {
                    selectedPos = lastPos;
                }
            }
        } else if (selectedPos <= firstCompletelyVisiblePos) {
            // Mirror case at the left edge: step back one item, and past a head if one is there,
            // clamped to 0.
            selectedPos = selectedPos - 1 < 0 ? 0 : selectedPos - 1;
            if (adapter.getVisibleItems().get(selectedPos) instanceof HeadNode) {
                if (selectedPos - 1 >= 0) {
                    selectedPos = selectedPos - 1;
                } else {
                    selectedPos = 0;
                }
            }
        } else if (selectedPos == lastCompletelyVisiblePos - 1) {
            // The selection sits just inside the right edge, and the last fully visible item is a
            // head with another item partly shown after it. In that case the partly shown item is
            // scrolled in.
            Node node = adapter.getVisibleItems().get(lastCompletelyVisiblePos);
            if (lastCompletelyVisiblePos != lastVisiblePos && node instanceof HeadNode) {
                selectedPos = lastVisiblePos;
            }
        } else if (selectedPos == firstCompletelyVisiblePos + 1) {
            // Mirror case on the left: a head sits at the first fully visible slot with a partly
            // shown item before it.
            Node node = adapter.getVisibleItems().get(firstCompletelyVisiblePos);
            if (firstCompletelyVisiblePos != firstVisiblePos && node instanceof HeadNode) {
                selectedPos = firstVisiblePos;
            }

        }
        // When no case applies, the target stays at the selection itself, which is already fully
        // visible.
        smoothScrollToPosition(selectedPos);
    }

    /**
     * Looks up a DataSubNode with this id only among the items shown, so children of folded heads
     * are not found. On a miss it falls back to the first sub node shown. Does nothing before
     * setFoldAdapter.
     */
    public void selectSubNodeById(int id) {
        if (adapter != null) {
            SubNode subNode = adapter.findSubNodeById(id);
            if (subNode == null) {
                subNode = adapter.getFirstSubNode();
            }
            selectSubNode(subNode);
        }
    }

    /**
     * Ignored while busy, when folding is off, or when the head is already open. Otherwise the
     * expand runs through the Handler, so the head is not yet marked expanded when this returns.
     */
    public void expandHeadNode(HeadNode head) {
        if (collapsing || expanding) {
            return;
        }
        if (canFold) {
            if (!head.expanded) {
                Message message = handler.obtainMessage();
                message.what = MSG_EXPAND_REQUEST;
                message.obj = head;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * subNode.parent must be set. If the parent is folded, the selection is deferred to the
     * expand's settle step. If the parent is open, the node is selected at once through the
     * adapter, whose listener scrolls and informs the outer listener. Calls made while busy, while
     * another selection is pending, or with null are dropped, and each logs the same error.
     */
    public void selectSubNode(SubNode subNode) {
        if (!collapsing && !expanding && !selectPending && subNode != null) {
            selectPending = true;
            HeadNode node = subNode.parent;
            if (!node.expanded) {
                pendingSubNode = subNode;
                expandHeadNode(node);
                // With canFold false, expandHeadNode did nothing, so the pending flag is cleared
                // and this selection is dropped.
                if (!canFold) {
                    selectPending = false;
                }
            } else {
                selectPending = false;
                // Marking the node as pending in the adapter means that a following click on the
                // same item reports onSubNodeUnchecked.
                adapter.setPendingSubNode(subNode);
                adapter.setSelectedSubNode(subNode);
            }
        } else {
            Debug.e("FoldListView", "selectSubNode method is nullPointer");
        }

    }

    /**
     * Requires setFoldAdapter. The search runs only over the shown items and wraps at the ends, so
     * with one group open it cycles through that group's children. With no current selection it
     * gets null, and selectSubNode logs and returns.
     */
    public void selectAdjacentSubNode(boolean isNext) {
        SubNode adjacentNode = adapter.findAdjacentSubNode(isNext);
        selectSubNode(adjacentNode);
    }

    /**
     * Accepts null. Like expandHeadNode, it is ignored while busy or when folding is off, and the
     * collapse runs through the Handler.
     */
    public void collapseHeadNode(HeadNode propHead) {

        if (expanding || collapsing) {
            return;
        }

        if (canFold) {
            if (propHead != null && propHead.expanded) {
                Message message = handler.obtainMessage();
                message.what = MSG_COLLAPSE_REQUEST;
                message.obj = propHead;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Estimates the horizontal scroll offset by treating every item as wide as the first visible
     * one. Example: position 3, width 100, left -40 and top 0 give 3*100 - 0 + 40 = 340. Needs a
     * laid-out item at that position, because its view is dereferenced.
     */
    public int getScrollXDistance() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        int firstVisibleItem;
        View firstVisibleItemView;
        firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        firstVisibleItemView = linearLayoutManager.findViewByPosition(firstVisibleItem);
        int itemWidth = firstVisibleItemView.getWidth();
        int itemTop = firstVisibleItemView.getTop();
        int itemLeft = firstVisibleItemView.getLeft();
        return firstVisibleItem * itemWidth - itemTop - itemLeft;
    }

    /**
     * Affects only later expand, collapse and select calls; a group that is already open stays
     * open.
     */
    public void setCanFold(boolean canFold) {
        this.canFold = canFold;
    }

    /**
     * Must be called before the setOn...Listener methods that forward to the adapter. The
     * adapter's select callback is replaced here, so each selection the adapter reports first
     * scrolls a neighbour into view and then reaches the listener from setOnSubNodeSelectListener.
     */
    public void setFoldAdapter(FoldAdapter foldAdapter) {
        adapter = foldAdapter;
        adapter.setAnimOffset(itemHeight);
        setAdapter(adapter);
        adapter.setSubNodeSelectListener(new OnSubNodeSelectListener() {
            @Override
            public void onSubNodeSelected(SubNode propNode) {
                scrollToSubNode(propNode);
                if (subNodeSelectListener != null) {
                    subNodeSelectListener.onSubNodeSelected(propNode);
                }
            }
        });
    }

    public void setOnExpandStateListener(OnExpandStateListener expandStateListener) {
        this.expandStateListener = expandStateListener;
    }

    public void setOnFootNodeClickListener(OnFootNodeClickListener listener) {
        adapter.setFootClickListener(listener);
    }

    public void setOnHeadNodeClickListener(OnHeadNodeClickListener listener) {
        adapter.setHeadClickListener(listener);
    }

    public void setOnSubNodeClickCountListener(OnSubNodeClickCountListener listener) {
        this.subNodeClickCountListener = listener;
        adapter.setSubNodeClickCountListener(listener);
    }

    public void setOnSubNodeClickListener(OnSubNodeClickListener listener) {
        adapter.setSubNodeClickListener(listener);
    }

    public void setOnSubNodeSelectListener(OnSubNodeSelectListener listener) {
        subNodeSelectListener = listener;
    }

    /**
     * stage is MSG_EXPAND_REQUEST, MSG_EXPAND_DONE, MSG_COLLAPSE_REQUEST or MSG_COLLAPSE_DONE.
     * Request stages arrive before the items change; done stages arrive after ANIMATION_DELAY.
     */
    public interface OnExpandStateListener {
        void onExpandStateChanged(HeadNode node, int stage);

    }

    public interface OnFootNodeClickListener {
        void onFootNodeClick(FootNode node);

    }

    public interface OnHeadNodeClickListener {
        void onHeadNodeClick(RecyclerView.ViewHolder holder, HeadNode node);

    }

    /**
     * A click on a sub node reports checked. A click on the same node again right after reports
     * unchecked. The adapter tracks this with its pendingSubNode.
     */
    public interface OnSubNodeClickCountListener {

        void onSubNodeChecked(RecyclerView.ViewHolder holder, SubNode node);

        void onSubNodeUnchecked(RecyclerView.ViewHolder holder, SubNode node);
    }


    public interface OnSubNodeClickListener {
        void onSubNodeClick(RecyclerView.ViewHolder holder, SubNode node);

    }

    public interface OnSubNodeSelectListener {
        void onSubNodeSelected(SubNode subNode);
    }


    public interface Node {
    }

    @SuppressWarnings("WeakerAccess")
    public static abstract class HeadNode implements Node {
        public final int nodeId;
        public final String title;
        public boolean clickable = true;
        public boolean visible = true;
        public boolean expanded = false;
        /**
         * Read by FoldTitleView: when set, the group title spans the head's cell as well as its
         * children.
         */
        public boolean fullWidth = false;
        public ArrayList<SubNode> subNodes = new ArrayList<>();
        public int lineColor, textColor;

        public HeadNode(int nodeId, String title, int lineColor, int textColor) {
            this.nodeId = nodeId;
            this.title = title;
            this.lineColor = lineColor;
            this.textColor = textColor;
        }

    }

    @SuppressWarnings("WeakerAccess")
    public static abstract class SubNode implements Node {

        public static final int STATE_ALL = 0x10;
        public static final int STATE_NONE = 0;
        public final String label;
        public final int childIndex;
        public HeadNode parent = null;
        public int cachedPosition = 0;

        public SubNode(int childIndex, String label) {
            this.childIndex = childIndex;
            this.label = label;
        }

    }

    public static abstract class FootNode implements Node {

    }

    /**
     * Subclasses supply view holders and binding. This class keeps visibleItems as the flat
     * sequence the RecyclerView shows: each visible head, then its children if expanded, then the
     * foot. It also handles item clicks. Its private mutators are called by the enclosing
     * FoldListView, which announces each change itself.
     */
    public static abstract class FoldAdapter extends RecyclerView.Adapter {

        private static final String TAG = FoldAdapter.class.getSimpleName();

        private static final int MSG_HEAD_VIEW_TYPE = 0;
        private static final int MSG_SUB_VIEW_TYPE = 1;
        private static final int MSG_FOOT_VIEW_TYPE = 2;
        private Context context;
        /**
         * Last head opened by insertChildren or found expanded by setNodes. hasExpandedHead also
         * checks the head's flag, because removeChildren clears only the flag and not this
         * reference.
         */
        private HeadNode expandedHead;
        private ArrayList<HeadNode> headNodes = new ArrayList<>();
        private LinkedList<Node> visibleItems = new LinkedList<>();
        private OnHeadNodeClickListener headClickListener;
        private FoldListView.OnSubNodeClickCountListener subNodeClickCountListener;
        private FoldListView.OnFootNodeClickListener footClickListener;
        private OnSubNodeClickListener subNodeClickListener;
        private OnSubNodeSelectListener subNodeSelectListener;
        /**
         * Last sub node reported as checked; a second click on it reports unchecked and clears it.
         */
        private SubNode pendingSubNode;
        private SubNode selectedSubNode;
        /**
         * Bounce distance of a clicked head in pixels; FoldListView replaces it with its
         * itemHeight.
         */
        private int animOffset = 30;

        public FoldAdapter(Context context) {
            this.context = context;
        }

        /**
         * Removes subNodes.size() items at nodeId + 1. Each removal shifts the rest left, so
         * removing at the same index repeatedly clears the whole group, assuming the group is
         * shown there.
         */
        private void removeChildren(HeadNode node) {
            int nodeId = node.nodeId;
            int removedCount = node.subNodes.size();
            node.expanded = false;
            for (int i = removedCount; i != 0; i--) {
                visibleItems.remove(nodeId + 1);
            }
        }

        private void setHeadClickListener(OnHeadNodeClickListener headClickListener) {
            this.headClickListener = headClickListener;
        }

        /**
         * Inserting from last to first at the same index keeps the original order. For [x, y, z],
         * z goes in first, then y before it, then x.
         */
        private void insertChildren(HeadNode node) {
            int nodeId = node.nodeId;
            ArrayList<SubNode> subNodes = node.subNodes;
            for (int i = subNodes.size() - 1; i >= 0; i--) {
                visibleItems.add(nodeId + 1, subNodes.get(i));
            }
            expandedHead = node;
            node.expanded = true;
        }

        /**
         * Computes the position without scanning visibleItems: it counts each visible head and the
         * children of each expanded head before the parent, then adds childIndex. Example: A
         * folded and B open with three children put A at 0 and B at 1, so B's child 1 is at 2 + 1
         * = 3. Returns -1 if the parent is not in headNodes.
         */
        private int indexOfSubNode(SubNode subNode) {
            HeadNode headNode = subNode.parent;
            int index = 0;
            int childIndex = subNode.childIndex;
            for (int i = 0; i < headNodes.size(); i++) {
                HeadNode node = headNodes.get(i);
                if (node.visible) {
                    index++;
                }
                if (node.nodeId == headNode.nodeId) {
                    return index + (childIndex);
                }
                if (node.expanded) {
                    index += node.subNodes.size();
                }
            }
            return -1;
        }

        public abstract RecyclerView.ViewHolder createHeadViewHolder(LayoutInflater inflater, ViewGroup parent);

        public abstract RecyclerView.ViewHolder createFootViewHolder(LayoutInflater inflater, ViewGroup parent);

        public SubNode getSelectedSubNode() {
            return selectedSubNode;
        }

        /**
         * Walks from the selection, wrapping at either end, until it lands on a sub node. Returns
         * null when no visible item is a sub node.
         */
        public SubNode findAdjacentSubNode(boolean isNext) {
            if (selectedSubNode == null || visibleItems == null || visibleItems.isEmpty()) {
                return null;
            } else {
                int nodeSize = visibleItems.size();
                int index = indexOfSubNode(selectedSubNode);
                Node node;
                int steps = 0;
                // steps caps the walk at nodeSize moves, so a list with no sub node ends after one
                // full turn instead of looping forever.
                do {
                    if (isNext) {
                        index++;
                        if (index >= nodeSize) {
                            index = 0;
                        }
                    } else {
                        index--;
                        if (index < 0) {
                            index = nodeSize - 1;
                        }
                    }
                    node = visibleItems.get(index);

                } while (!(node instanceof SubNode) && ++steps < nodeSize);
                return node instanceof SubNode ? (SubNode) node : null;
            }
        }

        public abstract void bindFootViewHolder(RecyclerView.ViewHolder holder, FootNode footNode);

        public abstract void bindHeadViewHolder(RecyclerView.ViewHolder holder, HeadNode node);

        public abstract void bindSubViewHolder(RecyclerView.ViewHolder holder, SubNode subNode);

        public void setFootClickListener(OnFootNodeClickListener footClickListener) {
            this.footClickListener = footClickListener;
        }

        public void setSubNodeClickCountListener(FoldListView.OnSubNodeClickCountListener listener) {
            this.subNodeClickCountListener = listener;
        }

        public void setSubNodeClickListener(OnSubNodeClickListener subNodeClickListener) {
            this.subNodeClickListener = subNodeClickListener;
        }

        public void setSubNodeSelectListener(OnSubNodeSelectListener selectListener) {
            this.subNodeSelectListener = selectListener;
        }

        public void setPendingSubNode(SubNode subNode) {
            this.pendingSubNode = subNode;
        }

        /**
         * Rebuilds the shown list from the heads and their flags, without notifying the
         * RecyclerView. baseIndex always equals the current list size, so each add appends. If
         * several heads are flagged expanded, the last one becomes expandedHead.
         */
        public void setNodes(ArrayList<HeadNode> nodes, FootNode foot) {
            headNodes = nodes;
            visibleItems.clear();
            int baseIndex = 0;
            expandedHead = null;

            for (int i = 0; i < nodes.size(); i++) {
                HeadNode node = nodes.get(i);
                if (node.visible) {
                    visibleItems.add(baseIndex, node);
                    baseIndex++;
                }
                if (node.expanded) {
                    expandedHead = node;
                    for (int j = 0; j < node.subNodes.size(); j++) {
                        visibleItems.add(baseIndex, node.subNodes.get(j));
                        baseIndex++;
                    }
                }

            }

            if (foot != null) {
                visibleItems.add(baseIndex++, foot);
            }
        }

        public abstract RecyclerView.ViewHolder createSubViewHolder(LayoutInflater inflater, ViewGroup parent);

        public LinkedList<Node> getVisibleItems() {
            return visibleItems;
        }

        /**
         * Unlike a click, this records the selection even when no listener is set, then reports
         * it.
         */
        public void setSelectedSubNode(SubNode subNode) {
            this.selectedSubNode = subNode;
            if (subNodeSelectListener != null) {
                subNodeSelectListener.onSubNodeSelected(selectedSubNode);
            }
        }

        public SubNode getFirstSubNode() {
            if (visibleItems == null || visibleItems.isEmpty()) {
                return null;
            } else {
                for (Node node : visibleItems) {
                    if (node instanceof SubNode) {
                        return (SubNode) node;
                    }
                }
            }
            return null;
        }

        public void setAnimOffset(int animOffset) {
            this.animOffset = animOffset;
        }

        /**
         * Only DataSubNode items among those shown can match.
         */
        public SubNode findSubNodeById(int id) {
            if (visibleItems == null || visibleItems.isEmpty()) {
                return null;
            } else {
                for (Node node : visibleItems) {
                    if (node instanceof SubNode) {
                        SubNode propNode = (SubNode) node;
                        if (propNode instanceof DataSubNode) {
                            if (((DataSubNode) propNode).getId() == id) {
                                return propNode;
                            }
                        }
                    }
                }
            }
            return null;
        }

        public boolean hasExpandedHead() {
            return expandedHead != null && expandedHead.expanded;
        }

        public HeadNode getExpandedHead() {
            return expandedHead;
        }

        @Override
        public int getItemCount() {
            return (visibleItems == null || visibleItems.isEmpty()) ? 0 : visibleItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            Node node = visibleItems.get(position);
            // Heads are type 0, sub nodes 1, and anything else (the foot) 2; onCreateViewHolder
            // maps these back to the creators.
            return node instanceof HeadNode ? MSG_HEAD_VIEW_TYPE : node instanceof SubNode ? MSG_SUB_VIEW_TYPE : MSG_FOOT_VIEW_TYPE;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Node node = visibleItems.get(position);
            if (node instanceof HeadNode) {
                bindHeadViewHolder(holder, (HeadNode) node);
            } else if (node instanceof SubNode) {
                bindSubViewHolder(holder, (SubNode) node);
            } else {
                bindFootViewHolder(holder, (FootNode) node);
            }
            // A new listener is set on each bind and reads the position at click time. Items
            // inserted or removed since binding are therefore handled, and a click on a holder no
            // longer in the adapter (position -1) is ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position >= 0 && position < visibleItems.size()) {
                        final Node node = visibleItems.get(position);
                        if (node instanceof HeadNode) {
                            if (((HeadNode) node).clickable) {
                                // Bounce the head item up and back, then report the click.
                                AnimatorSet as = new AnimatorSet();
                                ObjectAnimator animatorUp = ObjectAnimator.ofFloat(holder.itemView, "translationY", 0F, -animOffset);
                                animatorUp.setDuration(50);
                                animatorUp.setInterpolator(new DecelerateInterpolator());
                                ObjectAnimator animatorDown = ObjectAnimator.ofFloat(holder.itemView, "translationY", -animOffset, 0F);
                                animatorDown.setDuration(50);
                                animatorDown.setInterpolator(new AccelerateInterpolator());
                                as.play(animatorUp).before(animatorDown);
                                as.start();
                                // The head click is reported only when the downward half ends,
                                // about 100 ms after the tap.
                                animatorDown.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (headClickListener != null) {
                                            headClickListener.onHeadNodeClick(holder, (HeadNode) node);
                                        }

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                            }

                        } else if (node instanceof SubNode) {
                            SubNode sub = (SubNode) node;
                            // The selection is recorded only when a select listener exists, which
                            // setFoldAdapter ensures. That listener then scrolls and informs the
                            // outer listener.
                            if (subNodeSelectListener != null) {
                                selectedSubNode = sub;
                                subNodeSelectListener.onSubNodeSelected(sub);
                            }
                            if (subNodeClickListener != null) {
                                subNodeClickListener.onSubNodeClick(holder, sub);
                            }
                            // Toggle: a second click on the checked node reports unchecked. Any
                            // other click reports checked and moves the mark to that node.
                            if (pendingSubNode != null && pendingSubNode == node) {
                                if (subNodeClickCountListener != null) {
                                    subNodeClickCountListener.onSubNodeUnchecked(holder, sub);
                                }
                                pendingSubNode = null;
                            } else {
                                if (subNodeClickCountListener != null) {
                                    subNodeClickCountListener.onSubNodeChecked(holder, sub);
                                }
                                pendingSubNode = sub;
                            }

                        } else if (node instanceof FootNode) {
                            FootNode foot = (FootNode) node;
                            if (footClickListener != null) {
                                footClickListener.onFootNodeClick(foot);
                            }
                        }
                    }

                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == MSG_HEAD_VIEW_TYPE ?
                    createHeadViewHolder(LayoutInflater.from(context), parent)
                    : viewType == MSG_SUB_VIEW_TYPE ? createSubViewHolder(LayoutInflater
                    .from(context), parent) : createFootViewHolder(LayoutInflater.from(context), parent);
        }


    }

}
