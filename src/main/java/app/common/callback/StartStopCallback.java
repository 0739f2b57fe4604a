package app.common.callback;

/**
 * 开始停止事件的回调接口
 */

public interface StartStopCallback {

    /**
     * 开始时的回调方法
     */
    void onStart();

    /**
     * 停止时的回调方法
     */
    void onStop();
}
