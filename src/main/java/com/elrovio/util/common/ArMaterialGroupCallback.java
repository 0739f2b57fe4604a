package com.elrovio.util.common;

/**
 * A callback that hands back one value.
 */
public interface ArMaterialGroupCallback<T> {
    void onCallback(T t);
}
