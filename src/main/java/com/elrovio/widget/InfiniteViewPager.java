/*
 * Fakes an endless ViewPager. With more than two pages, the adapter reports Integer.MAX_VALUE
 * positions and maps each back with a modulo, and setCurrentItem moves a requested index into the
 * middle of that range. A Handler posts autoPlayTask every 2000 ms to step one page. Touches pause
 * it, setEnableAutoPlay decides whether it resumes, and release stops it for good. Two or fewer
 * pages act as a plain pager that wraps by modulo, and a transformer shrinks pages as they leave
 * the center.
 */
package com.elrovio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.elrovio.camera.RoundedCornerTransformation;
import com.elrovio.util.ImageLoader;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.template.bean.ArMaterialInAppEntity;

import java.util.ArrayList;
import java.util.List;

public class InfiniteViewPager extends ViewPager {

    /**
     * 自动轮播的时间间隔 在 {@link InfiniteViewPager#autoPlayTask} 使用
     */
    private static final int DELAY_TIME = 2000;

    /**
     * Set to null by release. Every use checks for null first, so auto-play calls do nothing after
     * release.
     */
    private Handler handler = new Handler();

    /**
     * 间隔指定时间 将图片自动轮播
     */
    private Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {

            if (released || handler == null || getAdapter() == null) {
                return;
            }
            if (getAdapter().getCount() <= 2) {
                // With two or fewer pages this goes through the override, which wraps by modulo:
                // with 2 pages and page 1 shown, 2 % 2 sends it back to page 0.
                setCurrentItem((getCurrentItem() + 1), true);
            } else {
                // 超过2页时直接调用父类方法, 不再叠加偏移量
                InfiniteViewPager.super.setCurrentItem((getCurrentItem() + 1), true);
            }
            // Drops any pending copies so that exactly one run is queued after this one.
            handler.removeCallbacks(autoPlayTask);
            handler.postDelayed(autoPlayTask, DELAY_TIME);
        }
    };

    /**
     * 是否开启了自动播放
     */
    private boolean autoPlayEnabled;
    /**
     * 是否已经释放资源
     */
    private boolean released;

    /**
     * 是否开启自动播放
     * 开启 {@link InfiniteViewPager#autoPlayTask} {@link InfiniteViewPager#handler}
     * 关闭 {@link InfiniteViewPager#handler}
     *
     * @param value 是否开启
     */
    private void setAutoPlay(boolean value) {

        // Turning off clears every callback and message on the handler, not just this task.
        if (!value) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                return;
            }
        }

        if (handler != null) {
            // The first step comes DELAY_TIME after enabling; the task re-posts each later step
            // itself.
            handler.postDelayed(autoPlayTask, DELAY_TIME);
        }
    }

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getOffsetAmount() {
        if (getAdapter() == null) {
            return 0;
        }
        if (getAdapter().getCount() <= 2) {
            return getAdapter().getCount();
        }
        /**
         * 这里先估用前后多1/2个的Integer.MAX_VALUE进行轮播 让用户感觉不到边界
         */
        return Integer.MAX_VALUE / 2;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {

        // Auto-play pauses while a finger is down. It resumes on up or cancel only if setEnableAutoPlay
        // turned it on.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //触摸时不自动轮播
                setAutoPlay(false);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //触摸离开时开启自动轮播
                if (autoPlayEnabled) {
                    setAutoPlay(true);
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    public void setEnableAutoPlay(boolean enableAutoPlay) {
        this.autoPlayEnabled = enableAutoPlay;
        setAutoPlay(enableAutoPlay);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // An empty or missing adapter leaves the current item unchanged, which also keeps the
        // modulo below from dividing by zero.
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            return;
        }

        if (getAdapter().getCount() <= 2) {
            super.setCurrentItem(item % getAdapter().getCount(), smoothScroll);
        } else {
            int offset = getOffsetAmount();
            if (getAdapter() instanceof LoopPagerAdapter) {
                // Rounds the middle down to a multiple of the real item count, so the final index
                // modulo the count equals the requested item. With 5 items, 1073741823 % 5 is 3,
                // so the offset becomes 1073741820, and item 2 lands on 1073741822, which the
                // adapter maps to 1073741822 % 5 = 2.
                offset -= offset % ((LoopPagerAdapter) getAdapter()).getRealCount();
            }
            super.setCurrentItem(offset + (item % getAdapter().getCount()), smoothScroll);
        }
    }

    public void release() {
        // The flag makes autoPlayTask return at once if it ever runs again, and the nulls that
        // follow turn setAutoPlay into a no-op.
        released = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        autoPlayTask = null;
		handler = null;
    }

    public static class LoopPagerAdapter extends PagerAdapter {

        private List<ArMaterialInAppEntity> items;
        private List<View> recycledViews = new ArrayList<>();

        private RequestOptions options;

        public LoopPagerAdapter(List<ArMaterialInAppEntity> items) {
            this.items = items;
            options = new RequestOptions()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ar_ip_purchase_dialog_default_cover_bg)
                    .error(R.drawable.ar_ip_purchase_dialog_default_cover_bg)
                    .fallback(R.drawable.ar_ip_purchase_dialog_default_cover_bg)
                    .transform(new CenterCrop()
                            , new RoundedCornerTransformation(DensityUtil.dp2px(5f)));
        }

        public View getRecycledView() {
            for (View item : recycledViews) {
                // A view can be reused only after destroyItem has removed it from the container.
                // The list itself only grows.
                if (item != null && item.getParent() == null) {
                    return item;
                }
            }
            return null;
        }

        public int getRealCount() {
            return items.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Two or fewer items are paged as they are; more items report Integer.MAX_VALUE so the
            // pager never reaches an end.
            if (getRealCount() <= 2) {
                return getRealCount();
            }
            return Integer.MAX_VALUE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int i) {

            // Index i is virtual and is mapped onto the item list by modulo: with 3 items, index
            // 1073741824 gives 1073741824 % 3 = 1.
            View view = null;
            //get position
            int position = i % getRealCount();
            //recycle
            View item = getRecycledView();
            if (item != null) {
                view = item;
                ImageView iv_big_img = view.findViewById(R.id.iv_big_img);
                // A reused view is rebound to the image for this position, and the shared options
                // show the placeholder while it loads.
                ImageLoader.with(container.getContext())
                        .load(items.get(position).getBigImgPath())
                        .apply(options)
                        .into(iv_big_img);
            } else {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.ip_ar_material_inapp_item, container, false);
                recycledViews.add(view);
                ImageView iv_big_img = view.findViewById(R.id.iv_big_img);
                ImageLoader.with(container.getContext())
                        .load(items.get(position).getBigImgPath())
                        .apply(options)
                        .into(iv_big_img);
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    public static class ScalePageTransformer implements ViewPager.PageTransformer {

        /**
         * 最小缩放比
         */
        private static final float MIN_SCALE = 0.9f;

        @Override
        public void transformPage(@NonNull View page, float position) {

            // Position is the page's offset from the current page in page widths. Pages more than
            // one width away stay at MIN_SCALE.
            if (position < -1 || position > 1){
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            } else {

                // Scale falls from 1 at the center to 0.9 once the page is a tenth of a width off:
                // position 0.05 gives 0.95, and position 0.5 is held at 0.9.
                float minScale = Math.max(MIN_SCALE, 1 - Math.abs(position));

                page.setScaleX(minScale);
                page.setScaleY(minScale);

            }
        }
    }
}
