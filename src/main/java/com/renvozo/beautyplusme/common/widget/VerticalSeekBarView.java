/*
 * Draws a vertical slider from two track views and a thumb image, and maps the thumb's vertical
 * position to a zoom value from 0 to zoomMax, with zoomMax at the top and 0 at the bottom. Touches
 * are handled in dispatchTouchEvent, clamped to the track, converted to a zoom value and reported
 * to the listener, while onLayout places the tracks and thumb from thumbY. onSizeChanged derives
 * the track geometry from the view and thumb heights and positions the thumb from initZoomIndex,
 * so setZoomMax and setInitZoomIndex need to be called before the view is first sized. Nothing is
 * laid out while zoomMax is 0.
 */
package com.renvozo.beautyplusme.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.beautyplusme.R;

public class VerticalSeekBarView extends RelativeLayout
{
    public static interface OnVerticalSeekBarChangeListener
    {
        void onZoomChanged(VerticalSeekBarView verticalSeekBarView, int zoom);

        void onStartTrackingTouch(VerticalSeekBarView verticalSeekBarView);

        void onStopTrackingTouch(VerticalSeekBarView verticalSeekBarView);
    }

    private static final String LOG_TAG = "ZoomControlBar";
    private static final int ZERO = 0;
    /**
     * Static, and each constructor reloads these from dimension resources, so every instance
     * shares the same values.
     */
    private static int seekBarHPadding; //seekbar上下两端的padding
    private static int seekBarWPadding; //seekbar左右的padding
    private static int thumbOffset;
    private static int secondDiffFirst;
    /**
     * Thumb center in pixels from the view top; onLayout also uses it as the top edge of the
     * secondary track.
     */
    private int thumbY = ZERO;
    private OnVerticalSeekBarChangeListener listener;
    private int trackLength; //中间滚动区域
    /**
     * Becomes true only once a touch lands on a clamped position different from the thumb's
     * current one; until then, no zoom is reported.
     */
    private boolean touchMoved;
    /**
     * Largest allowed thumb center, which is the lowest point: viewHeight minus the bottom padding
     * and half the thumb height.
     */
    private int maxThumbY;
    private int initZoomIndex = ZERO;
    private boolean pressed = false;
    private Drawable pressedThumb;
    private Drawable normalThumb;
    private int viewHeight;
    private int thumbHeight;
    private View primaryTrack;
    private View secondaryTrack;
    protected ImageView thumbImage;
    protected int zoomIndex;
    protected int zoomMax;

    public VerticalSeekBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        seekBarHPadding =  (int) getResources().getDimension(R.dimen.slider_seekbar_hpadding);
        seekBarWPadding =  (int) getResources().getDimension(R.dimen.slider_seekbar_wpadding);
        thumbOffset =  (int) getResources().getDimension(R.dimen.slider_thumb_offset);
        secondDiffFirst =  (int) getResources().getDimension(R.dimen.Second_Diff_First);


        // Children draw in the order they are added, so the secondary track draws over the
        // primary, and the thumb, added last by initThumbImage, draws on top.
        this.primaryTrack = new View(context);
        this.primaryTrack.setBackgroundResource(R.drawable.sp_bg_effect_a);
        addView(this.primaryTrack);
        this.secondaryTrack = new View(context);
        this.secondaryTrack.setBackgroundResource(R.drawable.sp_bg_effect_b);
        addView(this.secondaryTrack);
        initThumbImage(context);
    }

    /**
     * Example with seekBarHPadding 20, thumbHeight 40 and maxThumbY 460: y 10 becomes 40, y 480
     * becomes 460, and y 300 stays 300.
     */
    private int clampThumbY(int y)
    {
        if (y < seekBarHPadding + this.thumbHeight / 2)
            y = seekBarHPadding + this.thumbHeight / 2;
        if (y > this.maxThumbY)
            y = this.maxThumbY;
        return y;
    }

    private void updateZoomFromY(int touchY)
    {
        int thumbCenterY = clampThumbY(touchY);
        // A press that stays on the thumb's current clamped position marks no movement, so only a
        // drag or a tap elsewhere changes the zoom.
        if (!this.touchMoved) {
            int offset = this.thumbY - thumbCenterY;
            if ((offset > 0) || (offset < 0))
                this.touchMoved = true;
        }
        if (this.touchMoved)
        {
          // Inverts the thumb position to a zoom value, truncated toward zero. Example: viewHeight
          // 500, seekBarHPadding 20, thumbHeight 40 gives trackLength 460. With zoomMax 100, thumbCenterY =
          // 40 (top) gives 420/420, which is 100. thumbCenterY = 250 gives 210/420, which is 50. thumbCenterY = 460
          // (bottom) gives 0.
          int zoom = (int) (1.0D * (this.zoomMax * (1.0D * (this.trackLength - thumbCenterY + seekBarHPadding - this.thumbHeight / 2) / (this.trackLength - this.thumbHeight))));
            if (this.listener != null)
                this.listener.onZoomChanged(this, zoom);
            this.thumbY = thumbCenterY;
        }
        // Called even when nothing changed; onLayout reads thumbY to place the thumb and the
        // secondary track.
        requestLayout();
    }

    /**
     * Protected, and called from the constructor after both tracks are added, so an override runs
     * before any subclass fields are initialized.
     */
    protected void initThumbImage(Context context)
    {
        this.thumbImage = new ImageView(context);
        this.thumbImage.setImageResource(R.drawable.sp_slider_a);
        addView(this.thumbImage);
    }

    public void setTrackDrawables(Drawable primaryDrawable, Drawable secondaryDrawable)
    {
        this.primaryTrack.setBackgroundDrawable(primaryDrawable);
        this.secondaryTrack.setBackgroundDrawable(secondaryDrawable);
    }

    /**
     * The pressed drawable is shown on ACTION_DOWN and the normal one is restored on ACTION_UP;
     * without this call both are null, and a press clears the thumb image.
     */
    public void setThumbDrawables(Drawable normalDrawable, Drawable pressedDrawable)
    {
        this.thumbImage.setImageDrawable(normalDrawable);
        this.normalThumb = normalDrawable;
        this.pressedThumb = pressedDrawable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        boolean result = true;
        // A disabled view, or one not yet sized, returns false and consumes nothing; this method
        // never calls super, so child views get no touch events.
        if ((!isEnabled()) || (this.viewHeight == ZERO)) {
            result = false;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (this.listener != null)
                        this.listener.onStopTrackingTouch(this);
                    if (this.pressed) {
                        this.thumbImage.setImageDrawable(this.normalThumb);
                        this.pressed = false;
                    }
                    invalidate();
                    break;
                // ACTION_DOWN has no break and falls through to ACTION_MOVE, so the press point is
                // applied at once.
                case MotionEvent.ACTION_DOWN:
                    if (this.listener != null)
                        this.listener.onStartTrackingTouch(this);
                    this.touchMoved = false;
                    this.pressed = true;
                    this.thumbImage.setImageDrawable(this.pressedThumb);
                case MotionEvent.ACTION_MOVE:
                    if (this.pressed)
                        updateZoomFromY((int) event.getY());
                    break;

            }
        }
        return result;
    }

    public int getZoomMax()
    {
        return this.zoomMax;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Until setZoomMax gives a nonzero maximum, the children are not laid out at all.
        if (this.zoomMax == 0)
            return;
        int width = right - left;
        // The primary track spans the full padded height; the secondary runs from thumbY downward,
        // inset by secondDiffFirst on both sides and at the bottom.
        this.primaryTrack.layout(seekBarWPadding, seekBarHPadding + thumbOffset, width - seekBarWPadding, this.viewHeight - seekBarHPadding - thumbOffset);
        this.secondaryTrack.layout(seekBarWPadding + secondDiffFirst, this.thumbY, width - seekBarWPadding - secondDiffFirst, this.viewHeight - seekBarHPadding - thumbOffset - secondDiffFirst);
        // The thumb spans the full width and is centered vertically on thumbY.
        this.thumbImage.layout(0, this.thumbY - this.thumbHeight / 2, width, this.thumbY + this.thumbHeight / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        this.viewHeight = h;
        // Reads the thumb's height from its latest measure pass, and every bound below depends on
        // it.
        this.thumbHeight = this.thumbImage.getMeasuredHeight();
        this.trackLength = (this.viewHeight - 2 * seekBarHPadding); //扣除两端的padding得到中间进度条总高度
        this.maxThumbY = (this.viewHeight - seekBarHPadding - this.thumbHeight / 2);
        // Same formula that setZoomIndex applies on the next line, which recomputes thumbY and
        // also throws if initZoomIndex is outside 0 to zoomMax.
        this.thumbY = (int) (1.0F * (1.0F * (this.zoomMax - this.initZoomIndex) / this.zoomMax * (this.trackLength - this.thumbHeight)) + seekBarHPadding + this.thumbHeight / 2);
        setZoomIndex(this.initZoomIndex);
    }

    /**
     * Read only in onSizeChanged, so a value set after the view is sized has no effect until the
     * size changes again.
     */
    public void setInitZoomIndex(int initZoomIndex)
    {
        this.initZoomIndex = initZoomIndex;
    }

    public void setOnVerticalSeekBarChangeListener(OnVerticalSeekBarChangeListener listener)
    {
        this.listener = listener;
    }

    public void setZoomIndex(int zoomIndex)
    {
        // Valid range is 0 to zoomMax inclusive; anything else throws IllegalArgumentException,
        // and the listener is not notified.
        if ((zoomIndex < 0) || (zoomIndex > this.zoomMax))
            throw new IllegalArgumentException("Invalid zoom value:" + zoomIndex);
        this.zoomIndex = zoomIndex;
        invalidate();
        // Example with trackLength 460, thumbHeight 40, seekBarHPadding 20 and zoomMax 100:
        // zoomIndex 25 gives 0.75 times 420, which is 315, plus 40, so thumbY is 355;
        // updateZoomFromY turns 355 back into 25.
        this.thumbY = ((int) (1.0F * (this.zoomMax - zoomIndex) / this.zoomMax * (this.trackLength - this.thumbHeight) + seekBarHPadding + this.thumbHeight / 2));
        requestLayout();
    }

    public void setZoomMax(int zoomMax)
    {
        // Does not move the thumb; the new maximum only affects thumbY at the next setZoomIndex
        // call or size change.
        this.zoomMax = zoomMax;
        requestLayout();
    }
}
