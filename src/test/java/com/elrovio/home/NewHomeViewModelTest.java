package com.elrovio.home;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.elrovio.download.server.LocalDownloadServer;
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

/** The home page's in-app push message, loaded from the home data server on resume. */
@RunWith(RobolectricTestRunner.class)
public class NewHomeViewModelTest {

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

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPushMessageOfTheHomeDataIsPostedOnResume() throws Exception {
        File data = new File(served, "home/data.json");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), ("{\"push_message\":{\"title\":\"New looks\",\"content\":\"Try them\","
                + "\"url\":\"beautyplusme://zipai?mode=ar&item=7\"}}").getBytes(StandardCharsets.UTF_8));
        NewHomeViewModel model = new NewHomeViewModel(app);

        model.onNewHomeActivityResume();
        settle();
        waitFor(() -> model.getMInnerPushEvent().getValue() != null);

        assertEquals("New looks", model.getMInnerPushEvent().getValue().getTitle());
    }

    @Test
    public void noHomeDataPostsNoPushMessage() throws Exception {
        NewHomeViewModel model = new NewHomeViewModel(app);

        model.onNewHomeActivityResume();
        settle();

        assertNull(model.getMInnerPushEvent().getValue());
    }
}
