package com.elrovio.materialmanager;

import com.renvozo.core.photosegment.MTPhotoSegment;

/**
 * Hands out the photo segmentation (person matting) engine; the caller releases it when done.
 */
public class PhotoSegmentProvider {

    public static MTPhotoSegment obtainPhotoSegment() {
        return new MTPhotoSegment();
    }
}
