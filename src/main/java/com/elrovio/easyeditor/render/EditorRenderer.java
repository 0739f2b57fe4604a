package com.elrovio.easyeditor.render;

import android.graphics.Bitmap;

import com.elrovio.beautymain.opengl.MTGLRenderer;
import com.elrovio.easyeditor.utils.opengl.GLThreadExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the easy editor's picture: the edited picture (the effect bitmap) or, while compare is
 * held or effects are off, the source. Tells its listener the view size and where the fitted
 * picture lies (corner vertices in GL units) when the surface changes.
 */
public class EditorRenderer extends MTGLRenderer {

    public interface OnViewportChangeListener {
        void onViewportChange(int width, int height, float[] positionMatrix);
    }

    private final GLThreadExecutor executor;
    private final OutputHelper outputHelper = new OutputHelper();
    private OnViewportChangeListener onViewportChangeListener;
    private Bitmap sourceBitmap;
    private Bitmap effectBitmap;
    private boolean showOriginal;
    private boolean effectEnabled = true;

    public EditorRenderer(GLThreadExecutor executor) {
        this.executor = executor;
    }

    public OutputHelper getOutputHelper() {
        return outputHelper;
    }

    public void setOnViewportChangeListener(OnViewportChangeListener listener) {
        onViewportChangeListener = listener;
    }

    public synchronized void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        refresh();
    }

    public synchronized void setEffectBitmap(Bitmap bitmap) {
        effectBitmap = bitmap;
        refresh();
    }

    public synchronized void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        refresh();
    }

    public synchronized void setEffectEnabled(boolean effectEnabled) {
        this.effectEnabled = effectEnabled;
        refresh();
    }

    @Override
    public synchronized void setMatrix(float[] matrix) {
        super.setMatrix(matrix);
        executor.requestRender();
    }

    private synchronized Bitmap shownBitmap() {
        if (showOriginal || !effectEnabled || effectBitmap == null) {
            return sourceBitmap;
        }
        return effectBitmap;
    }

    private void refresh() {
        Bitmap bitmap = shownBitmap();
        if (bitmap != null) {
            setBitmap(bitmap);
        }
        executor.requestRender();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        if (onViewportChangeListener != null) {
            onViewportChangeListener.onViewportChange(width, height, getVertices());
        }
    }

    /** Reads the editor's output in order on its own queue. */
    public class OutputHelper {
        private final ExecutorService queue = Executors.newSingleThreadExecutor();

        public void queueEvent(Runnable runnable) {
            queue.execute(runnable);
        }

        /** What the view shows now. */
        public Bitmap readPreviewBitmap() {
            return shownBitmap();
        }

        /** The edited picture, whatever compare shows. */
        public Bitmap readResultBitmap() {
            synchronized (EditorRenderer.this) {
                return effectBitmap != null ? effectBitmap : sourceBitmap;
            }
        }
    }
}
