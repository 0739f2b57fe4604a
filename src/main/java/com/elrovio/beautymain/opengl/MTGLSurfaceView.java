/*
 * Wraps a GLSurfaceView around one renderer, one touch listener and a 4x4 projection matrix that
 * starts as identity. setMTGLRenderer and setGLViewListener each hand the renderer to the listener
 * as its matrix source, so the link is made by whichever of them is called second. The animation
 * calls (setRenderState and the two callback setters) go straight to the listener, so a listener
 * must be set before them. destroy() hands the renderer's release to the GL thread and blocks the
 * calling thread until that finishes or a timeout passes.
 */
package com.elrovio.beautymain.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import com.renvozo.library.util.Debug.Debug;

public class MTGLSurfaceView extends GLSurfaceView {

    /**
     * Upper bound on how long destroy() blocks; once it passes, the caller stops waiting whether
     * or not the release has run.
     */
    private static final long DESTROY_TIMEOUT_MS = 3000l;//销毁超时

    /**
     * Written by the GL thread after release, or by the waiting thread on timeout; volatile so the
     * polling loop sees the GL thread's write. It is never reset, so after the first destroy() a
     * later call does not wait.
     */
    private volatile boolean destroyed = false;//GL线程销毁


    protected MTGLRenderer renderer;
    private MTGLBaseListener listener;

    /**
     * Column-major, as android.opengl.Matrix lays it out.
     */
    private float[] projectionMatrix;

    public MTGLSurfaceView(Context context) {
        super(context);
        initProjectionMatrix();
    }

    private void initProjectionMatrix() {
        projectionMatrix = new float[16];
        Matrix.setIdentityM(projectionMatrix, 0);
    }

    public void destroy() {
        Debug.b("mtgl", "Beauty main onDestroy start");
        queueEvent(new Runnable() {
            @Override
            public void run() {
                //GL线程销毁资源
                renderer.release();
                destroyed = true;
            }
        });
        requestRender();
        //阻塞等待GL线程资源释放
        long currentTS = System.currentTimeMillis();
        // Polls every 50 ms. This must not run on the GL thread itself: the queued release could
        // not run during the wait, so the full 3000 ms would pass.
        while (!destroyed) {
            if (System.currentTimeMillis() - currentTS > DESTROY_TIMEOUT_MS) {
                destroyed = true;
                break;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Debug.b("mtgl", "Beauty main onDestroy end");
    }

    /** Frees the renderer's GL resources when the screen goes away. */
    public void release() {
        // Without a renderer nothing is queued to the GL thread, so the blocking wait is skipped.
        if (renderer != null) {
            destroy();
        }
    }

    public MTGLBaseListener getMTGLBaseListener() {
        return listener;
    }


    public MTGLRenderer getMTGLRenderer() {
        return renderer;
    }


    public float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    public float getScale() {
        // Element 0 is the x scale when the matrix holds only scale and translation; identity
        // gives 1.
        return projectionMatrix[0];
    }

    public void setGLViewListener(MTGLBaseListener listener) {
        // Also installs the listener as the view's touch listener; null clears that and leaves the
        // matrix source alone.
        this.listener = listener;
        setOnTouchListener(this.listener);

        if (this.listener != null) {
            this.listener.setMatrixSource(renderer);
        }
    }

    public void setMTGLRenderer(MTGLRenderer renderer) {
        // GLSurfaceView accepts setRenderer only once per view, and the render mode can only be
        // set after it. WHEN_DIRTY means frames are drawn only when requestRender() is called.
        setRenderer(renderer);

        this.renderer = renderer;
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        if (listener != null) {
            listener.setMatrixSource(this.renderer);
        }
    }

    /**
     * 将投影矩阵设为单位矩阵
     */
    public void resetProjectionMatrix() {
        Matrix.setIdentityM(projectionMatrix, 0);
    }

    /**
     * 恢复至默认矩阵
     *
     * @param callback callback
     */
    public void setRenderReadyCallback(RenderReadyCallback callback) {
        // Needs a listener set beforehand; the listener decides when the callback fires.
        listener.animateToIdentity(callback);
    }

    public MTGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProjectionMatrix();
    }

    public void setProjectionReadyCallback(float[] matrix, RenderReadyCallback callback) {
        listener.animateToMatrix(matrix, callback);
    }

    /** Moves to the given projection (null: the whole picture), then calls back. */
    public void setRenderState(float[] matrix, RenderReadyCallback callback) {
        if (matrix == null) {
            setRenderReadyCallback(callback);
        } else {
            setProjectionReadyCallback(matrix, callback);
        }
    }


    public interface RenderReadyCallback {
        void onRenderReady();
    }


}
