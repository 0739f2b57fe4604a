/*
 * Runnable that runs a local load and then an online load on one thread, using the same cache path
 * and listener, so both outcomes reach that listener in that order.
 */
package app.settings;

import android.content.Context;

/**
 * 先加载本地，再加载在线。
 */
class LocalAndOnlineLoadTask implements Runnable {
    final ConfigLoader loader;
    final Context context;
    final String assetsPath;
    final String cachePath;
    final Class dataClass;
    final ConfigLoader.Callback listener;
    final String url;

    LocalAndOnlineLoadTask(ConfigLoader loader, Context context, String assetsPath, String cachePath, Class dataClass, ConfigLoader.Callback listener, String url) {
        this.loader = loader;
        this.context = context;
        this.assetsPath = assetsPath;
        this.cachePath = cachePath;
        this.dataClass = dataClass;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void run() {
        loader.loadLocal(context, assetsPath, cachePath, dataClass, listener);
        // Runs even if the local load failed. A successful download rewrites the cache that
        // loadLocal just read, which affects only later reads.
        loader.loadOnline(url, cachePath, dataClass, listener);
    }
}
