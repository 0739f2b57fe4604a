/*
 * Runnable that carries the handler and model into the worker thread and calls drawImages on the
 * handler's script.
 */
package com.renvozo.webview.mtscript;

class DrawImageTask implements Runnable {

    final DrawImageHandler handler;
    final MTCommandDrawImageScript.Model model;

    DrawImageTask(DrawImageHandler handler, MTCommandDrawImageScript.Model model) {
        this.handler = handler;
        this.model = model;
    }

    @Override
    public void run() {
        handler.script.drawImages(model);
    }
}
