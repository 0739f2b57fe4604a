package com.renvozo.beautyplusme.beautify.tune;

import android.content.Context;
import android.opengl.GLES20;

import com.renvozo.beautyplusme.beautify.utils.TextureCoordUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A GL filter that renders the image at its own size into framebuffer 0 (which readPixelsTo reads
 * back), then shows that result, or the untouched image in SHOW_ORI, on the surface.
 */
public class BaseTuneGroup extends BaseGlFilter {

    public enum ShowMode {
        SHOW_ORI, SHOW_REDRAW, SHOW_SCRAWL
    }

    private static final float[] FULL_QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    // framebuffer rows run bottom-up, so the full-size pass samples the image upside down
    private static final float[] FULL_TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    protected volatile ShowMode showMode = ShowMode.SHOW_REDRAW;
    protected int[] framebuffers;
    protected int[] framebufferTextures;
    protected int inputTextureLocation;
    private final FloatBuffer fullVertexBuffer = floatBuffer(FULL_QUAD);
    private final FloatBuffer fullTextureBuffer = floatBuffer(FULL_TEXTURE);
    private final FloatBuffer showTextureBuffer = floatBuffer(TextureCoordUtils.TEXTURE_COORDS);

    public BaseTuneGroup(Context context) {
        this(context, "tune_vertex.glsl", "tune_fragment.glsl");
    }

    public BaseTuneGroup(Context context, String vertexShaderFileName, String fragmentShaderFileName) {
        super(context, vertexShaderFileName, fragmentShaderFileName);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        notifyDataUpdated();
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    /**
     * Hook for subclasses to push their values to the shader.
     */
    public void notifyDataUpdated() {
    }

    public int[] getFramebuffers() {
        return framebuffers;
    }

    /**
     * On the GL thread: one framebuffer of the image's size (textureWidth x textureHeight).
     */
    public void initFramebuffers() {
        destroyFramebuffers();
        if (textureWidth <= 0 || textureHeight <= 0) {
            return;
        }
        framebuffers = new int[1];
        framebufferTextures = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glGenTextures(1, framebufferTextures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, framebufferTextures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, textureWidth, textureHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, framebufferTextures[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    protected void destroyFramebuffers() {
        if (framebufferTextures != null) {
            GLES20.glDeleteTextures(framebufferTextures.length, framebufferTextures, 0);
            framebufferTextures = null;
        }
        if (framebuffers != null) {
            GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
            framebuffers = null;
        }
    }

    @Override
    protected void onInitialized() {
        inputTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        notifyDataUpdated();
    }

    @Override
    protected void onDestroy() {
        destroyFramebuffers();
    }

    /**
     * Binds the textures this group samples; the image is unit 0.
     */
    protected void bindTextures(int textureId, boolean original) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(inputTextureLocation, 0);
    }

    @Override
    public void setBuffers(int texId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        if (framebuffers == null && textureWidth > 0 && textureHeight > 0) {
            initFramebuffers();
        }
        if (framebuffers != null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            GLES20.glViewport(0, 0, textureWidth, textureHeight);
            GLES20.glUseProgram(program);
            bindTextures(texId, false);
            onDraw(fullVertexBuffer, fullTextureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        GLES20.glViewport(0, 0, imageWidth, imageHeight);
        GLES20.glUseProgram(program);
        bindTextures(texId, showMode == ShowMode.SHOW_ORI);
        onDraw(vertexBuffer, textureBuffer == null ? showTextureBuffer : textureBuffer);
    }
}
