/*
 * Pair of camera callbacks that each receive a NonNull tag string and return nothing; both share
 * the same signature.
 */
package com.renvozo.library.camera.node.callback;

import android.support.annotation.NonNull;

import com.renvozo.library.camera.node.callback.base.CameraCallback;

public interface TagCallbacks extends CameraCallback {

    /**
     * 监听状态tag的添加事件
     */
    void onTagAdded(@NonNull String tag);

    /**
     * 监听状态tag的移除事件
     */
    void onTagRemoved(@NonNull String tag);
}
