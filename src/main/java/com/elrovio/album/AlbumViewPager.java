/*
 * A ViewPager that decides, gesture by gesture, whether a swipe turns the page or is left to the
 * zoomable GestureImageView on the current page. onInterceptTouchEvent records the down point,
 * refuses multi-touch and disabled scrolling, defers to the image while it can still pan toward
 * the swipe, and otherwise intercepts on ViewPager's own decision or on a long, mostly horizontal
 * drag. allowIntercept carries a refusal through the rest of one gesture. A page-change listener
 * gives the matrix listener to the selected page's image and resets the neighbouring images once
 * scrolling settles.
 */
package com.elrovio.album;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.elrovio.beautymain.widget.gesturewidget.GestureImageView;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.l.f.g_2;
import com.renvozo.library.util.Debug.Debug;

public class AlbumViewPager extends ViewPager {

    /**
     * Squared minimum travel from the down point before isHorizontalDrag may claim a gesture,
     * built in the constructor as g_2.b(4.0F) times itself; kept squared so distances compare
     * without a square root.
     */
    private int touchSlopSquared;

    /**
     * Cleared once a gesture is handed to the child and stays false until the next down or up
     * event sets it again.
     */
    private boolean allowIntercept = true;

    /**
     * Last x used to tell swipe direction in isImageAtEdge; it advances only while the image is
     * not holding the gesture.
     */
    private float prevTouchX;

    /**
     * Origin for the slop and angle test; isHorizontalDrag moves it to the latest point each time
     * it intercepts.
     */
    private float downTouchX;

    private float downTouchY;

    private GestureImageView.MatrixChangeListener matrixChangeListener;

    private boolean scrollDisabled = false;


    public AlbumViewPager(@NonNull Context context) {
        this(context, null);
    }

    public AlbumViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlopSquared = (g_2.b(4.0F) * g_2.b(4.0F));
        addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {

            // Down and up both start a fresh gesture state, so a refusal never carries into the
            // next touch sequence.
            if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
                prevTouchX = ev.getX();
                downTouchX = ev.getX();
                downTouchY = ev.getY();
                allowIntercept = true;
            }

            // Once any branch refuses, every later event of the same gesture lands here, because
            // allowIntercept stays false.
            if (ev.getPointerCount() > 1 || allowIntercept == false || scrollDisabled) {
                allowIntercept = false;
                dispatchCancel(ev);
                return false;
            } else if (isImageAtEdge(ev)) {
                dispatchCancel(ev);
                return false;
            } else if (super.onInterceptTouchEvent(ev) && ev.getAction() != MotionEvent.ACTION_UP) {
                return true;
            } else if (isHorizontalDrag(ev)) {
                return true;
            }
        } catch (Exception e) {
            // Any exception from the checks above ends here and the event is not intercepted.
            Debug.c(e);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            Debug.c(e);
        }
        return false;
    }

    /**
     * Runs a cancel through ViewPager's own intercept logic so it drops any drag it had begun
     * tracking, then restores the original action so the caller's event is unchanged.
     */
    private void dispatchCancel(MotionEvent ev) {
        int action = ev.getAction();
        ev.setAction(MotionEvent.ACTION_CANCEL);
        super.onInterceptTouchEvent(ev);
        ev.setAction(action);
    }

    /**
     * True on a move when the image extends past the view edge on the side the finger moves
     * toward, so the image can still pan; in that case allowIntercept is also cleared for the rest
     * of the gesture. Non-move events, and pages whose photo view is absent, give false.
     */
    private boolean isImageAtEdge(MotionEvent event) {
        boolean result = false;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Pages are found by a tag equal to their position as an Integer, so the adapter must
            // tag each page that way.
            View page = findViewWithTag(getCurrentItem());
            GestureImageView gestureImageView = page.findViewById(R.id.iv_photo);
            if (gestureImageView != null) {
                RectF bounds = gestureImageView.getCurrentImageBounds();
                if (event.getX() - prevTouchX > 0) {  //手势向右滑动
                    // The small tolerance keeps rounding noise from counting as overflow; a left
                    // edge at -0.00005 is still treated as aligned.
                    if (bounds.left - 0.0f < -0.0001f) {   //图片左侧在视图外
                        result = true;
                        allowIntercept = false;
                    } else {
                        result = false;
                    }
                } else if (event.getX() - prevTouchX < 0) {    //手势向左滑动
                    if (bounds.right - gestureImageView.getWidth() > 0.0001f) {   //图片右侧在视图外
                        result = true;
                        allowIntercept = false;
                    } else {
                        result = false;
                    }
                }
                // While the image holds the gesture, prevTouchX stays put, so direction is
                // measured from the last point the pager accepted.
                if (!result) {
                    prevTouchX = event.getX();
                }
            }
        }
        return result;
    }

    // 移动距离超过阈值且以水平方向为主时拦截
    private boolean isHorizontalDrag(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if ((Math.abs(event.getX() - downTouchX) * Math.abs(event.getX() - downTouchX) +
                    Math.abs(event.getY() - downTouchY) * Math.abs(event.getY() - downTouchY)) < touchSlopSquared) {
                return false;
            }
            // Example: dx = 10, dy = 4 sums to 116; if that reaches touchSlopSquared, 4 is not
            // above 10 / 2 = 5, so the move is claimed, while dy = 6 would be rejected as too
            // steep.
            if (Math.abs(event.getY() - downTouchY) > Math.abs(event.getX() - downTouchX) / 2) {
                return false;
            }
            // Rebasing the origin means each later move is measured from where the last
            // interception happened.
            downTouchX = event.getX();
            downTouchY = event.getY();
            return true;
        }
        return false;
    }

    /**
     * While true, onInterceptTouchEvent refuses every event and sends ViewPager a cancel.
     */
    public void setDisableScroll(boolean scrollDisabled) {
        this.scrollDisabled = scrollDisabled;
    }

    /**
     * Only stored here; it reaches a page's image when that page is selected, not the image
     * already on screen.
     */
    public void setMatrixChangeListener(GestureImageView.MatrixChangeListener listener) {
        matrixChangeListener = listener;
    }

    class PageChangeListener extends SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            applyMatrixListener();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once scrolling settles, the pages on either side are reset and detached, so only the
            // current image keeps the listener; positions such as -1 simply find no view.
            if (state == SCROLL_STATE_IDLE) {
                int currentIndex = getCurrentItem();
                resetPageImage(currentIndex - 1);
                resetPageImage(currentIndex + 1);

            }
        }

        /**
         * Calls relayout on that page's image and removes its matrix listener; a position with no
         * page view is skipped.
         */
        private void resetPageImage(int index) {
            View page = findViewWithTag(index);
            if (page != null) {
                GestureImageView gestureImageView = page.findViewById(R.id.iv_photo);
                gestureImageView.relayout();
                gestureImageView.setMatrixChangeListener(null);
            }
        }

        private void applyMatrixListener() {
            View page = findViewWithTag(getCurrentItem());
            if (page != null) {
                GestureImageView gestureImageView = page.findViewById(R.id.iv_photo);
                gestureImageView.setMatrixChangeListener(matrixChangeListener);
            }
        }
    }

}
