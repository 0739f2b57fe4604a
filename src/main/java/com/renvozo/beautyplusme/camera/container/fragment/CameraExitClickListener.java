package com.renvozo.beautyplusme.camera.container.fragment;

import android.content.DialogInterface;

/**
 * The button of the camera's "no permission" dialog: closes the dialog and the camera screen.
 */
class CameraExitClickListener implements DialogInterface.OnClickListener {
    final CameraComponent component;

    CameraExitClickListener(CameraComponent component) {
        this.component = component;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        component.finishActivity();
    }
}
