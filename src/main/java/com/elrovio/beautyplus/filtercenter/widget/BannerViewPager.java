/*
 * ViewPager that can switch off drag paging and can hold back its own detach cleanup. On reattach
 * it refreshes the pages and re-selects the current one. The scrollable flag gates both touch
 * interception and touch handling, and the hasDestroy flag decides whether ViewPager's detach
 * logic runs.
 */
package com.elrovio.beautyplus.filtercenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.renvozo.library.util.Debug.Debug;

import java.lang.reflect.Field;

public class BannerViewPager extends ViewPager {

    private boolean scrollable = true;


    private boolean hasDestroy = false;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Clear ViewPager's first-layout flag so the current page is laid out again after reattaching
            Field firstLayout = ViewPager.class.getDeclaredField("mFirstLayout");
            firstLayout.setAccessible(true);
            firstLayout.set(this, false);
            // Rebuilds the page items and re-selects the same index so the pages show again. With
            // no adapter, or if the field lookup fails, the exception goes only to Debug.c.
            getAdapter().notifyDataSetChanged();
            setCurrentItem(getCurrentItem());
        } catch (Exception e) {
            Debug.c(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Until setHasDestroy(true) is called, detaching skips ViewPager's own cleanup, so pager
        // state carries over to the next attach.
        if (hasDestroy) {
            super.onDetachedFromWindow();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrollable is false, both touch methods return false, so drags never page.
        // setCurrentItem still works.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    public void setHasDestroy(boolean hasDestroy) {
        this.hasDestroy = hasDestroy;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
