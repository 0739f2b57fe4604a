package com.elrovio.camera.mvp;

import android.content.Intent;
import android.os.Bundle;

/**
 * The presenter of a camera screen, driven by the screen's lifecycle (see BaseCameraActivity).
 */
public interface CameraPresenter {

    void initialize(Intent intent, Bundle savedInstanceState);

    void start();

    void resume();

    void pause();

    void stop();

    void destroy();

    void saveState(Bundle outState);

    void activityResult(int requestCode, int resultCode, Intent data);

    void permissionResult(int requestCode, String[] permissions, int[] grantResults);
}
