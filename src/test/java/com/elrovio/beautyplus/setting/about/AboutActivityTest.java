package com.elrovio.beautyplus.setting.about;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.elrovio.beautyplus.R;
import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The about screen shows the version and opens its links in the web screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void versionAndLinks() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v" + app.BuildInfo.VERSION_NAME, ((TextView) activity.findViewById(R.id.app_version)).getText().toString());

        AppDriver.click(activity.findViewById(R.id.btn_setting_license));
        Intent license = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), license.getComponent().getClassName());
        assertEquals("License", license.getStringExtra("title"));
        assertEquals("http://api.photoapp.example/public/libraries_we_use.html", license.getStringExtra("url"));

        // the privacy, terms and account-regulation rows open their pages' urls
        int[] rows = {R.id.btn_setting_policy, R.id.btn_terms_of_service, R.id.btn_mid_regulation};
        String[] urls = {"http://company.example/en/privacy", "http://company.example/en/terms",
                "http://company.example/en/mid-regulation"};
        for (int i = 0; i < rows.length; i++) {
            AppDriver.click(activity.findViewById(rows[i]));
            assertEquals(urls[i], Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        }
    }
}
