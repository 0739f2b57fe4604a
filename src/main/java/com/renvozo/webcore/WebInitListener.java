package com.renvozo.webcore;

/**
 * onViewInitFinished(false) also fires at once when the system core is chosen.
 */
public interface WebInitListener {
    /**
     * 下载进度
     *
     * @param finished 是否完成
     * @param progress  下载进度
     */
    void onProgress(boolean finished, int progress);

    /**
     * webview是否初始化完成
     *
     * @param result 初始化结果 true 表示加载成功
     */
    void onViewInitFinished(boolean result);

}
