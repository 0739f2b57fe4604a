/*
 * Keeps the three indicator dots on AccountGuideActivity in step with the pager. On each page
 * selection, the dot for that page gets the white drawable and the other two get the gray one;
 * scroll callbacks do nothing.
 */
package com.renvozo.beautyplusme.account.activity;

import android.support.v4.view.ViewPager;

import com.renvozo.beautyplusme.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final AccountGuideActivity activity;

    PageChangeListener(AccountGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only positions 0 to 2 are handled, matching the three fragments the adapter holds. Any
        // other position leaves the dots as they were.
        switch (position) {
            case 0:
                activity.pointOne.setImageResource(R.drawable.bg_circle_white_guide);
                activity.pointTwo.setImageResource(R.drawable.bg_circle_gray_guide);
                activity.pointThree.setImageResource(R.drawable.bg_circle_gray_guide);
                break;
            case 1:
                activity.pointOne.setImageResource(R.drawable.bg_circle_gray_guide);
                activity.pointTwo.setImageResource(R.drawable.bg_circle_white_guide);
                activity.pointThree.setImageResource(R.drawable.bg_circle_gray_guide);
                break;
            case 2:
                activity.pointOne.setImageResource(R.drawable.bg_circle_gray_guide);
                activity.pointTwo.setImageResource(R.drawable.bg_circle_gray_guide);
                activity.pointThree.setImageResource(R.drawable.bg_circle_white_guide);
                break;
            default:
                ;

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
