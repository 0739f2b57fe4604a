package com.elrovio.billing.activity;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.elrovio.billing.BillingEntity;
import com.elrovio.billing.BillingHelper;
import com.elrovio.billing.SubUserType;
import com.elrovio.home.NewHomeContentViewModel;
import com.elrovio.home.entity.ContentModule;
import com.elrovio.home.server.HomeContentServer;
import com.elrovio.util.ActivityUtils;
import com.renvozo.beautyplusme.R;

import core.base.helper.FeatureGateUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The subscription page shows the plans with the billing stand-in's prices; buying goes
 * through the stand-in and stays unpaid, and premium features stay locked even when the store
 * reports a purchase, since no server confirms it.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    /** Makes a product owned in the billing stand-in, as a finished purchase would (only a test can). */
    private static void own(String productId, String type) {
        BillingHelper billing = BillingHelper.getInstance();
        ReflectionHelpers.setField(billing, "owned", productId == null ? null : new BillingEntity(productId, "token-" + productId, type));
        ReflectionHelpers.setField(billing, "ownedType", type);
        ReflectionHelpers.setField(billing, "orderId", productId == null ? null : "order-" + productId);
    }

    @After
    public void tearDown() {
        own(null, null);
    }

    private static void drain() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private SubscribeActivity open() throws InterruptedException {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SubscribeActivity.launch(home, "test");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("test", intent.getStringExtra("SubSource"));
        ActivityController<SubscribeActivity> c = Robolectric.buildActivity(SubscribeActivity.class, intent).setup();
        drain();
        // the store's prices and the user type have come
        waitFor(() -> ((TextView) c.get().findViewById(R.id.sub_monthly_price)).length() > 0
                && androidx.lifecycle.ViewModelProviders.of(c.get()).get(SubscribeViewModel.class).getUserTypeLiveData().getValue() != null);
        return c.get();
    }

    @Test
    public void plansShowStorePricesAndABuyStaysUnpaid() throws Exception {
        SubscribeActivity activity = open();
        assertEquals("US$2.99", ((TextView) activity.findViewById(R.id.sub_monthly_price)).getText().toString());
        assertEquals("US$19.99", ((TextView) activity.findViewById(R.id.sub_yearly_price)).getText().toString());

        activity.findViewById(R.id.rrl_yearly).performClick();
        drain();
        waitFor(() -> activity.getString(R.string.purchasing_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.purchasing_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(FeatureGateUtil.isSubscribed());
        assertFalse(FeatureGateUtil.isFeatureUnlocked());
    }

    @Test
    public void aStoreReportedPurchaseWithoutServerConfirmationKeepsFeaturesLocked() throws Exception {
        SubscribeActivity activity = open();
        SubscribeViewModel viewModel = androidx.lifecycle.ViewModelProviders.of(activity).get(SubscribeViewModel.class);
        own("com.elrovio.beautyplus.subscribtion.1month.fullprice", "subs");
        viewModel.purchaseMonth(activity);
        drain();
        waitFor(() -> viewModel.getUserTypeLiveData().getValue() == SubUserType.USER_TYPE_SUBSCRIBER);
        assertEquals(SubUserType.USER_TYPE_SUBSCRIBER, viewModel.getUserTypeLiveData().getValue());
        assertFalse(FeatureGateUtil.isFeatureUnlocked());
    }

    /** The festival offer holds while its deadline is ahead; once the deadline has passed it is over. */
    @Test
    public void aPassedFestivalDeadlineEndsTheFestivalOffer() throws Exception {
        SharedPreferences gate = RuntimeEnvironment.getApplication().getSharedPreferences("feature_gate", Context.MODE_PRIVATE);
        gate.edit().putBoolean("festival_subscribe_open", true)
                .putLong("discount_deadline", System.currentTimeMillis() + 3600000L).commit();
        SubscribeActivity activity = open();
        assertEquals(SubUserType.USER_TYPE_FEAST_DISCOUNT,
                androidx.lifecycle.ViewModelProviders.of(activity).get(SubscribeViewModel.class).getUserTypeLiveData().getValue());

        gate.edit().putLong("discount_deadline", System.currentTimeMillis() - 1000L).commit();
        activity = open();
        assertNotEquals(SubUserType.USER_TYPE_FEAST_DISCOUNT,
                androidx.lifecycle.ViewModelProviders.of(activity).get(SubscribeViewModel.class).getUserTypeLiveData().getValue());
    }

    /** Once a confirmed subscription has run out, ads are back: the home lists its app wall again. */
    @Test
    public void anExpiredSubscriptionShowsAdsAgain() throws Exception {
        HomeContentServer content = new HomeContentServer(null);
        RuntimeEnvironment.getApplication().getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, content.start()).commit();
        // the server-confirmed expiry the subscription page records, which then passes
        FeatureGateUtil.setExpiryMillis(RuntimeEnvironment.getApplication(), System.currentTimeMillis() + 100L);
        Thread.sleep(200);

        NewHomeContentViewModel model = new NewHomeContentViewModel(RuntimeEnvironment.getApplication());
        model.getRefreshContentEvent().observeForever(entity -> { });
        waitFor(() -> model.getRefreshContentEvent().getValue() != null);
        List<ContentModule> modules = model.getRefreshContentEvent().getValue().getModules();
        assertEquals(-1, modules.get(modules.size() - 1).getBanner().getBannerType());
        content.stop();
    }
}
