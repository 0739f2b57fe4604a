package com.elrovio.camera.xcamera.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.elrovio.camera.CameraModeSwitchListener;
import com.renvozo.beautyplusme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Camera modes: the mode tab bar switches photo to video, and ignores taps mid-switch. */
@RunWith(RobolectricTestRunner.class)
public class BCameraSwitchTabTest {

    private int[] switched;
    private boolean switching;

    private BCameraSwitchTab laidOutTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BCameraSwitchTab tab = new BCameraSwitchTab(activity);
        activity.setContentView(tab, new FrameLayout.LayoutParams(720, 200));
        tab.setOnCameraModeSwitchListener(new CameraModeSwitchListener() {
            @Override
            public boolean isSwitching() {
                return switching;
            }

            @Override
            public void onModeSwitch(int lastMode, int mode, boolean isClick) {
                switched = new int[]{lastMode, mode, isClick ? 1 : 0};
            }
        });
        tab.measure(720, 200);
        tab.layout(0, 0, 720, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return tab;
    }

    @Test
    public void tappingVideoSwitchesPhotoToVideo() {
        BCameraSwitchTab tab = laidOutTab();
        // past the click throttle's window of any earlier tap (its clock is shared across tests)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        tab.findViewById(R.id.tv_video).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, tab.getCaptureMode());
        assertArrayEquals(new int[]{0, 2, 1}, switched);
    }

    @Test
    public void tapWhileSwitchingIsIgnored() {
        BCameraSwitchTab tab = laidOutTab();
        switching = true;
        tab.findViewById(R.id.tv_movie).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, tab.getCaptureMode());
        assertNull(switched);
    }
}
