/*
 * When run, passes index and key to proxy.callback.onFilterApplied, and does nothing if the
 * callback is null at that moment.
 */
package com.renvozo.beautyplusme.camera.render;

class FilterKeyTask implements Runnable{

    final MTFilterRendererProxy proxy;

    final int index;

    final String key;

    FilterKeyTask(MTFilterRendererProxy proxy, int index, String key) {
        this.proxy = proxy;
        this.index = index;
        this.key = key;
    }

    @Override
    public void run() {
        if(proxy.callback != null) {
            proxy.callback.onFilterApplied(index, key);
        }
    }
}
