/*
 * Hosts the camera screen. onCreate installs a CameraFragment built from this activity's launch
 * intent, then, on a fresh start only, records through ActivityHelper whether the caller passed
 * SOURCE_EXTERNAL. Back presses go to the fragment first, and volume and camera keys become
 * shutter presses on it. The cameraFragment field is set in addCameraFragment, and the key and
 * back handlers check it before forwarding.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.fragment.CameraFragment;
import com.renvozo.beautyplusme.common.activity.BaseFragmentActivity;
import com.renvozo.beautyplusme.helper.ActivityHelper;

/**
 * 相机Activity
 */
public class CameraActivity extends BaseFragmentActivity {

    /**
     * Intent key for the source code; a missing value reads as SOURCE_DEFAULT.
     */
    public static final String EXTRA_FROM = "EXTRA_FROM";

    /**
     * 来着主页入参
     */
    public static final int SOURCE_DEFAULT = 1;

    /**
     * 来着外部入参
     */
    public static final int SOURCE_EXTERNAL = 2;

    /**
     * 相机 fragment
     */
    private CameraFragment cameraFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        addCameraFragment();
        Intent intent = getIntent();

        // Skipped on recreation from saved state, so the mark is written only on the first
        // creation. Any value other than SOURCE_EXTERNAL, including a missing extra, records
        // false.
        if (savedInstanceState == null && intent != null) {
            if (intent.getIntExtra(EXTRA_FROM, SOURCE_DEFAULT) == SOURCE_EXTERNAL) {
                ActivityHelper.markCameraFromExternal(this, true);
            } else {
                ActivityHelper.markCameraFromExternal(this, false);
            }
        }

    }

    /**
     * 仅在尚未创建时添加相机 fragment
     */
    private void addCameraFragment() {
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
            Bundle bundle = new Bundle();
            // The fragment receives the whole launch intent under ACTIVITY_INTENT. The replace
            // swaps out whatever sits in the container, and commitAllowingStateLoss lets the
            // commit proceed even after state has been saved.
            bundle.putParcelable("ACTIVITY_INTENT", getIntent());
            cameraFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_camera, cameraFragment, CameraFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        if (cameraFragment != null && cameraFragment.handleBackPressed()) {
            // fragment 已处理返回事件
            return;
        }
        // Sets the exit animation before the superclass finishes the activity.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (cameraFragment!= null) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // One press, one picture: only the first key-down takes it
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        cameraFragment.takePicture();
                    }
                    // Volume keys are consumed on down, up and repeat alike, so the volume never
                    // changes while the fragment exists.
                    return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (cameraFragment != null) {
            switch (event.getKeyCode()) {
                // The camera key passes through dispatchKeyEvent untouched and fires on every
                // key-down here, repeats included, unlike the volume keys.
                case KeyEvent.KEYCODE_CAMERA:
                    cameraFragment.takePicture();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
