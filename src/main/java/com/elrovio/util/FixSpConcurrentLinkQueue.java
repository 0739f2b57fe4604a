/*
 * A queue whose add drops every element yet reports success, while poll and remove always return
 * null.
 */
package com.elrovio.util;

import java.util.concurrent.ConcurrentLinkedQueue;

public class FixSpConcurrentLinkQueue extends ConcurrentLinkedQueue {
    @Override
    public boolean add(Object o) {
        return true;
    }

    @Override
    public Object poll() {
        return null;
    }

    @Override
    public Object remove() {
        return null;
    }
}
