package com.elrovio.advertisiting;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.navigation.NavigationActivity;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The share-screen interstitial holder. With the ad networks answering "no fill" it shows
 * its failure dialog, whose OK closes the screen; with no network it shows the dialog at once.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageShareAdvertActivityTest {

    private static void drain() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static DialogFragment dialogOf(ImageShareAdvertActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void noFillShowsTheFailureDialogAndOkCloses() throws Exception {
        // ads load on Wi-Fi only: the device is on Wi-Fi, so the ad networks are asked
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the start screen loads the remote ad slots
        Robolectric.buildActivity(NavigationActivity.class).setup();
        drain();
        // a slot of the bundled config that the remote one has not is gone once the remote slots are in
        waitFor(() -> !HWBusinessSDK.isAdSlotOpen("Ad slot banner topbanner"));

        ImageShareAdvertActivity activity = Robolectric.buildActivity(ImageShareAdvertActivity.class).setup().get();
        drain();
        waitFor(() -> dialogOf(activity) != null);
        // the networks' "no fill" answer brings the dialog (the clock stands still: not the load's timeout)
        DialogFragment dialog = dialogOf(activity);
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.failed_to_load),
                ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
        AppDriver.click(dialog.getView().findViewById(R.id.btn_positive));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkTheDialogComesAtOnce() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ImageShareAdvertActivity activity = Robolectric.buildActivity(ImageShareAdvertActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialogOf(activity));
    }
}
