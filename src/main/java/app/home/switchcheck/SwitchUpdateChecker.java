/*
 * Fetches a remote switch list and stores the software-update switch when it fits this app
 * version. checkUpdate sends the request through OkHttp. SwitchResponseCallback parses the reply
 * and passes each bean back to applySwitch, which calls isVersionMatch to decide whether the bean
 * applies. Without an activity, checkUpdate and applySwitch do nothing and getCheckUrl returns
 * null.
 */
package app.home.switchcheck;

import android.app.Activity;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;
import com.elrovio.utils.AppVersionHelper;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.utils.AppTools;
import com.renvozo.beautyplusme.home.data.SwitchBean;

import app.settings.SettingPreferences;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SwitchUpdateChecker {
    private static final String LSC_TYPE = "lsc";
    private static final String SOFTWARE_UPDATE_TYPE = "software_update";
    private Activity activity;

    public SwitchUpdateChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only a type equal to "software_update" reaches case 0, because the hash case also checks
     * equals. Every other type is ignored.
     */
    final void applySwitch(SwitchBean bean) {
        if(this.activity == null) {
            return;
        }

        String type = bean.getType();
        byte typeIndex = -1;
        switch(type.hashCode()) {
            case 156367457:
                if(type.equals("software_update")) {
                    typeIndex = 0;
                }
                break;
        }

        switch(typeIndex) {
            case 0:
                if(isVersionMatch(AppVersionHelper.getVersionCode(this.activity), bean)) {
                    SettingPreferences.setUpdateSwitch(this.activity, bean.isopen());
                }
                break;
        }
    }

    /**
     * need_version 0 or vertype 0 always match. With vertype 1, the version is a minimum: version
     * 120 matches code 130 but not 110. With vertype 2, the absolute version is an exclusive
     * maximum: version -150 matches code 140 but not 150. Any other vertype never matches.
     */
    public static boolean isVersionMatch(int versionCode, SwitchBean bean) {
        if(bean.getNeed_version() == 0) {
            return true;
        } else if(bean.getVertype() == 0) {
            return true;
        } else if(bean.getVertype() == 1) {
            return versionCode < bean.getVersion() ?  false: true;
        } else if(bean.getVertype() == 2) {
            return versionCode < Math.abs(bean.getVersion()) ? true : false;
        } else {
            return false;
        }
    }

    /**
     * Sends the request only when the activity is alive and NetworkUtils reports network type 1.
     */
    public void checkUpdate() {
        if(this.activity != null && !this.activity.isFinishing()) {
            if(NetworkUtils.getNetworkType(this.activity) != 1) {
                return;
            }

            (new OkHttpClient.Builder()).a(10L, TimeUnit.SECONDS).c(10L, TimeUnit.SECONDS).d(10L, TimeUnit.SECONDS).build().newCall((new Request.Builder()).b(this.getCheckUrl()).build()).enqueue(new SwitchResponseCallback(this));
        }

    }

    /**
     * Uses the test URL resource when AppTools.isTrue() holds and the normal one otherwise.
     */
    public String getCheckUrl() {
        return this.activity == null ? null : (AppTools.isTrue() ? this.activity.getString(R.string.app_test_switch_url) : this.activity.getString(R.string.app_switch_url));
    }
}
