package com.renvozo.webview.mtscript;

class DrawImageTask implements Runnable {

    final DrawImageHandler outer;
    final MTCommandDrawImageScript.Model model;

    DrawImageTask(DrawImageHandler outer, MTCommandDrawImageScript.Model model) {
        this.outer = outer;
        this.model = model;
    }

    @Override
    public void run() {
        outer.script.drawImages(model);
    }
}
