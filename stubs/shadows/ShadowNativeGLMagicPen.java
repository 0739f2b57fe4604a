// Stand-in for the native magic pen engine (a JNI GL library that cannot be had): a Robolectric
// shadow of com.renvozo.mtlab.beautyplus.magicpen.NativeGLMagicPen that paints the strokes in Java
// on a copy of the background picture: mosaic pens put a pixelated copy under the pen (block size
// from the pen's config), the erase pen puts back the original, colour pens paint the particle
// colour (a pen whose config holds a colour, its values alpha, red, green, blue from 0 to 1 after
// the first, paints that colour until a particle colour is set). Mosaic pens and the erase pen
// take their size as a share of the picture (0..1, a tenth of its width at 1), colour pens in the
// engine's own size (3..14), a radius in pixels of a 720 px wide picture, in proportion on others.
// Each finished stroke is one undo step. Zoom and pan are not followed (touches map to the
// picture fitted in the view).
package shadows;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.mtlab.beautyplus.magicpen.NativeGLMagicPen;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(NativeGLMagicPen.class)
public class ShadowNativeGLMagicPen {

    private static final int TYPE_ERASE = 7;

    private final List<Bitmap> history = new ArrayList<>();
    private int historyIndex;
    private Bitmap original;
    private Bitmap working;
    private int viewWidth;
    private int viewHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float penSize = 0.5f;
    private float magicPenSize = 8.5f;
    /** The pen set up last paints a colour, so it takes the engine's size. */
    private boolean magicPen;
    private float lastX = Float.NaN;
    private float lastY;
    private boolean showOriginal;

    @Implementation
    protected boolean setBackground(NativeBitmap bitmap) {
        return bitmap != null && setBackgroundBitmap(bitmap.bitmap());
    }

    @Implementation
    protected boolean setBackgroundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        original = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        working = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        history.clear();
        history.add(original);
        historyIndex = 0;
        return true;
    }

    @Implementation
    protected boolean nOnSurfaceChanged(long nativeInstance, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        return true;
    }

    @Implementation
    protected boolean nMosaicPenInit(long nativeInstance, float[] values, String maskImagePath,
                                     String parameterPath, int penType, boolean isFromAsset) {
        if (original == null) {
            return false;
        }
        magicPen = false;
        if (penType == TYPE_ERASE) {
            paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            return true;
        }
        // Blocks of the config's size on a 720 px wide picture, in proportion on others.
        float block = values != null && values.length > 0 && values[0] > 0 ? values[0] : 16f;
        int blockPx = Math.max(2, Math.round(block * original.getWidth() / 720f));
        Bitmap small = Bitmap.createScaledBitmap(original, Math.max(1, original.getWidth() / blockPx),
                Math.max(1, original.getHeight() / blockPx), false);
        Bitmap mosaic = Bitmap.createScaledBitmap(small, original.getWidth(), original.getHeight(), false);
        paint.setShader(new BitmapShader(mosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        return true;
    }

    /** A colour config for the pen set up last (none: the pen stays as it is). */
    @Implementation
    protected boolean nMagicColorPenInit(long pointer, float[] val, String path, int imageLayout) {
        if (val != null) {
            paint.setShader(null);
        }
        return true;
    }

    /** Magic pens paint the particle colour, or their config's; the erase pen type puts back the original. */
    @Implementation
    protected boolean nMagicPenInit(long nativeInstance, float[] values, String str1, String str2, int fRatio) {
        magicPen = fRatio != TYPE_ERASE;
        if (fRatio == TYPE_ERASE && original != null) {
            paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
        }
        if (values != null && values.length >= 5) {
            paint.setARGB(Math.round(values[1] * 255), Math.round(values[2] * 255), Math.round(values[3] * 255),
                    Math.round(values[4] * 255));
        }
        return true;
    }

    @Implementation
    protected boolean nSetParticleColor(long nativeInstance, int a, int r, int g, int b) {
        paint.setARGB(a, r, g, b);
        return true;
    }

    @Implementation
    protected boolean nSetMosaicPenSize(long nativeInstance, float size) {
        penSize = size;
        return true;
    }

    @Implementation
    protected boolean nSetMagicPenSize(long nativeInstance, float size) {
        magicPenSize = size;
        return true;
    }

    /** View point (y from the bottom) to picture point, the picture fitted in the view. */
    private float[] toImage(float x, float y) {
        if (viewWidth == 0 || viewHeight == 0) {
            return new float[]{x, y};
        }
        float scale = Math.min(viewWidth / (float) original.getWidth(), viewHeight / (float) original.getHeight());
        float left = (viewWidth - original.getWidth() * scale) / 2f;
        float top = (viewHeight - original.getHeight() * scale) / 2f;
        return new float[]{(x - left) / scale, (viewHeight - y - top) / scale};
    }

    private void dab(float x, float y) {
        float radius = Math.max(4f, magicPen ? magicPenSize * original.getWidth() / 720f
                : penSize * original.getWidth() * 0.1f);
        Canvas canvas = new Canvas(working);
        if (Float.isNaN(lastX)) {
            canvas.drawCircle(x, y, radius, paint);
        } else {
            float distance = (float) Math.hypot(x - lastX, y - lastY);
            int steps = Math.max(1, (int) (distance / (radius / 2f)));
            for (int i = 1; i <= steps; i++) {
                canvas.drawCircle(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps, radius, paint);
            }
        }
        lastX = x;
        lastY = y;
    }

    @Implementation
    protected boolean nOnFingerDown(long nativeInstance, float x, float y) {
        if (working == null) {
            return false;
        }
        lastX = Float.NaN;
        float[] point = toImage(x, y);
        dab(point[0], point[1]);
        return true;
    }

    @Implementation
    protected boolean nOnFingerMove(long nativeInstance, float x, float y) {
        if (working == null) {
            return false;
        }
        float[] point = toImage(x, y);
        dab(point[0], point[1]);
        return true;
    }

    /** The stroke is finished: it becomes one step (steps undone before it are dropped). */
    @Implementation
    protected boolean nRenderToView(long nativeInstance) {
        if (working == null) {
            return false;
        }
        while (history.size() > historyIndex + 1) {
            history.remove(history.size() - 1);
        }
        history.add(working.copy(Bitmap.Config.ARGB_8888, false));
        historyIndex++;
        return true;
    }

    private void restore() {
        working = history.get(historyIndex).copy(Bitmap.Config.ARGB_8888, true);
    }

    @Implementation
    protected boolean nUndo(long nativeInstance) {
        if (historyIndex == 0) {
            return false;
        }
        historyIndex--;
        restore();
        return true;
    }

    @Implementation
    protected boolean nRedo(long nativeInstance) {
        if (historyIndex >= history.size() - 1) {
            return false;
        }
        historyIndex++;
        restore();
        return true;
    }

    @Implementation
    protected boolean nCanUndo(long nativeInstance) {
        return historyIndex > 0;
    }

    @Implementation
    protected boolean nCanRedo(long nativeInstance) {
        return historyIndex < history.size() - 1;
    }

    @Implementation
    protected boolean nHasProcess(long nativeInstance) {
        return historyIndex > 0;
    }

    @Implementation
    protected boolean nShowOriginalTexture(long nativeInstance, boolean isShow) {
        showOriginal = isShow;
        return true;
    }

    @Implementation
    protected Bitmap nRenderForSave_bitmap(long nativeInstance) {
        if (working == null) {
            return null;
        }
        return (showOriginal ? original : working).copy(Bitmap.Config.ARGB_8888, true);
    }

    @Implementation
    protected NativeBitmap createSaveBitmap() {
        return NativeBitmap.createBitmap(history.isEmpty() ? null : history.get(historyIndex));
    }
}
