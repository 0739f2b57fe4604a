package com.elrovio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.elrovio.download.server.LocalDownloadServer;
import com.elrovio.home.entity.ContentModule;
import com.elrovio.home.entity.HomeContentEntity;
import com.elrovio.util.ActivityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import core.base.helper.FeatureGateUtil;

/** The home content as the home's view model loads it from the content server. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeContentViewModelTest {

    static final String CONTENT = "{\"logo_url\":null,\"bg_color\":\"#FFFFFF\",\"modules\":["
            + "{\"id\":11,\"type\":1,\"slideshow\":[{\"id\":1,\"type\":1,\"url\":\"http://127.0.0.1/a\"},"
            + "{\"id\":2,\"type\":2,\"url\":\"beautyplusme://zipai?mode=ar&item=7\"}]},"
            + "{\"id\":12,\"type\":2,\"material_type\":1,\"style\":1,\"title\":\"Effects\","
            + "\"materials\":[{\"id\":\"7\",\"name\":\"Bunny\",\"color\":\"#FF8800\",\"item\":\"7\"}]},"
            + "{\"id\":13,\"type\":3,\"banner\":{\"id\":5,\"type\":1,\"url\":\"http://127.0.0.1/b\"}}]}";

    private Application app;
    private File served;
    private LocalDownloadServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        served = Files.createTempDirectory("home").toFile();
        server = new LocalDownloadServer(served);
        String prefix = server.url("");
        app.getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, prefix.substring(0, prefix.length() - 1)).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    static void serve(File served, String json) throws Exception {
        File file = new File(served, "home/content.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void awaitMain(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void modulesComeWithTheSubscriptionCardAndTheAppWallLast() throws Exception {
        serve(served, CONTENT);
        NewHomeContentViewModel model = new NewHomeContentViewModel(app);
        model.getRefreshContentEvent().observeForever(entity -> { });
        awaitMain(() -> model.getRefreshContentEvent().getValue() != null);

        List<ContentModule> modules = model.getRefreshContentEvent().getValue().getModules();
        assertEquals(5, modules.size());
        assertEquals(11, modules.get(0).getId());
        assertEquals(12, modules.get(1).getId());
        assertEquals(99, modules.get(2).getBanner().getBannerType());
        assertEquals(13, modules.get(3).getId());
        assertEquals(-1, modules.get(4).getBanner().getBannerType());
    }

    @Test
    public void aSubscriberGetsNeitherAdsNorTheSubscriptionCard() throws Exception {
        FeatureGateUtil.setExpiryMillis(app, System.currentTimeMillis() + 86_400_000L);
        serve(served, CONTENT);
        NewHomeContentViewModel model = new NewHomeContentViewModel(app);
        model.getRefreshContentEvent().observeForever(entity -> { });
        awaitMain(() -> model.getRefreshContentEvent().getValue() != null);

        List<ContentModule> modules = model.getRefreshContentEvent().getValue().getModules();
        assertEquals(3, modules.size());
        assertEquals(13, modules.get(2).getId());
    }

    @Test
    public void noContentOnTheServerReportsAFailedRefresh() throws Exception {
        NewHomeContentViewModel model = new NewHomeContentViewModel(app);
        model.getRefreshContentEvent().observeForever(entity -> { });
        model.getRefreshFailEvent().observeForever(failed -> { });
        awaitMain(() -> model.getRefreshFailEvent().getValue() != null);

        assertTrue(model.getRefreshFailEvent().getValue());
        HomeContentEntity content = model.getRefreshContentEvent().getValue();
        assertNull(content);
    }
}
