package com.renvozo.webview.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import core.framework.app.AppContextHolder;

/** The declared download-completed receiver finishes a picture save the web view started. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCompletedReceiverTest {

    @Test
    public void completedSaveIsAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.attach(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();

        assertFalse(DownloadHelper.saveImage(""));
        assertTrue(DownloadHelper.saveImage("http://127.0.0.1:9/pic.jpg"));
        long id = DownloadHelper.pendingUrls.keySet().iterator().next();
        String path = DownloadHelper.pendingPaths.get(id);
        DownloadManager dm = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        Shadows.shadowOf(Shadows.shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        assertEquals("Picture saved at " + path, ShadowToast.getTextOfLatestToast());
        assertFalse(DownloadHelper.isDownloading("http://127.0.0.1:9/pic.jpg"));
    }

    @Test
    public void failedSaveIsNotAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.attach(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();

        assertTrue(DownloadHelper.saveImage("http://127.0.0.1:9/bad.jpg"));
        long id = DownloadHelper.pendingUrls.keySet().iterator().next();
        DownloadManager dm = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        Shadows.shadowOf(Shadows.shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(DownloadHelper.isDownloading("http://127.0.0.1:9/bad.jpg"));
    }
}
