/*
 * Surface reset callback that posts a stored action to the fragment's activity on the UI thread
 * once the reset finishes.
 */
package app.beauty.panel;

import android.app.Activity;
import android.os.Build;

import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;

class SurfaceReadyCallback implements MTGLSurfaceView.ResetCallback {
    final Runnable action;
    final BaseGLFragment fragment;

    SurfaceReadyCallback(BaseGLFragment fragment, Runnable action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onResetFinished() {
        Activity activity = fragment.activity;
        // The action is dropped when the activity is gone or finishing. On API 17 and above, where
        // isDestroyed exists, it is also dropped when the activity is destroyed.
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragment.activity.isDestroyed()) {
            return;
        }
        fragment.activity.runOnUiThread(action);
    }
}
