package com.renvozo.beautyplusme.beautify.nativecontroller;

import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.core.processor.ImageEditProcessor;

import app.beauty.panel.CropFragment;

/**
 * Works directly on the manager's own bitmaps, not on copies.
 */
public class CropProcessor extends BaseImageProcessor {
    public CropProcessor() {
        manager = BeautifyManager.getInstance();
        sourceBitmap = manager.getRealBitmap();
        resultBitmap = manager.getShowBitmap();
    }
    public boolean crop(RectF rect) {
        if(rect == null) {
            return false;
        }
        // The cut result stays in sourceBitmap. That is the manager's own bitmap, so setBitmap
        // does not recycle it, and faces are detected again.
        // The box in the picture's pixels as the crop view counts it: its fractions of the shown
        // picture, scaled by the one display ratio, so a fixed ratio keeps its ratio. The shown
        // picture's sides are rounded apart: the larger side ratio, or less where that takes the box
        // past a side of the picture (a 1:1 box on 800x600 is 600x600).
        float width = resultBitmap.getWidth(), height = resultBitmap.getHeight();
        float scale = Math.min(Math.max(sourceBitmap.getWidth() / width, sourceBitmap.getHeight() / height),
                Math.min(sourceBitmap.getWidth() / (rect.width() * width), sourceBitmap.getHeight() / (rect.height() * height)));
        Rect box = new Rect((int) (rect.left * width * scale + 0.5f), (int) (rect.top * height * scale + 0.5f),
                (int) (rect.right * width * scale + 0.5f), (int) (rect.bottom * height * scale + 0.5f));
        boolean bRet = ImageEditProcessor.cut(sourceBitmap, box);
        if(bRet) {
            ImageStackModel model = new ImageStackModel(-1);
            model.setClazz(CropFragment.class);
            manager.setBitmap(sourceBitmap, true);
        }
        return bRet;
    }
}
