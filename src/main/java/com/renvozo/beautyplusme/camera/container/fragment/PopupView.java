package com.renvozo.beautyplusme.camera.container.fragment;

import com.android.component.mvp.fragment.Behavior;

/**
 * A popup over the camera (the guide) that siblings can show or dismiss.
 */
public interface PopupView extends Behavior {
    void show();

    void dismiss();
}
