package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The push token the running app receives reaches the attribution stand-in for uninstall
 * tracking, only when it is a Firebase token.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallAttributionTest {

    @Test
    public void onlyAFirebaseTokenGoesToAttribution() {
        Application app = RuntimeEnvironment.getApplication();
        AppsFlyerLib.getInstance().updateServerUninstallToken(app, null);

        MeituPush.deliverToken(app, "tok-mt", PushChannel.MT_PUSH);
        ShadowLooper.idleMainLooper();
        assertNull(AppsFlyerLib.getInstance().getUninstallToken());

        MeituPush.deliverToken(app, "tok-fcm", PushChannel.FCM);
        ShadowLooper.idleMainLooper();
        assertEquals("tok-fcm", AppsFlyerLib.getInstance().getUninstallToken());
    }
}
