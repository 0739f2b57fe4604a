package com.renvozo.mtlab.beautyplus.magicpen;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of a pen view: owns the native pen, hands it the surface's life cycle and draws it each
 * frame. Pen calls run on the GL thread; render tasks run right before the next frame is drawn.
 */
public class MagicPenRenderer implements GLSurfaceView.Renderer {

    private final GLSurfaceView view;
    private final NativeGLMagicPen magicPen = new NativeGLMagicPen();
    private final Queue<Runnable> renderTasks = new LinkedList<>();
    private MagicPenCallback callback;
    private float[] clearColor = {0f, 0f, 0f, 0f};
    private int frame;

    public MagicPenRenderer(GLSurfaceView view) {
        this.view = view;
    }

    public NativeGLMagicPen getMagicPen() {
        return magicPen;
    }

    public void setCallback(MagicPenCallback callback) {
        this.callback = callback;
    }

    /** Alpha, red, green, blue from 0 to 1. */
    public void setClearColor(float a, float r, float g, float b) {
        clearColor = new float[]{a, r, g, b};
    }

    public void runOnGlThread(Runnable runnable) {
        view.queueEvent(runnable);
        view.requestRender();
    }

    /** Runs before the next frame; it is also queued so it runs when no frame comes. */
    public void postRenderTask(Runnable runnable) {
        synchronized (renderTasks) {
            renderTasks.add(runnable);
        }
        view.queueEvent(this::runRenderTasks);
        view.requestRender();
    }

    private void runRenderTasks() {
        while (true) {
            Runnable task;
            synchronized (renderTasks) {
                task = renderTasks.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    public void requestRender() {
        view.requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        magicPen.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        magicPen.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        runRenderTasks();
        GLES20.glClearColor(clearColor[1], clearColor[2], clearColor[3], clearColor[0]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        magicPen.onDrawFrame(frame++);
    }
}
