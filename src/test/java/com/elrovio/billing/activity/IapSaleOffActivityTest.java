package com.elrovio.billing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.util.ActivityUtils;
import com.renvozo.beautyplusme.R;

import core.base.helper.AppFeatureFlags;
import core.framework.data.source.FilterServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Sale bundle: the bundle page lists its filter packs with the billing stand-in's prices;
 * buying goes through the stand-in and stays unpaid, so the packs stay locked.
 */
@RunWith(RobolectricTestRunner.class)
public class IapSaleOffActivityTest {

    private final FilterServer server = new FilterServer();

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void packsShowStorePricesAndABuyStaysUnpaid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, server.start()).commit();
        BeautyFilterManager manager = BeautyFilterManager.Companion.getInstance();
        com.elrovio.beautyfilter.BeautyFilterManagerTest.awaitTheAppsFilterRead();
        manager.pullFilterData();
        waitFor(() -> manager.getFilterGroupById(6009) != null);

        IapSaleOffActivity activity = Robolectric.buildActivity(IapSaleOffActivity.class).setup().get();
        TextView purchase = activity.findViewById(R.id.ptv_purchase);
        waitFor(() -> purchase.getText().length() > 0);
        RecyclerView goods = activity.findViewById(R.id.rcv_iap_goods);
        goods.measure(0, 0);
        goods.layout(0, 0, 1080, 1920);

        assertEquals(activity.getString(R.string.filter_iap_purchase_for, "US$0.99"), purchase.getText().toString());
        assertEquals(3, goods.getAdapter().getItemCount());
        assertEquals("Wood  US$0.99", ((TextView) goods.getChildAt(1)).getText().toString());

        SystemClock.sleep(1000);
        purchase.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.purchasing_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(AppFeatureFlags.isSaleBundlePurchased(activity));
        assertEquals(1, manager.getFilterGroupById(6002).getIsPaid());
    }

    @Test
    public void theBundleIsNotBoughtBeforeItsPacksAreThere() throws Exception {
        com.elrovio.beautyfilter.BeautyFilterManagerTest.awaitTheAppsFilterRead();
        // a new user's filter store: the server's packs have not come yet
        java.lang.reflect.Field groups = BeautyFilterManager.class.getDeclaredField("mGroupMap");
        groups.setAccessible(true);
        groups.set(BeautyFilterManager.Companion.getInstance(), new android.util.SparseArray<>());
        IapSaleOffActivity activity = Robolectric.buildActivity(IapSaleOffActivity.class).setup().get();
        IapFilterGoupsViewModel model = androidx.lifecycle.ViewModelProviders.of(activity).get(IapFilterGoupsViewModel.class);
        waitFor(() -> model.getPaidInfoLiveData().getValue() != null);

        // the model's application: the view model factory keeps the first test's one
        assertFalse(AppFeatureFlags.isSaleBundlePurchased(model.getApplication()));
    }
}
