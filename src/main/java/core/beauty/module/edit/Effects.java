package core.beauty.module.edit;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;

/**
 * The tools' colour and tone work, done on the picture's pixels. Strength runs 0..1; 0.5 is a
 * moderate effect and 0 changes nothing.
 */
public final class Effects {

    private Effects() {
    }

    interface PixelMap {
        /** Maps one pixel's channels (0..255 each) in place. */
        void map(int[] rgb, int x, int y, int w, int h);
    }

    public static boolean apply(NativeBitmap nativeBitmap, PixelMap map) {
        Bitmap bitmap = nativeBitmap == null ? null : nativeBitmap.bitmap();
        if (bitmap == null) {
            return false;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] rgb = new int[3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int c = pixels[i];
                rgb[0] = (c >> 16) & 0xFF;
                rgb[1] = (c >> 8) & 0xFF;
                rgb[2] = c & 0xFF;
                map.map(rgb, x, y, w, h);
                pixels[i] = (c & 0xFF000000) | (clamp(rgb[0]) << 16) | (clamp(rgb[1]) << 8) | clamp(rgb[2]);
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return true;
    }

    static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    static int luma(int[] rgb) {
        return (rgb[0] * 30 + rgb[1] * 59 + rgb[2] * 11) / 100;
    }

    public static boolean brightness(NativeBitmap b, float s) {
        final int add = (int) (s * 80);
        return apply(b, (rgb, x, y, w, h) -> {
            rgb[0] += add;
            rgb[1] += add;
            rgb[2] += add;
        });
    }

    public static boolean contrast(NativeBitmap b, float s) {
        final float k = 1f + s;
        return apply(b, (rgb, x, y, w, h) -> {
            for (int i = 0; i < 3; i++) {
                rgb[i] = (int) ((rgb[i] - 128) * k + 128);
            }
        });
    }

    public static boolean saturation(NativeBitmap b, float s) {
        final float k = 1f + s;
        return apply(b, (rgb, x, y, w, h) -> {
            int l = luma(rgb);
            for (int i = 0; i < 3; i++) {
                rgb[i] = (int) (l + (rgb[i] - l) * k);
            }
        });
    }

    /** Warmer: more red, less blue. */
    public static boolean temperature(NativeBitmap b, float s) {
        final int d = (int) (s * 40);
        return apply(b, (rgb, x, y, w, h) -> {
            rgb[0] += d;
            rgb[2] -= d;
        });
    }

    /** Lifts the dark tones only. */
    public static boolean shadows(NativeBitmap b, float s) {
        return apply(b, (rgb, x, y, w, h) -> {
            float lift = s * 60 * (1f - luma(rgb) / 255f);
            for (int i = 0; i < 3; i++) {
                rgb[i] += (int) lift;
            }
        });
    }

    /** Lowers the bright tones only. */
    public static boolean highlights(NativeBitmap b, float s) {
        return apply(b, (rgb, x, y, w, h) -> {
            float cut = s * 60 * (luma(rgb) / 255f);
            for (int i = 0; i < 3; i++) {
                rgb[i] -= (int) cut;
            }
        });
    }

    /** Washed out: pulls every channel toward mid grey and lifts the blacks. */
    public static boolean fade(NativeBitmap b, float s) {
        return apply(b, (rgb, x, y, w, h) -> {
            for (int i = 0; i < 3; i++) {
                rgb[i] = (int) (rgb[i] + (160 - rgb[i]) * s * 0.5f);
            }
        });
    }

    /** Darkens toward the corners. */
    public static boolean vignette(NativeBitmap b, float s) {
        return apply(b, (rgb, x, y, w, h) -> {
            float dx = (x - w / 2f) / (w / 2f);
            float dy = (y - h / 2f) / (h / 2f);
            float k = 1f - s * Math.min(1f, (dx * dx + dy * dy) / 2f);
            for (int i = 0; i < 3; i++) {
                rgb[i] = (int) (rgb[i] * k);
            }
        });
    }

    /** Softly brightens and warms, as a glow or fill light. */
    public static boolean glow(NativeBitmap b, float s) {
        return brightness(b, s * 0.5f) && temperature(b, s * 0.3f);
    }

    /** Sharpens by pushing each pixel away from its neighbours' mean. */
    public static boolean clarity(NativeBitmap nativeBitmap, float s) {
        Bitmap bitmap = nativeBitmap == null ? null : nativeBitmap.bitmap();
        if (bitmap == null) {
            return false;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int[] out = src.clone();
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                int i = y * w + x;
                int c = src[i];
                int r = 0;
                int g = 0;
                int bl = 0;
                for (int n : new int[]{i - 1, i + 1, i - w, i + w}) {
                    r += (src[n] >> 16) & 0xFF;
                    g += (src[n] >> 8) & 0xFF;
                    bl += src[n] & 0xFF;
                }
                int cr = (c >> 16) & 0xFF;
                int cg = (c >> 8) & 0xFF;
                int cb = c & 0xFF;
                cr = clamp((int) (cr + s * (cr - r / 4f)));
                cg = clamp((int) (cg + s * (cg - g / 4f)));
                cb = clamp((int) (cb + s * (cb - bl / 4f)));
                out[i] = (c & 0xFF000000) | (cr << 16) | (cg << 8) | cb;
            }
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
        return true;
    }

    /** Where the mask is painted (by its alpha, scaled to the picture), the picture takes the effect's pixels. */
    public static boolean maskMix(NativeBitmap picture, NativeBitmap effect, Bitmap mask) {
        Bitmap bitmap = picture == null ? null : picture.bitmap();
        if (bitmap == null || effect == null || effect.bitmap() == null || mask == null) {
            return false;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] done = new int[w * h];
        int[] alpha = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        effect.bitmap().getPixels(done, 0, w, 0, 0, w, h);
        Bitmap.createScaledBitmap(mask, w, h, true).getPixels(alpha, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int a = alpha[i] >>> 24;
            int c = pixels[i];
            int d = done[i];
            int r = ((c >> 16) & 0xFF) + (((d >> 16) & 0xFF) - ((c >> 16) & 0xFF)) * a / 255;
            int g = ((c >> 8) & 0xFF) + (((d >> 8) & 0xFF) - ((c >> 8) & 0xFF)) * a / 255;
            int b = (c & 0xFF) + ((d & 0xFF) - (c & 0xFF)) * a / 255;
            pixels[i] = (c & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return true;
    }

    /** Adds an even grain pattern. */
    public static boolean grain(NativeBitmap b, float s) {
        return apply(b, (rgb, x, y, w, h) -> {
            int n = (((x * 73856093) ^ (y * 19349663)) & 0x1F) - 16;
            int d = (int) (n * s);
            for (int i = 0; i < 3; i++) {
                rgb[i] += d;
            }
        });
    }
}
