package com.elrovio.beautyfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.elrovio.util.ActivityUtils;
import com.renvozo.template.bean.FilterGroup;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The filter manager loads the filter groups the server offers into its lists; buying a paid group
 * goes through the billing stand-in and the group stays locked.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyFilterManagerTest {

    private static final String LIST = "{\"code\":\"0\",\"data\":{\"update\":\"v1\",\"list\":{\"6002\":"
            + "{\"number\":6002,\"is_paid\":1,\"paid_info\":{\"goods_id\":\"filter.pack.6002\"},"
            + "\"sample_picture\":[{\"number\":\"60021\",\"title\":\"Wood\"}],\"title\":\"Wood\","
            + "\"file\":\"http://127.0.0.1:1/none.zip\"}},"
            + "\"recommend_sort\":[\"6002\"],\"sort_list\":[\"6002\"]}}";

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/filter/list", exchange -> {
            byte[] body = LIST.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serverGroupsAreListedAndAPaidGroupStaysLockedAfterABuy() throws Exception {
        BeautyFilterManager manager = BeautyFilterManager.Companion.getInstance();
        manager.initLocalFilterData();
        manager.pullFilterData();
        waitFor(() -> Integer.valueOf(1).equals(manager.obtainPullDataEvent().getValue()));

        FilterGroup group = manager.getFilterGroupById(6002);
        assertEquals(6002, group.getNumber());
        assertTrue(manager.getFilterCenterGroups().contains(group));
        assertEquals("filter.pack.6002", manager.getNeedPaidFilterGroups().get(0).getPaidInfo());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.initIab();
        manager.obtainPurchaseEvent().observeForever(code -> { });
        manager.purchaseFilterGroup(activity, group, "test");
        waitFor(() -> manager.obtainPurchaseEvent().getValue() != null);

        assertEquals(Integer.valueOf(22), manager.obtainPurchaseEvent().getValue());
        assertEquals(1, manager.getFilterGroupById(6002).getIsPaid());
        manager.destroyIabManager();
    }
}
