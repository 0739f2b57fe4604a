package com.renvozo.beautyplusme;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.navigation.NavigationActivity;
import com.renvozo.beautyplusme.splash.activity.GuideActivity;
import com.renvozo.beautyplusme.splash.activity.SplashActivity;
import com.renvozo.core.MteApplication;
import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.settings.SettingPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The Application and the splash's choice between the guide and the navigation screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void everyApplicationHolderAnswersTheRunningApp() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, BeautyPlusMeApplication.getInstance());
        assertSame(app, BaseApplication.getApplication());
        assertSame(app, BaseApplication.a());
        assertSame(app.getBaseContext(), MteApplication.getInstance().getContext());
    }

    /** The screen that the splash opens; its timer runs on the main looper, the page switch on a worker. */
    private Intent splashOpens() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the splash opened nothing");
    }

    @Test
    public void firstRunOpensTheGuideAndLaterRunsTheNavigation() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(GuideActivity.class.getName(), splashOpens().getComponent().getClassName());
        assertEquals(1, SettingPreferences.getLoadingState(app));

        // the guide was seen and the language chosen: the next start goes straight on
        SettingPreferences.setWelcomePageShowed(app, true);
        SettingPreferences.setHasLanguageDialogShowed(app, true);
        Intent next = splashOpens();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, SettingPreferences.getLoadingState(app));
    }
}
