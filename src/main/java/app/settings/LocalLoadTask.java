/*
 * Runnable that holds the arguments of one local config load and passes them unchanged to
 * ConfigLoader.loadLocal when run, so the file or asset read and the JSON parse happen on the
 * thread executing it.
 */
package app.settings;

import android.content.Context;

/**
 * 加载本地
 */
class LocalLoadTask implements Runnable {
    final ConfigLoader loader;
    final Context context;
    final String assetsPath;
    final String cachePath;
    final Class dataClass;
    final ConfigLoader.Callback listener;

    LocalLoadTask(ConfigLoader loader, Context context, String assetsPath, String cachePath, Class dataClass, ConfigLoader.Callback listener) {
        this.loader = loader;
        this.context = context;
        this.assetsPath = assetsPath;
        this.cachePath = cachePath;
        this.dataClass = dataClass;
        this.listener = listener;
    }

    @Override
    public void run() {
        loader.loadLocal(context, assetsPath, cachePath, dataClass, listener);
    }
}
