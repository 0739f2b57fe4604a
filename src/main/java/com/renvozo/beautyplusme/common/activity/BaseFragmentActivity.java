package com.renvozo.beautyplusme.common.activity;

import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.elrovio.utils.ToastUtils;

/**
 * Base of the screens that host fragments: BaseActivity plus a posted toast and a guard against
 * repeated clicks.
 */
public class BaseFragmentActivity<T extends AbstractComponentContainer> extends BaseActivity<T> {
    private static long lastProcessTime;

    /**
     * True when called again less than interval ms after the last call that returned false, so a
     * second tap while the first one is being handled is ignored.
     */
    public static synchronized boolean isProcessing(long interval) {
        long now = System.currentTimeMillis();
        if (now - lastProcessTime >= 0 && now - lastProcessTime < interval) {
            return true;
        }
        lastProcessTime = now;
        return false;
    }

    /**
     * Posts the toast to the UI thread, so it may be called from any thread.
     */
    public void showToast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(BaseFragmentActivity.this, resId);
            }
        });
    }
}
