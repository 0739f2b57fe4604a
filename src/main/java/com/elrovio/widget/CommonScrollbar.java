/*
 * Shows a fast-scroll thumb bitmap beside a RecyclerView. A scroll listener attached in
 * setRecyclerView stores the list's scroll range and offset and shows the thumb. It also schedules
 * the view itself, as a Runnable, to hide the thumb 2 seconds after the latest scroll. onDraw
 * places the thumb in proportion to the offset, and touches that start on the thumb become
 * scrollBy calls that bring the list to the matching offset.
 */
package com.elrovio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;
import com.renvozo.beautyplusme.R;

public class CommonScrollbar extends View implements Runnable {

    private Bitmap thumbBitmap;
    /**
     * Total content height minus the visible extent, i.e. the largest possible offset; 0 keeps the
     * thumb from drawing.
     */
    private int scrollRange;
    private int scrollOffset;
    /**
     * Thumb top from the last draw, also used to hit-test touches.
     */
    private float thumbTop;
    private boolean thumbVisible = false;
    private Paint paint;
    /**
     * Skips callbacks with dy 0, such as those RecyclerView sends after a layout pass, until the
     * first real scroll; after that every callback updates and shows the thumb.
     */
    private boolean ignoreInitialScroll = true;
    private GestureHelper gestureDetector;
    private RecyclerView recyclerView;
    private Handler handler = new Handler();

    public CommonScrollbar(Context context) {
        this(context, null);
    }

    public CommonScrollbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonScrollbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        gestureDetector = new GestureHelper(context, new ThumbGestureListener());
        thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scroll_my_page_fast);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scrollRange != 0 && thumbVisible) {
            // E.g. offset 250 of range 1000, in a 500-pixel view with a 100-pixel thumb, puts the
            // top at 250 / 1000 * 400 = 100.
            thumbTop = Math.round((float) scrollOffset / scrollRange * (getHeight() - thumbBitmap.getHeight()));
            canvas.drawBitmap(thumbBitmap, 0, thumbTop, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = thumbBitmap.getWidth();
        // Width is the thumb bitmap's width; height takes what the parent offers.
        setMeasuredDimension(w, getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press outside the visible thumb returns false, so the rest of that gesture goes
        // elsewhere; every later event of an accepted gesture goes to the gesture helper.
        if (event.getAction() != MotionEvent.ACTION_DOWN || isTouchOnThumb(event.getY())) {
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void run() {
        // Posted by the scroll listener; hides the thumb once scrolling has paused.
        thumbVisible = false;
        invalidate();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.recyclerView.computeVerticalScrollRange();
        this.recyclerView.addOnScrollListener(new RecyclerScrollListener());
    }

    class RecyclerScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            if (ignoreInitialScroll) {
                if (dy == 0) {
                    return;
                }
                ignoreInitialScroll = false;
            }
            int extend = view.computeVerticalScrollExtent();
            scrollRange = view.computeVerticalScrollRange() - extend;
            scrollOffset = view.computeVerticalScrollOffset();
            thumbVisible = true;
            // Removing the pending hide before posting a new one restarts the 2-second timer on
            // every scroll.
            handler.removeCallbacks(CommonScrollbar.this);
            handler.postDelayed(CommonScrollbar.this, 2000);
            invalidate();

        }

    }


    class ThumbGestureListener implements GestureHelper.GestureListener {

        @Override
        public boolean onMajorFingerDown(MotionEvent e) {
            if (isTouchOnThumb(e.getY())) {
                // Treats the finger's y as the thumb centre, maps it to a list offset and scrolls
                // by the difference. E.g. y 300 with a 100-pixel thumb, a 500-pixel view and range
                // 1000 gives 250 / 400 * 1000 = 625, and with offset 250 the list scrolls by 375.
                float offset = (Math.max(0, e.getY() - thumbBitmap.getHeight() / 2) / (getHeight() - thumbBitmap.getHeight()) * scrollRange) - scrollOffset;
                recyclerView.scrollBy(0, (int) offset);
                return true;
            }
            return false;
        }

        @Override
        public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Applies the same mapping as a press to the latest event e2, so the list follows the
            // finger.
            float offset = (Math.max(0, e2.getY() - thumbBitmap.getHeight() / 2) / (getHeight() - thumbBitmap.getHeight()) * scrollRange) - scrollOffset;
            recyclerView.scrollBy(0, (int) offset);
            return true;
        }
    }

    private boolean isTouchOnThumb(float touchPosY) {
        // Uses the thumb position from the last draw, and never reports a hit while the thumb is
        // hidden.
        return thumbVisible && touchPosY > thumbTop && touchPosY < thumbTop + thumbBitmap.getHeight();
    }

}
