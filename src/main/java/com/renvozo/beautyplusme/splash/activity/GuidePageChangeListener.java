/*
 * Keeps the guide's three dot indicators in step with the pager: the dot for the selected page
 * turns white and the other two turn gray. The first two pages show the dots and the third hides
 * them; selecting page 0 or 1 again makes them visible. Positions outside 0 to 2 change nothing,
 * and scroll progress and scroll-state changes are ignored.
 */
package com.renvozo.beautyplusme.splash.activity;

import android.support.v4.view.ViewPager;

import com.renvozo.beautyplusme.R;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    final GuideActivity activity;

    GuidePageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each case sets all three images, so the result does not depend on which page was shown
        // before.
        switch (position) {
            case 0:
                activity.showIndicators();
                activity.point1.setImageResource(R.drawable.bg_circle_white_guide);
                activity.point2.setImageResource(R.drawable.bg_circle_gray_guide);
                activity.point3.setImageResource(R.drawable.bg_circle_gray_guide);
                break;
            case 1:
                activity.showIndicators();
                activity.point1.setImageResource(R.drawable.bg_circle_gray_guide);
                activity.point2.setImageResource(R.drawable.bg_circle_white_guide);
                activity.point3.setImageResource(R.drawable.bg_circle_gray_guide);
                break;
            case 2:
                activity.hideIndicators();
                activity.point1.setImageResource(R.drawable.bg_circle_gray_guide);
                activity.point2.setImageResource(R.drawable.bg_circle_gray_guide);
                activity.point3.setImageResource(R.drawable.bg_circle_white_guide);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
