/*
 * Shows a three-page swipeable guide with indicator dots and a Facebook login button, then
 * exchanges a received access token with the app's own login service. initViews wires the pager,
 * the login button and the click targets. onAccessTokenReceived converts the token's expiry and
 * hands both to loginWithToken. The helper classes in this package work through its
 * package-visible fields: PageChangeListener recolours the dots, while LoginCallback,
 * FailureRunnable and LoginSuccessRunnable hide progressBar and either show an error or finish the
 * activity.
 */
package com.renvozo.beautyplusme.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.activity.BaseFragmentActivity;

import app.util.date.DateUtils;
import app.shared.core.account.guide.GuideFirstFragment;
import app.shared.core.account.guide.GuideSecondFragment;
import app.shared.core.account.guide.GuideThirdFragment;
import app.account.network.DataService;
import app.settings.SettingPreferences;
import app.util.SnackbarBuilder;

import java.util.ArrayList;

public class AccountGuideActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final int PAGE_COUNT = 4;
    private ViewPager viewPager;
    private GuideFirstFragment firstFragment;
    private GuideSecondFragment secondFragment;
    private GuideThirdFragment thirdFragment;
    ImageView pointOne;
    ImageView pointTwo;

    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private TextView cancelLoginView;
    RelativeLayout facebookLoginLayout;
    ImageView pointThree;

    ProgressBar progressBar;

    private SnackbarBuilder snackbar = null;
    /**
     * Read from the refresh_album extra in onCreate and forwarded by LoginSuccessRunnable in its
     * BooleanPair event. It is package-private, like the views, so the helper classes can read it.
     */
    boolean refreshAlbum = false;

    private void reserved() {
    }

    /**
     * Must run after setContentView, because every lookup here depends on the inflated layout.
     */
    private void initViews() {

        pointOne = (ImageView) findViewById(R.id.v_point_1);
        pointTwo = (ImageView) findViewById(R.id.v_point_2);
        pointThree = (ImageView) findViewById(R.id.v_point_3);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setReadPermissions("email");
        // The login result comes back through callbackManager, which onActivityResult feeds.
        callbackManager = CallbackManager.Factory.create();
        loginButton.registerCallback(callbackManager, new FacebookLoginCallback(this));
        cancelLoginView = (TextView) findViewById(R.id.tv_cancel_login);
        cancelLoginView.setOnClickListener(this);
        facebookLoginLayout = (RelativeLayout) findViewById(R.id.rl_login_facebook);
        facebookLoginLayout.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.pb_album_Loading);

        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        ArrayList<Fragment> fragments = findOrCreateFragments(pagerAdapter, viewPager.getId());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        viewPager.setCurrentItem(0);

    }

    /**
     * After the activity is recreated, the FragmentManager still holds the pages it restored, and
     * FragmentPagerAdapter reattaches fragments it finds under these tags. Reusing them keeps the
     * fields pointing at the fragments actually shown. A missing tag or a fragment of another
     * class falls back to a new instance.
     */
    private ArrayList<Fragment> findOrCreateFragments(GuidePagerAdapter pagerAdapter, int viewId) {
        ArrayList<Fragment> fragmentsList = new ArrayList<>() ;

        Fragment fragment1 = getSupportFragmentManager().findFragmentByTag(pagerAdapter.makeFragmentTag(viewId, 0));
        Fragment fragment2 = getSupportFragmentManager().findFragmentByTag(pagerAdapter.makeFragmentTag(viewId, 1));
        Fragment fragment3 = getSupportFragmentManager().findFragmentByTag(pagerAdapter.makeFragmentTag(viewId, 2));

        if (fragment1 != null && fragment1 instanceof GuideFirstFragment) {
            firstFragment = (GuideFirstFragment) fragment1;
        } else {
            firstFragment = new GuideFirstFragment();
        }
        if (fragment2 != null && fragment2 instanceof GuideSecondFragment) {
            secondFragment = (GuideSecondFragment) fragment2;
        } else {
            secondFragment = new GuideSecondFragment();
        }
        if (fragment3 != null && fragment3 instanceof GuideThirdFragment) {
            thirdFragment = (GuideThirdFragment) fragment3;
        } else {
            thirdFragment = new GuideThirdFragment();
        }

        fragmentsList.add(firstFragment);
        fragmentsList.add(secondFragment);
        fragmentsList.add(thirdFragment);
        return fragmentsList;
    }

    /**
     * Can be called from any thread, as LoginCallback.onFailure does, because the view work is
     * posted to the UI thread through FailureRunnable.
     */
    final void showLoginFailure() {
        runOnUiThread(new FailureRunnable(this));
    }

    /**
     * The expiry is formatted with DateUtils and then parsed with the pattern yyyy-MM-dd HH:mm:ss
     * into the timeStamp string sent with the token. The second log line repeats the same
     * conversion only for output.
     */
    public void onAccessTokenReceived(AccessToken accessToken) {
        String userId = accessToken.getUserId();
        String originExpires = DateUtils.formatDate(accessToken.getExpires(),null);
        String timeStamp = DateUtils.parseToTimestamp(originExpires, "yyyy-MM-dd HH:mm:ss");
        Log.d("demo","token received");
        Log.d("demo","  userid = " + accessToken.getUserId() + "  过期时间 ： " + accessToken.getExpires() + "   timestamp = " +DateUtils.parseToTimestamp(DateUtils.formatDate(accessToken.getExpires(),null), "yyyy-MM-dd HH:mm:ss"));
        loginWithToken(accessToken.getToken(), timeStamp);
    }

    public void loginWithToken(String token, String timeStamp) {

        // The bar stays visible until FailureRunnable or LoginSuccessRunnable hides it.
        // LoginCallback saves the same literal "1" as the account type on success.
        progressBar.setVisibility(View.VISIBLE);

        DataService.getInstance().loginWithAccessToken(token, timeStamp, new LoginCallback(this), "1");


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook CallbackManager must see the result for the callback registered in
        // initViews to fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Holds no fragments until setFragments is called, so getCount reports 0 and getItem must not
     * be reached before then.
     */
    class GuidePagerAdapter extends FragmentPagerAdapter {

        ArrayList<Fragment> fragments;

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Rebuilds FragmentPagerAdapter's own tag format. With viewId 7 and index 1, getItemId
         * returns 1 by default, giving android:switcher:7:1.
         */
        public String makeFragmentTag(int viewId, int index) {
            return "android:switcher:" + viewId + ":" + getItemId(index);
        }

        public void setFragments(ArrayList<Fragment> fragmentsList) {
            fragments = fragmentsList;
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

    @Override
    public void onClick(View v) {
        // The visible layout forwards its click to the login button, which starts the Facebook
        // login. The cancel text simply closes the guide.
        switch (v.getId()) {
            case R.id.rl_login_facebook:
                loginButton.performClick();
                break;
            case R.id.tv_cancel_login:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_guide);
        SettingPreferences.setWelcomePageShowed(this, true);
        refreshAlbum = getIntent().getBooleanExtra("refresh_album", false);
        initViews();
        // Built after initViews because it anchors on facebookLoginLayout, which is null until
        // then.
        snackbar = SnackbarBuilder.makeShort(facebookLoginLayout, "confirm").setDefaultBackground();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
