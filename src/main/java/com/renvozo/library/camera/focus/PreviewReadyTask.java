/*
 * Runnable that defers the FocusManager's center focus; onStartPreview posts it to the main looper
 * after the device delay.
 */
package com.renvozo.library.camera.focus;

class PreviewReadyTask implements Runnable {
    final FocusManager focusManager;

    PreviewReadyTask(FocusManager focusManager) {
        this.focusManager = focusManager;
    }

    public void run() {
        focusManager.focusOnPreviewReady();
    }
}
