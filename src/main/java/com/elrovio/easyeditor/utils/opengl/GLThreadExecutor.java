package com.elrovio.easyeditor.utils.opengl;

/**
 * Runs work on a view's GL thread and asks it to draw. A view that only queues plain events gets
 * the other forms from queueEvent.
 */
public interface GLThreadExecutor {

    void queueEvent(Runnable runnable);

    void requestRender();

    void release();

    default void execute(Runnable runnable) {
        queueEvent(runnable);
    }

    default void executeLater(Runnable runnable) {
        queueEvent(runnable);
    }

    default void queueGlEvent(Runnable runnable) {
        queueEvent(runnable);
    }

    /** Runs before the events already waiting, where the thread supports it. */
    default void queueGlEventAtFront(Runnable runnable) {
        queueEvent(runnable);
    }
}
