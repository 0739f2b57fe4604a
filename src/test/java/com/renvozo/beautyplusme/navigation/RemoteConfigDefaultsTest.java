package com.renvozo.beautyplusme.navigation;

import android.content.Context;

import com.renvozo.beautyplusme.advertisiting.AdvertConfigImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The navigation screen's remote config: defaults from res/xml, read into the ad config. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigDefaultsTest {

    @Test
    public void adConfigIsComputedFromTheDefaultsFile() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        activity.updateFirebaseRemoteConfig();
        Context context = activity.getApplicationContext();
        assertTrue(AdvertConfigImpl.AdConfigHold.getBoolean(context, "key_selfiesave_ad_sw"));
        assertEquals(2, AdvertConfigImpl.AdConfigHold.getInt(context, "key_selfiesave_ad_interval_times"));
        assertTrue(AdvertConfigImpl.AdConfigHold.getBoolean(context, "key_ablum_ad_sw"));
        assertFalse(AdvertConfigImpl.AdConfigHold.getBoolean(context, "key_appwall_home_ad_sw"));
        assertTrue(AdvertConfigImpl.AdConfigHold.getBoolean(context, "roi_firebase_statistics_switch"));
    }
}
