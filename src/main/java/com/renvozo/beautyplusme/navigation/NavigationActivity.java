/*
 * Runs the home navigation screen. onCreate inflates the layout, wires the image buttons to
 * onClick, starts a remote-config update on the ThreadPool executor, loads the banner ad and
 * preloads business-SDK ad slots. Clicks either request permissions through PermissionHelper,
 * whose results come back via onRequestPermissionsResult, or open the game list or settings
 * screens. Back presses use a two-press exit: the first press sets backPressedOnce and posts
 * ExitResetRunnable to clear it 2000 ms later, and a second press before then finishes every
 * activity through ActivityStackManager. The banner view follows the activity lifecycle through
 * resume, pause and destroy.
 */
package com.renvozo.beautyplusme.navigation;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.elrovio.utils.ToastUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.advertisiting.AdConfigLoader;
import com.renvozo.beautyplusme.app.ActivityStackManager;
import com.renvozo.beautyplusme.common.activity.GameListActivity;
import com.renvozo.beautyplusme.common.utils.AppTools;
import com.renvozo.beautyplusme.common.utils.TransitionUtils;
import com.renvozo.beautyplusme.home.fcm.GCMActivity;
import com.renvozo.beautyplusme.setting.SettingActivity;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.library.application.BaseApplication;

import app.analytics.FirebaseEventLogger;
import app.permission.PermissionHelper;
import app.settings.SettingPreferences;
import app.util2.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends GCMActivity implements View.OnClickListener{

    private PermissionHelper permissionHelper;
    /**
     * Package-private so ExitResetRunnable can clear it; it is true only between a first back
     * press and the reset 2000 ms later.
     */
    boolean backPressedOnce = false;
    /**
     * Created along with the activity, so it posts to the looper of the constructing thread, which
     * for an activity is the main thread; ExitResetRunnable therefore runs there.
     */
    private Handler mHandler = new Handler();

    private ImageView selfieButton;
    private ImageView beautifyButton;
    private ImageView thirdAdButton;
    private ImageView settingButton;
    private PublisherAdView publisherAdView;
    /**
     * Package-private so NavigationAdListener can hide it once the banner loads; until then,
     * tapping it opens the game list.
     */
    ImageView placeholderImage;
    /**
     * Must run after setContentView, because every lookup is against the inflated
     * activity_navigation layout; it registers this activity as click listener on five image
     * views.
     */
    private void findViews(){
        selfieButton = (ImageView) findViewById(R.id.iv_navigation_selfie);
        beautifyButton = (ImageView) findViewById(R.id.iv_navigation_beautify);
        selfieButton.setOnClickListener(this);
        beautifyButton.setOnClickListener(this);

        thirdAdButton = (ImageView) findViewById(R.id.iv_navigation_third_ad);
        settingButton = (ImageView) findViewById(R.id.iv_navigation_setting);
        thirdAdButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);


        publisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);
        placeholderImage = (ImageView) findViewById(R.id.iv_navi_placeholder);
        placeholderImage.setOnClickListener(this);
    }

    private void requestCameraPermissions() {
        if (permissionHelper != null) {
            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.CAMERA);
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // The pending flag is set before the request so it is already on the helper when the
            // result is forwarded from onRequestPermissionsResult; this method never opens the
            // camera itself.
            permissionHelper.setOpenCameraPending(true);
            permissionHelper.requestPermissions(permissionList);
        }
    }

    private void requestStoragePermission(boolean showtips) {
        if (permissionHelper != null) {
            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // showtips is passed straight through; onClick always passes true.
            permissionHelper.requestPermissionsWithFlag(permissionList, showtips);
        }
    }

    private void scheduleRemoteConfigUpdate() {
        // Runs updateFirebaseRemoteConfig on a pool thread rather than the main thread; the fetch
        // listeners registered there report the outcome.
        ThreadPool.getExecutor().execute(new RemoteConfigUpdateRunnable(this));
    }

    final void updateFirebaseRemoteConfig() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // This flag drives both developer mode and the zero cache expiration below.
        boolean isDebug = AppTools.isTrue();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(isDebug)
                .build();

        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // Defaults from the XML resource give keys a value before any fetch succeeds, so reads
        // made earlier, such as the log line below, still return something.
        mFirebaseRemoteConfig.setDefaults(R.xml.firebase_config_defaults);

        Log.v("devlog","updateFirebaseRemoteConfig = "+mFirebaseRemoteConfig.a("mobvista_app_wall_switch") +","+mFirebaseRemoteConfig.e("firebase_analytics_sampling")+","+mFirebaseRemoteConfig.e("segment_analytics_sampling") );


        // With an expiration of 0, each fetch goes to the server; with 3600, values fetched less
        // than an hour earlier are reused.
        final long cacheExpiration = isDebug ? 0 : 3600; // 1 hour in seconds.

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnSuccessListener(new RemoteConfigSuccessListener(this,mFirebaseRemoteConfig))
                .addOnFailureListener(new RemoteConfigFailureListener(this,mFirebaseRemoteConfig));

        // Called right after the fetch starts, not from the success listener; the fetch is
        // asynchronous, so the loader sees the values current at this moment, either the defaults
        // or values activated earlier.
        AdConfigLoader.loadAdConfig(this, mFirebaseRemoteConfig);
    }

    /**
     * Example: a press at 0 s shows the hint and schedules the reset for 2 s; a press at 1.5 s
     * finishes all activities, while a press at 2.5 s finds the flag cleared and only shows the
     * hint again.
     */
    public void handleBackPress(){
        if(backPressedOnce){
            ActivityStackManager.getInstance().finishAllActivities();
        }else{
            backPressedOnce = true;
            ToastUtils.showHintToast(this,R.string.down_again_will_exit);
            if(mHandler != null){
                mHandler.postDelayed(new ExitResetRunnable(this),2000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onClick(View v) {
        // Only the game-list cases fill intent; the permission and settings cases do their own
        // work and leave it null, so nothing more is started after the switch.
        Intent intent = null;
        switch (v.getId()){
            case R.id.iv_navigation_selfie:
                requestCameraPermissions();
                break;
            case R.id.iv_navigation_beautify:
                requestStoragePermission(true);
                break;
            //Third ad
            case R.id.iv_navigation_third_ad:
                // The third-ad button and the placeholder behave the same: both log h5_enter and
                // open GameListActivity.
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "h5_enter", null);
                intent = new Intent(this, GameListActivity.class);
                break;
            case R.id.iv_navi_placeholder:
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "h5_enter", null);
                intent = new Intent(this, GameListActivity.class);
                break;
            case R.id.iv_navigation_setting:
                openSettings();
                break;
            default:
                break;
        }

        if(intent != null)
            startActivity(intent);
    }

    private void openAirbrush() {
        try {
            FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "homepage_AB", null);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.software_airbrush_url))));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, R.string.open_failed);
        }
    }

    private void openSettings() {
        Intent settingIntent = new Intent(this, SettingActivity.class);
        startActivity(settingIntent);
        TransitionUtils.overridePushUpTransition(this);
    }
    private void initAds(){
        // Looks up the same view id again; the listener is attached before loadAd so the
        // onAdLoaded callback for this request reaches NavigationAdListener.
        publisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        publisherAdView.setAdListener(new NavigationAdListener(this));
        publisherAdView.loadAd(adRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViews and initAds, which both look up views in it.
        setContentView(R.layout.activity_navigation);

        // Created before any click can reach the permission methods, whose null checks would
        // otherwise skip the request silently.
        permissionHelper = new PermissionHelper(this);

        findViews();

        scheduleRemoteConfigUpdate();

        initAds();

        HWBusinessSDK.loadRemoteData(this);
        preloadAd(NavigationActivity.this.getString(R.string.ad_slot_bucket));
        // 48*3600*1000L is 172,800,000 ms, or 48 hours. If the stored advert close time was 50
        // hours ago, the difference is 180,000,000 and the native effect slot is preloaded; at 10
        // hours ago it is skipped.
        if(System.currentTimeMillis() - SettingPreferences.getAdvertCloseTime(this) > 48*3600*1000L){
            preloadAd(NavigationActivity.this.getString(R.string.ad_slot_effect_native));
        }

        // Runs on every creation of this screen: clears the selfie-save slot interval and sets the
        // selfie ad flag to 1.
        HWBusinessSDK.clearIntervalTime(this.getResources().getString(R.string.ad_slot_selfiesave));
        SettingPreferences.setSelfieAdFlag(this,1);
    }

    private void preloadAd(String slotId){
        HWBusinessSDK.preloadAdvert(slotId);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad view is resumed after super.onResume, paused before super.onPause and destroyed
        // before super.onDestroy, so the banner's work matches the screen's foreground state.
        publisherAdView.resume();
    }

    @Override
    protected void onPause() {
        publisherAdView.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        publisherAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results go to the helper that issued the request; the null check mirrors the one in the
        // request methods.
        if (permissionHelper != null)
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
