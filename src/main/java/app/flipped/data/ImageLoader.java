/*
 * Thin wrappers over Glide. Static helpers load a bitmap synchronously or load a resource into an
 * ImageView. A lazily created single instance loads a path into an ImageView through
 * ImageTargetWithHide, so that a separate placeholder view is hidden or shown when the load ends.
 */
package app.flipped.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.util.WeakHashMap;

public class ImageLoader {

    private static ImageLoader instance;
    private WeakHashMap<String, Target> requestCache = new WeakHashMap<>();

    private ImageLoader() {

    }

    public static Bitmap loadBitmap(Context context, String url) {
        try {
            // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the bitmap keeps its source size.
            // get() blocks the calling thread until the load ends, and any failure, including
            // interruption, yields null.
            return Glide.with(context).asBitmap().load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void loadResImage(Context context, int resourceId, ImageView imageView) {
        Glide.with(context).load(resourceId).into(imageView);
    }

    public static void loadSizedImage(Context context, String url, ImageView imageView, int placeholderId) {
        // Intentionally does nothing.
    }

    public static void loadPlaceholder(Context context, String url, ImageView imageView) {
        // Intentionally does nothing.
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadWithHide(Activity activity,
                             ImageView imageView,
                             View placeholderView,
                             String imagePath,
                             boolean hidePlaceholder) {
        // hidePlaceholder only decides whether a failed load shows the placeholder again; a
        // successful load hides it either way.
        Glide.with(activity).load(imagePath)
                .into(new ImageTargetWithHide(this, imageView, placeholderView, hidePlaceholder));
    }
}
