package com.elrovio.beautyplus.setting.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.elrovio.beautyplus.R;
import com.renvozo.beautyplusme.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job 4: the about screen shows the version and opens its links in the web screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void versionAndLinks() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.app_version)).getText().toString().startsWith("v"));

        activity.findViewById(R.id.btn_setting_license).performClick();
        Intent license = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), license.getComponent().getClassName());
        assertEquals("License", license.getStringExtra("title"));
        assertEquals("http://api.photoapp.example/public/libraries_we_use.html", license.getStringExtra("url"));

        activity.findViewById(R.id.btn_setting_policy).performClick();
        Intent policy = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.meitu_privacy_policy), policy.getStringExtra("url"));
    }
}
