/*
 * Runnable that holds a zip path, module name and callback so that PageLoader.downloadModule can
 * be run with them later.
 */
package com.renvozo.webview.utils;

/**
 * 网络模块下载的回调
 */
final class ModuleDownloadTask implements Runnable {

    final String zipPath;
    final String moduleName;
    final PageLoader.NativeCallTarget callback;

    ModuleDownloadTask(String zipPath, String moduleName, PageLoader.NativeCallTarget callback) {
        this.zipPath = zipPath;
        this.moduleName = moduleName;
        this.callback = callback;
    }

    @Override
    public void run() {
        PageLoader.downloadModule(zipPath, moduleName, callback);
    }
}
