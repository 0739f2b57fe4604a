package com.elrovio.util.common;

/**
 * A callback with two values, as a list passes an item's position or state and its holder.
 */
public interface ViewHolderCallback<A, B> {
    void call(A first, B second);
}
