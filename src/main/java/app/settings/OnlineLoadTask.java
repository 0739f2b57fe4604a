/*
 * Runnable that carries one online load's arguments into ConfigLoader.loadOnline, so the network
 * check, download, parse and cache write happen on the thread that runs it.
 */
package app.settings;

/**
 * 加载在线
 */
class OnlineLoadTask implements Runnable {
    final ConfigLoader loader;
    final String url;
    final String cachePath;
    final Class dataClass;
    final ConfigLoader.Callback listener;

    OnlineLoadTask(ConfigLoader loader, String url, String cachePath, Class dataClass, ConfigLoader.Callback listener) {
        this.loader = loader;
        this.url = url;
        this.cachePath = cachePath;
        this.dataClass = dataClass;
        this.listener = listener;
    }

    @Override
    public void run() {
        loader.loadOnline(url, cachePath, dataClass, listener);
    }
}
