package com.renvozo.beautyplusme.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.elrovio.beautyplus.setting.about.AboutActivity;
import com.renvozo.beautyplusme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: each row of the settings screen opens what its code says; log out is offered only when signed in. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static String opened(SettingActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
            next = next.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getDataString();
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(CameraSettingActivity.class.getName(), opened(activity, R.id.setting_camera));
        assertEquals(EffectSettingActivity.class.getName(), opened(activity, R.id.btn_setting_camera_effect));
        assertEquals(LanguageSettingActivity.class.getName(), opened(activity, R.id.setting_language));
        assertEquals(AboutActivity.class.getName(), opened(activity, R.id.setting_about));
        assertEquals(Intent.ACTION_SENDTO + " mailto:", opened(activity, R.id.setting_feedback));

        // not signed in: the button offers sign up and no log-out dialog opens
        Button login = activity.findViewById(R.id.btn_login);
        assertEquals("Sign up", login.getText().toString());
        login.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.btn_close).performClick();
        assertEquals(true, activity.isFinishing());

        // signed in: the button offers log out and asks first
        app.account.AccountManager.saveAccountType(activity, app.account.AccountManager.ACCOUNT_TYPE_ONE);
        SettingActivity signedIn = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Button logout = signedIn.findViewById(R.id.btn_login);
        assertEquals("Log out", logout.getText().toString());
        logout.performClick();
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
        app.account.AccountManager.saveAccountType(activity, app.account.AccountManager.ACCOUNT_TYPE_NONE);
    }
}
