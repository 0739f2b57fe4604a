// Stand-in for the native photo segmentation (person matting) engine. Its model is not in the
// project, so it finds no person: Run gives no mask.
package com.renvozo.core.photosegment;

import android.graphics.Bitmap;

public class MTPhotoSegment {

    public enum ResultType {
        CommonResult
    }

    public Bitmap Run(Bitmap image, ResultType type, boolean fast) {
        return null;
    }

    public void release() {
    }
}
