package com.renvozo.beautyplusme.app;

import android.content.Context;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.download.DownloadManagerClient;
import com.renvozo.common.base.BaseApplication;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;

import app.account.AccountManager;
import app.settings.BeautySettings;
import app.settings.ConfigLoader;
import app.settings.SettingPreferences;

/**
 * The application: attached to AppContextHolder by its base class, so BaseApplication,
 * MteApplication and BeautyPlusApplication answer for this same instance.
 */
public class BeautyPlusMeApplication extends BaseApplication {

    private static BeautyPlusMeApplication instance;

    public static BeautyPlusMeApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SettingPreferences.initSettings(this);
        BeautySettings.initSettings(this);
        ConfigLoader.init(this);
        // the signed-in (or visitor) account kept from the last run; the feed's calls send its token
        AccountManager.loadFromPrefs(this);
        // the ad SDK: its bundled slot config; NavigationActivity loads the remote slots
        HWBusinessSDK.init(false);
        // the material downloads' client: binds the download service on the main thread
        DownloadManagerClient.init(this);
        // the filter store is read in the background from the start; the home's camera and album ask
        // for the server's filters (a pull asked for during the read follows it)
        BeautyFilterManager.Companion.getInstance().initLocalFilterData();
    }
}
