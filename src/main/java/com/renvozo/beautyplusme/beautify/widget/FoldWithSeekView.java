/*
 * FrameLayout that pairs a FoldView of head nodes and sub-nodes with a SeekBar taken from its
 * inflated layout. The constructors inflate the layout and read the fold attributes.
 * onFinishInflate then looks up both children, applies the fold state and hides the bar, so the
 * view has to come from XML before its other methods are used. bindFoldData hides the bar when a
 * sub-node is checked or a head node opens or closes. It shows the bar only when the unchecked
 * sub-node has cachedPosition 16. Seek events are forwarded together with the adapter's currently
 * selected sub-node.
 */
package com.renvozo.beautyplusme.beautify.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.widget.FoldListView;
import com.renvozo.beautyplusme.camera.widget.FoldView;

import java.util.ArrayList;

public class FoldWithSeekView extends FrameLayout {

    private SeekBar seekBar;
    private FoldView foldView;
    private int foldDimenA;
    private int foldDimenB;
    private boolean foldFlag = true;
    private FoldListView.FoldAdapter foldCallback;
    private FoldListView.OnSubNodeClickCountListener subNodeClickListener;
    private SeekBarShowListener seekBarShowListener;


    public FoldWithSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FoldWithSeekView(Context context, AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Inflates into this view, so the seek bar and fold view become children of this
        // FrameLayout.
        inflate(context, R.layout.foldview_seek, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FoldView);
        // Styleable indexes 0, 1 and 3 are read, with defaults of 0, 0 and true; they are applied
        // to the FoldView in onFinishInflate.
        foldDimenA = ta.getDimensionPixelSize(0, 0);
        foldDimenB = ta.getDimensionPixelSize(1, 0);
        foldFlag = ta.getBoolean(3, true);

        // The TypedArray must be recycled after reading.
        ta.recycle();
    }

    /**
     * 隐藏SeekBar
     */
    public void hideSeekBar(){
        // INVISIBLE keeps the bar's layout space, so hiding and showing it does not shift the fold
        // view.
        seekBar.setVisibility(INVISIBLE);
    }

    /**
     * 绑定数据
     *
     * @param treeData 树数据
     * @param foldCallback 结点数据来源
     */
    public void bindFoldData(FoldListView.FoldAdapter foldCallback, ArrayList<FoldListView.HeadNode> treeData) {
        this.foldCallback = foldCallback;
        foldView.setFoldData(foldCallback, treeData, null);
        // The internal listener always runs its own seek-bar logic first and then forwards to
        // subNodeClickListener. The field is read at call time, so that listener may be set before
        // or after binding.
        foldView.setOnSubNodeClickCountListener(new FoldListView.OnSubNodeClickCountListener() {
            @Override
            public void onSubNodeChecked(RecyclerView.ViewHolder holder, FoldListView.SubNode subNode) {
                hideSeekBar();
                if(subNodeClickListener!=null) {
                    subNodeClickListener.onSubNodeChecked(holder, subNode);
                }
            }

            @Override
            public void onSubNodeUnchecked(RecyclerView.ViewHolder holder, FoldListView.SubNode subNode) {
                // Only a sub-node at cachedPosition 16 shows the bar and notifies
                // seekBarShowListener; the outer listener is told about every uncheck.
                if(subNode.cachedPosition == 16){
                    showSeekBar();
                    if(seekBarShowListener!=null) {
                        seekBarShowListener.onSeekBarShow(seekBar, subNode);
                    }
                }
                if(subNodeClickListener!=null) {
                    subNodeClickListener.onSubNodeUnchecked(holder, subNode);
                }
            }
        });
        foldView.setOnHeadNodeOpenListener(new FoldView.OnHeadNodeOpenListener() {
            @Override
            public void onHeadNodeOpen(RecyclerView.ViewHolder holder, FoldListView.HeadNode headNode) {
                hideSeekBar();
            }

            @Override
            public void onHeadNodeClose(RecyclerView.ViewHolder holder, FoldListView.HeadNode headNode) {
                hideSeekBar();
            }
        });

    }

    /**
     * 设置选中节点
     *
     * @param node 设置选中结点
     */
    public void setSelectedNode(FoldListView.SubNode node) {
        foldView.setFilter(node);
    }

    /**
     * 显示SeekBar
     */
    public void showSeekBar(){
        seekBar.setVisibility(VISIBLE);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        foldView = (FoldView) findViewById(R.id.foldView);
        // The dimensions and flag were read in the constructor. They are applied here because
        // foldView only exists once inflation has finished.
        foldView.setFoldState(foldDimenA, foldDimenB, foldFlag);
        hideSeekBar();
    }

    /**
     * bindFoldData must run before the first seek event, since each callback asks foldCallback for
     * the selected sub-node; listener must be non-null.
     */
    public void setOnSeekBarChangeListener(final SeekBarListener listener) {
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged2(foldCallback.getSelectedSubNode(), seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onSeekStart(foldCallback.getSelectedSubNode(), seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onSeekStop(foldCallback.getSelectedSubNode(), seekBar);
            }
        });

    }

    public void setOnSeekBarShowListener(SeekBarShowListener listener) {
        this.seekBarShowListener = listener;
    }

    public interface SeekBarListener {
        void onSeekStart(FoldListView.SubNode node, SeekBar seekBar);

        void onProgressChanged2(FoldListView.SubNode node, SeekBar seekBar, int progress, boolean fromUser);

        void onSeekStop(FoldListView.SubNode node, SeekBar seekBar);
    }

    public interface SeekBarShowListener{
        void onSeekBarShow(SeekBar seekBar, FoldListView.SubNode subNode);
    }

    public void setOnSubNodeClickCountListener(FoldListView.OnSubNodeClickCountListener listener) {
        this.subNodeClickListener = listener;
    }
    public void setOnSubNodeSelectListener(FoldListView.OnSubNodeSelectListener listener) {
        // Passed straight to the FoldView, unlike the click-count listener, which goes through the
        // wrapper set up in bindFoldData.
        foldView.setOnSubNodeSelectListener(listener);
    }

}
