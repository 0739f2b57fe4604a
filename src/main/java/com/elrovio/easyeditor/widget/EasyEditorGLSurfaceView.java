/*
 * A GLSurfaceView that requests an OpenGL ES 2.0 context from both constructors, renders only when
 * asked, and returns itself as its GLThreadExecutor.
 */
package com.elrovio.easyeditor.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.elrovio.easyeditor.utils.opengl.GLThreadExecutor;

public class EasyEditorGLSurfaceView extends GLSurfaceView implements GLThreadExecutor {
    public EasyEditorGLSurfaceView(Context context) {
        this(context, null);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // GLSurfaceView accepts setRenderMode only after a renderer is set, so the mode is applied
        // right after super.setRenderer.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public EasyEditorGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
    }

    public GLThreadExecutor getGLThreadExecutor() {
        return this;
    }

    @Override
    public void execute(Runnable runnable) {

    }

    @Override
    public void executeLater(Runnable runnable) {

    }

    @Override
    public void release() {

    }
}
