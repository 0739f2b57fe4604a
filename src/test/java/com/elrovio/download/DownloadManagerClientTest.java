package com.elrovio.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;


import com.elrovio.download.db.DBManager;
import com.elrovio.download.db.DatabaseProvider;
import com.elrovio.download.model.DownloadFileBean;
import com.elrovio.download.server.LocalDownloadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A material download through DownloadManagerClient, DownloadService and the pool. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerClientTest {
    private final List<Message> messages = new ArrayList<>();
    private Application app;
    private LocalDownloadServer server;
    private File served;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        served = Files.createTempDirectory("served").toFile();
        server = new LocalDownloadServer(served);
        startDownloads(app);
        DownloadManagerClient.getInstance().addListener(msg -> messages.add(Message.obtain(msg)));
    }

    /**
     * As a new app process does: the download table and the client of an earlier test's
     * application are let go, and the client binds the download service as the application's
     * start does.
     */
    public static void startDownloads(Application app) throws Exception {
        java.lang.reflect.Field kept = DBManager.class.getDeclaredField("instance");
        kept.setAccessible(true);
        kept.set(null, null);
        DownloadManagerClient.getInstance().release();
        DownloadManagerClient.init(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        DownloadManagerClient.getInstance().release();
        server.stop();
    }

    private Message awaitEnd(int id) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message m : messages) {
                int progress = m.getData().getInt("progress");
                if (m.getData().getInt("_id") == id && (m.what == 2 || progress < 0)) {
                    return m;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no end of download " + id);
    }

    @Test
    public void downloadsFileAndKeepsItsState() throws Exception {
        // a url the server does not have: reported as failed (-201) and kept so
        File missing = new File(app.getFilesDir(), "material/none.zip");
        DownloadManagerClient.getInstance().addDownload(app,
                new DownloadFileBean(8, "none", missing.getPath(), server.url("none.zip"), 5000));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-201, awaitEnd(8).getData().getInt("progress"));
        assertEquals(-201, DBManager.getInstance(app).getDownloadState(8));
        assertTrue(!missing.exists());

        byte[] content = new byte[100 * 1024];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        Files.write(new File(served, "sticker.zip").toPath(), content);
        File target = new File(app.getFilesDir(), "material/sticker.zip");

        DownloadManagerClient.getInstance().addDownload(app,
                new DownloadFileBean(7, "sticker", target.getPath(), server.url("sticker.zip"), 5000));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, awaitEnd(7).what);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertEquals(100, DBManager.getInstance(app).getDownloadState(7));
        try (Cursor cursor = app.getContentResolver().query(
                Uri.parse("content://" + DatabaseProvider.AUTHORITY + "/download_file/7"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(target.getPath(), cursor.getString(cursor.getColumnIndex("local_url")));
        }
    }

    @Test
    public void aFileAlreadyCompleteIsReportedFinished() throws Exception {
        byte[] content = new byte[40 * 1024];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        Files.write(new File(served, "frame.zip").toPath(), content);
        File target = new File(app.getFilesDir(), "material/frame.zip");
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), content);

        DownloadManagerClient.getInstance().addDownload(app,
                new DownloadFileBean(9, "frame", target.getPath(), server.url("frame.zip"), 5000));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, awaitEnd(9).what);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }
}
