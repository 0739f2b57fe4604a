/*
 * Places an overlay bitmap inside a rectangle near the bottom-right corner of a destination image.
 * computeFrameRect builds the normalized (0..1) rectangle that every other method starts from.
 * drawOverlayInRect scales a rectangle to pixels and draws onto a copy of the destination,
 * getPixelRect returns the rectangle already in pixels, and drawOverlayOnNative draws straight
 * into a NativeBitmap.
 */
package app.image.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.core.types.NativeCanvas;

public class ImageOverlay {
    /**
     * computeFrameRect multiplies or divides the overlay's first size by the ratio of these two
     * numbers to get its second size.
     */
    public static final int referenceWidth = 140;
    public static final int referenceHeight = 170;
    public static final float widthRatio = 0.226F;
    public static final float heightRatio = 0.186F;
    public static final float offsetRatio = 0.013F;


    public static Bitmap drawOverlay(Bitmap dest, Bitmap overlay) {
        return drawOverlayInRect(dest, overlay, null);
    }

    public static Bitmap drawOverlayInRect(Bitmap dest, Bitmap overlay, RectF rect) {
        // When either bitmap is null, dest itself comes back unchanged and no copy is made.
        if (overlay == null || dest == null) return dest;
        if (rect == null) {
            rect = computeFrameRect(dest.getWidth(), dest.getHeight());
        }

        // Drawing goes onto a mutable copy, so the caller's dest keeps its pixels and the result
        // is a different object.
        Bitmap bitmap = dest.copy(dest.getConfig(), true);
        Canvas canvas = new Canvas(bitmap);
        RectF destFrame = new RectF(
                rect.left * dest.getWidth(),
                rect.top * dest.getHeight(),
                rect.right * dest.getWidth(),
                rect.bottom * dest.getHeight());
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        // A null source rect draws the whole overlay, stretched to fill destFrame.
        canvas.drawBitmap(overlay, null, destFrame, paint);
        return bitmap;
    }

    public static RectF getPixelRect(int width, int height) {
        RectF rect = computeFrameRect(width, height);
        rect.right *= width;
        rect.left *= width;
        rect.top *= height;
        rect.bottom *= height;
        return rect;
    }

    public static void drawOverlayOnNative(NativeBitmap dest, Bitmap overlay) {
        if (overlay == null) return;
        RectF destFrame = computeFrameRect(dest.getWidth(), dest.getHeight());
        NativeCanvas canvas = new NativeCanvas(dest);
        canvas.drawBitmap(overlay, null, destFrame);
    }

    // Normalized (0..1) rect near the bottom-right corner where the overlay is placed
    public static RectF computeFrameRect(int destWidth, int destHeight) {
        // A zero or negative size returns an all-zero rect, which also avoids dividing by zero
        // below.
        if (destWidth <= 0 || destHeight <= 0) return new RectF();

        float overlayWidth, overlayHeight;
        float horizontalOffset = ImageOverlay.offsetRatio;
        float verticalOffset = ImageOverlay.offsetRatio;
        // The margin is offsetRatio times the shorter side in pixels on both axes. For a portrait
        // 1080x1920 image, width is 244.08 and height 201.0, giving roughly (0.761, 0.888, 0.987,
        // 0.993), which is a margin of about 14 px on each side.
        if (destWidth < destHeight) {
            overlayWidth = ImageOverlay.widthRatio * destWidth;
            verticalOffset = ImageOverlay.offsetRatio * destWidth / destHeight;
            overlayHeight = overlayWidth * ImageOverlay.referenceWidth / ImageOverlay.referenceHeight;
        } else {
            overlayHeight = ImageOverlay.heightRatio * destHeight;
            overlayWidth = overlayHeight * ImageOverlay.referenceHeight / ImageOverlay.referenceWidth;
            horizontalOffset = ImageOverlay.offsetRatio * destHeight / destWidth;
        }

        RectF destFrame = new RectF(1 - overlayWidth / destWidth, 1 - overlayHeight / destHeight, 1, 1);
        destFrame.offset(-horizontalOffset, -verticalOffset);
        return destFrame;
    }
}
