package com.elrovio.beautymain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.home.server.HomeContentServer;
import com.elrovio.util.ActivityUtils;
import com.elrovio.beautymain.utils.BeautyHelpConfigLoader;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.beautyplusme.R;

import core.framework.app.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The help screen opens as the editors open it and shows the help pictures from the kept
 * config, or on wifi from the config the app's server gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyHelpActivityTest {

    private ActivityController<BeautyHelpActivity> controller;

    @Before
    public void setUp() {
        AppContextHolder.attach(RuntimeEnvironment.getApplication());
    }

    /** The screen is closed, so its picture loads end with it and none answers in the next test. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private BeautyHelpActivity open(int helpType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyHelpActivity.class)
                .putExtra(BeautyHelpActivity.HELP_TYPE_EXTRA_KEY, helpType);
        controller = Robolectric.buildActivity(BeautyHelpActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void keptConfigGivesTheFeaturesPicture() throws Exception {
        // Feature 3 (tones) is available to every version; feature 5 only up to version 0.1.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tones.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("beauty_help_config", Context.MODE_PRIVATE).edit()
                .putString("config", "{\"a\":{\"feature\":3,\"picture\":\"" + Uri.fromFile(picture) + "\",\"version_control\":0},"
                        + "\"b\":{\"feature\":5,\"picture\":\"file:///help/acne.png\",\"version_control\":1,\"max_version\":\"0.1\"}}")
                .commit();
        BeautyHelpActivity activity = open(BeautyHelpActivity.HELP_TYPE_TONES);

        String[] pictures = ReflectionHelpers.getField(activity, "pictureUrls");
        assertEquals(Uri.fromFile(picture).toString(), pictures[2]);
        assertEquals("drawable://2131231585", pictures[4]);
        RecyclerView list = activity.findViewById(R.id.beauty_help_recyclerview);
        assertEquals(15, list.getAdapter().getItemCount());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AlertDialogUtils"));
    }

    @Test
    public void aKeptEntryOfAFeatureThisScreenLacksIsSkipped() {
        // 15 names no feature of this screen (1..14)
        RuntimeEnvironment.getApplication().getSharedPreferences("beauty_help_config", Context.MODE_PRIVATE).edit()
                .putString("config", "{\"a\":{\"feature\":3,\"picture\":\"file:///help/tones.png\",\"version_control\":0},"
                        + "\"b\":{\"feature\":15,\"picture\":\"file:///help/new.png\",\"version_control\":0}}")
                .commit();
        BeautyHelpActivity activity = open(BeautyHelpActivity.HELP_TYPE_TONES);

        String[] pictures = ReflectionHelpers.getField(activity, "pictureUrls");
        assertEquals("file:///help/tones.png", pictures[2]);
    }

    @Test
    public void onWifiTheServedConfigGivesEachFeatureItsPicture() throws Exception {
        // As from taller's help button: the config is asked of the app's server (url_prefix) on wifi only.
        Context app = RuntimeEnvironment.getApplication();
        HomeContentServer server = new HomeContentServer(null);
        String prefix = server.start();
        try {
            app.getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                    .putString(ActivityUtils.KEY_URL_PREFIX, prefix).commit();
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                            NetworkInfo.State.CONNECTED));
            BeautyHelpActivity activity = open(BeautyHelpActivity.HELP_TYPE_TALLER);
            String[] pictures = ReflectionHelpers.getField(activity, "pictureUrls");
            for (int i = 0; i < 400 && pictures[13].startsWith("drawable://"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (String picture : pictures) {
                assertTrue(picture, picture.startsWith(prefix + "/home/img/"));
            }
            assertNotNull(BeautyHelpConfigLoader.getCachedConfig());
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("AlertDialogUtils"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void noKeptConfigShowsTheNetworkErrorOnce() {
        BeautyHelpActivity activity = open(BeautyHelpActivity.HELP_TYPE_SMOOTH);

        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("AlertDialogUtils");
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.error_network),
                ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
        activity.loadHelpInfoFromCache();
        shadowOf(Looper.getMainLooper()).idle();
        int dialogs = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            dialogs += fragment instanceof AlertDialogUtils.AlertDialog ? 1 : 0;
        }
        assertEquals(1, dialogs);
    }
}
