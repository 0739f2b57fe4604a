package com.renvozo.beautyplusme.navigation;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.AlbumActivity;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;
import com.renvozo.beautyplusme.common.activity.GameListActivity;
import com.renvozo.beautyplusme.setting.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each button of the navigation screen, and leaving it with back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    private NavigationActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
    }

    private String opened() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Answers the last permission request; returns the permissions that were asked for. */
    private String[] answer(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return request.requestedPermissions;
    }

    @Test
    public void selfieAsksForCameraAndStorageThenOpensTheCamera() {
        activity.findViewById(R.id.iv_navigation_selfie).performClick();
        assertTrue(Arrays.asList(answer(true)).containsAll(Arrays.asList(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        assertEquals(FilterCameraActivity.class.getName(), opened());
    }

    @Test
    public void cameraRefusedForGoodLeadsToTheAppsSystemSettings() {
        activity.findViewById(R.id.iv_navigation_selfie).performClick();
        answer(false);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.btn_positive).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());
    }

    @Test
    public void beautifyAsksForStorageThenOpensTheAlbum() {
        activity.findViewById(R.id.iv_navigation_beautify).performClick();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(answer(true)));
        assertEquals(AlbumActivity.class.getName(), opened());
    }

    @Test
    public void gameEntriesAndSettingsOpenTheirScreens() {
        activity.findViewById(R.id.iv_navigation_third_ad).performClick();
        assertEquals(GameListActivity.class.getName(), opened());
        activity.findViewById(R.id.iv_navi_placeholder).performClick();
        assertEquals(GameListActivity.class.getName(), opened());
        activity.findViewById(R.id.iv_navigation_setting).performClick();
        assertEquals(SettingActivity.class.getName(), opened());
    }

    @Test
    public void theAdServiceLoadsNothingSoThePlaceholderStays() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.iv_navi_placeholder).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsClosesTheApp() {
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.down_again_will_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAgainAfterTwoSecondsOnlyWarnsAgain() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
