/*
 * Base camera screen that forwards Android lifecycle, permission and activity-result callbacks to
 * a CameraPresenter, and implements the view's dialog calls. A subclass hands in the presenter
 * with setPresenter, and most forwards are skipped while that field is null. The start and resume
 * forwards also depend on isLifecycleEnabled, while pause, stop, destroy and state saving reach
 * any presenter that has been set. Every dialog method posts its work through runOnUiThread, so
 * the presenter may call them from a background thread.
 */
package com.elrovio.camera.mvp;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.camera.mvp.p.CameraContract;
import com.elrovio.widget.LoadingDialog;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;

/**
 * @see {@link BaseActivity}
 */

public abstract class BaseCameraActivity extends BaseActivity implements CameraContract.View {


    /**
     * Receiver of every forwarded callback; stays null until setPresenter is called.
     */
    private CameraPresenter presenter;

    private Dialog dialog;

    /**
     * Built lazily on the first showWaitingDialog and set back to null after dismissal, so the
     * next show builds a fresh dialog.
     */
    private LoadingDialog waitingDialog = null;


    /**
     * Gates only presenter.start and presenter.resume; returning false keeps those two forwards
     * from running while pause, stop, destroy and the rest still do.
     */
    protected abstract boolean isLifecycleEnabled();

    @Override
    public void showWaitingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built once and reused; the builder makes it non-cancelable by the back key or an
                // outside touch, so only dismissWaitingDialog removes it.
                if (waitingDialog == null) {
                    waitingDialog = new LoadingDialog.LoadingDialogBuilder(BaseCameraActivity.this)
                            .setStyle(com.renvozo.beautyplusme.R.style.waitingDialog)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .build();
                }
                if (!waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
            }
        });
    }

    @Override
    public void showPermissionDialog(@BottomBarSizes.CameraState int dialogType) {
        // Skipped when the activity is finishing, so no dialog is attached to a closing window.
        runOnUiThread(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    // Mapping: 3 asks for the camera, 4 for storage write, 5 for both; 6 and 7
                    // share the settings dialog, 8 shows the storage dialog; any other state shows
                    // nothing. All three permission cases pass 3 as the second argument.
                    switch (dialogType) {
                        case 3:
                            AlertDialogUtils.showPermissionDialog(this, 3, new String[]{Manifest.permission.CAMERA});
                            break;
                        case 4:
                            AlertDialogUtils.showPermissionDialog(this, 3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                            break;
                        case 5:
                            AlertDialogUtils.showPermissionDialog(this, 3, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                            break;
                        case 6:
                        case 7:
                            AlertDialogUtils.showSettingsDialog(this);
                            break;
                        case 8:
                            AlertDialogUtils.showStorageDialog(this);
                            break;
                    }
                }
        );
    }

    @Override
    public void dismissDialog() {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            // Only a showing dialog is dismissed and dropped; a hidden one stays referenced.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.activityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialization runs after super.onCreate with the launching intent and the saved bundle,
        // which is null on a fresh start.
        super.onCreate(savedInstanceState);
        if (null != presenter) {
            presenter.initialize(getIntent(), savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.destroy();
        }
    }

    @Override
    protected void onPause() {
        // The presenter pauses before super.onPause, while the activity is still in the resumed
        // state.
        if (null != presenter) {
            presenter.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != presenter) {
            presenter.permissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != presenter && isLifecycleEnabled()) {
            presenter.resume();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter writes into the same bundle that a later onCreate passes back to
        // initialize.
        super.onSaveInstanceState(outState);
        if (null != presenter) {
            presenter.saveState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != presenter && isLifecycleEnabled()) {
            presenter.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != presenter) {
            presenter.stop();
        }
    }

    @Override
    public void dismissWaitingDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    // While the activity is finishing, dismissal is skipped and the dialog and its
                    // reference are left as they are.
                    if (!isFinishing()) {
                        waitingDialog.dismiss();
                        waitingDialog = null;
                    }
                }
            }
        });
    }


    /**
     * A subclass has to call this before super.onCreate for initialize to run; a later call still
     * enables the remaining forwards.
     */
    protected void setPresenter(CameraPresenter presenter) {
        this.presenter = presenter;
    }
}
