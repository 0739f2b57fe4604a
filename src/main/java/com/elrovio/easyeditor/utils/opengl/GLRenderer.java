package com.elrovio.easyeditor.utils.opengl;

/**
 * Draws with OpenGL ES on a {@link GLThread}: told when its surface is made, resized, to draw,
 * and when it goes away.
 */
public interface GLRenderer {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onDrawFrame();

    void onSurfaceDestroyed();
}
