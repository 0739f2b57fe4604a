/*
 * Drives the home screen. On creation it shows the fragment, decides whether to run country
 * detection, asks once for the phone-state permission, registers the activity on the default
 * EventBus and starts loading the topic page. Country detection runs through a
 * LocalizerController, and its results come back to a static listener that holds the activity only
 * weakly, so a finished or destroyed activity is skipped. The loading state is read from
 * preferences on a fresh start, restored from the saved Bundle after recreation, written back in
 * onSaveState and reset by reloadFragment. The EventBus registration made in onCreate is undone in
 * onDestroy.
 */
package com.renvozo.beautyplusme.home.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.android.component.mvp.presenter.base.BasePresenter;
import com.elrovio.utils.ToastUtils;
import com.facebook.appevents.AppEventsLogger;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.advertisiting.AdvertConfigImpl;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.common.utils.AppTools;
import com.renvozo.beautyplusme.common.utils.CountryLocationHelper;
import com.renvozo.beautyplusme.common.utils.PermissionUtils;
import com.renvozo.countrylocation.Localizer;
import com.renvozo.countrylocation.LocalizerController;
import com.renvozo.countrylocation.LocationBean;
import com.renvozo.countrylocation.LocationListener;
import com.renvozo.countrylocation.LocationParameter;
import com.renvozo.countrylocation.util.LocationUtils;
import com.renvozo.library.util.Debug.Debug;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

import app.account.request.DataRequestManager;
import app.analytics.FirebaseEventLogger;
import app.settings.SettingPreferences;
import app.util.DeviceUtils;

public class HomePresenter extends BasePresenter<HomeView> implements View.OnClickListener {

    /**
     * Bundle key under which loadingState survives recreation; it is written in onSaveState and
     * read back in initLocationState.
     */
    public static final String EXTRA_LOADING_STATE_KEY = "EXTRA_LOADING_STATE";
    /**
     * Request code used only for the READ_PHONE_STATE request.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 0x01;
    /**
     * 0 by default and after reloadFragment. With 1 or 2, initLocationState requests location
     * directly; any other value goes through checkCountryChange.
     */
    private int loadingState = 0;

    /**
     * Only a fresh start (null Bundle) triggers location work. After recreation the state is just
     * restored, so a rotation does not start a new lookup.
     */
    private void initLocationState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            loadingState = SettingPreferences.getLoadingState(activity);
            // In states 1 and 2 the lookup is skipped entirely when coarse location is not already
            // granted; no location permission is asked for here.
            if (loadingState == 1 || loadingState == 2) {
                if (PermissionUtils.checkPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                }
            } else {
                checkCountryChange();
            }
        } else {
            // Falls back to 0 if the key was never saved.
            loadingState = savedInstanceState.getInt(EXTRA_LOADING_STATE_KEY, 0);
        }

        if (!SettingPreferences.hasRequestImei(activity)) {
            requestPhonePermission();
            // The flag is set right after the request and before the user answers. A denial
            // therefore does not bring the prompt back while the preference stays set.
            SettingPreferences.setHasRequestImei(activity, true);
        }
    }

    /**
     * Builds a new LocalizerController for each call with the SIM, GPS, IP and TIMEZONE sources,
     * the stored GCM token and the ANA_CHANNEL metadata value. Two calls start two independent
     * lookups.
     */
    private void requestLocation() {
        Localizer.Type[] typeSet = new Localizer.Type[]{Localizer.Type.SIM, Localizer.Type.GPS, Localizer.Type.IP, Localizer.Type.TIMEZONE};
        boolean showLog = AppTools.isTrue();
        final Activity mContext = activity;
        String gcmToken = SettingPreferences.getGcmToken(activity);
        String analyticsChannelID = AppTools.getMetaDataString(activity, "ANA_CHANNEL");
        // The flag that turns on logging also raises the timeout from 3000 to 10000.
        int timeOut = showLog ? 10000 : 3000;
        LocationParameter config = new LocationParameter("https://api.location.example/location", gcmToken, 104, null, analyticsChannelID, timeOut, showLog);

        LocalizerController localizer = new LocalizerController(mContext, config, typeSet);
        // The listener is a static nested class, so it holds no reference to this presenter and
        // only a weak one to the activity while the lookup runs.
        localizer.setLocationListener(new LocationCallback(activity));
        localizer.start();
    }

    /**
     * Each callback first resolves the weak reference and returns if the activity is gone or
     * finishing. On API 17 and later it also returns if the activity is destroyed, because
     * Activity.isDestroyed exists only from that level.
     */
    private static final class LocationCallback implements LocationListener {

        private WeakReference<Activity> activityRef = null;

        LocationCallback(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTimeOut() {
            Debug.log("tester", "LocalizerController onTimeOut = ");
            Activity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }

        /**
         * Stores the location and its source type through CountryLocationHelper. When the remote
         * switch is on, it also logs a location_info event keyed by the source.
         */
        @Override
        public void onLocationResult(Localizer.Type type, String sessionId, LocationBean locationBean) {
            Activity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }

            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }

            //handle the location info in your app:
            if (locationBean != null) {

                CountryLocationHelper.saveLocation(activity, locationBean);
                CountryLocationHelper.saveLocationType(activity, type);

                // The remote flag only gates the statistics; the location is saved above either
                // way. Example: a GPS result with country code "US" logs {gps: "US", system:
                // "Android"}.
                if (AdvertConfigImpl.FireBaseConfig.getBoolean(BeautyPlusMeApplication.getInstance(), "location_info_statistics_switch")) {
                    Bundle bundle = new Bundle();
                    switch (type) {
                        case GPS:
                            bundle.putString("gps", locationBean.getCountry_code());
                            break;
                        case SIM:
                            bundle.putString("sim", locationBean.getCountry_code());
                            break;
                        case IP:
                            bundle.putString("ip", locationBean.getCountry_code());
                            break;
                        case TIMEZONE:
                            bundle.putString("timezone", locationBean.getCountry_code());
                            break;
                        // A type outside the four cases still logs the event, carrying only the
                        // system key.
                        default:
                            break;
                    }

                    bundle.putString("system", "Android");
                    FirebaseEventLogger.logEvent(activity, "location_info", bundle);
                }
            }

        }

        @Override
        public void onFailed() {
            Debug.log("tester", "LocalizerController onFailed = ");
            Activity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }

            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }

        @Override
        public void onCoordinates(double latitude, double longitude) {

        }
    }

    /**
     * Uses the SIM preference flag to decide whether to look up the location again. Null code with
     * the flag set: request and clear the flag. Flag set with a code: request only if the code
     * differs, ignoring case, from the saved location's country; "fr" against a saved "FR"
     * requests nothing. Flag clear: request and set the flag.
     */
    private void checkCountryChange() {
        String bestAvailableCountryCode = LocationUtils.getBestAvailableCountryCode(activity);
        boolean isSimSet = SettingPreferences.isSpKeySim(activity);

        // Checked first so that equalsIgnoreCase below never runs on a null code. Clearing the
        // flag sends the next call to the else branch.
        if (bestAvailableCountryCode == null && isSimSet) {
            requestLocation();
            SettingPreferences.setSpKeySim(activity, false);
            return;
        }
        if (isSimSet) {
            if (!bestAvailableCountryCode.equalsIgnoreCase(CountryLocationHelper.getLocationOrDefault(activity).getCountry_code())) {
                requestLocation();
            }
        } else {
            requestLocation();
            SettingPreferences.setSpKeySim(activity, true);
        }

    }

    /**
     * Clears the home-like preload flag before starting the topic page load. The callback is given
     * this presenter.
     */
    private void requestHomeData() {
        SettingPreferences.setHomeLikePreloadStatus(activity, false);
        DataRequestManager.getInstance().loadTopicPage(new TopicSyncCallback(this));

    }

    /**
     * If READ_PHONE_STATE is already granted, device-id collection is enabled at once. Otherwise
     * the system dialog is shown and the flag is left for onPhonePermissionResult to set.
     */
    private void requestPhonePermission() {
        if (PermissionUtils.checkPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS_CODE);
        } else {
            SettingPreferences.setCanCollectDeviceId(activity, true);
        }
    }

    /**
     * Shows the fragment before location setup runs. The activity, not the presenter, is the
     * EventBus subscriber.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getView().showFragment();
        initLocationState(savedInstanceState);
        EventBus.getDefault().register(activity);
        requestHomeData();
    }

    /**
     * Only the first result is read, since a single permission is requested. A null or empty array
     * leaves the stored flag unchanged. On a grant, getDeviceId(true) runs immediately.
     */
    public void onPhonePermissionResult(int[] grantResults) {
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SettingPreferences.setCanCollectDeviceId(activity, true);
                DeviceUtils.getDeviceId(true);
            } else {
                SettingPreferences.setCanCollectDeviceId(activity, false);
            }
        }
    }

    /**
     * Resetting the state to 0 means any state saved after this call stores 0.
     */
    public void reloadFragment() {
        loadingState = 0;
        getView().showFragment();
    }

    @Override
    public void onSaveState(Bundle outState) {
        // Written before super so the key is in the Bundle together with whatever the base class
        // saves.
        outState.putInt(EXTRA_LOADING_STATE_KEY, loadingState);
        super.onSaveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        ToastUtils.cancelToast();
    }

    /**
     * Only the onboarding-like view is handled; clicks from any other id are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_home_onbording_like:
                getView().dismissOnBoringLike();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onCreate, before super.onDestroy, while the activity is
        // still in place.
        EventBus.getDefault().unregister(activity);
        getView().dismissExpiredDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen logs ad_home_page_show again.
        AppEventsLogger.activateApp(activity);
        FirebaseEventLogger.logEvent(activity, "ad_home_page_show", null);
        getView().onBording();
    }
}
