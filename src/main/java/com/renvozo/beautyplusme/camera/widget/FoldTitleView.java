/*
 * Draws titles for a row of FoldListView heads: over each expanded head's group it centres the
 * head's title, with a line on each side. FoldTitleView is a container that sizes its single
 * TitleBarView child to the width of all cells, which setNodeList computes from the head and sub
 * cell sizes. TitleBarView walks the heads on each draw, using their visible and expanded flags to
 * place each group. Cell sizes come from the FoldView style or from setItemHeights, and they must
 * be set before setNodeList to count.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.widget.FoldListView.HeadNode;

import java.util.ArrayList;

public class FoldTitleView extends ViewGroup {

    private static final String TAG = FoldTitleView.class.getSimpleName();
    private int headHeight, subHeight;
    private TitleBarView titleView;
    private int totalWidth;

    public FoldTitleView(Context context) {
        super(context);
        init(context, null);
    }

    public FoldTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FoldTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        titleView = new TitleBarView(context);
        addViewInLayout(titleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        totalWidth = -1;
        // Styled indices 10, 8, 9 and 7 give the line margin, text gap, text colour and line
        // colour. Indices 0 and 1 give the head and sub cell sizes, default 0.
        TypedArray tc = context.obtainStyledAttributes(attrs, R.styleable.FoldView);
        int lineMargin = tc.getDimensionPixelSize(10, 3);
        int textGap = tc.getDimensionPixelSize(8, 3);
        int defaultColor = tc.getColor(9, Color.WHITE);
        int defaultLineColor = tc.getColor(7, Color.WHITE);
        headHeight = tc.getDimensionPixelSize(0, 0);
        subHeight = tc.getDimensionPixelSize(1, 0);
        tc.recycle();
        titleView.setStyle(defaultLineColor, textGap, defaultColor, lineMargin);
    }

    /**
     * Only redraws. Changed flags show up in the drawing, but the child's width changes only
     * through setNodeList.
     */
    public void refresh() {
        titleView.invalidate();
    }

    /**
     * Takes effect on the next setNodeList, which passes these sizes to the child.
     */
    public void setItemHeights(int head, int sub) {
        headHeight = head;
        subHeight = sub;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Before any setNodeList, the child is laid out with zero size, so nothing shows.
        if (totalWidth == -1) {
            titleView.layout(0, 0, 0, 0);
        } else {
            titleView.layout(0, 0, totalWidth, getMeasuredHeight());
        }
    }

    /**
     * The width counts every head and every sub node, whatever their visible or expanded flags.
     * Example: heads of 60 px with 3 and 2 children of 40 px give 2*60 + 5*40 = 320. This method
     * does not request a layout itself.
     */
    public void setNodeList(ArrayList<HeadNode> nodes) {
        int tw = 0;
        for (int i = 0; i < nodes.size(); i++) {
            HeadNode node = nodes.get(i);
            tw += headHeight;
            for (int j = 0; j < node.subNodes.size(); j++) {
                tw += subHeight;
            }
        }
        totalWidth = tw;
        titleView.setData(nodes, headHeight, subHeight);
    }

    private static class TitleBarView extends View {
        private ArrayList<HeadNode> nodes;
        private int headIndent;
        private int subWidth;
        private int lineMargin = 0;
        private int textGap = 0;
        private int defaultColor = Color.WHITE;
        private int defaultLineColor = Color.WHITE;
        private TextPaint textPaint = new TextPaint();
        private Paint linePaint;

        public TitleBarView(Context context) {
            super(context);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            linePaint = new Paint();
            linePaint.setAntiAlias(true);
        }

        /**
         * Width of one head's span: headIndent if the head is shown, plus subWidth per child when
         * expanded. A hidden, folded head takes no space.
         */
        public int measureNodeWidth(HeadNode node) {
            int width = 0;
            if (node.visible) {
                width += headIndent;
            }
            if (node.expanded) {
                for (int i = 0; i < node.subNodes.size(); i++) {
                    width += subWidth;
                }
            }
            return width;
        }

        public void setStyle(int defaultLineColor, int textGap, int defaultColor, int lineMargin) {
            this.lineMargin = lineMargin;
            this.defaultColor = defaultColor;
            this.textGap = textGap;
            this.defaultLineColor = defaultLineColor;
        }

        public void setData(ArrayList<HeadNode> nodes, int headIndent, int subWidth) {
            this.nodes = nodes;
            this.headIndent = headIndent;
            this.subWidth = subWidth;
        }

        @Override
        protected void onDraw(Canvas canvas) {

            super.onDraw(canvas);
            int height = getHeight();
            // Text size is the full view height, and the baseline sits a third of the height below
            // the centre.
            textPaint.setTextSize(height);
            if (nodes != null) {
                int ix = 0;
                for (int i = 0; i < nodes.size(); i++) {
                    HeadNode node = nodes.get(i);
                    int w = measureNodeWidth(node);
                    if (!node.expanded) {
                        ix += w;
                    } else {
                        // Centered title over the expanded group, with a line on each side.
                        int stx = ix;
                        int lw = w;
                        // With fullWidth, or with a hidden head, the title spans the whole group;
                        // otherwise the head's own cell is skipped.
                        if (node.fullWidth) {
                            stx = ix;
                            lw = w;
                        } else if (node.visible) {
                            lw = w - headIndent;
                            stx = ix + headIndent;
                        }
                        String title = node.title;
                        float textWidth = textPaint.measureText(title);
                        int cy = (int) (getHeight() / 2f);
                        textPaint.setColor(node.textColor);
                        canvas.drawText(title, stx + (lw / 2f), (float) cy + ((float) height / 3f), textPaint);
                        linePaint.setColor(node.lineColor);
                        // Each line gets half of what is left after the text, both margins and
                        // both gaps. Example: lw 300, text 100, margin 3 and gap 3 give (300 - 100
                        // - 12) / 2 = 94. The lines then run 3..97 and 203..297 from stx, leaving
                        // 3 px on each side of text spanning 100..200.
                        float ww = (lw - textWidth - lineMargin - lineMargin - textGap - textGap) / 2f;
                        canvas.drawLine(stx + lineMargin, cy, stx + lineMargin + ww, cy, linePaint);
                        canvas.drawLine(stx + ww + textWidth + lineMargin + textGap + textGap, cy, stx + lw - lineMargin, cy, linePaint);
                        ix += w;
                    }

                }
            }
        }

    }
}
