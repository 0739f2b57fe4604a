/*
 * Renders one image through a GL filter on a GLSurfaceView. Each frame clears the screen, drains
 * the draw queue, lets the filter draw the current texture with the shared vertex and texture
 * buffers, then drains the end queue. setTuneGroup and both bitmap setters queue their work, so it
 * runs on the GL thread at the start of the next frame. Surface size changes update the viewport
 * and the filter's image size, and recompute the vertices that fit the image to the surface.
 */
package com.renvozo.beautyplusme.beautify.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.renvozo.beautyplusme.beautify.tune.BaseGlFilter;
import com.renvozo.beautyplusme.beautify.tune.BaseTuneGroup;
import com.renvozo.beautyplusme.beautify.utils.Rotation;
import com.renvozo.beautyplusme.beautify.utils.TextureCoordUtils;
import com.renvozo.core.types.NativeBitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 图片渲染Renderer
 */
public class ImageRenderer implements GLSurfaceView.Renderer {

    public static final float backgroundGray = 0.95294F;
    /**
     * Draw-queue tasks run at the start of onDrawFrame, before drawing; end-queue tasks run after
     * the filter has drawn. Each queue is guarded by its own monitor.
     */
    private final Queue<Runnable> drawQueue;
    private final Queue<Runnable> endQueue;
    public static final float[] DEFAULT_VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;
    private float[] vertices = DEFAULT_VERTICES;
    BaseGlFilter tuneGroup;

    /**
     * Stays -1 until a texture has been loaded; while -1, onDrawFrame shows only the clear color.
     */
    int textureId = -1;
    int surfaceWidth, surfaceHeight;
    int imageWidth, imageHeight;

    /**
     * Scaled image size over surface size per axis; both stay 1 until recalculateVertices has all
     * four sizes.
     */
    float widthRatio = 1f, heightRatio = 1f;

    public ImageRenderer(BaseGlFilter filter) {
        surfaceWidth = 0;
        surfaceHeight = 0;
        imageWidth = 0;
        imageHeight = 0;
        tuneGroup = filter;
        drawQueue = new LinkedList<>();
        endQueue = new LinkedList<>();

        // Direct, native-order buffers at 4 bytes per float, the form GL reads vertex data from.
        vertexBuffer = ByteBuffer.allocateDirect(DEFAULT_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(DEFAULT_VERTICES);
        textureBuffer = ByteBuffer.allocateDirect(TextureCoordUtils.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(TextureCoordUtils.TEXTURE_COORDS);
    }

    private void runAll(Queue<Runnable> queue) {
        // The queue's lock is held for the whole drain, so threads adding tasks wait until it is
        // empty.
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    protected void recalculateVertices() {
        // A zero size means the surface or the image is not known yet, so the previous vertices
        // are kept.
        if (surfaceWidth == 0 || surfaceHeight == 0 || imageWidth == 0 || imageHeight == 0) {
            return;
        }
        // Cover-fit scale: e.g. a 1080x1920 surface and a 1000x1000 image give max(1.08, 1.92) =
        // 1.92, a 1920x1920 scaled image, heightRatio 1.0 and widthRatio about 1.778.
        float scale = Math.max((float) surfaceWidth / imageWidth, (float) surfaceHeight / imageHeight);
        int scaleBitmapWidth = Math.round(imageWidth * scale);
        int scaleBitmapHeight = Math.round(imageHeight * scale);
        heightRatio = scaleBitmapHeight / (float) surfaceHeight;
        widthRatio = scaleBitmapWidth / (float) surfaceWidth;
        float[] textureCords = TextureCoordUtils.getTextureCoords(Rotation.NORMAL, false, false);
        float[] verts = new float[8];
        verts[0] = DEFAULT_VERTICES[0] / heightRatio;
        verts[1] = DEFAULT_VERTICES[1] / widthRatio;
        verts[2] = DEFAULT_VERTICES[2] / heightRatio;
        verts[3] = DEFAULT_VERTICES[3] / widthRatio;
        verts[4] = DEFAULT_VERTICES[4] / heightRatio;
        verts[5] = DEFAULT_VERTICES[5] / widthRatio;
        verts[6] = DEFAULT_VERTICES[6] / heightRatio;
        verts[7] = DEFAULT_VERTICES[7] / widthRatio;
        vertices = verts;
        vertexBuffer.clear();
        vertexBuffer.put(vertices).position(0);
        textureBuffer.clear();
        textureBuffer.put(textureCords).position(0);
    }

    public void setBitmap(final Bitmap bitmap, final boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        addToDrawQueue(new ReloadTextureRunnable(this, bitmap, recycle));
    }

    public void setTuneGroup(BaseGlFilter filter) {
        addToDrawQueue(new SetTuneRunnable(this, filter));
    }

    public void readPixelsTo(NativeBitmap outNativeBitmap) {
        if (outNativeBitmap == null) {
            return;
        }

        // GL calls are issued directly, so this must run with the GL context current, such as from
        // an end-queue task. Filters that are not a BaseTuneGroup leave the output untouched;
        // otherwise imageWidth x imageHeight RGBA pixels are read from the group's first
        // framebuffer before the default framebuffer is bound again.
        if (tuneGroup instanceof BaseTuneGroup) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ((BaseTuneGroup) tuneGroup).getFramebuffers()[0]);
            IntBuffer data = IntBuffer.allocate(imageWidth * imageHeight);
            GLES20.glReadPixels(0, 0, imageWidth, imageHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            outNativeBitmap.setPixels(data.array(), imageWidth, imageHeight, 0);
        }
    }

    protected void addToDrawQueue(final Runnable runnable) {
        synchronized (drawQueue) {
            drawQueue.add(runnable);
        }
    }

    public void setTextureCoords(final float[] coords) {
        // Not queued: the array reaches the filter's setVertexData at once, on the calling thread.
        tuneGroup.setVertexData(coords);
    }

    public void setBitmapAlt(final Bitmap bitmap, final boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        addToDrawQueue(new LoadBitmapRunnable(this, bitmap, recycle));
    }

    public void addToEndQueue(final Runnable runnable) {
        synchronized (endQueue) {
            endQueue.add(runnable);
        }
    }

    public float[] getVertices() {
        return vertices;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        runAll(drawQueue);
        if (textureId != -1) {
            tuneGroup.setBuffers(textureId, vertexBuffer, textureBuffer);
        }
        runAll(endQueue);
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        boolean whRangeChange = false;
        // Vertices are recomputed only on a real size change, while viewport, program and filter
        // image size are set on every call.
        if (surfaceWidth != width || surfaceHeight != height) {
            whRangeChange = true;
            surfaceWidth = width;
            surfaceHeight = height;
        }
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(tuneGroup.getProgram());
        tuneGroup.setImageSize(width, height);

        if (whRangeChange) {
            recalculateVertices();
        }
    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        // Depth testing is off and blending is on, and the filter is initialized once for each
        // created surface.
        GLES20.glClearColor(backgroundGray, backgroundGray, backgroundGray, 1f);
        GLES20.glDisable(GL10.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        tuneGroup.init();
    }
}
