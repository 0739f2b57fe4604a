package com.renvozo.beautyplusme.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.settings.SettingPreferences;

/** Picking a language saves it and restarts the app's screens in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {

    @Test
    public void pickedLanguageIsSavedAndAppliedOnRestart() {
        LanguageSettingActivity activity = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        // clicks closer than 500 ms to one of an earlier test are dropped by the screen's throttle
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofHours(1));
        activity.findViewById(R.id.btn_language_hindi).performClick();
        assertEquals(LanguageSettingActivity.LANGUAGE_HINDI, SettingPreferences.getLocaleLanguage(activity));
        assertEquals("hi", activity.getResources().getConfiguration().locale.getLanguage());
        // what the splash applies on the next start (launch type 2)
        assertEquals("hi", com.renvozo.beautyplusme.common.utils.LanguageUtils.getLocaleForSetting(activity).getLanguage());
        Intent restart = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // reopening shows the saved choice
        LanguageSettingActivity again = Robolectric.buildActivity(LanguageSettingActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.iv_language_hindi_selected).getVisibility());
    }
}
