package com.elrovio.camera.xcamera.cover.bottomFunction.effect.look;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.elrovio.download.server.LocalDownloadServer;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.TaskExecutor;
import com.renvozo.template.bean.LookMaterial;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The look list the home screen asks for is stored only when its update key changed. */
@RunWith(RobolectricTestRunner.class)
public class LookMaterialRepositoryTest {

    private LocalDownloadServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static void serve(File served, String key, long onlineId) throws Exception {
        File file = new File(served, "look/list");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("{\"updateKey\":\"" + key + "\",\"data\":[{\"onlineId\":" + onlineId
                + ",\"sort\":3,\"title\":\"Film\",\"uiColor\":\"#B69D71\",\"isAvailable\":1,\"downloadMode\":1}]}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Waits until every task queued on the network and work pools so far has run. */
    private static void drain() throws Exception {
        for (int pool = 0; pool < 2; pool++) {
            int threads = pool == 0 ? 2 : 4;
            CountDownLatch all = new CountDownLatch(threads);
            for (int i = 0; i < threads; i++) {
                Runnable meet = () -> {
                    all.countDown();
                    try {
                        all.await();
                    } catch (InterruptedException ignored) {
                    }
                };
                if (pool == 0) {
                    TaskExecutor.executeNetwork(meet);
                } else {
                    TaskExecutor.execute(meet);
                }
            }
            assertTrue(all.await(10, TimeUnit.SECONDS));
        }
    }

    private static boolean stored(long onlineId) {
        for (LookMaterial look : LookMaterialRepository.INSTANCE.getLookMaterialDao().getAll()) {
            if (look.onlineId == onlineId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anUnchangedUpdateKeyStoresNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File served = Files.createTempDirectory("look").toFile();
        server = new LocalDownloadServer(served);
        String prefix = server.url("");
        app.getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, prefix.substring(0, prefix.length() - 1)).commit();
        LookConfig.Companion.getInstance().setUpdateKey("k1");

        serve(served, "k1", 30001);
        LookMaterialRepository.INSTANCE.loadOnlineData();
        drain();
        drain();
        assertTrue(!stored(30001));

        serve(served, "k2", 30002);
        LookMaterialRepository.INSTANCE.loadOnlineData();
        drain();
        drain();
        assertTrue(stored(30002));
        assertEquals("k2", LookConfig.Companion.getInstance().getUpdateKey());
    }
}
