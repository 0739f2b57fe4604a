// Stand-in for the GPU behind android.opengl.GLES20 (a device part the host cannot have): a
// Robolectric shadow that keeps textures (their pixels come from GLUtils.texImage2D, see
// ShadowSoftGLUtils, or glTexImage2D), framebuffers, programs and uniforms, and answers
// glReadPixels with what was drawn. glDrawArrays draws the quad (triangle strip of a rectangle)
// into the bound framebuffer's texture, sampling (nearest) by the quad's texture coordinates; the
// fragment stage is the project's fragment shaders (assets beauty_shaders/) written out in Java:
// a program whose shader declares effectTexture runs mix_fragment, one that declares
// lookupTexture runs skin_mask_fragment, any other copies inputImageTexture (tune_fragment).
// Nothing is drawn to the window surface (framebuffer 0).
package shadows;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

@Implements(GLES20.class)
public class ShadowSoftGLES20 {

    /** A texture: ARGB colours, row 0 first as uploaded (texture coordinate t = 0). */
    static final class Texture {
        final int width;
        final int height;
        final int[] argb;

        Texture(int width, int height, int[] argb) {
            this.width = width;
            this.height = height;
            this.argb = argb;
        }
    }

    private static int nextName = 1;
    private static final Map<Integer, Texture> textures = new HashMap<>();
    private static final Map<Integer, Integer> framebufferTextures = new HashMap<>();
    private static final Map<Integer, Integer> shaderTypes = new HashMap<>();
    private static final Map<Integer, String> shaderSources = new HashMap<>();
    private static final Map<Integer, String> programFragments = new HashMap<>();
    private static final Map<String, Integer> locations = new HashMap<>();
    private static final Map<Integer, Float> uniforms = new HashMap<>();
    private static final Map<Integer, FloatBuffer> attributes = new HashMap<>();
    private static final int[] unitTextures = new int[32];
    private static int activeUnit;
    private static int boundFramebuffer;
    private static int currentProgram;
    private static final int[] viewport = new int[4];
    private static int clearColor = 0xff000000;

    @Resetter
    public static void reset() {
        nextName = 1;
        textures.clear();
        framebufferTextures.clear();
        shaderTypes.clear();
        shaderSources.clear();
        programFragments.clear();
        locations.clear();
        uniforms.clear();
        attributes.clear();
        java.util.Arrays.fill(unitTextures, 0);
        activeUnit = 0;
        boundFramebuffer = 0;
        currentProgram = 0;
        java.util.Arrays.fill(viewport, 0);
        clearColor = 0xff000000;
    }

    private static void gen(int n, int[] names, int offset) {
        for (int i = 0; i < n; i++) {
            names[offset + i] = nextName++;
        }
    }

    @Implementation
    protected static void glGenTextures(int n, int[] names, int offset) {
        gen(n, names, offset);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] names, int offset) {
        gen(n, names, offset);
    }

    @Implementation
    protected static void glDeleteTextures(int n, int[] names, int offset) {
        for (int i = 0; i < n; i++) {
            textures.remove(names[offset + i]);
        }
    }

    @Implementation
    protected static void glDeleteFramebuffers(int n, int[] names, int offset) {
        for (int i = 0; i < n; i++) {
            framebufferTextures.remove(names[offset + i]);
        }
    }

    @Implementation
    protected static int glCreateShader(int type) {
        int shader = nextName++;
        shaderTypes.put(shader, type);
        return shader;
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        shaderSources.put(shader, source);
    }

    /** Compile and link succeed (the shaders are not checked). */
    @Implementation
    protected static void glGetShaderiv(int shader, int name, int[] params, int offset) {
        params[offset] = 1;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int name, int[] params, int offset) {
        params[offset] = 1;
    }

    @Implementation
    protected static int glCreateProgram() {
        return nextName++;
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        Integer type = shaderTypes.get(shader);
        if (type != null && type == GLES20.GL_FRAGMENT_SHADER) {
            programFragments.put(program, shaderSources.get(shader));
        }
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    private static int location(int program, String name) {
        String key = program + "/" + name;
        Integer location = locations.get(key);
        if (location == null) {
            location = nextName++;
            locations.put(key, location);
        }
        return location;
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return location(program, name);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return location(program, name);
    }

    @Implementation
    protected static void glUseProgram(int program) {
        currentProgram = program;
    }

    @Implementation
    protected static void glUniform1i(int location, int value) {
        uniforms.put(location, (float) value);
    }

    @Implementation
    protected static void glUniform1f(int location, float value) {
        uniforms.put(location, value);
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer data) {
        if (data instanceof FloatBuffer) {
            attributes.put(index, (FloatBuffer) data);
        }
    }

    @Implementation
    protected static void glActiveTexture(int unit) {
        activeUnit = unit - GLES20.GL_TEXTURE0;
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        unitTextures[activeUnit] = texture;
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int framebuffer) {
        boundFramebuffer = framebuffer;
    }

    @Implementation
    protected static void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        framebufferTextures.put(boundFramebuffer, texture);
    }

    @Implementation
    protected static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border,
                                       int format, int type, Buffer pixels) {
        textures.put(unitTextures[activeUnit], new Texture(width, height, new int[width * height]));
    }

    /** The upload of GLUtils.texImage2D: the texture bound to the active unit gets these pixels. */
    static void upload(int width, int height, int[] argb) {
        textures.put(unitTextures[activeUnit], new Texture(width, height, argb));
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    @Implementation
    protected static void glClearColor(float red, float green, float blue, float alpha) {
        clearColor = pack(new float[]{red, green, blue, alpha});
    }

    @Implementation
    protected static void glClear(int mask) {
        Texture target = target();
        if (target != null && (mask & GLES20.GL_COLOR_BUFFER_BIT) != 0) {
            java.util.Arrays.fill(target.argb, clearColor);
        }
    }

    private static Texture target() {
        Integer texture = framebufferTextures.get(boundFramebuffer);
        return boundFramebuffer == 0 || texture == null ? null : textures.get(texture);
    }

    private static float uniform(String name) {
        Float value = uniforms.get(location(currentProgram, name));
        return value == null ? 0f : value;
    }

    /** A sampler's colour at (s, t); a unit without a texture reads opaque black, as in GL. */
    private static float[] sample(String sampler, float s, float t) {
        Texture texture = textures.get(unitTextures[(int) uniform(sampler)]);
        if (texture == null) {
            return new float[]{0f, 0f, 0f, 1f};
        }
        int x = Math.max(0, Math.min(texture.width - 1, (int) Math.floor(s * texture.width)));
        int y = Math.max(0, Math.min(texture.height - 1, (int) Math.floor(t * texture.height)));
        int c = texture.argb[y * texture.width + x];
        return new float[]{((c >> 16) & 0xff) / 255f, ((c >> 8) & 0xff) / 255f, (c & 0xff) / 255f, (c >>> 24) / 255f};
    }

    private static float[] mix(float[] a, float[] b, float f) {
        float[] out = new float[4];
        for (int i = 0; i < 4; i++) {
            out[i] = a[i] * (1f - f) + b[i] * f;
        }
        return out;
    }

    private static int pack(float[] c) {
        int[] v = new int[4];
        for (int i = 0; i < 4; i++) {
            v[i] = Math.round(Math.max(0f, Math.min(1f, c[i])) * 255f);
        }
        return (v[3] << 24) | (v[0] << 16) | (v[1] << 8) | v[2];
    }

    /** The fragment stage at texture coordinate (s, t). */
    private static float[] fragment(String shader, float s, float t) {
        float[] color = sample("inputImageTexture", s, t);
        if (shader.contains("effectTexture")) {
            float[] effect = sample("effectTexture", s, t);
            float mask = sample("maskTexture", s, t)[3];
            float[] result = mix(color, effect, Math.max(0f, Math.min(1f, mask * uniform("mixStrength"))));
            return mix(result, new float[]{1f, 0.3f, 0.3f, 1f}, mask * uniform("showMask") * 0.4f);
        }
        if (shader.contains("lookupTexture")) {
            float blue = color[2] * 63f;
            float[] looked = mix(lookup(color, (float) Math.floor(blue)), lookup(color, (float) Math.ceil(blue)),
                    blue - (float) Math.floor(blue));
            float mask = sample("maskTexture", s, t)[0];
            return mix(color, new float[]{looked[0], looked[1], looked[2], color[3]},
                    uniform("hasLookup") * mask * uniform("maskStrength"));
        }
        return color;
    }

    /** One cell of the 8x8 lookup grid of the 512x512 lookup texture. */
    private static float[] lookup(float[] color, float cell) {
        float row = (float) Math.floor(cell / 8f);
        float column = cell - row * 8f;
        return sample("lookupTexture", column * 0.125f + 0.5f / 512f + (0.125f - 1f / 512f) * color[0],
                row * 0.125f + 0.5f / 512f + (0.125f - 1f / 512f) * color[1]);
    }

    /**
     * Draws the quad given as a 4-vertex strip (corners 0, 1, 2 span it) into the framebuffer's
     * texture, over the viewport.
     */
    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        Texture target = target();
        FloatBuffer position = attributes.get(location(currentProgram, "position"));
        FloatBuffer texcoord = attributes.get(location(currentProgram, "texcoord"));
        String shader = programFragments.get(currentProgram);
        if (target == null || position == null || texcoord == null || shader == null || count != 4) {
            return;
        }
        float[] p = new float[8];
        float[] c = new float[8];
        position.position(0);
        position.get(p);
        position.position(0);
        texcoord.position(0);
        texcoord.get(c);
        texcoord.position(0);
        for (int y = 0; y < target.height; y++) {
            for (int x = 0; x < target.width; x++) {
                float nx = (x + 0.5f - viewport[0]) / viewport[2] * 2f - 1f;
                float ny = (y + 0.5f - viewport[1]) / viewport[3] * 2f - 1f;
                float fx = (nx - p[0]) / (p[2] - p[0]);
                float fy = (ny - p[1]) / (p[5] - p[1]);
                if (fx < 0f || fx > 1f || fy < 0f || fy > 1f) {
                    continue;
                }
                float s = c[0] + fx * (c[2] - c[0]) + fy * (c[4] - c[0]);
                float t = c[1] + fx * (c[3] - c[1]) + fy * (c[5] - c[1]);
                target.argb[y * target.width + x] = pack(fragment(shader, s, t));
            }
        }
    }

    /** RGBA bytes per pixel from the bound framebuffer, the bottom row (row 0) first. */
    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        Texture source = target();
        if (source == null) {
            return;
        }
        boolean little = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
        for (int row = y; row < y + height; row++) {
            for (int column = x; column < x + width; column++) {
                int c = source.argb[row * source.width + column];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff, a = c >>> 24;
                if (pixels instanceof IntBuffer) {
                    ((IntBuffer) pixels).put(little ? (a << 24) | (b << 16) | (g << 8) | r : (r << 24) | (g << 16) | (b << 8) | a);
                } else if (pixels instanceof ByteBuffer) {
                    ((ByteBuffer) pixels).put((byte) r).put((byte) g).put((byte) b).put((byte) a);
                }
            }
        }
        pixels.position(0);
    }
}
