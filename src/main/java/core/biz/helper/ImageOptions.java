package core.biz.helper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image request options shared by the screens.
 */
public class ImageOptions {

    /** Cached on disk in full and as shown. */
    public static RequestOptions getDefault() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }
}
