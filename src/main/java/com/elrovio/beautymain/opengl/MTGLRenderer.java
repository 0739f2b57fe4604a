package com.elrovio.beautymain.opengl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the editor's picture as a texture, fitted into the view and moved by a 4x4 matrix (the
 * touch listener's pan and zoom).
 */
public class MTGLRenderer implements GLSurfaceView.Renderer {

    private static final float[] DEFAULT_VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEXTURE_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private static final String VERTEX_SHADER = "uniform mat4 uMatrix;\n"
            + "attribute vec2 aPosition;\nattribute vec2 aTexCoord;\nvarying vec2 vTexCoord;\n"
            + "void main() {\n  gl_Position = uMatrix * vec4(aPosition, 0.0, 1.0);\n  vTexCoord = aTexCoord;\n}\n";
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D uTexture;\nvarying vec2 vTexCoord;\n"
            + "void main() {\n  gl_FragColor = texture2D(uTexture, vTexCoord);\n}\n";

    private final float[] matrix = new float[16];
    private float[] vertices = DEFAULT_VERTICES.clone();
    private float scaleRatioX = 1f;
    private float scaleRatioY = 1f;
    private int viewWidth;
    private int viewHeight;
    private Bitmap bitmap;
    private boolean bitmapChanged;
    private int program;
    private int textureId;

    public MTGLRenderer() {
        Matrix.setIdentityM(matrix, 0);
    }

    public static float[] getDefaultVertices() {
        return DEFAULT_VERTICES.clone();
    }

    /** The picture to draw; uploaded on the next frame. */
    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapChanged = true;
        updateVertices();
    }

    public synchronized void setMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, this.matrix, 0, 16);
    }

    public synchronized float[] getVertices() {
        return vertices.clone();
    }

    public synchronized float getScaleRatioX() {
        return scaleRatioX;
    }

    public synchronized float getScaleRatioY() {
        return scaleRatioY;
    }

    /** How many view pixels one picture pixel takes when fitted. */
    public synchronized float getDefaultScale() {
        if (bitmap == null || bitmap.getWidth() == 0 || viewWidth == 0) {
            return 1f;
        }
        return viewWidth * scaleRatioX / bitmap.getWidth();
    }

    private void updateVertices() {
        if (bitmap == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        float imageRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        float viewRatio = viewWidth / (float) viewHeight;
        scaleRatioX = imageRatio < viewRatio ? imageRatio / viewRatio : 1f;
        scaleRatioY = imageRatio < viewRatio ? 1f : viewRatio / imageRatio;
        vertices = new float[]{-scaleRatioX, -scaleRatioY, scaleRatioX, -scaleRatioY,
                -scaleRatioX, scaleRatioY, scaleRatioX, scaleRatioY};
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        synchronized (this) {
            bitmapChanged = true;
        }
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        synchronized (this) {
            viewWidth = width;
            viewHeight = height;
            updateVertices();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0.95f, 0.95f, 0.95f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        float[] drawVertices;
        float[] drawMatrix = new float[16];
        synchronized (this) {
            if (bitmapChanged && bitmap != null && !bitmap.isRecycled()) {
                if (textureId == 0) {
                    int[] ids = new int[1];
                    GLES20.glGenTextures(1, ids, 0);
                    textureId = ids[0];
                }
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                bitmapChanged = false;
            }
            drawVertices = vertices.clone();
            System.arraycopy(matrix, 0, drawMatrix, 0, 16);
        }
        if (textureId == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, drawMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, buffer(drawVertices));
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, buffer(TEXTURE_COORDS));
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Frees the texture and program; runs on the GL thread. */
    public void release() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
