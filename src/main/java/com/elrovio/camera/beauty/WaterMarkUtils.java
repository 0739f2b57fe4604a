package com.elrovio.camera.beauty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.elrovio.comic.entity.WaterEntity;

import java.io.File;

/**
 * The watermark pictures drawn over a saved selfie: the chosen watermark's own picture (none for
 * id 0 or a missing file), and the mark of AR shots.
 */
public class WaterMarkUtils {

    public static Bitmap createWaterMark(WaterEntity entity) {
        if (entity == null || entity.getId() == 0 || TextUtils.isEmpty(entity.getMaterialPath())
                || !new File(entity.getMaterialPath()).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(entity.getMaterialPath());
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
