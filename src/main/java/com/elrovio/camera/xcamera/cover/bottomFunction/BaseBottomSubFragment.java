package com.elrovio.camera.xcamera.cover.bottomFunction;

import androidx.fragment.app.Fragment;

/**
 * A panel of the camera's bottom function area ({@link BottomFunction}). The camera screen adds
 * it under the function's tag and calls these hooks around showing and hiding it; a panel
 * overrides the ones it needs.
 */
public class BaseBottomSubFragment extends Fragment {

    /** Called before the panel is shown (added or shown again). */
    public void prepareShow() {
    }

    /** Called 300 ms after the show transaction, when the enter animation has run. */
    public void onShowFinished() {
    }

    /** Called before the hide transaction. */
    public void beforeHide() {
    }

    /** Called 300 ms after the hide transaction, when the exit animation has run. */
    public void afterHide() {
    }
}
