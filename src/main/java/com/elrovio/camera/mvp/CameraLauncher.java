package com.elrovio.camera.mvp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Opens the camera on a picked picture: the camera works from that picture and writes its result
 * to the given output.
 */
public class CameraLauncher {

    private static final String CAMERA = "com.elrovio.camera.CameraActivity";

    public static void launch(Activity activity, Uri output, Bundle extras, String imagePath) {
        Intent intent = new Intent().setClassName(activity, CAMERA);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("EXTRA_IMAGE_PATH", imagePath);
        activity.startActivity(intent);
    }
}
