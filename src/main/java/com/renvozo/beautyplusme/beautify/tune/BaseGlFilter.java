/*
 * Base for GLES 2.0 filters that draw one textured quad. A constructor only loads vertex and
 * fragment shader source, either from raw resources or decrypted from assets. init() later
 * compiles that source into a program and looks up the position and texcoord attributes. Uniform
 * setters never touch GL themselves; they queue Runnable tasks that onDraw runs right after
 * selecting the program, so they may be called before init. onDraw then binds both coordinate
 * buffers, calls a pre-draw hook for subclasses, draws four vertices and unbinds again.
 */
package com.renvozo.beautyplusme.beautify.tune;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import com.renvozo.beautyplusme.beautify.utils.RawResourceReader;
import com.renvozo.beautyplusme.beautify.utils.ShaderUtils;
import com.renvozo.core.util.CryptUtil;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Gl 滤镜的基类
 */
public class BaseGlFilter {

    /**
     * Two floats per vertex for both positions and texture coordinates, so a four-vertex quad
     * needs eight floats in each buffer.
     */
    protected static final int COORDS_PER_VERTEX = 2;
    protected static final int COORDS_PER_TEXTURE = 2;

    protected Context context;

    // 绑定 openGL 程序的引用 id
    protected int program;

    /**
     * Source text kept from the constructor until createProgram compiles it in init.
     */
    protected String vertexShaderSource;
    protected String fragmentShaderSource;
    /**
     * Filled in by createProgram; glGetAttribLocation gives -1 when the shader has no active
     * attribute of that name.
     */
    protected int positionLocation;
    protected int texcoordLocation;

    // image 参数
    protected int imageWidth = 0;
    protected int imageHeight = 0;

    // texture 参数
    protected int textureWidth = 0;
    protected int textureHeight = 0;

    // texture Scale 参数
    protected float scaleX = 1;
    protected float scaleY = 1;

    /**
     * Pending uniform uploads, guarded by their own monitor: runOnDraw appends from any caller and
     * runPendingTasks drains them in FIFO order.
     */
    private final LinkedList<Runnable> runOnDrawTasks = new LinkedList<Runnable>();

    /**
     * Set only once createProgram has finished inside init, and cleared by destroy; onDraw skips
     * drawing while it is false.
     */
    private boolean initialized = false;

    /**
     * 构造器：使用 openGL 着色器编译语言文件资源进行初始化
     */
    public BaseGlFilter(final Context context,
                        final int vertexShaderResourceId,
                        final int fragmentShaderResourceId) {

        this.context = context;

        // Only source text is read here; compiling waits for init, which needs a current GL
        // context.
        vertexShaderSource = RawResourceReader.readRawResource(context, vertexShaderResourceId);

        fragmentShaderSource = RawResourceReader.readRawResource(context, fragmentShaderResourceId);


    }

    /**
     * 构造器：使用 assets 中加密的着色器文件进行初始化
     */
    public BaseGlFilter(final Context context,
                        final String vertexShaderFileName,
                        final String fragmentShaderFileName) {

        this.context = context;

        // Encrypted shader files sit under beauty_shaders/ in assets; once decrypted, the text is
        // used exactly like the raw-resource sources.
        String vertexShaderPath = "beauty_shaders/" + vertexShaderFileName;
        String fragShaderPath = "beauty_shaders/" + fragmentShaderFileName;

        vertexShaderSource =
                CryptUtil.deCryptFile2StringFromAssets(vertexShaderPath, true, context.getAssets());

        fragmentShaderSource =
                CryptUtil.deCryptFile2StringFromAssets(fragShaderPath, true,
                        context.getAssets());

    }

    /**
     * Compiles the program before setting the flag so onInitialized overrides can already use the
     * program and its attribute locations.
     */
    public final void init() {
        createProgram();
        initialized = true;
        onInitialized();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Each setter only queues a task holding the location and value. The upload happens at the
     * start of the next onDraw, after glUseProgram, because glUniform* writes to the program
     * currently in use.
     */
    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(new SetUniform1fTask(this, location, floatValue));
    }

    protected void setPoint(final int location, final PointF point) {
        runOnDraw(new SetUniformPointTask(this, point, location));
    }

    protected void setFloats(final int location, final float[] floatArray) {
        runOnDraw(new SetUniform1fvTask(this, location, floatArray));
    }

    protected void setInt(final int location, final int intValue) {
        runOnDraw(new SetUniform1iTask(this, location, intValue));
    }

    protected void setVec2(final int location, float[] value) {
        runOnDraw(new SetUniform2fvTask(this, location, value));
    }

    protected void setVec3(final int location, float[] value) {
        runOnDraw(new SetUniform3fvTask(this, location, value));
    }

    protected void setVec4(final int location, float[] value) {
        runOnDraw(new SetUniform4fvTask(this, location, value));
    }

    protected void setMatrix3(final int location, float[] value) {
        runOnDraw(new SetUniformMatrix3fvTask(this, location, value));
    }

    protected void setMatrix4(final int location, float[] value) {
        runOnDraw(new SetUniformMatrix4fvTask(this, location, value));
    }

    /**
     * Stored only; this class itself never reads the image size or the texture parameters.
     */
    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public void setTextureParams(int textureWidth, int textureHeight, float scaleX, float scaleY) {
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setVertexData(float[] vertexData) {

    }

    /**
     * 设置顶点坐标信息和纹理坐标信息
     */
    public void setBuffers(int texId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {

    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDrawTasks) {
            runOnDrawTasks.addLast(runnable);
        }
    }

    /**
     * glVertexAttribPointer reads from the buffer's current position, so the buffer is rewound to
     * 0 first; stride 0 means the pairs are tightly packed.
     */
    protected void bindTexCoordBuffer(FloatBuffer textureBuffer) {
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(
                texcoordLocation,
                COORDS_PER_TEXTURE,
                GLES20.GL_FLOAT,
                false,
                0,
                textureBuffer);

        GLES20.glEnableVertexAttribArray(texcoordLocation);
    }

    /**
     * Subclasses free their own GL objects in onDestroy, which runs after the program has been
     * deleted.
     */
    public void destroy() {
        initialized = false;
        GLES20.glDeleteProgram(program);
        onDestroy();
    }

    protected void onDestroy() {
    }

    protected void onInitialized() {
    }

    protected void onPreDraw() {
    }

    /**
     * 绘制纹理
     *
     * @param vertexBuffer  Vertex Coordinates
     * @param textureBuffer Texture Coordinates
     */
    protected void onDraw(FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // The program must be current before queued uniform tasks run, since those tasks target
        // whatever program is in use; the tasks still run even while the filter is not
        // initialized.
        GLES20.glUseProgram(program);

        runPendingTasks();
        if (!initialized) {
            return;
        }

        // Order matters: attributes are bound, onPreDraw lets subclasses bind textures or set
        // state, the quad is drawn, then the attribute arrays are disabled so the next program
        // drawn does not inherit them.
        bindPositionBuffer(vertexBuffer);

        bindTexCoordBuffer(textureBuffer);

        onPreDraw();

        drawArrays();

        disableAttributes();
    }

    protected void bindPositionBuffer(FloatBuffer vertexBuffer) {
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(
                positionLocation,
                COORDS_PER_VERTEX,
                GLES20.GL_FLOAT,
                false,
                0,
                vertexBuffer);

        GLES20.glEnableVertexAttribArray(positionLocation);
    }

    protected void disableAttributes() {
        // 禁用顶点绑定点
        GLES20.glDisableVertexAttribArray(positionLocation);

        GLES20.glDisableVertexAttribArray(texcoordLocation);

        // Also unbinds whatever 2D texture is bound on the active unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * With a strip, vertices 0,1,2 and 1,2,3 form the quad's two triangles, so both buffers must
     * list the corners in strip order rather than around the edge.
     */
    protected void drawArrays() {
        // 以三角形带绘制 4 个顶点
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    protected void runPendingTasks() {
        // Moves the tasks to a local list under the lock, then runs them outside it, so runOnDraw
        // callers are not blocked during GL calls; any task queued while these run waits for the
        // next draw.
        LinkedList<Runnable> tasks = new LinkedList<Runnable>();
        synchronized (runOnDrawTasks) {
            while (!runOnDrawTasks.isEmpty()) {
                tasks.add(runOnDrawTasks.removeFirst());
            }
        }

        while (!tasks.isEmpty()) {
            tasks.removeFirst().run();
        }
    }

    /**
     * ShaderUtils compiles and links the two sources; the names "position" and "texcoord" must
     * match the vertex shader's attributes.
     */
    protected void createProgram() {
        program = ShaderUtils.createProgram(vertexShaderSource, fragmentShaderSource);
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        texcoordLocation = GLES20.glGetAttribLocation(program, "texcoord");
    }

    public int getProgram() {
        return program;
    }

}
