/*
 * Runs the three-page welcome guide that SplashActivity can open. onCreate records that the guide
 * was shown, registers on the EventBus and builds a ViewPager. Its adapter serves a fixed list of
 * three fragments and reuses any fragment the FragmentManager restored. Page changes go to
 * GuidePageChangeListener, which updates the three dot indicators through this activity's fields.
 * A NextPageEvent moves the pager forward by one. Pressing back opens NavigationActivity and
 * finishes the guide.
 */
package com.renvozo.beautyplusme.splash.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.activity.BaseFragmentActivity;
import com.renvozo.beautyplusme.common.utils.TransitionUtils;
import com.renvozo.beautyplusme.navigation.NavigationActivity;

import app.guide.event.NextPageEvent;
import app.guide.ui.GuideOneFragment;
import app.guide.ui.GuideThreeFragment;
import app.guide.ui.GuideTwoFragment;
import app.settings.SettingPreferences;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideActivity extends BaseFragmentActivity {

    /**
     * Dot indicators for pages 0 to 2. GuidePageChangeListener writes them, so they stay
     * package-visible and must be bound in initViews before paging starts.
     */
    ImageView point1;
    ImageView point2;
    ImageView point3;
    private ViewPager viewPager;
    private GuideOneFragment pageOneFragment;
    private GuideTwoFragment pageTwoFragment;
    private GuideThreeFragment pageThreeFragment;

    /**
     * Used on the last page. INVISIBLE keeps the dots' layout space, so the rest of the screen
     * does not shift.
     */
    final void hideIndicators() {
        point1.setVisibility(View.INVISIBLE);
        point2.setVisibility(View.INVISIBLE);
        point3.setVisibility(View.INVISIBLE);
    }

    final void showIndicators() {
        point1.setVisibility(View.VISIBLE);
        point2.setVisibility(View.VISIBLE);
        point3.setVisibility(View.VISIBLE);
    }

    /**
     * The views are found before the adapter and listener are attached, because the listener
     * writes to the dot fields.
     */
    private void initViews() {
        point1 = (ImageView) findViewById(R.id.v_point_1);
        point2 = (ImageView) findViewById(R.id.v_point_2);
        point3 = (ImageView) findViewById(R.id.v_point_3);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        GuidePagerAdapter adapter = new GuidePagerAdapter(getSupportFragmentManager());
        // The pager id is needed to rebuild the tag the adapter gives each fragment it adds.
        ArrayList<Fragment> fragments = createFragments(adapter, viewPager.getId());

        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new GuidePageChangeListener(this));

        viewPager.setCurrentItem(0);
    }

    /**
     * After a configuration change the FragmentManager restores the pager's fragments under their
     * switcher tags. Looking them up and reusing them keeps this list pointing at the instances
     * actually attached, rather than fresh ones the pager would never show. A slot falls back to a
     * new fragment when its tag is missing or holds a fragment of another class.
     */
    private ArrayList<Fragment> createFragments(GuidePagerAdapter adapter, int viewId) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        Fragment fragmentOne = getSupportFragmentManager().findFragmentByTag(adapter.getSwitcherTag(viewId, 0));
        Fragment fragmentTwo = getSupportFragmentManager().findFragmentByTag(adapter.getSwitcherTag(viewId, 1));
        Fragment fragmentThree = getSupportFragmentManager().findFragmentByTag(adapter.getSwitcherTag(viewId, 2));

        if (fragmentOne == null || !(fragmentOne instanceof GuideOneFragment)) {
            pageOneFragment = new GuideOneFragment();
        } else {
            pageOneFragment = (GuideOneFragment) fragmentOne;
        }

        if (fragmentTwo == null || !(fragmentTwo instanceof GuideTwoFragment)) {
            pageTwoFragment = new GuideTwoFragment();
        } else {
            pageTwoFragment = (GuideTwoFragment) fragmentTwo;
        }

        if (fragmentThree == null || !(fragmentThree instanceof GuideThreeFragment)) {
            pageThreeFragment = new GuideThreeFragment();
        } else {
            pageThreeFragment = (GuideThreeFragment) fragmentThree;
        }

        fragments.add(pageOneFragment);
        fragments.add(pageTwoFragment);
        fragments.add(pageThreeFragment);
        return fragments;
    }

    /**
     * Delivered on the main thread, so the pager can be changed directly. ViewPager clamps an
     * index past the last page, so on page 2 the event leaves the pager where it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageAdvance(NextPageEvent event) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    /**
     * Works like SplashActivity.startNavigation without its locale step. CLEAR_TOP with SINGLE_TOP
     * reuses an existing NavigationActivity instead of stacking a new one, and finish is skipped
     * when the activity is already finishing.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, NavigationActivity.class);
        intent.putExtra("from", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        TransitionUtils.overrideAlphaTransition(this);
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Marks the guide as seen as soon as it is created, before any page has been viewed.
        SettingPreferences.setWelcomePageShowed(this, true);
        // Registered here and unregistered in onDestroy. The pair must stay matched, or EventBus
        // keeps a reference to a destroyed activity.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Serves the list passed to setFragments. Until that call getCount reports zero, so the pager
     * shows nothing; getItem has no such guard and needs the list to be set.
     */
    class GuidePagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments;

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Rebuilds the tag FragmentPagerAdapter gives the fragments it adds. With the default
         * getItemId returning the position, pager id 42 and position 1 give
         * "android:switcher:42:1".
         */
        public String getSwitcherTag(int id, int pos) {
            return "android:switcher:" + id + ":" + getItemId(pos);
        }

        public void setFragments(ArrayList<Fragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
