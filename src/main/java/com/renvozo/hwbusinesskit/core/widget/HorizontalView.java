/*
 * Lays its children side by side in a row and pages between them by scrolling the whole group one
 * child width at a time. Each layout pass places the children, records the child width and jumps
 * to the middle child without animation. Dragging moves the content. On release, a distance or
 * velocity test picks the neighbouring page, and a one-second Scroller animation settles there,
 * driven frame by frame through computeScroll. With a listener set, an animated move blocks all
 * touches until a delayed runnable reports the new index and lifts the block.
 */
package com.renvozo.hwbusinesskit.core.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 水平滑动控件
 */
public class HorizontalView extends ViewGroup {

    private static final String TAG = "HorizontalView";

    /**
     * Index of the page the scroll settles on; the scroll target is mCurrentIndex * mChildWidth.
     */
    private int mCurrentIndex = 0;
    /**
     * Taken from the last visible child in onLayout, so paging assumes all children are the same
     * width.
     */
    private int mChildWidth = 0;
    /**
     * X of the previous event, shared by onInterceptTouchEvent and onTouchEvent. The first dragged
     * move is therefore measured from the last intercepted position.
     */
    private int mLastX;
    private int mLastInterceptX = 0;
    private int mLastInterceptY = 0;
    /**
     * True from an animated, non-silent scroll until mOnChangedRunnable runs. While it is true,
     * both touch handlers take every event.
     */
    private boolean mBlocked;

    private Scroller mScroller;
    private VelocityTracker mTracker;
    /**
     * Bound to the main looper, so the listener is called on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs once the scroll duration has passed: it reports the settled index and lifts the touch
     * block.
     */
    private Runnable mOnChangedRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "smoothScrollTo: current = " + mCurrentIndex);
            mListener.onDisplay(mCurrentIndex);
            mBlocked = false;
        }
    };

    private OnViewChangeListener mListener;

    public interface OnViewChangeListener {
        void onDisplay(int index);
    }

    public HorizontalView(Context context) {
        super(context);
        init();
    }

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 滚动到中间的位置
     */
    private void scrollToMiddle() {
        // Example: 5 children give ceil(2.5) - 1 = 2, the exact middle, and 4 children give 1, the
        // left of the two middle ones. With fewer than two children nothing happens. This runs on
        // every layout pass, so any relayout returns the view to the middle page.
        int count = getChildCount();
        if (count > 1) {
            mCurrentIndex = (int) Math.ceil(count * 1.0 / 2) - 1;
            // Duration 0 and silent: it jumps without calling the listener or blocking touches.
            smoothScrollTo(mCurrentIndex * mChildWidth, 0, 0, true);
        }
    }

    /**
     * 用于使控件自动滑动到指定位置
     *
     * @param destX 滑动到的终点位置x坐标
     * @param destY 滑动到的终点位置y坐标
     */
    private void smoothScrollTo(int destX, int destY) {
        smoothScrollTo(destX, destY, 1000, false);
    }

    private void smoothScrollTo(int destX, int destY, int duration, boolean isSilent) {

        // Scroller only works out positions over time; the actual scrolling happens in
        // computeScroll.
        mScroller.startScroll(getScrollX(), getScrollY(),
                destX - getScrollX(), destY - getScrollY(), duration);

        // 若不调用该方法，即使调用startScroll()方法系统也不会主动调用computeScroll()方法
        invalidate();

        //duration 之后才通知切换page，期间屏蔽触摸
        if (!isSilent && mListener != null) {
            // The listener is called only after the full duration has passed. The block is set
            // only when a listener exists, because the runnable is what clears it.
            mHandler.postDelayed(mOnChangedRunnable, duration);
            mBlocked = true;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // True while the animation runs. Each frame scrolls to the next point and asks for another
        // redraw, which calls this method again until the animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public void init() {
        mScroller = new Scroller(getContext());//弹性滑动对象，用于实现View的弹性滑动
        // Obtained here and recycled on detach, so onAttachedToWindow must obtain a new one.
        mTracker = VelocityTracker.obtain();//速度追踪对象，用于追踪手指滑动的速度
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        // The delayed runnable is removed on detach. If the view is attached again while still
        // blocked, the runnable is posted now, so the listener still gets the index and touches
        // are unblocked.
        if (mBlocked) {
            mHandler.post(mOnChangedRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mOnChangedRunnable);
        if (mTracker != null) {
            mTracker.recycle();
            mTracker = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every event while blocked, so children get none during the animation.
        if (mBlocked) return true;
        boolean intercepted = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下事件
                if (!mScroller.isFinished()) {//判断Scroller是否执行完毕
                    mScroller.abortAnimation();//中止Scroller动画
                    intercepted = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:// 滑动事件

                int deltaX = x - mLastInterceptX;
                int deltaY = y - mLastInterceptY;

                // Takes over the gesture only when the move since the last event is more
                // horizontal than vertical; otherwise the children keep it.
                if (Math.abs(deltaX) - Math.abs(deltaY) > 0) {
                    intercepted = true;
                }

                Log.i(TAG, "onInterceptTouchEvent: intercept = " + intercepted);
                break;
            case MotionEvent.ACTION_UP:// 抬手事件

                break;
            default:
                break;
        }

        // Updated on every action, including the move that is taken over, so onTouchEvent carries
        // on from this point.
        mLastX = x;//记录上次X坐标，便于下次移动时计算偏移量
        mLastInterceptX = x;
        mLastInterceptY = y;
        return intercepted;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        int childLeft = 0;

        //逐个将子View显示到正确的位置
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            // GONE children take no space, so page positions count only visible children.
            if (childView.getVisibility() != View.GONE) {
                final int childWidth = mChildWidth = childView.getMeasuredWidth();
                childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
                childLeft += childWidth;
            }
        }

        scrollToMiddle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        //由于不需要考虑控件内margin的问题，measureChildren或measureChild均可
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        //1.ViewGroup没有子View
        if (getChildCount() == 0) {
            setMeasuredDimension(0, 0);//将自己的宽高都置为0
        } else if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST) {
            //2.当ViewGroup的宽高都为wrap_content时，宽取第一个子View的宽乘以子View数，高取第一个子View的高
            final View childView = getChildAt(0);
            final int childWidth = childView.getMeasuredWidth();
            final int childHeight = childView.getMeasuredHeight();
            // Example: a first child 300 px wide and 3 children give a width of 900 px. When both
            // specs are exact, the size set by super.onMeasure stands.
            setMeasuredDimension(childWidth * getChildCount(), childHeight);
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            //3.当ViewGroup的宽为wrap_content时，宽取第一个子View的宽乘以子View数
            final View childView = getChildAt(0);
            final int childWidth = childView.getMeasuredWidth();
            setMeasuredDimension(childWidth * getChildCount(), height);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            //4.当ViewGroup的高为wrap_content时，高取为第一个子View的高
            final View childView = getChildAt(0);
            final int childHeight = childView.getMeasuredHeight();
            setMeasuredDimension(width, childHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mBlocked) return true;

        mTracker.addMovement(event);//将该事件加入到速度追踪对象中
        int x = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下事件
                /**
                 * 判断Scroller是否执行完毕
                 */
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();//中止Scroller动画
                }
                break;
            case MotionEvent.ACTION_MOVE:// 滑动事件
                // 滑动，使用scrollBy()
                int deltaX = x - mLastX;
                // The delta is negated because dragging the finger right must show content further
                // left, which lowers scrollX.
                scrollBy(-deltaX, 0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:// 抬手事件
                /**
                 * 判断当前滚动的距离，若大于子View宽度的一半，或手指滑动速度大于50，自动响应滚动事件
                 */
                int scrollX = getScrollX();
                // Distance from the current page's position. Example: child width 400, index 1 and
                // scrollX 650 give dis 250, which is more than 200, so the index becomes 2.
                int dis = scrollX - mCurrentIndex * mChildWidth;
                if (Math.abs(dis) > mChildWidth / 2) {//判断当前滚动的距离
                    mCurrentIndex = dis > 0 ? mCurrentIndex + 1 : mCurrentIndex - 1;

                } else {
                    mTracker.computeCurrentVelocity(1000);//计算速度，单位为px/s
                    float xV = mTracker.getXVelocity();//获得水平速度，单位为px/s，负为向左滑动，正为向右
                    /**
                     * 判断xV是否大于速度最小值
                     */
                    if (Math.abs(xV) > 50) {
                        // A positive velocity (finger moving right) goes back one page and a
                        // negative one goes forward, so a short fling still turns the page.
                        mCurrentIndex = xV > 0 ? mCurrentIndex - 1 : mCurrentIndex + 1;
                    }
                }

                /**
                 * 确保mCurrentIndex不小于0，不大于最大子View下标
                 */
                mCurrentIndex = mCurrentIndex < 0 ? 0 :
                        mCurrentIndex > getChildCount() - 1 ? getChildCount() - 1 : mCurrentIndex;
                // The index changes by at most one page per gesture. After clamping, the animation
                // runs for 1000 ms.
                smoothScrollTo(mCurrentIndex * mChildWidth, 0);//平滑滚动
                // Clearing keeps this gesture's motion out of the next gesture's velocity.
                mTracker.clear();//清除速度追踪对象
                break;
            default:
                break;
        }

        mLastX = x;
        return true;//返回值设为true，确保ACTION_MOVE和ACTION_UP能被处理
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mListener = listener;
    }

    /**
     * 平滑滚动到下一个子View，已是最后一个时不处理
     */
    public void smoothScrollToNext() {
        // Does nothing with one child or at the last page. Otherwise it animates one page right
        // like a forward swipe, with the same listener call and touch block.
        if (getChildCount() <= 1) return;
        if (mCurrentIndex >= getChildCount() - 1) return;
        mCurrentIndex = mCurrentIndex + 1;
        smoothScrollTo(mCurrentIndex * mChildWidth, 0);
    }
}
