package com.elrovio.camera.beauty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.elrovio.comic.entity.WaterEntity;

import core.framework.app.AppContextHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The watermark pictures drawn over a saved selfie: the chosen watermark's own picture (none for
 * id 0 or a missing file), and the mark of AR shots; and a picture with its watermark drawn on.
 */
public class WaterMarkUtils {

    public static Bitmap createWaterMark(WaterEntity entity) {
        if (entity == null || entity.getId() == 0 || TextUtils.isEmpty(entity.getMaterialPath())
                || !new File(entity.getMaterialPath()).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(entity.getMaterialPath());
    }

    /**
     * A copy of the picture with the watermark in its bottom right corner, a quarter of its width
     * wide: the chosen watermark's picture, else the named asset. Without either, the picture as
     * it is.
     */
    public static Bitmap addWatermark(Bitmap picture, WaterEntity entity, String assetName) {
        Bitmap mark = createWaterMark(entity);
        if (mark == null && !TextUtils.isEmpty(assetName)) {
            try (InputStream in = AppContextHolder.getContext().getAssets().open(assetName)) {
                mark = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                mark = null;
            }
        }
        if (picture == null || mark == null) {
            return picture;
        }
        Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
        float width = result.getWidth() / 4f;
        float height = width * mark.getHeight() / mark.getWidth();
        float margin = result.getWidth() / 40f;
        RectF dst = new RectF(result.getWidth() - margin - width, result.getHeight() - margin - height,
                result.getWidth() - margin, result.getHeight() - margin);
        new Canvas(result).drawBitmap(mark, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /** A light rounded tag (placeholder art of the AR mark). */
    public static Bitmap createArWaterMark() {
        Bitmap bitmap = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(160, 255, 255, 255));
        new Canvas(bitmap).drawRoundRect(new RectF(0, 0, 120, 40), 12, 12, paint);
        return bitmap;
    }
}
