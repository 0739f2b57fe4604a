/*
 * Adds a draggable thumb to a ProgressBar for subclasses to build seek bars on. Touch x positions
 * and D-pad keys are turned into progress. onSizeChanged lays out the track and thumb bounds from
 * the size and current progress, and onDraw paints the thumb after the bar, shifted by padding and
 * thumb offset. The empty package-private hooks mark the start and end of a drag and each key
 * step, and only the three-argument constructor reads the thumb attributes.
 */
package com.elrovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.elrovio.beautyplus.R;

public abstract class MTAbsSeekBar extends ProgressBar  {
    private static final int NO_ALPHA = 0xFF;
    /**
     * Disabled bars draw the progress drawable at 255 × 0.5, truncated to 127.
     */
    private float mDisabledAlpha = 0.5f;


    private Drawable mThumb;
    private int mThumbOffset;
    boolean mIsUserSeekable = true;
    /**
     * Added to the progress only when the touch is inside the padded track, not when it is clamped
     * at either end.
     */
    float mTouchProgressOffset;
    private int mKeyProgressIncrement;

    private int mProgressWid;
    /**
     * 0 means horizontal in onSizeChanged; any other value uses the view height as the thumb
     * travel and track length.
     */
    private  int mIsHorZontal;

    public MTAbsSeekBar(Context context) {
        super(context);
        mProgressWid = 10;
        mIsHorZontal= 0;
    }

    public MTAbsSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressWid = 10;
        mIsHorZontal = 0;
    }

    public MTAbsSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mProgressWid = 10;
        mIsHorZontal = 0;
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.MtSeekBar, defStyleAttr, 0);
        Drawable thumb = a.getDrawable(R.styleable.MtSeekBar_mtsb_02_thumb);
        setThumb(thumb);
        int thumbOffset = a.getDimensionPixelOffset(R.styleable.MtSeekBar_mtsb_03_thumb_offset, getThumbOffset());
        setThumbOffset(thumbOffset);
        a.recycle();
    }

    private void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    void onStartTrackingTouch() {

    }

    void onStopTrackingTouch() {

    }

    void onKeyChange() {
    }

    private void trackTouchEvent(MotionEvent event) {
        final int width = getWidth();
        // Positions left or right of the padding clamp to 0 or max. With width 220, 10 px padding
        // on each side and max 100, x = 110 gives scale 0.5 and progress 50; the cast then drops
        // any fraction.
        final int availableWidth = width - getPaddingLeft() - getPaddingRight();
        final int x = (int) event.getX();
        float scale;
        float progress = 0;
        if (x < getPaddingLeft()) {
            scale = 0.0f;
        } else if (x > width - getPaddingRight()) {
            scale = 1.0f;
        } else {
            scale = (float) (x - getPaddingLeft()) / (float) availableWidth;
            progress = mTouchProgressOffset;
        }
        final int max = getMax();
        progress += scale * max;
        setProgress((int) progress);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setAlpha(isEnabled() ? NO_ALPHA : (int) (NO_ALPHA * mDisabledAlpha));
        }

        Drawable thumb = mThumb;
        if (thumb != null && thumb.isStateful()) {
            int[] state = getDrawableState();
            thumb.setState(state);
        }
    }

    public int getKeyProgressIncrement() {
        return mKeyProgressIncrement;
    }

    public int getThumbOffset() {
        return mThumbOffset;
    }

    public int getmIsHorZontal() {
        return mIsHorZontal;
    }

    public int getmProgressWid() {
        return mProgressWid;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable thumb = mThumb;
        if (thumb != null) {
            canvas.save();
            // Thumb bounds are kept in content coordinates, so the canvas moves right by the
            // padding and back by the thumb offset, which lets the thumb hang over the track's
            // ends.
            canvas.translate(getPaddingLeft() - mThumbOffset, getPaddingTop());
            thumb.draw(canvas);
            canvas.restore();
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isEnabled()) {
            int progress = getProgress();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // At either end the key is passed to super instead of being consumed;
                    // otherwise progress moves by mKeyProgressIncrement.
                    if (progress <= 0) break;
                    setProgress(progress - mKeyProgressIncrement);
                    onKeyChange();
                    return true;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (progress >= getMax()) break;
                    setProgress(progress + mKeyProgressIncrement);
                    onKeyChange();
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onMeasure可能会执行多次
        Drawable d = getProgressDrawable();
        Drawable thumb = mThumb;
        int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
        final int maxDrawableWidth = 20;
        final int maxDrawableHeight = 20;
        int dw = 0;
        int dh = 0;

        if (d != null) {
            // Taking max and min against the same bound pins the width at 20 px whatever the
            // drawable's size. The height is 20 px, or the thumb height if taller, before padding
            // is added.
            dw = Math.max(
                    maxDrawableWidth, Math.min(maxDrawableWidth, d.getIntrinsicWidth()));
            dh = Math.max(thumbHeight,
                    Math.max(maxDrawableHeight, Math.min(maxDrawableHeight, d.getIntrinsicHeight())));
        }
        dw += getPaddingLeft() + getPaddingRight();
        dh += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(dw, widthMeasureSpec), resolveSize(dh, heightMeasureSpec));
    }

    void onProgressRefresh(float scale, boolean fromUser) {
        Drawable thumb = mThumb;
        if (thumb != null) {
            // Uses the view width as the travel and Integer.MIN_VALUE as the gap, so only the
            // horizontal position changes and the thumb keeps its top and bottom.
            setThumbPos(getWidth(), thumb, scale, Integer.MIN_VALUE);
            // Since we draw translated, the drawable's bounds that it signals
            // for invalidation won't be the actual bounds we want invalidated,
            // so just invalidate this whole view.
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Drawable d = getProgressDrawable();

        Drawable thumb = mThumb;
        int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
        int trackHeight = mProgressWid;

        final int max = getMax();
        // A max of 0 gives scale 0 instead of dividing by zero.
        float scale = max > 0 ? (float) getProgress() / (float) max : 0;

        if (thumbHeight >= trackHeight) {
            if (null != thumb) {
                if (mIsHorZontal == 0) {
                    setThumbPos(w, thumb, scale, 0);
                } else {
                    setThumbPos(h, thumb, scale, 0);
                }
            }
            // A thumb at least as tall as the track sits at the top, and the track is centered on
            // it: a 30 px thumb and a 10 px track give an offset of 10.
            int trackOffset = (thumbHeight - trackHeight) / 2;
            if (d != null) {
                if (mIsHorZontal == 0) {
                    // In the default mode the track's bottom comes from the view height less
                    // padding and the offset, not from trackHeight.
                    d.setBounds(0, trackOffset, w - getPaddingRight() - getPaddingLeft()
                            , h - getPaddingBottom() - trackOffset - getPaddingTop());
                } else {
                    d.setBounds(0, trackOffset, h - getPaddingRight() - getPaddingLeft(), trackOffset + trackHeight);
                }
            }
        } else {
            if (d != null) {
                d.setBounds(0, 0, w - getPaddingRight() - getPaddingLeft()
                        , h - getPaddingBottom() - getPaddingTop());
            }
            // A shorter thumb is centered in a track that fills the content: a 10 px track and a 6
            // px thumb give a gap of 2.
            int thumbOffset = (trackHeight - thumbHeight) / 2;
            if (null != thumb) {
                setThumbPos(w, thumb, scale, thumbOffset);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsUserSeekable || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                onStartTrackingTouch();
                trackTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouchEvent(event);
                attemptClaimDrag();
                break;
            case MotionEvent.ACTION_UP:
                trackTouchEvent(event);
                onStopTrackingTouch();
                setPressed(false);
                invalidate();
                break;
            // Cancel does not track the last point, so progress stays where the final move left
            // it.
            case MotionEvent.ACTION_CANCEL:
                onStopTrackingTouch();
                setPressed(false);
                invalidate();
                break;
        }
        return true;
    }



    public void setKeyProgressIncrement(int increment) {
        mKeyProgressIncrement = (increment < 0) ? -increment : increment;
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
        // The zero check comes first so the division never runs with a zero step. Max 100 with no
        // step gives round(100 / 20) = 5. Max 10 gives round(0.5) = 1, and the floor of 1 keeps
        // tiny ranges steppable.
        if (mKeyProgressIncrement == 0 || getMax() / mKeyProgressIncrement > 20) {
            setKeyProgressIncrement(Math.max(1, Math.round((float) getMax() / 20)));
        }
    }

    public void setThumb(Drawable thumb) {
        if (thumb != null) {
            // The callback lets the thumb's own invalidations reach this view, which
            // verifyDrawable accepts. The offset is reset to half the thumb width, so a later
            // setThumbOffset is needed to change it, as the three-argument constructor does.
            thumb.setCallback(this);
            mThumbOffset = (thumb.getIntrinsicWidth() / 2); // 强制设置mThumbOffset的值
        }
        mThumb = thumb;
        invalidate();
    }

    public void setThumbOffset(int thumbOffset) {
        mThumbOffset = thumbOffset;
        invalidate();
    }

    protected void setThumbPos(int w, Drawable thumb, float scale, int gap) {
        // Travel is the content width less the thumb width plus twice the offset. Width 220,
        // padding 10 + 10, thumb 40 and offset 20 give 200. Scale 0.5 puts the thumb at 100..140,
        // drawn at 90..130 after onDraw's shift of 10 - 20, and scale 0 centers it on the track
        // start.
        int available = w - getPaddingLeft() - getPaddingRight();
        final int thumbWidth = thumb.getIntrinsicWidth();
        final int thumbHeight = thumb.getIntrinsicHeight();
        // available是总共需要移动的距离
        available -= thumbWidth;
        available += mThumbOffset * 2;// 滑块超出边界一半；
        int thumbPos = (int) (scale * available);
        int topBound, bottomBound;
        // 如果gap是Integer.MIN_VALUE的话, 高度就是本身的高度;
        // 另外bottomBound要在topBound的基础之上加上thumbHeight;
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            topBound = oldBounds.top;
            bottomBound = oldBounds.bottom;
        } else {
            topBound = gap;
            bottomBound = gap + thumbHeight;
        }
        thumb.setBounds(thumbPos, topBound, thumbPos + thumbWidth, bottomBound);
    }

    public void setmIsHorZontal(int mIsHorZontal) {
        this.mIsHorZontal = mIsHorZontal;
    }

    public void setmProgressWid(int mProgressWid) {
        this.mProgressWid = mProgressWid;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mThumb || super.verifyDrawable(who);
    }

}
