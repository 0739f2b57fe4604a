/*
 * Callback that only writes each outcome to the debug log under one tag. The error methods log a
 * fixed message and drop the exception, and objects are logged by string concatenation.
 */
package app.settings;

import com.renvozo.library.util.Debug.Debug;

/**
 * 配置文件加载回调
 */

final class LoggingCallback implements ConfigLoader.Callback {
    @Override
    public void onLocal(Object object) {
        Debug.h("zsy", "onLocal " + object);
    }

    @Override
    public void onOnline(Object object) {
        Debug.h("zsy", "onOnline " + object);
    }

    @Override
    public void onLocalError(Exception e) {
        Debug.h("zsy", "onLocalError ");
    }

    @Override
    public void onOnlineError(Exception e) {
        Debug.h("zsy", "onOnlineError ");
    }
}
