package com.elrovio.camera.xcamera.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;

import com.elrovio.camera.mvp.BottomBarSizes;
import com.renvozo.library.util.display.DensityUtil;

import core.base.helper.AppInitUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The new camera's settings model: the timer button cycles off, 3 s, 6 s and is kept; the
 * 1:1 ratio puts a square preview below the top bar; an unknown ratio leaves the preview as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraConfigViewModelTest {

    @Test
    public void timerCyclesAndSquareRatioSitsBelowTopBar() {
        Application app = RuntimeEnvironment.getApplication();
        CameraConfigViewModel model = new CameraConfigViewModel(app);
        assertEquals(Integer.valueOf(0), model.getCountDownModeEvent().getValue());

        model.changeCameraCountDownMode(true);
        assertEquals(3, model.getCountDownTime());
        assertTrue(model.getCountDownModeEvent().shouldShowTips());
        model.changeCameraCountDownMode(true);
        model.changeCameraCountDownMode(true);
        assertEquals(0, model.getCountDownTime());
        model.changeCameraCountDownMode(false);
        assertEquals(1, AppInitUtil.getCountDownMode(app));
        assertFalse(model.getCountDownModeEvent().shouldShowTips());

        model.changeFlashMode(false, true);
        assertEquals("torch", model.getFlashModeEvent().getValue());

        model.setCameraPreviewRatio(2);
        assertTrue(model.is11CameraRatio());
        int top = BottomBarSizes.getTopCoverHeight();
        assertEquals(new Rect(0, top, DensityUtil.getScreenWidth(), top + DensityUtil.getScreenWidth()),
                model.getCameraViewPortRect());
    }

    @Test
    public void unknownRatioLeavesPreviewAsItWas() {
        CameraConfigViewModel model = new CameraConfigViewModel(RuntimeEnvironment.getApplication());
        Rect before = new Rect(model.getCameraViewPortRect());

        model.setCameraPreviewRatio(7);

        assertEquals(before, model.getCameraViewPortRect());
        assertFalse(model.is11CameraRatio() || model.is43CameraRatio() || model.isFullScreen());
    }
}
