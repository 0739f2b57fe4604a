/*
 * A horizontally paged viewer of full-size photos that decides, for each touch gesture, whether a
 * swipe turns the page or pans the zoomed image on the current page. setData hands the image list
 * to the inner adapter, which inflates or reuses one page view per image, tags it with its
 * position and loads it through ImageLoader. The touch checks and the page-change listener both
 * find the current page by that tag. When a scroll settles, neighbouring pages are reset and lose
 * the matrix listener, which is reattached to the selected page.
 */
package com.elrovio.mypage;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.config.DisplayConfig;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elrovio.beautymain.widget.gesturewidget.GestureImageView;
import com.elrovio.beautymain.widget.gesturewidget.RealtimeFilterImageView;
import com.elrovio.cloudalbum.bean.CAImageInfo;
import com.elrovio.util.ImageLoader;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.Debug.Debug;

import java.util.LinkedList;
import java.util.List;

public class BigPhotoViewPager extends ViewPager {
    private Activity activity;
    private float lastX;
    private float lastY;
    private float downX;
    /**
     * Square of 4 dp in pixels, compared against squared finger distances so no square root is
     * needed.
     */
    private int touchSlop;

    private List<CAImageInfo> data;
    /**
     * Cleared once a gesture is handed to the image, and set again only on the next down or up
     * event, so the pager stays out of the rest of that gesture.
     */
    private boolean canIntercept = true;
    private boolean disableScroll = false;
    private GestureImageView.MatrixChangeListener matrixChangeListener;
    private GestureImageView.SingleClickListener singleClickListener;
    private ImageShowListener imageShowListener;
    private boolean showOriginal;

    public BigPhotoViewPager(@NonNull Context context) {
        this(context, null);
    }

    public BigPhotoViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // For example, if dip2px(4.0F) gives 12 px, the slop is 144, so a move must cover 12 px in
        // straight-line distance to count.
        touchSlop = DensityUtil.dip2px(4.0F) * DensityUtil.dip2px(4.0F);
        addOnPageChangeListener(new PageChangeListener());
        // The context must be an Activity or this cast throws; the adapter keeps it for inflating
        // pages and loading images.
        pagerAdapter = new PhotoPagerAdapter((Activity) context);
        super.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            boolean isIntercept = false;
            // Down and up both reset the anchors read by isAtImageEdge and isHorizontalSwipe and
            // re-enable interception for the next gesture.
            if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
                downX = ev.getX();
                lastX = ev.getX();
                lastY = ev.getY();
                canIntercept = true;
            }

            // For multi-touch, an earlier hand-off or disabled scrolling, the pager cancels its
            // own drag tracking and leaves the event to the page.
            if (ev.getPointerCount() > 1 || !canIntercept || disableScroll) {
                canIntercept = false;
                sendCancelEvent(ev);
                return false;
            }

            // While the image can still pan in the finger's direction, the event goes to the image
            // instead of turning the page.
            if (isAtImageEdge(ev)) {
                sendCancelEvent(ev);
                return false;
            }

            isIntercept = super.onInterceptTouchEvent(ev);
            // An up event is never claimed here, so a release seen at this point always reaches
            // the page's image view.
            isIntercept = isIntercept && ev.getAction() != MotionEvent.ACTION_UP;
            // Even when ViewPager itself declines, a clearly horizontal move past the slop starts
            // the page drag.
            return isIntercept || isHorizontalSwipe(ev);
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
        return false;
    }

    private void sendCancelEvent(MotionEvent ev) {
        // The same event object is still dispatched to the children afterwards, so its original
        // action is put back once ViewPager has seen the cancel and reset its drag state.
        int action = ev.getAction();
        ev.setAction(MotionEvent.ACTION_CANCEL);
        super.onInterceptTouchEvent(ev);
        ev.setAction(action);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
        return false;
    }

    /**
     * Returns true when the current image extends beyond the side the finger is moving toward,
     * meaning it can still pan. For example, moving right with bounds.left at -40 returns true;
     * with left at 0 the image is at its edge and the pager may take over.
     */
    private boolean isAtImageEdge(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // getCurrentItem() is boxed to an Integer, which equals the Integer tag set in
            // instantiateItem.
            View view = findViewWithTag(getCurrentItem());
            GestureImageView photoView = (GestureImageView) view.findViewById(R.id.iv_photo);
            if (photoView != null) {
                RectF rectF = photoView.getCurrentImageBounds();
                if (ev.getX() - downX > 0 && rectF.left - 0 < -0.0001f) {
                    canIntercept = false;
                    return true;
                } else if (ev.getX() - downX < 0 && rectF.right - photoView.getWidth() > 0.0001f) {
                    canIntercept = false;
                    return true;
                }
                // Direction is measured from the previous move rather than the down point, so a
                // reversal mid-gesture is seen at once.
                downX = ev.getX();
            }
        }
        return false;
    }

    /**
     * Accepts a move only when it covers the slop and its vertical part is at most half its
     * horizontal part. With a slop of 144, dx 30 and dy 10 give 1000 and 10 <= 15, so true; dx 20
     * and dy 12 fail because 12 > 10.
     */
    private boolean isHorizontalSwipe(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dis = Math.abs(ev.getX() - lastX) * Math.abs(ev.getX() - lastX) +
                    Math.abs(ev.getY() - lastY) * Math.abs(ev.getY() - lastY);

            if (dis < touchSlop) {
                return false;
            }

            if (Math.abs(ev.getY() - lastY) > Math.abs(ev.getX() - lastX) / 2) {
                return false;
            }

            // Anchors move only after an accepted step, so short or mostly vertical moves keep
            // adding up against the old point.
            lastX = ev.getX();
            lastY = ev.getY();
            return true;
        }
        return false;
    }

    public void setData(List<CAImageInfo> data) {
        this.data = data;
        // Because getItemPosition returns POSITION_NONE, this rebuilds every live page for the new
        // list.
        pagerAdapter.notifyDataSetChanged();
    }

    public void setMatrixChangeListener(GestureImageView.MatrixChangeListener matrixChangeListener) {
        this.matrixChangeListener = matrixChangeListener;
    }

    public void setSingleClickListener(GestureImageView.SingleClickListener singleClickListener) {
        this.singleClickListener = singleClickListener;
    }

    public void setImageShowListener(ImageShowListener imageShowListener) {
        this.imageShowListener = imageShowListener;
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    public void setShowOri(boolean showOri) {
        showOriginal = showOri;
        View view = findViewWithTag(getCurrentItem());
        if (view != null) {
            // Only the page now visible is switched, and its view must be a
            // RealtimeFilterImageView.
            RealtimeFilterImageView photoView = (RealtimeFilterImageView) view.findViewById(R.id.iv_photo);
            photoView.setShowOriginalBitmap(showOri);
        }
    }

    public interface ImageShowListener {
        void onImageShow(String paths, boolean isGif);
    }

    public int getCount() {
        return pagerAdapter.getCount();
    }

    public List<CAImageInfo> getData() {
        return data;
    }

    private PhotoPagerAdapter pagerAdapter;

    class PhotoPagerAdapter extends PagerAdapter {
        /**
         * Page views removed by destroyItem wait here and are reused before any new view is
         * inflated.
         */
        private LinkedList<View> recycledViews = new LinkedList<>();
        private RequestOptions imageOptions;
        private RequestOptions thumbOptions;

        public PhotoPagerAdapter(Activity activity) {
            BigPhotoViewPager.this.activity = activity;
            imageOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(false)
                    .placeholder(R.drawable.ic_showpic_loading).error(R.drawable.ic_showpic_loading).fallback(R.drawable.ic_showpic_loading).dontAnimate().override(DisplayConfig.getMaxSize());
            thumbOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(false).placeholder(R.drawable.ic_showpic_small).error(R.drawable.ic_showpic_small).fallback(R.drawable.ic_showpic_small).override(DensityUtil.dip2px(120.0F));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (object instanceof View) {
                View rootView = (View) object;
                container.removeView(rootView);
                recycledViews.add(rootView);
            }
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View rootView = null;
            if (recycledViews.isEmpty()) {
                rootView = LayoutInflater.from(activity).inflate(R.layout.item_big_photo, container, false);
                RealtimeFilterImageView imageView = (RealtimeFilterImageView) rootView.findViewById(R.id.iv_photo);
                // The matrix listener is set on every view here, newly inflated or recycled.
                // PageChangeListener later clears it on the neighbour pages.
                imageView.setMatrixChangeListener(matrixChangeListener);
            } else {
                rootView = recycledViews.remove();
                RealtimeFilterImageView imageView = (RealtimeFilterImageView) rootView.findViewById(R.id.iv_photo);
                imageView.setMatrixChangeListener(matrixChangeListener);
            }
            // The position tag is how the pager and its page listener find this view again with
            // findViewWithTag.
            rootView.setTag(position);
            container.addView(rootView);
            RealtimeFilterImageView photoView = (RealtimeFilterImageView) rootView.findViewById(R.id.iv_photo);
            photoView.setOnSingleClickListener(singleClickListener);
            // Each page is built with setShowOriginalBitmap(true); setShowOri later changes only
            // the visible page.
            photoView.setShowOriginalBitmap(true);
            String imagePath = data.get(position).getImagePath();
            try {
                if (!TextUtils.isEmpty(imagePath)) {
                    // GIF paths load without a thumbnail and notify the listener with isGif true
                    // after the load starts; other paths notify first, then load with a 120 dp
                    // thumbnail as preview. An empty path loads nothing and fires no callback.
                    if (imagePath.endsWith(".gif")) {
                        ImageLoader.with(activity).load(imagePath)
                                .apply(imageOptions).into(photoView);
                        if (imageShowListener != null) {
                            imageShowListener.onImageShow(imagePath, true);
                        }
                    } else {
                        if (imageShowListener != null) {
                            imageShowListener.onImageShow(imagePath, false);
                        }
                        ImageLoader.with(activity).load(imagePath)
                                .apply(imageOptions).thumbnail(ImageLoader.with(activity).apply(thumbOptions)).into(photoView);
                    }
                }
            } catch (Exception e) {
                // A failing load or callback is only logged, and the view is still returned so the
                // pager keeps a page for this position.
                Debug.logThrowable(e);
            }
            return rootView;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Marking every page as changed makes notifyDataSetChanged destroy and rebuild all
            // current pages, recycling their views.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }

    class PageChangeListener extends SimpleOnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int position = getCurrentItem();
                releasePage(position - 1);//回收前一页
                releasePage(position + 1);//回收后一页
            }
        }

        /**
         * Positions outside the data, such as -1 on the first page, match no tag, so nothing
         * happens. A found page is reset with relayout and stops reporting matrix changes.
         */
        private void releasePage(int position) {
            View v = findViewWithTag(position);
            if (v != null) {
                RealtimeFilterImageView iv = v.findViewById(R.id.iv_photo);
                iv.relayout();
                iv.setMatrixChangeListener(null);
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            //重置监听器
            applyCurrentMatrixListener();
        }

        private void applyCurrentMatrixListener() {
            View v = findViewWithTag(BigPhotoViewPager.this.getCurrentItem());
            if (v != null) {
                RealtimeFilterImageView iv = v.findViewById(R.id.iv_photo);
                iv.setMatrixChangeListener(matrixChangeListener);
            }
        }
    }
}
