package com.elrovio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.download.server.LocalDownloadServer;
import com.elrovio.home.banner.HomeBannerModuleVH;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.HomeRouter;
import com.renvozo.beautyplusme.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Job 1: the home screen, opened the way the app goes back home, shows the content server's modules. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeActivityTest {

    private LocalDownloadServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void goingHomeShowsTheServedModules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File served = Files.createTempDirectory("home").toFile();
        NewHomeContentViewModelTest.serve(served, NewHomeContentViewModelTest.CONTENT);
        server = new LocalDownloadServer(served);
        String prefix = server.url("");
        app.getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, prefix.substring(0, prefix.length() - 1)).commit();

        BaseActivity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HomeRouter.backToHome(from);
        Intent home = shadowOf(from).getNextStartedActivity();
        NewHomeActivity activity = Robolectric.buildActivity(NewHomeActivity.class, home).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvContent);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 5); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(list.findViewHolderForAdapterPosition(0) != null);
        boolean bannerShown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            bannerShown |= list.getChildViewHolder(list.getChildAt(i)) instanceof HomeBannerModuleVH;
        }
        assertTrue(bannerShown);
    }
}
