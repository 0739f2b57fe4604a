package com.renvozo.beautyplusme;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.home.NewHomeActivity;
import com.elrovio.home.NewHomeViewModel;
import com.elrovio.home.server.HomeContentServer;
import com.renvozo.beautyplusme.account.activity.AccountGuideActivity;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;
import com.renvozo.beautyplusme.flipped.activity.LikeAlbumActivity;
import com.elrovio.util.ActivityUtils;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import app.account.AccountManager;
import app.flipped.server.FeedServer;
import app.settings.SettingPreferences;
import core.biz.helper.FilterSettings;
import core.framework.data.source.FilterServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

    /** The guide's Next buttons turn its pages as a finger's taps do, and its last page's button goes on to the navigation. */
    @Test
    public void theGuidesNextButtonsReachItsLastPageWhoseButtonOpensTheNavigation() throws Exception {
        AppDriver driver = new AppDriver();
        driver.start(GuideActivity.class.getName(), null);
        driver.step("click:ll_guide1_next");
        driver.step("click:ll_guide2_next");
        driver.step("click:ll_guide3_login");
        assertEquals(NavigationActivity.class, driver.top().getClass());
    }

    /** A finger's swipe across the guide turns its page, as its Next button does. */
    @Test
    public void aSwipeTurnsTheGuidesPage() throws Exception {
        AppDriver driver = new AppDriver();
        driver.start(GuideActivity.class.getName(), null);
        driver.step("drag:viewpager:-200,0");
        assertEquals(1, ((android.support.v4.view.ViewPager) driver.top().findViewById(R.id.viewpager)).getCurrentItem());
    }

    /**
     * A sign-in lasts into the next run: the feed's server, started again from the file it keeps, still
     * knows the account, whose page loads (its empty list) instead of TRY AGAIN.
     */
    @Test
    public void aSignInOfOneRunStillOpensTheAccountsPageInTheNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FeedServer server = FeedServer.shared();
        server.clear();
        server.pointApp(app);
        AccountManager.clearAccount(app);
        File kept = File.createTempFile("feed-server", ".json");
        kept.delete();
        server.keepIn(kept);
        try {
            Activity guide = Robolectric.buildActivity(AccountGuideActivity.class).setup().get();
            AppDriver.click(guide.findViewById(R.id.rl_login_facebook));
            for (int i = 0; i < 500 && !guide.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // the next run: the server starts again with nothing but its file
            server.clear();
            server.keepIn(kept);
            Activity page = Robolectric.buildActivity(LikeAlbumActivity.class).setup().get();
            View empty = page.findViewById(R.id.rl_like_ablum_empty);
            View tryAgain = page.findViewById(R.id.rl_like_ablum_nointernet);
            for (int i = 0; i < 500 && empty.getVisibility() != View.VISIBLE && tryAgain.getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(View.GONE, tryAgain.getVisibility());
            // the page shows whose it is
            assertEquals(AccountManager.getNickName(), ((android.widget.TextView) page.findViewById(R.id.tv_sign)).getText().toString());
        } finally {
            server.keepIn(null);
            kept.delete();
        }
    }

    /** The filter store is read from the start, so the home's album pull brings the server's packs into it. */
    @Test
    public void theHomesAlbumPullsTheServersFilterPacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FilterServer server = new FilterServer();
        app.getSharedPreferences(ActivityUtils.SERVER_PREFS, Application.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, server.start()).commit();
        try {
            Activity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
            AppDriver.click(home.findViewById(R.id.llAlbum));
            BeautyFilterManager filters = BeautyFilterManager.Companion.getInstance();
            for (int i = 0; i < 200 && (!"v1".equals(FilterSettings.getUpdateVersion(app)) || filters.getFilterGroupById(6009) == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("v1", FilterSettings.getUpdateVersion(app));
            assertNotNull(filters.getFilterGroupById(6009));
        } finally {
            server.stop();
        }
    }

    /** The home shows the home data's in-app push message; its OK opens the message's link, the selfie camera. */
    @Test
    public void theHomeShowsThePushMessageAndItsLinkOpens() throws Exception {
        HomeContentServer content = new HomeContentServer(null);
        RuntimeEnvironment.getApplication().getSharedPreferences(ActivityUtils.SERVER_PREFS, Application.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, content.start()).commit();
        try {
            Activity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
            for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            android.app.AlertDialog push = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("New filters", shadowOf(push).getTitle().toString());
            push.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(FilterCameraActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // the home's next start gets the same message and shows it no more
            NewHomeActivity again = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
            NewHomeViewModel model = new ViewModelProvider(again, ViewModelProvider.AndroidViewModelFactory
                    .getInstance(again.getApplication())).get(NewHomeViewModel.class);
            for (int i = 0; i < 1000 && model.getMInnerPushEvent().getValue() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(model.getMInnerPushEvent().getValue());
            assertSame(push, ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            content.stop();
        }
    }
}
