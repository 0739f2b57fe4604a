package com.elrovio.beautymain.widget.gesturewidget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.elrovio.util.TaskExecutor;

/**
 * Dims a view while a task runs in the background; the view draws normally again when it is done.
 */
public class OverlayDrawer {

    private final View view;
    private volatile boolean running;

    public OverlayDrawer(View view) {
        this.view = view;
    }

    public boolean isRunning() {
        return running;
    }

    public void start(Runnable task) {
        running = true;
        view.invalidate();
        TaskExecutor.execute(() -> {
            try {
                task.run();
            } finally {
                running = false;
                view.postInvalidate();
            }
        });
    }

    public void draw(Canvas canvas) {
        canvas.drawColor(Color.argb(0x66, 0, 0, 0));
    }
}
