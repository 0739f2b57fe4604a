/*
 * Handles the end of a module download started through PageLoader. On failure it clears the shared
 * PageLoader.downloading flag and passes 1005 and false to the callback, if there is one. On
 * success it unzips the archive, clears the flag and then loads the module, so loading happens
 * after extraction.
 */
package com.renvozo.webview.utils;

import com.renvozo.webview.listener.MTCommandScriptListener;

/**
 * 下载回调
 */
final class ModuleDownloadCallback implements MTCommandScriptListener.DownloadCallback {

    final String zipPath;
    final String moduleName;
    final PageLoader.NativeCallTarget callback;

    ModuleDownloadCallback(String zipPath, String moduleName, PageLoader.NativeCallTarget callback) {
        this.zipPath = zipPath;
        this.moduleName = moduleName;
        this.callback = callback;
    }

    @Override
    public void onFailure() {
        PageLoader.downloading = false;
        if (callback != null) {
            callback.runOnUiThreadIfAlive(1005, false);
        }
    }

    @Override
    public void onSuccess() {
        CommonUtils.logInfo("MTCommandWebH5Utils", "downloadModule: success " + zipPath);
        PageLoader.unzipModule(moduleName, zipPath);
        PageLoader.downloading = false;
        PageLoader.loadModule(moduleName, null, callback);
    }
}
