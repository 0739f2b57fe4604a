package com.renvozo.beautyplusme.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.elrovio.beautyplus.setting.about.AboutActivity;
import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.account.activity.AccountGuideActivity;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;

import app.account.AccountManager;
import app.flipped.server.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Each row of the settings screen opens what its code says; log out is offered only when signed in. */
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

    /** Signed out, Sign up opens the app's sign-in; signed in there, the button offers log out. */
    @Test
    public void signUpSignsInAndTheButtonTurnsToLogOut() throws Exception {
        BeautyPlusMeApplication app = BeautyPlusMeApplication.getInstance();
        FeedServer.shared().pointApp(app);
        AccountManager.clearAccount(app);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Button login = activity.findViewById(R.id.btn_login);
        AppDriver.click(login);
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountGuideActivity.class.getName(), signIn.getComponent().getClassName());

        AccountGuideActivity guide = Robolectric.buildActivity(AccountGuideActivity.class, signIn).setup().get();
        AppDriver.click(guide.findViewById(R.id.rl_login_facebook));
        long end = System.currentTimeMillis() + 20000;
        while (!guide.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Log out", login.getText().toString());
        AccountManager.clearAccount(app);
    }
}
