package com.elrovio.mypage.album;

import com.elrovio.cloudalbum.bean.CAImageInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers of the my-page album's image lists.
 */
public class AlbumImageUtils {

    /** Drops the entries whose file is gone. */
    public static void filterImages(List<CAImageInfo> images) {
        Iterator<CAImageInfo> iterator = images.iterator();
        while (iterator.hasNext()) {
            CAImageInfo image = iterator.next();
            if (image.getImagePath() == null || !new File(image.getImagePath()).isFile()) {
                iterator.remove();
            }
        }
    }

    /** An image date in seconds (dates in milliseconds are brought to seconds). */
    public static long parseDate(long date) {
        return date > 100_000_000_000L ? date / 1000 : date;
    }
}
