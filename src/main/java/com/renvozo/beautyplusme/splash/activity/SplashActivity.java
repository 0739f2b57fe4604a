/*
 * Launch screen that decides where the app goes next. onCreate asks AppTools.checkUpgrade for a
 * launch type, stores it in settings and sets a few preference flags depending on that type. It
 * then adds SplashFragment, which later calls back openNextPage or openGuide. openNextPage leads
 * to NavigationActivity, first applying the saved language when the launch type is 2; openGuide
 * leads to GuideActivity. Either way the splash finishes itself.
 */
package com.renvozo.beautyplusme.splash.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.facebook.appevents.AppEventsLogger;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.activity.BaseActivity;
import com.renvozo.beautyplusme.common.utils.AppTools;
import com.renvozo.beautyplusme.common.utils.LanguageUtils;
import com.renvozo.beautyplusme.common.utils.TransitionUtils;
import com.renvozo.beautyplusme.navigation.NavigationActivity;

import app.guide.ui.SplashFragment;
import app.settings.SettingPreferences;

import java.util.Locale;

public class SplashActivity extends BaseActivity implements SplashFragment.SplashCallback {

    private SplashFragment splashFragment;
    /**
     * Holds the result of checkUpgrade and stays 0 until onCreate sets it. startNavigation reads
     * it again, so it must be set before the fragment calls back.
     */
    private int launchType = 0;
    public AppEventsLogger eventLogger;

    /**
     * Writes the chosen locale into the resources configuration before NavigationActivity is
     * started.
     */
    private void startNavigation() {
        if (launchType == 2) {
            Locale locale = LanguageUtils.getLocaleForSetting(this);
            Resources resources = this.getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            configuration.locale = locale;
            resources.updateConfiguration(configuration, displayMetrics);
        }
        Intent intent = new Intent(this, NavigationActivity.class);
        intent.putExtra("from", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        TransitionUtils.overrideAlphaTransition(this);
        if (!isFinishing()) {
            finish();
        }
    }

    public void startGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        intent.putExtra("from", true);
        // Unlike startNavigation, only CLEAR_TOP is set here, and the fragment alpha animations
        // are used for the transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out);
        if (!isFinishing()) {
            finish();
        }
    }
    public void logFriendRequestSent() {
        this.eventLogger.logEvent("sentFriendRequest");
    }
    @Override
    public void finish() {
        // Every finish, including the ones in startNavigation and startGuide, passes through this
        // exit-animation override.
        super.finish();
        overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // With the window background cleared, only the layout draws behind the splash.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(null);
        }
        launchType = AppTools.checkUpgrade(this, true);
        SettingPreferences.setLoadingState(this, launchType);
        if (launchType == 1) {
            SettingPreferences.setCanCollectDeviceId(this, true);
            SettingPreferences.setShouldShowPolicy(this, true);
        } else {
            SettingPreferences.setHasRequestImei(this, true);
        }
        splashFragment = SplashFragment.newInstance();
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of losing the transaction on restore.
        getFragmentManager().beginTransaction().add(R.id.splashcontainer, splashFragment).commitAllowingStateLoss();
        this.eventLogger = AppEventsLogger.newLogger(this);


    }
    @Override
    protected void onResume() {
        super.onResume();
        // eventLogger is created in onCreate, which runs before onResume, so it is already set
        // here.
        logFriendRequestSent();
    }
    @Override
    public void openNextPage() {
        startNavigation();
    }

    @Override
    public void openGuide() {
        startGuide();
    }

}
