/*
 * Wraps Glide behind a lazily created singleton, so screens load images through one set of calls.
 * Each load method takes an Activity, a Context or a support Fragment (using its activity) and
 * builds a Glide request for a URL, path or drawable id. It applies any RequestOptions given and
 * delivers the result into an ImageView or Target. Any Throwable raised while the request is set
 * up is printed and swallowed, so callers never see a load error. Preloading and downloading use
 * the application context, and a private helper turns a drawable resource into a cropped, scaled
 * drawable with rounded corners.
 */
package com.renvozo.beautyplusme.album.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;

import java.io.File;

import com.elrovio.utils.BitmapUtils;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

public class ImageLoaderProxy {

    public static final String TAG = "ImageLoaderProxy";

    public final static String DRAWABLE_SCHEME = "drawable://";
    public final static String ASSET_SCHEME = "file:///android_asset/";

    private RequestOptions requestOptions = null;

    private ImageLoaderProxy() {
    }

    private static ImageLoaderProxy instance;

    /**
     * 将资源图片按目标宽高居中裁剪、缩放到目标宽度，并加上圆角
     */
    private RoundedBitmapDrawable createRoundedDrawable(int width, int height, @DrawableRes int resId) {
        try {
            Bitmap bitmap = ((BitmapDrawable) BeautyPlusMeApplication.getInstance().getResources().getDrawable(resId)).getBitmap();
            // Aspect ratio of the source bitmap, for example 400x200 gives 2.0.
            float bitmapRatio = bitmap.getWidth() * 1.0F / bitmap.getHeight();
            float targetWidth = width;
            float targetHeight = height;
            int cropHeight;
            int cropWidth;
            // A source wider than the target shape keeps its full height and crops its width to
            // the target ratio; otherwise it keeps its full width and crops its height. Example: a
            // 400x200 bitmap for a 100x100 target has ratio 2 > 1, so cropHeight is 200 and
            // cropWidth is 100*200/100 = 200.
            if (bitmapRatio > targetWidth / targetHeight) {
                cropHeight = bitmap.getHeight();
                cropWidth = (int) (width * cropHeight * 1.0F / targetHeight);
            } else {
                cropWidth = bitmap.getWidth();
                cropHeight = (int) (height * cropWidth * 1.0F / targetWidth);
            }
            // The offsets center the crop; for the example that is (400-200)/2 = 100 from the left
            // and 0 from the top.
            Bitmap cropped = BitmapUtils.cropBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2,
                    (bitmap.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
            // Scaling by targetWidth over the cropped width keeps the target ratio, so the result
            // is about width x height; in the example 100/200 = 0.5 gives 100x100.
            Bitmap scaled = BitmapUtils.scaleBitmap(cropped, targetWidth / cropped.getWidth(), true);
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(BeautyPlusMeApplication.getInstance()
                    .getResources(), scaled);
            // The corner radius is 15 dp converted to pixels for the device.
            drawable.setCornerRadius(DimensionUtils.dpToPx(15.0F));
            return drawable;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ImageLoaderProxy getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ImageLoaderProxy.class) {
                if (instance == null) {
                    instance = new ImageLoaderProxy();
                }
            }
        }
        return instance;
    }

    public void clearCache() {
        if (BeautyPlusMeApplication.getInstance() != null) {
            // Clears only Glide's memory cache, which Glide requires on the main thread; the disk
            // cache stays, and nothing happens without an application instance.
            Glide.get(BeautyPlusMeApplication.getInstance()).clearMemory();
        }
    }

    public void loadResourceImage(Activity activity, ImageView imageView, int resId) {
        try {
            Glide.with(activity).load(resId).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadImage(Activity activity, ImageView imageView, String url) {
        try {
            Glide.with(activity).load(url).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadImageWithOptions(Activity activity, ImageView imageView, String url, RequestOptions options) {
        try {
            Glide.with(activity).load(url).apply(options).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadImageWithListener(Activity activity, ImageView imageView, String url, RequestOptions options, RequestListener l) {
        try {
            Glide.with(activity).load(url).apply(options).listener(l).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadImageIntoTarget(Activity activity, String url, RequestOptions options, Target target) {
        try {
            Glide.with(activity).load(url).apply(options).into(target);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadResourceImage(Context context, ImageView imageView, int resId) {
        try {
            Glide.with(context).load(resId).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadResourceImageWithOptions(Context context, ImageView imageView, int resId, RequestOptions options) {
        try {
            Glide.with(context).load(resId).apply(options).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        try {
            Glide.with(context).load(url).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadImageWithOptions(Context context, ImageView imageView, String url, RequestOptions options) {
        try {
            Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadImageIntoTarget(Context context, String url, RequestOptions options, Target target) {
        try {
            Glide.with(context).load(url).apply(options).into(target);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadImage(Fragment fragment, ImageView imageView, String url) {
        try {
            // The fragment's activity is passed to Glide, so the request follows the activity's
            // lifecycle rather than the fragment's.
            Glide.with(fragment.getActivity()).load(url).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadImageWithOptions(Fragment fragment, ImageView imageView, String url, RequestOptions options) {
        try {
            Glide.with(fragment.getActivity()).load(url).apply(options).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void pauseAnimation(ImageView view) {
        if (view == null || view.getDrawable() == null) {
            return;
        }
        // Only GIF drawables are stopped and hidden; other drawables, a null view or an empty view
        // are left as they are.
        if (view.getDrawable() instanceof GifDrawable) {
            GifDrawable drawable = (GifDrawable) view.getDrawable();
            drawable.stop();
            drawable.setVisible(false, false);
        }
    }

    /**
     * 预加载图片
     */
    public void preloadImage(String url, RequestOptions options) {
        if (BeautyPlusMeApplication.getInstance() != null) {
            // Integer.MIN_VALUE for both sizes is Glide's original-size value, so the full source
            // is fetched into the cache. The future is not waited on, so this returns at once, and
            // nothing happens without an application instance.
            Glide.with(BeautyPlusMeApplication.getInstance()).downloadOnly().load(url).apply(options).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
    }

    /**
     * 下载图片文件，失败时返回null
     */
    public File downloadFile(String url, RequestOptions options) {
        File dest = null;
        try {
            // get() blocks until the download finishes or fails, so this must not run on the main
            // thread; a failure or interruption is printed and null is returned.
            dest = Glide.with(BeautyPlusMeApplication.getInstance())
                    .downloadOnly()
                    .load(url)
                    .apply(options).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dest;
    }

    public void loadBitmapImage(Activity activity, ImageView imageView, String url, RequestOptions options) {
        try {
            // asBitmap decodes a single Bitmap, so an animated GIF shows only its first frame.
            Glide.with(activity).asBitmap().load(url).apply(options).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadBitmapImage(Context context, ImageView imageView, String url, RequestOptions options) {
        try {
            Glide.with(context).asBitmap().load(url).apply(options).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadBitmapImage(Fragment fragment, ImageView imageView, String url, RequestOptions options) {
        try {
            Glide.with(fragment.getActivity()).asBitmap().load(url).apply(options).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
