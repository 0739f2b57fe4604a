/*
 * Loads images into Bitmaps or ImageViews. Local files and assets are decoded directly with
 * BitmapFactory, downsampled by a sample size taken from the image bounds, and for files rotated
 * by the EXIF angle; http and https URLs are handed to Glide. A remote image gets a cache path
 * under the app cache directory, named from the URL's MD5, and loadImageAndDownload shows that
 * cached file instead of the URL when it already holds a decodable image. saveDrawable writes a
 * BitmapDrawable to disk in one of four format codes.
 */
package com.renvozo.beautyplusme.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elrovio.utils.BitmapUtil;
import com.elrovio.utils.CacheDirUtil;
import com.renvozo.beautyplusme.album.image.ImageUtils;
import com.renvozo.library.util.Debug.Debug;

import app.util.Md5Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载 自定义的加载
 */
public class ImageLoader {

    /**
     * 允许的最大图片原始 尺寸
     */
    public static final int MAX_SIZE = 1280;

    /**
     * 从 assets 资源文件或本地文件中加载
     *
     * @param context  内容
     * @param filename 名字
     * @param reqWidth 请求资源 的  宽度
     * @param reqHigh  请求的 资源的  高度
     * @param isAssets 是否从 assets 中加载
     * @return 返回 加载的bitmap
     */
    public static Bitmap loadBitmap(Context context, String filename, int reqWidth, int reqHigh, boolean isAssets) {
        // An empty name gives null before any size lookup or decoding.
        if (TextUtils.isEmpty(filename))
            return null;
        // Requested sizes outside 1..MAX_SIZE, including 0 and negatives, become 1280. This also
        // keeps the later divisions from dividing by zero.
        if (reqHigh > MAX_SIZE || reqHigh <= 0) {//防止 OOM
            reqHigh = MAX_SIZE;
        }
        if (reqWidth > MAX_SIZE || reqWidth <= 0) {//防止 OOM
            reqWidth = MAX_SIZE;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The size array is compared as width then height. A null result leaves sampleSize at 1,
        // so the full image is decoded.
        int[] imageSize;
        if (isAssets) {
            imageSize = ImageUtils.getImageSize(context, filename);
        } else {
            imageSize = BitmapUtil.getImageSize(filename);
        }
        int sampleSize = 1;
        if (imageSize != null) {
            // The smaller of the two integer ratios is used, so neither side falls below its
            // request. A 4000x3000 image with a 1280x1280 request gives ratios 3 and 2, so
            // sampleSize is 2.
            if (imageSize[0] / reqWidth < imageSize[1] / reqHigh)
                sampleSize = imageSize[0] / reqWidth;
            else
                sampleSize = imageSize[1] / reqHigh;
        }
        // Ratios of 0 or 1 leave inSampleSize at its default and decode at full size.
        if (sampleSize > 1) {
            options.inSampleSize = sampleSize;
        }
        options.inDither = false;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true; //Tell to gc that whether it needs free memory, the Bitmap can be cleared

        if (isAssets) {
            AssetManager assetManager = context.getResources().getAssets();
            InputStream inputStream = null;
            try {
                inputStream = assetManager.open(filename);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bitmap = BitmapFactory.decodeFile(filename, options);

            // Assets get no EXIF correction. A decoded file is rotated by its stored orientation,
            // and the rotated copy replaces the decoded bitmap.
            int degree = BitmapUtil.getExifDegree(filename);
            if (degree != 0 && bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }

        return bitmap;
    }

    /**
     * 将 本地的图片  ，按照 系统的 方式 进行处理
     */
    public static Bitmap decodeScaled(String path) {
        Bitmap bitmap;
        // Unlike loadBitmap, the larger ratio is chosen, so the longer side drives downsampling. A
        // 4000x3000 file gives ratios 3 and 2, so sampleSize is 3.
        int reqWidth = 1280;
        int reqHigh = 1280;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        int[] otherImageSize = BitmapUtil.getImageSize(path);
        int sampleSize = 1;
        if (otherImageSize != null) {
            if (otherImageSize[0] / reqWidth > otherImageSize[1] / reqHigh)
                sampleSize = otherImageSize[0] / reqWidth;
            else
                sampleSize = otherImageSize[1] / reqHigh;
        }
        if (sampleSize > 1) {
            options.inSampleSize = sampleSize;
        }
        options.inDither = false;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        // Returns null when the file cannot be decoded, and rotation is then skipped.
        bitmap = BitmapFactory.decodeFile(path, options);

        int degree = BitmapUtil.getExifDegree(path);
        if (degree != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }

    /**
     * 得到缓存的文件夹
     *
     * @param context context
     * @return String   缓存文件路径 ,
     */
    private static String getImageCacheDir(Context context) {
        // The returned path ends with "/imageCache/", and createFile relies on that trailing slash
        // when it appends the file name directly.
        return CacheDirUtil.getCacheDir(context) + "/imageCache/";
    }

    /**
     * 由 图片 url得到 缓存的  图片路径
     *
     * @param context  context
     * @param imageUrl imageUrl
     * @return String
     */
    private static String getCachePath(Context context, String imageUrl) {
        String imageCacheDir = getImageCacheDir(context);
        // The cache file name is the URL's MD5 before the name guessed from the URL, so URLs that
        // guess to the same name still get their own cache paths.
        String fileName = Md5Util.md5OfString(imageUrl) + "_" + URLUtil.guessFileName(imageUrl, null, null);
        String imageCachePath = imageCacheDir + (imageCacheDir.endsWith("/") ? "" : "/") + fileName;
        // A missing cache file is created empty here, so the path can exist before anything is
        // downloaded. That is why loadImageAndDownload checks whether the file decodes, not just
        // whether it exists.
        if (!new File(imageCachePath).isFile()) {
            createFile(imageCacheDir, fileName);
        }
        return imageCachePath;
    }

    /**
     * 显示图片
     *
     * @param imgResource                resource
     * @param view                       view
     * @param resErrId:加载失败后的显示图--res资源id
     */
    public static void displayImage(Context context, String imgResource, ImageView view,
                                    int resErrId) {
        // Null context or view, and an empty source, return without touching the view.
        if (context == null)
            return;
        if (TextUtils.isEmpty(imgResource) || view == null)
            return;
        // Remote URLs load through Glide with centre cropping and the same resource as placeholder
        // and error image.
        if (URLUtil.isHttpUrl(imgResource) || URLUtil.isHttpsUrl(imgResource)) {//加载网络资源
            Glide.with(context)
                    .load(imgResource)
                    .centerCrop()
                    .error(resErrId)
                    .placeholder(resErrId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(view);
            Glide.get(context).trimMemory(80);
        } else {
            // Anything else is treated as a local path and decoded on the calling thread with
            // decodeScaled; if the path is not a regular file, the error resource is shown.
            if (new File(imgResource).isFile()) {
                view.setImageBitmap(decodeScaled(imgResource));
            } else {
                view.setImageResource(resErrId);
            }
        }
    }

    /**
     * 保存与 内存中的图片
     */
    public static boolean saveDrawable(String outPath, Drawable dr, int format) {
        if (dr == null)
            return false;
        // dr must be a BitmapDrawable, otherwise the cast throws. A missing or recycled bitmap
        // returns false before the file is opened.
        Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
        if (bitmap == null || bitmap.isRecycled())
            return false;
        File file = new File(outPath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            if (format == FORMAT_JPEG)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bos);
            else if (format == FORMAT_PNG)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            else if (format == FORMAT_JPEG_LOW)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
            else if (format == FORMAT_JPEG_MAX)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // On success bos is closed here; the finally block closes it again, which also covers
            // the error paths.
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            Debug.printStackTrace(e);
            return false;
        } catch (IOException e) {
            Debug.printStackTrace(e);
            return false;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    Debug.printStackTrace(e);
                }
            }
        }
        // Write errors are logged and reported as false.
        return true;
    }

    /**
     * Format codes for saveDrawable's format argument.
     */
    public static final int FORMAT_JPEG = 1;
    public static final int FORMAT_PNG = 2;
    public static final int FORMAT_JPEG_LOW = 3;
    public static final int FORMAT_JPEG_MAX = 4;

    /**
     * path must end with a separator because fileName is appended directly. Returns true only when
     * a fresh empty file was created, and false if the directory cannot be made or the file cannot
     * be created.
     */
    public static boolean createFile(String path, String fileName) {
        boolean flag = false;
        try {
            /**
             * 判断目标文件所在的目录是否存在
             */
            File desFile = new File(path);
            if (!desFile.exists()) {//创建
                boolean hasMadedirs = desFile.mkdirs();
                if (!hasMadedirs) {
                    return flag;
                }
            }
            // 文件已存在时先删除再重新创建
            File desFileName = new File(path + fileName);
            if (desFileName.exists()) {
                desFileName.delete();
            }
            boolean hasMadeFile = desFileName.createNewFile();
            if (hasMadeFile) {
                flag = true;
            }
        } catch (IOException e) {
            Debug.printStackTrace(e);
        }
        return flag;
    }


    private static final String TAG = "MyImageLoader";

    /**
     * Plain Glide load with defaultResId as placeholder and error image, without the cropping or
     * disk-cache setting used by displayImage.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int defaultResId) {
        Glide.with(context)
                .load(url)
                .error(defaultResId)
                .placeholder(defaultResId)
                .into(imageView);
    }

    /**
     * Rejects http and https URLs and empty strings first. It then decodes only the bounds, so no
     * pixel memory is allocated. A missing, empty or non-image file leaves a nonpositive width or
     * height and fails.
     */
    private static boolean isValidImage(String localPath) {
        if (((URLUtil.isHttpUrl(localPath) || URLUtil.isHttpsUrl(localPath)) || TextUtils.isEmpty(localPath))) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);
        if (options.mCancel || options.outWidth <= 0 || options.outHeight <= 0) {
            Log.v(TAG, "loaderAndDownloadToSD -- 图片已损毁 localPath: " + localPath);
            return false;
        }
        return true;
    }

    /**
     * 显示图片(带缓存功能)
     *
     * @param errResId:加载失败后的显示图--res资源id
     */
    public static void displayImageWithCache(Context context, String url, ImageView view,
                                             int errResId) {
        // Input that is not remote is shown straight from disk, the same way as displayImage's
        // local branch; loadImageAndDownload uses this path to show an already cached file.
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            if (new File(url).isFile()) {
                view.setImageBitmap(decodeScaled(url));
            } else {
                view.setImageResource(errResId);
            }
            return;
        }
        // Computing the cache path also creates an empty file there when none exists. That path
        // and the view are handed to DrawableImageTarget, which becomes Glide's target.
        String cachePath = getCachePath(context, url);
        RequestOptions options = new RequestOptions().placeholder(errResId).error(errResId).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(options).into(new DrawableImageTarget(view, cachePath));
    }

    public static void loadImageAndDownload(Context context, String url, ImageView view, int errResId) {
        // A null context or view returns with no effect; an empty url shows the error resource.
        if (context == null || view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(errResId);
            return;
        }
        boolean needDownload = false;
        String cacheListPath = url;
        // For a remote url, the cached copy is used only if it decodes as an image. A freshly
        // created empty cache file fails isValidImage, so needDownload becomes true and the url
        // itself is passed on to Glide.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            String cachePath = getCachePath(context, url);
            if (TextUtils.isEmpty(cachePath) || !new File(cachePath).isFile() || !isValidImage(cachePath)) {
                needDownload = true;
            } else {
                cacheListPath = cachePath;
            }
        }
        displayImageWithCache(context, cacheListPath, view, errResId);
        // needDownload only decides whether the skipped download is logged.
        if (!needDownload) {
            Log.v(TAG, "loaderAndDownloadToSD -- 不下载图片 imageUrl: " + url);
        }
    }

    public static void loadGif(Context context, String url, ImageView view, int errResId) {
        if (context == null || view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(errResId);
            return;
        }
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {//加载网络资源
            // Only remote URLs ending in "gif" are loaded as GIFs; other URLs and local paths
            // return and leave the view unchanged.
            if (url.endsWith("gif")) {
                RequestOptions options = new RequestOptions().placeholder(errResId)
                        .error(errResId);
                Glide.with(context)
                        .asGif()
                        .load(url)
                        .apply(options)
                        .listener(new NoOpRequestListener())
                        .into(view);
            }
        }

    }
}
