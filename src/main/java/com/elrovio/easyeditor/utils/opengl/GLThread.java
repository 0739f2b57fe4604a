package com.elrovio.easyeditor.utils.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A render thread with its own EGL (OpenGL ES 2) context on a window surface: runs queued events,
 * then draws when asked, until released.
 */
public class GLThread extends Thread {

    private final Object lock = new Object();
    private final Deque<Runnable> events = new ArrayDeque<>();
    private GLRenderer renderer;
    private Surface surface;
    private int width;
    private int height;
    private boolean surfaceChanged;
    private boolean renderRequested;
    private boolean released;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private EGLConfig config;

    public GLThread() {
        super("EasyEditorGLThread");
    }

    public void setRenderer(GLRenderer renderer) {
        this.renderer = renderer;
    }

    public void updateSurface(Surface surface, int width, int height) {
        synchronized (lock) {
            this.surface = surface;
            this.width = width;
            this.height = height;
            surfaceChanged = true;
            renderRequested = true;
            lock.notifyAll();
        }
    }

    public void onSurfaceDestroyed() {
        synchronized (lock) {
            surface = null;
            surfaceChanged = true;
            lock.notifyAll();
        }
    }

    public void queueEvent(Runnable runnable) {
        synchronized (lock) {
            events.addLast(runnable);
            lock.notifyAll();
        }
    }

    public void queueEventAtFront(Runnable runnable) {
        synchronized (lock) {
            events.addFirst(runnable);
            lock.notifyAll();
        }
    }

    public void requestRender() {
        synchronized (lock) {
            renderRequested = true;
            lock.notifyAll();
        }
    }

    public void release() {
        synchronized (lock) {
            released = true;
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                Runnable event = null;
                boolean draw = false;
                boolean resize = false;
                synchronized (lock) {
                    while (!released && events.isEmpty() && !renderRequested && !surfaceChanged) {
                        lock.wait();
                    }
                    if (released) {
                        break;
                    }
                    if (!events.isEmpty()) {
                        event = events.pollFirst();
                    } else if (surfaceChanged) {
                        surfaceChanged = false;
                        resize = true;
                    } else {
                        renderRequested = false;
                        draw = true;
                    }
                }
                if (event != null) {
                    event.run();
                } else if (resize) {
                    resize();
                } else if (draw && eglSurface != EGL14.EGL_NO_SURFACE && renderer != null) {
                    renderer.onDrawFrame();
                    EGL14.eglSwapBuffers(display, eglSurface);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            releaseEgl();
        }
    }

    private void resize() {
        Surface target;
        int w;
        int h;
        synchronized (lock) {
            target = surface;
            w = width;
            h = height;
        }
        if (target == null) {
            destroySurface();
            return;
        }
        if (display == EGL14.EGL_NO_DISPLAY && !initEgl()) {
            return;
        }
        destroySurface();
        eglSurface = EGL14.eglCreateWindowSurface(display, config, target, new int[]{EGL14.EGL_NONE}, 0);
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            eglSurface = EGL14.EGL_NO_SURFACE;
            return;
        }
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
        if (renderer != null) {
            // destroySurface told the renderer of the old surface's end, so each new surface is
            // a created one.
            renderer.onSurfaceCreated();
            renderer.onSurfaceChanged(w, h);
        }
    }

    private boolean initEgl() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = EGL14.EGL_NO_DISPLAY;
            return false;
        }
        int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return false;
        }
        config = configs[0];
        context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        return context != null && context != EGL14.EGL_NO_CONTEXT;
    }

    private void destroySurface() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            if (renderer != null) {
                renderer.onSurfaceDestroyed();
            }
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    private void releaseEgl() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            destroySurface();
            if (context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
    }
}
