package com.renvozo.beautyplusme.beautify.nativecontroller;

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
        boolean bRet = ImageEditProcessor.cut(sourceBitmap, rect);
        if(bRet) {
            ImageStackModel model = new ImageStackModel(-1);
            model.setClazz(CropFragment.class);
            manager.setBitmap(sourceBitmap, true);
        }
        return bRet;
    }
}
