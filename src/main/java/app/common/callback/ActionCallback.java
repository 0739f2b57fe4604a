/*
 * Single-method callback fired when an action happens, carrying no data.
 */
package app.common.callback;

/**
 * 扩展的回调接口
 */

public interface ActionCallback {

    void onTrigger();
}
