/*
 * Callback that reports a view and a float progress factor while the view scrolls.
 */
package app.common.callback;

import android.view.View;

/**
 * 扩展的回调接口
 */

public interface ViewScrollCallback {

    void onProgress(View v, float factor);
}
