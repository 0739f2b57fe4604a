/*
 * When run, divides level by 100 in float (40 becomes 0.4) and passes the result to setAlpha on
 * proxy.renderer.
 */
package com.renvozo.beautyplusme.camera.render;

class BeautyStrengthTask implements Runnable {

    final MTFilterRendererProxy proxy;

    final int level;

    BeautyStrengthTask(MTFilterRendererProxy proxy, int level) {
        this.proxy = proxy;
        this.level = level;
    }

    @Override
    public void run() {
        proxy.renderer.setAlpha(level / 100f);
    }
}
