package com.elrovio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.download.DownloadManagerClientTest;
import com.elrovio.download.db.DBManager;
import com.elrovio.download.server.LocalDownloadServer;
import com.elrovio.util.ActivityUtils;
import com.renvozo.template.bean.LookMaterial;
import com.elrovio.camera.xcamera.cover.bottomFunction.effect.look.LookMaterialRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The home screen's look list names a material to download at once; it is fetched from
 * the download server through DownloadManagerClient, the download service and its pool, and its
 * state is kept in the download table.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHomeMaterialDownloadTest {

    private Application app;
    private File served;
    private LocalDownloadServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DownloadManagerClientTest.startDownloads(app);
        served = Files.createTempDirectory("served").toFile();
        server = new LocalDownloadServer(served);
        NewHomeContentViewModelTest.serve(served, NewHomeContentViewModelTest.CONTENT);
        String prefix = server.url("");
        app.getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, prefix.substring(0, prefix.length() - 1)).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The look list offers one material to download at once (download mode 2) from this url. */
    private void offer(long onlineId, String updateKey) throws Exception {
        File list = new File(served, "look/list");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), ("{\"updateKey\":\"" + updateKey + "\",\"data\":[{\"onlineId\":" + onlineId
                + ",\"sort\":3,\"title\":\"Film\",\"url\":\"" + server.url("look/" + onlineId + ".zip")
                + "\",\"uiColor\":\"#B69D71\",\"isAvailable\":1,\"downloadMode\":2}]}").getBytes(StandardCharsets.UTF_8));
    }

    private int downloadState(long onlineId) {
        String zip = new File(PathUtils.getDirPath(app, "look_material"), String.valueOf(onlineId)).getAbsolutePath() + ".zip";
        return DBManager.getInstance(app).getDownloadState(zip.hashCode());
    }

    private LookMaterial stored(long onlineId) {
        for (LookMaterial look : LookMaterialRepository.INSTANCE.getLookMaterialDao().getAll()) {
            if (look.onlineId == onlineId) {
                return look;
            }
        }
        return null;
    }

    /** Opens the home screen and lets it run until the material is downloaded or its download failed. */
    private void openHomeUntilDownloadEnds(long onlineId) throws Exception {
        Robolectric.buildActivity(NewHomeActivity.class).setup();
        for (int i = 0; i < 800; i++) {
            LookMaterial look = stored(onlineId);
            if (look != null && (look.isDownloaded == 1 || downloadState(onlineId) == -201)) {
                return;
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theHomeDownloadsALookMaterialThroughThePool() throws Exception {
        offer(30005, "k5");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(served, "look/30005.zip")))) {
            zip.putNextEntry(new ZipEntry("config.plist"));
            zip.write("<plist/>".getBytes(StandardCharsets.UTF_8));
        }

        openHomeUntilDownloadEnds(30005);

        assertEquals(100, downloadState(30005));
        assertEquals(1, stored(30005).isDownloaded);
        File unpacked = new File(PathUtils.getDirPath(app, "look_material"), "30005/config.plist");
        assertEquals("<plist/>", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aMaterialTheServerDoesNotHaveIsKeptAsFailed() throws Exception {
        offer(30006, "k6");

        openHomeUntilDownloadEnds(30006);

        assertEquals(-201, downloadState(30006));
        assertEquals(0, stored(30006).isDownloaded);
        assertTrue(!new File(PathUtils.getDirPath(app, "look_material"), "30006").exists());
    }
}
