package com.renvozo.beautyplusme.beautify.utils;

/**
 * Texture coordinates of the full-image quad, in the vertex order of the renderer's triangle strip
 * (bottom-left, bottom-right, top-left, top-right).
 */
public class TextureCoordUtils {
    public static final float[] TEXTURE_COORDS = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * The quad's coordinates turned by rotation, then mirrored as asked.
     */
    public static float[] getTextureCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords = TEXTURE_COORDS.clone();
        int turns = rotation == null ? 0 : rotation.ordinal();
        for (int t = 0; t < turns; t++) {
            // the strip order turns as bl->tl, br->bl, tl->tr, tr->br
            coords = new float[]{coords[4], coords[5], coords[0], coords[1], coords[6], coords[7], coords[2], coords[3]};
        }
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }
}
