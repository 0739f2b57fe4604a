package com.elrovio.beautyfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.elrovio.util.ActivityUtils;
import com.renvozo.library.util.app.AppVersionUtils;
import com.renvozo.template.bean.FilterGroup;

import core.framework.data.source.FilterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * The filter manager loads the filter groups the server offers into its lists; buying a paid group
 * goes through the billing stand-in and the group stays locked.
 */
@RunWith(RobolectricTestRunner.class)
public class BeautyFilterManagerTest {

    private final FilterServer server = new FilterServer();

    @Before
    public void setUp() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, server.start()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The app reads the filter store from its start, in the background: waits for that read to end. */
    public static void awaitTheAppsFilterRead() throws InterruptedException {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) com.elrovio.util.TaskExecutor.getExecutor();
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serverGroupsAreListedAndAPaidGroupStaysLockedAfterABuy() throws Exception {
        BeautyFilterManager manager = BeautyFilterManager.Companion.getInstance();
        awaitTheAppsFilterRead();
        manager.pullFilterData();
        waitFor(() -> manager.getFilterGroupById(6009) != null && manager.getFilterCenterGroups().contains(manager.getFilterGroupById(6002)));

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

    /** A pack marked for download is downloaded by an app at or past the pack's lowest version only. */
    @Test
    public void aMarkedPackIsAutoDownloadedFromItsLowestVersionOn() throws Exception {
        BeautyFilterManager manager = BeautyFilterManager.Companion.getInstance();
        Method rule = BeautyFilterManager.class.getDeclaredMethod("isNeedAutoDownload", FilterGroup.class);
        rule.setAccessible(true);
        FilterGroup group = new FilterGroup();
        group.setAutoDownload(1);
        group.setIsPaid(1);

        group.setMinVersion(String.valueOf(AppVersionUtils.getVersionCode() - 1));
        assertTrue((Boolean) rule.invoke(manager, group));
        group.setMinVersion(String.valueOf(AppVersionUtils.getVersionCode() + 1));
        assertFalse((Boolean) rule.invoke(manager, group));
    }
}
