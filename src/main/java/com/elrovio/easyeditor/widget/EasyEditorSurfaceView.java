/*
 * Hosts a GLThread on a SurfaceView and exposes it as a GLThreadExecutor. The thread starts once a
 * surface with a size and a renderer both exist, whichever arrives last; later surface changes
 * only pass the new surface and size. Queued events and render requests are dropped while no
 * thread exists, and detaching from the window releases the thread.
 */
package com.elrovio.easyeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elrovio.easyeditor.utils.opengl.GLRenderer;
import com.elrovio.easyeditor.utils.opengl.GLThread;
import com.elrovio.easyeditor.utils.opengl.GLThreadExecutor;

public class EasyEditorSurfaceView extends SurfaceView implements GLThreadExecutor {
  private GLThread glThread;
  private Surface surface;
  private GLRenderer renderer;
  private int surfaceWidth;
  private int surfaceHeight;

  public EasyEditorSurfaceView(Context context) {
    this(context, null);
  }

  public EasyEditorSurfaceView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EasyEditorSurfaceView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // surfaceCreated only stores the surface; the thread starts from surfaceChanged, where width
    // and height are known.
    getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override
      public void surfaceCreated(SurfaceHolder holder) {
        surface = holder.getSurface();
      }

      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        startRenderThread();
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is cleared before the thread is told, so startRenderThread cannot reuse a
        // destroyed surface.
        surface = null;
        notifySurfaceDestroyed();
      }
    });

  }

  public void setRenderer(GLRenderer renderer) {
    this.renderer = renderer;
    startRenderThread();
  }

  /**
   * Needs both surface and renderer; the renderer and first surface are handed to the new thread
   * before it starts.
   */
  private void startRenderThread() {
    if (surface != null && renderer != null) {
      if (glThread == null) {
        glThread = new GLThread();
        glThread.setRenderer(renderer);
        glThread.updateSurface(surface, surfaceWidth, surfaceHeight);
        glThread.start();
      } else {
        glThread.updateSurface(surface, surfaceWidth, surfaceHeight);
      }
    }
  }

  private void notifySurfaceDestroyed() {
    if (glThread == null) {
      return;
    }
    glThread.onSurfaceDestroyed();
  }

  @Override
  public void queueGlEvent(Runnable runnable) {
    // With no thread yet or after release, the runnable is discarded rather than queued.
    if (glThread != null) {
      glThread.queueEvent(runnable);
    }
  }

  @Override
  public void queueGlEventAtFront(Runnable runnable) {
    if (glThread != null) {
      glThread.queueEventAtFront(runnable);
    }
  }

  @Override
  public void requestRender() {
    if (glThread != null) {
      glThread.requestRender();
    }
  }

  public GLThreadExecutor getGLThreadExecutor() {
    return this;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    release();
  }

  /**
   * After release glThread is null, so a later surfaceChanged with a renderer set creates a new
   * thread.
   */
  @Override
  public void release() {
    if (glThread != null) {
      glThread.release();
      glThread = null;
    }
  }

  /**
   * Behaves exactly like queueGlEvent.
   */
  @Override
  public void queueEvent(Runnable runnable) {
    if (glThread != null) {
      glThread.queueEvent(runnable);
    }
  }
}
