/*
 * Runs one OpenGL ES 2.0 pass of a filter chain. It joins a vertex shader with a fragment shader
 * body to build a program, draws a four-vertex triangle strip that samples an input texture, and
 * returns the texture of its own framebuffer for the next filter. init must be called with the
 * texture target before render draws anything. Until then, or while the filter is disabled, render
 * returns the input texture id unchanged. Uniform updates wait in a locked queue and run inside
 * render once the program is in use, while the input and output sizes together set the framebuffer
 * size.
 */
package com.renvozo.realtime.filter;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import com.renvozo.realtime.callback.FilterCallback;
import com.renvozo.realtime.framebuffer.FrameBuffer;
import com.renvozo.realtime.param.FilterParamater;
import com.renvozo.realtime.shader.ShaderUtil;
import com.renvozo.realtime.util.Logger;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GPUImageFilter {
    private static final String TAG = "GPUImageFilter";

    /**
     * Passes each vertex position through unchanged and hands the xy of aCameraVetexCoord to the
     * fragment stage as mt_CameraIndex; initProgram looks these attribute names up, so they must
     * stay the same.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aCameraVetexCoord;\n" +
            "varying vec2 mt_CameraIndex; \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = aPosition;\n" +
            "    mt_CameraIndex = aCameraVetexCoord.xy;\n" +
            "}";
    /**
     * Only the body of a fragment shader: it declares neither precision nor inputTexture, because
     * initProgram puts both in front of it and picks the sampler type from the texture target.
     */
    public static final String FRAGMENT_SHADER = "" +
            "varying vec2 mt_CameraIndex;" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputTexture, mt_CameraIndex);\n" +
            "}";

    /**
     * Holds deferred GL calls, mostly uniform setters. Access is guarded by synchronizing on the
     * list itself, and runPendingRunnables drains it in FIFO order during render.
     */
    private final LinkedList<Runnable> runOnDraw;
    private final String vertexShader;
    private final String fragmentShader;
    protected int program;

    /**
     * Locations come from glGetAttribLocation and are -1 when the linked program has no active
     * attribute of that name; render checks for this on textCoordAttrib.
     */
    protected int positionAttrib, textCoordAttrib, cameraCoordAttrib;
    protected int textureUniform;

    /**
     * A value of 0 selects the external OES texture path and any other value selects
     * GL_TEXTURE_2D; init sets it and render reads it when binding the input.
     */
    private int textureTarget;

    protected GPUImageFilter$FilterTable filterTable = GPUImageFilter$FilterTable.NO_DEFINE_FILTER;

    /**
     * The output size is the viewport of the final pass and, together with the input size, the
     * basis of the framebuffer size.
     */
    protected int outputWidth, outputHeight;
    protected int inputWidth, inputHeight;

    protected FrameBuffer frameBuffer;
    protected int textureIndex = -1;
    private boolean initialized;
    private boolean enabled;

    /**
     * Set by adjustFramebufferSize and passed to frameBuffer.resize; it stays 0 until the input
     * and output sizes are both non-zero.
     */
    protected int framebufferWidth, framebufferHeight;
    private int extraParam = 0;

    private FilterParamater param = null;

    /**
     * A normalized crop region; the default covers the whole frame, from (0,0) to (1,1).
     */
    protected RectF cropRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
    protected int rotation = 0;

    private List<GPUImageFilter> filters;
    private FilterCallback callback;

    public GPUImageFilter() {
        this(GPUImageFilter.NO_FILTER_VERTEX_SHADER, GPUImageFilter.FRAGMENT_SHADER);
    }

    public GPUImageFilter(final String vertexShader, final String fragmentShader) {
        Logger.info(TAG, getClass().getName() + "--->onCreate");
        frameBuffer = new FrameBuffer();
        runOnDraw = new LinkedList<Runnable>();
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        initialized = false;
        enabled = true;
    }

    /**
     * Builds the program for a texture target. Target 0 gets the GL_OES_EGL_image_external
     * extension line and a samplerExternalOES uniform, and any other value gets a sampler2D; the
     * shared fragment body follows in both cases. A program from an earlier call is deleted first,
     * so calling this again, as setEnabled(int, boolean) does, replaces that program.
     */
    public void initProgram(int target) {
        String fragShader;
        if (target == 0) {
            fragShader = "#extension GL_OES_EGL_image_external : require \n" +
                    "precision mediump float;" +
                    "uniform samplerExternalOES inputTexture;\n" +
                    fragmentShader;
        } else {
            fragShader = "" +
                    "precision mediump float;\n\n" +
                    " uniform sampler2D inputTexture;\n" +
                    fragmentShader;
        }

        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
        program = ShaderUtil.createProgram(vertexShader, fragShader);
        // Locations are looked up by name after linking, so a custom shader must keep the names
        // aPosition, inputTexture and aCameraVetexCoord; aTextCoord is optional.
        positionAttrib = GLES20.glGetAttribLocation(program, "aPosition");
        textureUniform = GLES20.glGetUniformLocation(program, "inputTexture");
        cameraCoordAttrib = GLES20.glGetAttribLocation(program, "aCameraVetexCoord");
        textCoordAttrib = GLES20.glGetAttribLocation(program, "aTextCoord");
        initialized = true;
    }

    /**
     * Records the target before building the program, so that render later binds the input to the
     * kind of target the sampler expects. The onInitialized hook runs last, once the program and
     * locations exist.
     */
    public final void init(int target) {
        Logger.debug("lier", getClass().getName() + "--->init");
        this.textureTarget = target;
        initProgram(target);
        Logger.debug("lier", getClass().getName() + "--->init success");
        initialized = true;
        onInitialized();
    }

    public void onInitialized() {
    }

    /**
     * initialized is cleared first, so render passes its input through after this call. program is
     * reset to 0 so that a later initProgram does not delete it a second time.
     */
    public final void destroy() {
        initialized = false;
        GLES20.glDeleteProgram(program);
        program = 0;
        frameBuffer.destroy();
        onDestroy();
    }

    public void onDestroy() {

    }

    protected void onSizeChanged() {
    }

    /**
     * Calls the full render with isFinalFilter false, so the output lands in this filter's
     * framebuffer.
     */
    public int render(int textureId, FloatBuffer cubeBuffer,
                      FloatBuffer cameraBuffer, FloatBuffer textCoordBuffer, float[] matrix, boolean is_rgba) {
        return render(textureId, cubeBuffer, cameraBuffer, textCoordBuffer, matrix, is_rgba, false);
    }

    /**
     * Draws one pass and returns the texture of frameBuffer. When the filter is disabled or not
     * initialized, it returns textureId untouched, which lets a chain skip the filter. A final
     * filter draws into the default framebuffer 0 at the output size instead, yet still returns
     * frameBuffer's texture id.
     */
    public int render(int textureId, FloatBuffer cubeBuffer,
                      FloatBuffer cameraBuffer, FloatBuffer textCoordBuffer, float[] matrix, boolean is_rgba, boolean isFinalFilter) {
        if (!enabled || !initialized) {
            return textureId;
        } else if(isFinalFilter) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
        } else {
            frameBuffer.bind();
        }
        // Clears whichever framebuffer was just bound.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        // Queued uniform updates run only after glUseProgram, because glUniform calls act on the
        // program currently in use.
        runPendingRunnables();
        if (textureIndex != -1) {
        }
        ((Buffer) cubeBuffer).position(0);
        // Each buffer is rewound because the pointer is read from the buffer's current position.
        // Each vertex has 2 floats, and the draw below uses 4 vertices.
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);

        ((Buffer) cameraBuffer).position(0);
        GLES20.glVertexAttribPointer(cameraCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, cameraBuffer);
        GLES20.glEnableVertexAttribArray(cameraCoordAttrib);

        ((Buffer) textCoordBuffer).position(0);
        // Skipped when the shader has no aTextCoord; the default vertex shader has none.
        if (textCoordAttrib != -1) {
            GLES20.glVertexAttribPointer(textCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textCoordBuffer);
            GLES20.glEnableVertexAttribArray(textCoordAttrib);
        }

        // A textureId of -1 draws without binding an input. Otherwise the input goes on texture
        // unit 0, and inputTexture is pointed at that unit.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            if (textureTarget == 0) {
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            } else {

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            }
            GLES20.glUniform1i(textureUniform, 0);
        }

        applyParam(param);
        // Four vertices drawn as a triangle strip form the two triangles of one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        onDrawEnd();
        return frameBuffer.getTextureId();
    }

    /**
     * A base filter produces no bitmaps and returns null.
     */
    public ArrayList<Bitmap> renderBitmaps(int textureId, int imgWidth, int imgHeight, FloatBuffer cubeBuffer, FloatBuffer cameraBuffer, FloatBuffer textCoordBuffer, FloatBuffer picBuffer, float[] matrix, boolean b) {
        return null;
    }

    protected void onDrawEnd() {

    }

    /**
     * The base version ignores param and only fires onParamApplied; a subclass can override it to
     * turn param into uniforms.
     */
    protected void applyParam(FilterParamater param) {
        onParamApplied();
    }

    protected void onParamApplied() {

    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Holds the queue lock for the whole drain, so other threads that add tasks wait until it
     * ends; tasks run in the order they were queued.
     */
    protected void runPendingRunnables() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    /**
     * Each setter captures the location and value in a task that runs at the next drawing render,
     * so it can be called while the program is not in use.
     */
    protected void setIntOnDraw(final int location, final int intValue) {
        runOnDraw(new SetIntTask(this, location, intValue));
    }

    protected void setFloatOnDraw(final int location, final float floatValue) {
        runOnDraw(new SetFloatTask(this, location, floatValue));
    }

    protected void setPointOnDraw(final int location, PointF pointF) {
        runOnDraw(new SetPointTask(this, pointF, location));
    }

    protected void setVec2OnDraw(final int location, float[] arrayValue) {
        runOnDraw(new SetVec2Task(this, location, arrayValue));
    }

    protected void setVec3OnDraw(final int location, float[] arrayValue) {
        runOnDraw(new SetVec3Task(this, location, arrayValue));
    }

    protected void setVec4OnDraw(final int location, float[] arrayValue) {
        runOnDraw(new SetVec4Task(this, location, arrayValue));
    }

    protected void setFloatArrayOnDraw(final int location, float[] arrayValue) {
        runOnDraw(new SetFloatArrayTask(this, location, arrayValue));
    }

    protected void setMat3OnDraw(final int location, float[] mat3) {
        runOnDraw(new SetMat3Task(this, location, mat3));
    }

    protected void setMat4OnDraw(final int location, float[] mat4) {
        runOnDraw(new SetMat4Task(this, location, mat4));
    }

    /**
     * The task waits for the next render that actually draws; while the filter is disabled or
     * uninitialized, tasks keep piling up.
     */
    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Both size setters recompute the framebuffer size, and nothing is resized until both sizes
     * are non-zero; only setOutputSize also fires onSizeChanged.
     */
    public void setInputSize(int inputWidth, int inputHeight) {
        this.inputWidth = inputWidth;
        this.inputHeight = inputHeight;
        adjustFramebufferSize(this.inputWidth, this.inputHeight, this.outputWidth, this.outputHeight);
    }

    public void setOutputSize(int outputWidth, int outputHeight) {
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        adjustFramebufferSize(this.inputWidth, this.inputHeight, this.outputWidth, this.outputHeight);
        onSizeChanged();
    }

    /**
     * Rebuilds the program through initProgram with shaderId as the target.
     */
    public void setEnabled(int shaderId, boolean enabled) {
        initProgram(shaderId);
    }

    public boolean needsExtraPass() {
        return false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getInputWidth() {
        return inputWidth;
    }

    public int getInputHeight() {
        return inputHeight;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public int getProgram() {
        return program;
    }

    public int getPositionAttrib() {
        return positionAttrib;
    }

    public int getCameraCoordAttrib() {
        return cameraCoordAttrib;
    }

    public int getTextureUniform() {
        return textureUniform;
    }

    public void setFilters(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Reads the bitmap from frameBuffer, or returns null when frameBuffer is null.
     */
    public Bitmap getOutputBitmap() {
        return frameBuffer != null ? frameBuffer.getBitmap() : null;
    }

    public FilterCallback getCallback() {
        return callback;
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    // Uses the output size, shrunk to fit the input while keeping the output aspect ratio
    public void adjustFramebufferSize(int inputWidth, int inputHeight, int outputWidth, int outputHeight) {
        // A zero in any dimension leaves the framebuffer as it was.
        if (inputWidth == 0 || inputHeight == 0 || outputWidth == 0 || outputHeight == 0)
            return;

        // Input orientation is normalized so that the shorter side acts as the width: a 1280x720
        // input becomes width 720 and height 1280.
        int width = Math.min(inputWidth, inputHeight);
        int height = Math.max(inputWidth, inputHeight);

        if (width < outputWidth || height < outputHeight) {
            // Fits the side that is shorter relative to the output. For input 720x1280 and output
            // 1080x1440, 0.667 < 0.889, so the size is 720 by 720*1440/1080 = 960. For input
            // 480x640 and output 720x1280, 0.667 is not below 0.5, so the size is 640*720/1280 =
            // 360 by 640.
            if (width / (float) outputWidth < height / (float) outputHeight) {
                this.framebufferWidth = width;
                // Adding 0.5f before the int cast rounds to the nearest pixel instead of
                // truncating.
                this.framebufferHeight = (int) (width * (outputHeight / (float) outputWidth) + 0.5f);
            } else {
                this.framebufferWidth = (int) (height / (outputHeight / (float) outputWidth) + 0.5f);
                this.framebufferHeight = height;
            }
        } else {
            // When the input is at least as large as the output on both sides, the output size is
            // used as it is.
            this.framebufferWidth = outputWidth;
            this.framebufferHeight = outputHeight;
        }
        frameBuffer.resize(this.framebufferWidth, this.framebufferHeight);
        Log.i("lier", "fetchFramebuffer input: width = " + width + "; height = " + height + "; output: width = " + outputWidth + "; height = " + outputHeight + "; framebuffer: width " + this.framebufferWidth + "; height = " + this.framebufferHeight);
    }

    /**
     * Stores the given rect object and fires onSizeChanged so that a subclass can react.
     */
    public void setCropRect(final RectF rect) {
        cropRect = rect;
        onSizeChanged();
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Stored for the next drawing render, which passes it to applyParam.
     */
    public synchronized void setParam(final FilterParamater param) {
        this.param = param;
    }

    protected int getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(int extraParam) {
        this.extraParam = extraParam;
    }

    public GPUImageFilter$FilterTable getFilterTable() {
        return filterTable;
    }
}
