// Stand-in helper for the native image-processing library: the plain pixel work that the
// processor stand-ins of this package share.
package com.renvozo.core.processor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.face.detect.MTFaceDetector;

final class PixelOps {
    private PixelOps() {
    }

    static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    static void store(Bitmap b, int[] p) {
        b.setPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    }

    /** Box blur of radius r over the whole image. */
    static int[] blur(int[] src, int w, int h, int r) {
        int[] tmp = new int[src.length];
        int[] out = new int[src.length];
        pass(src, tmp, w, h, r, true);
        pass(tmp, out, w, h, r, false);
        return out;
    }

    private static void pass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[horizontal ? l * w + k : k * w + l];
                    a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
                out[horizontal ? l * w + i : i * w + l] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    static int mix(int c1, int c2, float t) {
        if (t <= 0) return c1;
        if (t >= 1) return c2;
        return Color.argb(
                (int) (Color.alpha(c1) + (Color.alpha(c2) - Color.alpha(c1)) * t),
                (int) (Color.red(c1) + (Color.red(c2) - Color.red(c1)) * t),
                (int) (Color.green(c1) + (Color.green(c2) - Color.green(c1)) * t),
                (int) (Color.blue(c1) + (Color.blue(c2) - Color.blue(c1)) * t));
    }

    /** Blends a blurred copy into the area (whole image when area is null) by strength. */
    static boolean smooth(NativeBitmap nb, RectF area, float strength, int radius) {
        Bitmap b = nb == null ? null : nb.bitmap();
        if (b == null) return false;
        int w = b.getWidth(), h = b.getHeight();
        int[] p = pixels(b);
        int[] s = blur(p, w, h, Math.max(1, radius));
        Rect r = area == null ? new Rect(0, 0, w, h) : clip(area, w, h);
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                p[y * w + x] = mix(p[y * w + x], s[y * w + x], strength);
            }
        }
        store(b, p);
        return true;
    }

    /**
     * Blends a blurred copy (by a fortieth of the face's width) into each face's skin: where both
     * the pixel and its blurred neighbourhood are skin-coloured (not the eyes, lips, teeth or the
     * background at the face's edge); false without a face.
     */
    static boolean smoothSkin(NativeBitmap nb, InterPoint interPoint, float strength) {
        Bitmap b = nb == null ? null : nb.bitmap();
        if (b == null || interPoint == null || interPoint.getFaces().isEmpty()) return false;
        int w = b.getWidth(), h = b.getHeight();
        int[] p = pixels(b);
        for (RectF face : interPoint.getFaces()) {
            int[] s = blur(p, w, h, Math.max(2, Math.round(face.width() / 40)));
            Rect r = clip(face, w, h);
            for (int y = r.top; y < r.bottom; y++) {
                for (int x = r.left; x < r.right; x++) {
                    if (MTFaceDetector.isSkin(p[y * w + x]) && MTFaceDetector.isSkin(s[y * w + x])) {
                        p[y * w + x] = mix(p[y * w + x], s[y * w + x], strength);
                    }
                }
            }
        }
        store(b, p);
        return true;
    }

    /** Adds brightness (0..255 scale) in the area, scaled by strength. */
    static boolean brighten(NativeBitmap nb, RectF area, float amount) {
        Bitmap b = nb == null ? null : nb.bitmap();
        if (b == null) return false;
        int w = b.getWidth(), h = b.getHeight();
        int[] p = pixels(b);
        Rect r = area == null ? new Rect(0, 0, w, h) : clip(area, w, h);
        int d = (int) amount;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int c = p[y * w + x];
                p[y * w + x] = Color.argb(Color.alpha(c), clamp(Color.red(c) + d), clamp(Color.green(c) + d), clamp(Color.blue(c) + d));
            }
        }
        store(b, p);
        return true;
    }

    /** Lowers the saturation and lifts the brightness in the area (whitening), by strength. */
    static boolean whiten(NativeBitmap nb, RectF area, float strength) {
        Bitmap b = nb == null ? null : nb.bitmap();
        if (b == null) return false;
        int w = b.getWidth(), h = b.getHeight();
        int[] p = pixels(b);
        Rect r = area == null ? new Rect(0, 0, w, h) : clip(area, w, h);
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int c = p[y * w + x];
                int grey = (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
                int white = Color.argb(Color.alpha(c), clamp(grey + 40), clamp(grey + 40), clamp(grey + 40));
                p[y * w + x] = mix(c, white, strength * 0.5f);
            }
        }
        store(b, p);
        return true;
    }

    /** Moves pixels inside a circle (center, radius) from source towards target. */
    static boolean warp(NativeBitmap nb, float cx, float cy, float tx, float ty, float radius) {
        Bitmap b = nb == null ? null : nb.bitmap();
        if (b == null || radius <= 0) return false;
        int w = b.getWidth(), h = b.getHeight();
        int[] p = pixels(b);
        int[] out = p.clone();
        float dx = tx - cx, dy = ty - cy;
        for (int y = Math.max(0, (int) (ty - radius)); y < Math.min(h, (int) (ty + radius)); y++) {
            for (int x = Math.max(0, (int) (tx - radius)); x < Math.min(w, (int) (tx + radius)); x++) {
                float ex = x - tx, ey = y - ty;
                float d2 = ex * ex + ey * ey;
                if (d2 >= radius * radius) continue;
                float f = 1 - d2 / (radius * radius);
                int sx = (int) (x - dx * f * f), sy = (int) (y - dy * f * f);
                if (sx >= 0 && sy >= 0 && sx < w && sy < h) out[y * w + x] = p[sy * w + sx];
            }
        }
        store(b, out);
        return true;
    }

    /** Magnifies the circle around (cx, cy) by strength (0..1). */
    static boolean zoom(NativeBitmap nb, float cx, float cy, float radius, float strength) {
        Bitmap b = nb == null ? null : nb.bitmap();
        if (b == null || radius <= 0) return false;
        int w = b.getWidth(), h = b.getHeight();
        int[] p = pixels(b);
        int[] out = p.clone();
        for (int y = Math.max(0, (int) (cy - radius)); y < Math.min(h, (int) (cy + radius)); y++) {
            for (int x = Math.max(0, (int) (cx - radius)); x < Math.min(w, (int) (cx + radius)); x++) {
                float ex = x - cx, ey = y - cy;
                float d = (float) Math.sqrt(ex * ex + ey * ey) / radius;
                if (d >= 1) continue;
                float k = 1 - strength * 0.5f * (1 - d * d);
                int sx = (int) (cx + ex * k), sy = (int) (cy + ey * k);
                if (sx >= 0 && sy >= 0 && sx < w && sy < h) out[y * w + x] = p[sy * w + sx];
            }
        }
        store(b, out);
        return true;
    }

    /** Where the mask is opaque, the image takes its blurred pixels. */
    static boolean maskedSmooth(NativeBitmap nb, Bitmap mask, int radius) {
        Bitmap b = nb == null ? null : nb.bitmap();
        if (b == null || mask == null) return false;
        int w = b.getWidth(), h = b.getHeight();
        Bitmap m = Bitmap.createScaledBitmap(mask, w, h, false);
        int[] p = pixels(b);
        int[] mp = pixels(m);
        int[] s = blur(p, w, h, radius);
        for (int i = 0; i < p.length; i++) {
            int c = mp[i];
            float t = Color.alpha(c) / 255f * Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) / 255f;
            p[i] = mix(p[i], s[i], t);
        }
        store(b, p);
        return true;
    }

    static Rect clip(RectF a, int w, int h) {
        // rounded corner and rounded size, so a box of 399.5 pixels is 400 wherever it starts
        int left = Math.round(a.left), top = Math.round(a.top);
        return new Rect(Math.max(0, left), Math.max(0, top), Math.min(w, left + Math.round(a.width())), Math.min(h, top + Math.round(a.height())));
    }
}
