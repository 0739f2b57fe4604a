/*
 * Hosts a VerticalSeekBar as its first child and sizes and places it so it runs vertically. When
 * the child reports it is rotated by view, onMeasure measures it with swapped specs, and
 * onSizeChanged gives it a length equal to the inner height, then layoutRotated rotates it 90 or
 * 270 degrees about a top corner and translates it into the centre of the inner width. Otherwise
 * the bar is measured to the inner height and centred with a left margin. Without such a child,
 * measuring and sizing fall back to FrameLayout.
 */
package com.elrovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.renvozo.beautyplusme.common.widget.VerticalSeekBar;

public class VerticalSeekBarWrapper extends FrameLayout {

    public VerticalSeekBarWrapper(Context context) {
        this(context, null);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the first child is considered, and only when it is a VerticalSeekBar; with no such
     * child every sizing step below falls back to plain FrameLayout behaviour.
     */
    private VerticalSeekBar getChildSeekBar() {
        int n = getChildCount();
        View childView = n > 0? getChildAt(0) : null;
        return childView instanceof VerticalSeekBar? (VerticalSeekBar) childView : null;
    }

    private boolean isChildRotated() {
        final VerticalSeekBar seekBar = getChildSeekBar();
        return seekBar != null && seekBar.isRotatedByView();
    }

    /**
     * Reapplies rotated placement at the current size without re-measuring the child, so it uses
     * the child's last measured size.
     */
    void relayoutChild() {
        layoutRotated(getWidth(), getHeight());
    }

    private void layoutRotated(final int w, final int h) {
        final VerticalSeekBar seekBar = getChildSeekBar();
        if (seekBar == null) {
            return;
        }

        final boolean ltr = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR;

        final int angle = seekBar.getRotationAngle();
        final int mw = seekBar.getMeasuredWidth();
        final int mh = seekBar.getMeasuredHeight();

        final int pl = getPaddingLeft();
        final int pr = getPaddingRight();
        final int pt = getPaddingTop();
        final int pb = getPaddingBottom();

        final int hPadding = pl + pr;
        final int vPadding = pt + pb;
        // Left space that centres the bar's thickness (mh) in the inner width; inner width 100 and
        // mh 40 give 30.
        final float offset = (Math.max(0, w - hPadding) - mh) * 0.5f;

        final ViewGroup.LayoutParams lp = seekBar.getLayoutParams();

        // After rotation the bar's length runs vertically, so its width is set to the inner
        // height; the wrap_content height becomes its horizontal thickness.
        lp.width = Math.max(0, h - vPadding);
        lp.height = LayoutParams.WRAP_CONTENT;
        seekBar.setLayoutParams(lp);
        // The pivot is the unrotated bar's top-left corner in LTR and its top-right corner in RTL.
        ViewCompat.setPivotX(seekBar, ltr? 0 : Math.max(0, h - vPadding));
        ViewCompat.setPivotY(seekBar, 0);

        switch (angle) {
            case 90:
                ViewCompat.setRotation(seekBar, 90);
                if (ltr) {
                    // Rotating 90 degrees about the top-left swings the thickness to the left of x
                    // = 0, so shifting by mh + offset puts it at offset; with offset 30 and mh 40
                    // it spans x 30–70.
                    ViewCompat.setTranslationX(seekBar, mh + offset);
                    ViewCompat.setTranslationY(seekBar, 0);
                }
                else {
                    ViewCompat.setTranslationX(seekBar, -offset);
                    ViewCompat.setTranslationY(seekBar, mw);
                }
                break;

            case 270:
                ViewCompat.setRotation(seekBar, 270);
                if (ltr) {
                    // At 270 degrees the length runs upward from the pivot, so shifting down by mw
                    // brings it back inside, and the thickness already lies to the right, needing
                    // only offset.
                    ViewCompat.setTranslationX(seekBar, offset);
                    ViewCompat.setTranslationY(seekBar, mw);
                }
                else {
                    ViewCompat.setTranslationX(seekBar, -(mh + offset));
                    ViewCompat.setTranslationY(seekBar, 0);
                }
                break;

            // Any other angle leaves rotation and translation as they are.
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final VerticalSeekBar seekBar = getChildSeekBar();
        final int wm = MeasureSpec.getMode(widthMeasureSpec);
        final int hm = MeasureSpec.getMode(heightMeasureSpec);
        final int ww = MeasureSpec.getSize(widthMeasureSpec);
        final int hh = MeasureSpec.getSize(heightMeasureSpec);

        // An exact width or no VerticalSeekBar child uses plain FrameLayout measuring.
        if (seekBar == null || wm == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int pl = getPaddingLeft();
        final int pr = getPaddingRight();
        final int pt = getPaddingTop();
        final int pb = getPaddingBottom();

        final int hPadding = pl + pr;
        final int vPadding = pt + pb;
        final int sw = MeasureSpec.makeMeasureSpec(Math.max(0, ww - hPadding), wm);
        final int sh = MeasureSpec.makeMeasureSpec(Math.max(0, hh - vPadding), hm);

        final int ch, cw;
        // A rotated bar gets the height spec as its width spec; in both branches ch is its
        // thickness across and cw its length, which become the wrapper's width and height.
        if (isChildRotated()) {
            seekBar.measure(sh, sw);
            ch = seekBar.getMeasuredHeight();
            cw = seekBar.getMeasuredWidth();
        }
        else {
            seekBar.measure(sw, sh);
            ch = seekBar.getMeasuredWidth();
            cw = seekBar.getMeasuredHeight();
        }

        // resolveSizeAndState fits the content-plus-padding size to the parent's specs, so an
        // AT_MOST limit caps it.
        setMeasuredDimension(ViewCompat.resolveSizeAndState(ch + hPadding, widthMeasureSpec, 0),
                ViewCompat.resolveSizeAndState(cw + vPadding, heightMeasureSpec, 0));
    }

    /**
     * Keeps the bar upright: its height is set to the inner height and it is centred horizontally
     * through gravity and leftMargin.
     */
    private void sizeUnrotated(int w, int h, int oldw, int oldh) {
        final VerticalSeekBar seekBar = getChildSeekBar();
        if (seekBar != null) {
            final int pl = getPaddingLeft();
            final int pr = getPaddingRight();
            final int pt = getPaddingTop();
            final int pb = getPaddingBottom();

            final int hPadding = pl + pr;
            final int vPadding = pt + pb;

            final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
            lp.width = LayoutParams.WRAP_CONTENT;
            lp.height = Math.max(0, h - vPadding);
            seekBar.setLayoutParams(lp);

            // A first pass with size 0 and unspecified mode gets the bar's natural width for
            // centring; the second pass fixes its real size within the inner bounds.
            seekBar.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            final int mw = seekBar.getMeasuredWidth();
            seekBar.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, w - hPadding), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h - vPadding), MeasureSpec.EXACTLY));

            lp.gravity = Gravity.TOP | Gravity.LEFT;
            // Inner width 100 and natural width 40 give a left margin of 30.
            lp.leftMargin = (Math.max(0, w - hPadding) - mw) / 2;
            seekBar.setLayoutParams(lp);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Measures the bar with its length exactly the inner height and its thickness at most the
     * inner width, so layoutRotated then sees fresh measured sizes.
     */
    private void sizeRotated(int w, int h, int oldw, int oldh) {
        final VerticalSeekBar seekBar = getChildSeekBar();
        if (seekBar != null) {
            final int pl = getPaddingLeft();
            final int pr = getPaddingRight();
            final int pt = getPaddingTop();
            final int pb = getPaddingBottom();

            final int hPadding = pl + pr;
            final int vPadding = pt + pb;
            seekBar.measure(MeasureSpec.makeMeasureSpec(Math.max(0, h - vPadding), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, w - hPadding), MeasureSpec.AT_MOST));
        }
        layoutRotated(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both helpers call super.onSizeChanged after placing the child.
        if (isChildRotated()) {
            sizeRotated(w, h, oldw, oldh);
        }
        else {
            sizeUnrotated(w, h, oldw, oldh);
        }
    }
}
