/*
 * When run, divides level by 100 in float (65 becomes 0.65) and passes the result to setBlendAlpha
 * on proxy.renderer.
 */
package com.renvozo.beautyplusme.camera.render;

class BeautyLevelTask implements Runnable {

    final MTFilterRendererProxy proxy;

    final int level;

    BeautyLevelTask(MTFilterRendererProxy proxy, int level) {
        this.proxy = proxy;
        this.level = level;
    }

    @Override
    public void run() {
        proxy.renderer.setBlendAlpha(level / 100f);
    }
}
