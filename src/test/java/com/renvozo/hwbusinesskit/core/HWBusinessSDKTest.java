package com.renvozo.hwbusinesskit.core;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.navigation.NavigationActivity;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK as the navigation screen drives it (remote slots load, slots preload, the
 * interval counter clears), then a save-screen ad going through every network stand-in to "no fill".
 */
@RunWith(RobolectricTestRunner.class)
public class HWBusinessSDKTest {

    private final List<Integer> failures = new ArrayList<>();

    /** The start screen sets the remote defaults, loads the remote slots and preloads its ads. */
    private Activity navigationScreen() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // the fetch completes on the main thread and the slots are parsed on a worker thread
        drainMainLooper();
        // a slot of the bundled config that the remote one has not is gone once the remote slots are in
        waitFor(() -> !HWBusinessSDK.isAdSlotOpen("Ad slot banner topbanner"));
        return activity;
    }

    private void drainMainLooper() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void remoteSlotsLoadAndTheSaveAdEndsInNoFill() throws Exception {
        Activity activity = navigationScreen();
        String selfie = activity.getString(R.string.ad_slot_selfiesave);
        String save = activity.getString(R.string.ad_slot_save);
        assertTrue(HWBusinessSDK.isAdSlotOpen(save));

        // the remote interval of 2 counts down, and clearing it makes the slot due again
        HWBusinessSDK.countIntervalTime(selfie);
        assertFalse(HWBusinessSDK.isReachIntervalTime(selfie));
        HWBusinessSDK.clearIntervalTime(selfie);
        assertTrue(HWBusinessSDK.isReachIntervalTime(selfie));

        NativeAd ad = HWBusinessSDK.getNativeAd(save);
        ad.setOnAdListener(new OnAdListener() {
            @Override
            public void onFailed(int errorCode) {
                failures.add(errorCode);
            }
        });
        ad.show(activity, new NativeAdView(activity));
        drainMainLooper();
        waitFor(() -> !failures.isEmpty());
        // admob, then facebook: both stand-ins answer "no fill", so the slot fails as "all failed"
        assertEquals(1, failures.size());
        assertEquals(1002, (int) failures.get(0));
    }

    @Test
    public void anUnknownSlotFailsAtOnce() throws Exception {
        Activity activity = navigationScreen();
        NativeAd ad = HWBusinessSDK.getNativeAd("no such slot");
        ad.setOnAdListener(new OnAdListener() {
            @Override
            public void onFailed(int errorCode) {
                failures.add(errorCode);
            }
        });
        ad.show(activity, new NativeAdView(activity));
        assertEquals(1007, (int) failures.get(0));
    }
}
