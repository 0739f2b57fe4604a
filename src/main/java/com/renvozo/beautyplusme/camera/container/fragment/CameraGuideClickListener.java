package com.renvozo.beautyplusme.camera.container.fragment;

import android.view.View;

/**
 * "Got it" on the camera guide hides the guide.
 */
class CameraGuideClickListener implements View.OnClickListener {
    final CameraGuideComponent component;

    CameraGuideClickListener(CameraGuideComponent component) {
        this.component = component;
    }

    @Override
    public void onClick(View view) {
        component.hideSelf();
    }
}
