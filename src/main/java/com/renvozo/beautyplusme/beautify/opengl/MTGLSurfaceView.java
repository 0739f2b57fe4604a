/*
 * A `GLSurfaceView` that links an `ImageRenderer` with an `MTGLBaseListener`. Each of the two
 * setters also hands the renderer to the listener, so they can be called in either order. Frames
 * are drawn only on request; the listener's queued matrix updates call `requestRender`. It also
 * keeps its own projection matrix, initially identity, whose first element is reported as the
 * scale.
 */
package com.renvozo.beautyplusme.beautify.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

public class MTGLSurfaceView extends GLSurfaceView {

    /**
     * 投影矩阵
     */
    private float[] projectionMatrix;
    /**
     * 渲染器
     */
    protected ImageRenderer mtglRenderer;
    /**
     * 手势监听器
     */
    private MTGLBaseListener glViewListener;

    public MTGLSurfaceView(Context context) {
        super(context);
        initProjectionMatrix();
    }

    public MTGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProjectionMatrix();
    }

    private void initProjectionMatrix() {
        projectionMatrix = new float[16];
        Matrix.setIdentityM(projectionMatrix, 0);// 设置为单位矩阵
    }

    /**
     * 手势操作复位
     */
    public void resetProjection() {
        Matrix.setIdentityM(projectionMatrix, 0);// 设置为单位矩阵
    }

    public void resetTransform(ResetCallback callback) {
        // `setGLViewListener` must have been called first, since the listener is dereferenced
        // without a check.
        glViewListener.resetTransform(callback);
    }

    public ImageRenderer getMTGLRenderer() {
        return mtglRenderer;
    }

    public float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    /**
     * Reads the projection matrix, not the listener's model matrix, so pan and zoom gestures do
     * not change this value.
     */
    public float getScale() {
        return projectionMatrix[0];
    }

    /**
     * 把手势操作的监听器传入进来
     */
    public void setGLViewListener(MTGLBaseListener listener) {
        this.glViewListener = listener;
        // Passing null removes the touch handling, and the renderer hand-off below is then
        // skipped.
        this.setOnTouchListener(this.glViewListener);
        if (glViewListener !=null){
            glViewListener.setRenderer(mtglRenderer);
        }
    }

    /**
     * 把GlRenderer关联到这个SurfaceView里面来
     */
    public void setMTGLRenderer(ImageRenderer renderer) {
        // `GLSurfaceView` accepts `setRenderer` only once per view and starts the GL thread there;
        // `setRenderMode` is valid only after it.
        this.setRenderer(renderer);
        this.mtglRenderer = renderer;
        // Render as needed for efficient refresh performance
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        if (glViewListener != null){
            glViewListener.setRenderer(mtglRenderer);
        }
    }

    public interface ResetCallback {
        void onResetFinished();
    }
}
