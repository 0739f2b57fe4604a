/*
 * Stand-in for the in-house ad exchange SDK's image loader (that SDK's core is not in the project): images are fetched with Glide into its cache; the callback gets the cached file or the error.
 */
package com.renvozo.global.ads.imp.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.renvozo.global.ads.api.InternalAdError;
import com.renvozo.global.ads.util.AsyncExecutor;
import com.renvozo.global.ads.util.TaskRunner;

import java.io.File;

public class ImageLoader {

    public interface ImageLoadCallback {
        default void onLoaded(String url, String path, boolean fromCache) {
        }

        default void onSuccess(String url, String path, boolean fromCache) {
        }

        void onFailed(String url, InternalAdError error);
    }

    public static void load(Context context, String url, boolean onlyCache, ImageLoadCallback callback) {
        AsyncExecutor.execute(() -> {
            try {
                File file = Glide.with(context).downloadOnly().load(url).submit().get();
                TaskRunner.post(() -> {
                    callback.onLoaded(url, file.getAbsolutePath(), false);
                    callback.onSuccess(url, file.getAbsolutePath(), false);
                });
            } catch (Exception e) {
                TaskRunner.post(() -> callback.onFailed(url, new InternalAdError(0, String.valueOf(e.getMessage()))));
            }
        });
    }

    public static void loadImage(Context context, String url, boolean onlyCache, ImageLoadCallback callback) {
        load(context, url, onlyCache, callback);
    }
}
