/*
 * Reset callback from the GL surface; unless the activity is gone or finishing, it posts an
 * ApplyAlphaRunnable to the UI thread. The index is the effect strength in hundredths.
 */
package app.beauty.panel;

import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;

class SurfaceReadyListener implements MTGLSurfaceView.ResetCallback {

    final BaseAutoHandFragment fragment;
    final int index;

    SurfaceReadyListener(BaseAutoHandFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onResetFinished() {
        if (fragment.activity == null || fragment.activity.isFinishing()) {
            return;
        }
        fragment.activity.runOnUiThread(new ApplyAlphaRunnable(this));
    }

}
