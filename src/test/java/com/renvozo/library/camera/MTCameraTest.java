package com.renvozo.library.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.support.annotation.NonNull;

import com.renvozo.library.camera.c.a.TakePictureListener;
import com.renvozo.library.camera.node.CameraNodesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

import d.f.a.c.camera.FilterCameraConfig;

/**
 * The camera of the camera screen, on the device's camera: it opens the camera that the
 * screen's config (FilterCameraConfig) asks for when the screen resumes, switches between front
 * and back, and the shutter hands the picture to the picture part; a shutter while the camera is
 * closed reports a failed picture. On the test device's small screen no picture size passes the
 * config's area filter, which used to make its size search loop forever; it now ends with none.
 */
@RunWith(RobolectricTestRunner.class)
public class MTCameraTest {

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    static class Pictures implements TakePictureListener {
        final List<String> events = new ArrayList<>();
        MTCamera.CapturedPicture picture;

        @Override
        public void onBeforeTakePicture(@NonNull MTCamera camera) {
            events.add("before");
        }

        @Override
        public void onPictureCaptured(@NonNull MTCamera camera, MTCamera.CapturedPicture frameInfo) {
            picture = frameInfo;
            events.add("picture");
        }

        @Override
        public void onAfterTakePicture(@NonNull MTCamera camera) {
            events.add("after");
        }

        @Override
        public void onTakePictureFailed(@NonNull MTCamera camera) {
            events.add("failed");
        }

        @Override
        public void a(CameraNodesServer server) {
        }

        @Override
        public CameraNodesServer getNodesServer() {
            return null;
        }
    }

    @Test
    public void opensSwitchesAndTakesAPicture() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Pictures pictures = new Pictures();
        MTCamera camera = new MTCamera.Builder(activity)
                .setParamsProvider(new FilterCameraConfig(activity, null))
                .addNode(pictures)
                .build();
        camera.onCreate(null);

        camera.takePicture(true, false);
        assertEquals("failed", pictures.events.get(0));

        camera.onResume();
        assertNotNull(camera.getCameraInfo());
        String first = camera.getCameraInfo().getCameraId();
        camera.switchCamera();
        assertEquals("0".equals(first) ? "1" : "0", camera.getCameraInfo().getCameraId());

        pictures.events.clear();
        camera.takePicture(true, false);
        assertEquals("[before, picture, after]", pictures.events.toString());
        assertNotNull(pictures.picture.jpegData);
        assertTrue(pictures.picture.cropRect.width() > 0);
        camera.onPause();
    }
}
