/*
 * Tracks one image cache file on disk together with an optional in-memory NativeBitmap, its flags,
 * mode, tag and extras. An index is built with fromPath, createDelegated or copyOf, or restored
 * from a Parcel; saveBitmap, copyFileFrom and adoptFile put a file at its path, while copyFrom
 * only redirects reads to another index's file. loadAsync decodes the file on TaskExecutor, and
 * takeBitmap and release wait on loadLock/loadDone until that load ends. delegate renames the file
 * with the .delegated suffix, delete removes it and its face data file, and findLatestCache picks
 * the newest recent cache file in a directory.
 */
package com.elrovio.puzzle.patchedworld.imageware.image_process.types;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elrovio.puzzle.patchedworld.common.TaskExecutor;
import com.elrovio.puzzle.patchedworld.common.memory.MemoryUtil;
import com.elrovio.puzzle.patchedworld.imageware.image_process.ImageCacheManager;
import com.elrovio.puzzle.patchedworld.imageware.image_process.NativeBitmapUtil;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.core.util.CacheUtil;
import com.renvozo.library.l.g.FileChecker;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CacheIndex implements Parcelable {
    private static final String TAG = CacheIndex.class.getSimpleName();


    public static final Creator<CacheIndex> CREATOR = new Creator<CacheIndex>() {
        @Override
        public CacheIndex createFromParcel(Parcel in) {
            return new CacheIndex(in);
        }

        @Override
        public CacheIndex[] newArray(int size) {
            return new CacheIndex[size];
        }
    };
    /**
     * 名称分隔符
     */
    private static final String NAME_SEPARATOR = "_";
    /**
     * 时间戳格式化
     */
    private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMddHH_mm_ss.SSS", Locale.US);
    /**
     * 时间戳格式化
     */
    private static final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat(CacheIndex.HOUR_PATTERN, Locale.US);
    /**
     * 超时时间（毫秒）
     */
    private static final long TIMEOUT_MILLIS = 5000;
    /**
     * 缓存文件名前缀
     */
    private static final String CACHE_DIR_PREFIX = "cache";
    /**
     * 时间格式
     */
    private static final String HOUR_PATTERN = "yyyyMMddHH";
    /**
     * 缓存的默认文件后缀
     */
    public static final String PPM_SUFFIX = ".ppm";
    /**
     * 人脸数据的默认文件后缀
     */
    public static final String FACEDATA_SUFFIX = ".facedata";
    /**
     * 标记为已使用的文件后缀
     */
    public static final String DELEGATED_SUFFIX = ".delegated";
    /**
     * 该缓存是否已经存在
     */
    private boolean exists = false;
    /**
     * 是否已经就绪
     */
    private boolean ready = false;
    /**
     * 该缓存已否已被使用
     */
    private boolean delegated = false;
    /**
     * 缓存的标志位
     */
    private int flags = 0;
    /**
     * 缓存模式
     */
    private int mode = 0;
    /**
     * 缓存文件的路径
     */
    private String path;
    /**
     * When set, loadCachedBitmap reads this file instead of path; copyFrom sets it and saveBitmap
     * clears it before writing its own file.
     */
    private String alternatePath;
    private Bitmap previewBitmap;
    private Bundle extras = null;
    //当前缓存的内容标签
    private String tag;
    /**
     * Set before the background load is submitted and cleared in its finally block; volatile so
     * waiting threads see the change without holding loadLock.
     */
    private transient volatile boolean loading = false;
    /**
     * Field initializers run in every constructor, so instances rebuilt from a Parcel or by copyOf
     * get fresh locks rather than sharing the source's.
     */
    private transient Lock loadLock = new ReentrantLock();
    private transient Condition loadDone = loadLock.newCondition();
    private transient NativeBitmap bitmap;
    private transient InterPoint facePoints = null;
    private transient volatile boolean unused = false;

    private transient Lock saveLock = new ReentrantLock();
    private transient Condition saveDone = saveLock.newCondition();

    private CacheIndex() {
    }

    /**
     * delegated is derived from the path text alone, while exists comes from the file system; if
     * the check throws, exists stays false.
     */
    public static CacheIndex fromPath(String path) {
        CacheIndex index = new CacheIndex();
        index.path = path;
        index.delegated = isDelegatedPath(path);
        try {
            index.exists = new File(path).exists();
        } catch (Throwable e) {
            Debug.b(TAG, e);
        }
        return index;
    }

    /**
     * Returns null when the index is not marked as existing or decoding throws, so callers must
     * handle a null bitmap.
     */
    private NativeBitmap loadCachedBitmap() {
        if (exists) {
            try {
                String p = TextUtils.isEmpty(alternatePath) ? path : alternatePath;
                return CacheUtil.cache2image(p);
            } catch (Exception e) {
                e.printStackTrace();
                Debug.b(TAG, e);
            }
        }

        return null;
    }

    public void setExtrasDirect(Bundle extras) {
        this.extras = extras;
    }

    /**
     * ORs the bits into flags but replaces mode with the same argument, e.g. flags 0b01 then
     * addFlags(0b10) gives flags 0b11 and mode 0b10.
     */
    public void addFlags(int flags) {
        this.flags |= flags;
        this.mode = flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return this.flags;
    }

    /**
     * True only when every requested bit is set: with flags 0b011, hasFlags(0b010) is true and
     * hasFlags(0b110) is false.
     */
    public boolean hasFlags(int flag) {
        return (this.flags & flag) == flag;
    }

    public boolean isBitmapLoaded() {
        return NativeBitmapUtil.isValid(bitmap);
    }

    public boolean isReady() {
        return ready;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Identity is the path; an index with an empty path falls back to the object hash and, per
        // equals, matches no other index.
        return TextUtils.isEmpty(path) ? super.hashCode() : path.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof CacheIndex && !TextUtils.isEmpty(path))
                && path.equals(((CacheIndex) o).path);
    }

    public boolean exists() {
        return exists;
    }

    public boolean isDelegated() {
        return delegated;
    }

    public boolean hasAlternatePath() {
        return !TextUtils.isEmpty(alternatePath);
    }

    public NativeBitmap takeBitmap() {
        // While loadAsync runs, waits on loadDone in 5 second slices until a valid bitmap arrives
        // or the load ends.
        if (loading) {
            try {
                loadLock.lock();
                while (loading && !NativeBitmapUtil.isValid(bitmap)) {
                    loadDone.await(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                Debug.b(TAG, e);
            } finally {
                loadLock.unlock();
            }
        }

        // The caller gets a copy; when the memory size is at least 3 * 1024, the preview entry in
        // ImageCacheManager is re-keyed from the old bitmap's hash to the copy's hash before the
        // original is recycled.
        if (NativeBitmapUtil.isValid(bitmap)) {
            NativeBitmap out = bitmap.copy();
            if (MemoryUtil.getMemorySize() >= 3 * 1024) {
                Bitmap bm = ImageCacheManager.getInstance().getBitmap(bitmap.hashCode());
                ImageCacheManager.getInstance().putBitmap(bm, out.hashCode());
            }
            bitmap.recycle();
            return out;
        } else {
            return loadCachedBitmap();
        }
    }

    public void loadAsync() {
        // Starts at most one load at a time and none when a valid bitmap is already held.
        if (!loading && !NativeBitmapUtil.isValid(bitmap)) {
            loading = true;

            TaskExecutor.getInstance().execute(() -> {
                try {
                    bitmap = loadCachedBitmap();

                    // The preview bitmap is cached under the NativeBitmap's hash only when the
                    // memory size is at least 3 * 1024; takeBitmap and release look it up by that
                    // same hash.
                    if (MemoryUtil.getMemorySize() >= 3 * 1024) {
                        previewBitmap = bitmap.getImage();
                        ImageCacheManager.getInstance().putBitmap(previewBitmap, bitmap.hashCode());
                    }
                } catch (Exception e) {
                    Debug.b(TAG, e);
                } finally {
                    // Runs on success and on failure alike, so waiters in takeBitmap and release
                    // are always woken and loading never stays true.
                    loading = false;
                    if (loadLock != null && loadDone != null) {
                        loadLock.lock();
                        try {
                            loadDone.signalAll();
                        } finally {
                            loadLock.unlock();
                        }
                    }
                }
            });
        }
    }

    public CacheIndex withBitmap(NativeBitmap bitmap) {
        // Ignored while a background load is running or when the given bitmap is not valid, so the
        // loader's result is not overwritten.
        if (!loading && NativeBitmapUtil.isValid(bitmap)) {
            this.bitmap = bitmap;
        }
        return this;
    }

    public void markReady() {
        ready = true;
    }

    public void release() {
        // Waits for a running load the same way takeBitmap does, so the bitmap is not released
        // while the loader is still assigning it.
        if (loading) {
            try {
                loadLock.lock();
                while (loading && !NativeBitmapUtil.isValid(bitmap)) {
                    loadDone.await(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException e) {
                Debug.b(TAG, e);
            } finally {
                loadLock.unlock();
            }
        }

        if (bitmap != null) {
            ImageCacheManager.getInstance().removeBitmap(bitmap.hashCode());
        }

        NativeBitmapUtil.release(bitmap);
        bitmap = null;
        previewBitmap = null;
    }

    public void delegate() {
        // Renames the file to path plus ".delegated"; if the file is missing only the path and
        // flag change, and if the rename fails the index stays undelegated.
        if (delegated) {
            return;
        }

        if (!TextUtils.isEmpty(path)) {
            String newPath = path + DELEGATED_SUFFIX;
            File file = new File(path);
            if (file.exists()) {
                File newFile = new File(newPath);
                if (file.renameTo(newFile)) {
                    delegated = true;
                    path = newPath;
                }
            } else {
                delegated = true;
                path = newPath;
            }
        }
    }

    /**
     * Copies no file: later reads go to the other index's file through alternatePath, and nothing
     * changes when that index does not exist.
     */
    public void copyFrom(CacheIndex img) {
        if (img.exists()) {
            this.alternatePath = img.path;
            this.exists = true;
            this.flags = img.flags;
            this.mode = img.mode;
        }
    }

    public boolean saveBitmap(NativeBitmap bitmap) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Writes only when no file is recorded yet and the bitmap is valid; otherwise it returns
        // the current exists value unchanged.
        if (!exists && NativeBitmapUtil.isValid(bitmap)) {
            alternatePath = null;
            MemoryUtil.prepare(FileChecker.k(path));

            try {
                boolean res = CacheUtil.image2cache(bitmap, path);
                if (res) {
                    exists = true;
                }

                return res;
            } catch (Exception e) {
                e.printStackTrace();
                Debug.b(TAG, e);
            }
        }

        return exists;
    }

    public void copyFileFrom(CacheIndex img) {
        if (img.exists()) {
            File oldFile = new File(img.getPath());
            File newFile = new File(path);
            try {
                // If this copy throws, the method returns with exists, flags and mode unchanged.
                FileChecker.a(oldFile, newFile);
            } catch (Exception e) {
                Debug.b(TAG, e);
                return;
            }

            exists = true;
            flags = img.flags;
            mode = img.mode;
        }
    }

    public void adoptFile(CacheIndex img) {
        if (img.exists()) {
            File oldFile = new File(img.getPath());
            File newFile = new File(this.path);
            try {
                // exists takes the rename result, so a failed rename also marks this index as not
                // existing; flags and mode are copied only on success.
                if (exists = oldFile.renameTo(newFile)) {
                    flags = img.flags;
                    mode = img.mode;
                }
            } catch (Exception e) {
                Debug.b(TAG, e);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only persistent fields are written; the bitmap, face points, preview and locks are not
        // parcelled, and the Parcel constructor must read in this same order.
        dest.writeString(this.path);
        dest.writeString(this.alternatePath);
        dest.writeString(this.tag);
        dest.writeByte(this.exists ? (byte) 1 : 0);
        dest.writeByte(this.ready ? (byte) 1 : 0);
        dest.writeByte(this.delegated ? (byte) 1 : 0);
        dest.writeInt(this.flags);
        dest.writeInt(this.mode);
        dest.writeBundle(extras);
    }

    protected CacheIndex(Parcel in) {
        this.path = in.readString();
        this.alternatePath = in.readString();
        this.tag = in.readString();
        this.exists = in.readByte() != 0;
        this.ready = in.readByte() != 0;
        this.delegated = in.readByte() != 0;
        this.flags = in.readInt();
        this.mode = in.readInt();

        extras = in.readBundle(Bundle.class.getClassLoader());
    }

    /**
     * Produces dir/cache_<yyyyMMddHH>_<mm>_<ss.SSS>_.ppm, the layout that findLatestCache splits
     * on "_".
     */
    public static String buildCachePath(String dirPath) {
        String timestamp = TIMESTAMP_FORMAT.format(new Date());
        return new StringBuilder(dirPath)
                .append(File.separator)
                .append(CACHE_DIR_PREFIX)
                .append(NAME_SEPARATOR)
                .append(timestamp)
                .append(NAME_SEPARATOR)
                .append(PPM_SUFFIX)
                .toString();
    }

    public static boolean isDelegatedPath(String path) {
        // Matches the suffix anywhere in the path, not only at its end.
        return !TextUtils.isEmpty(path) && path.contains(DELEGATED_SUFFIX);
    }

    public void delete() {
        try {
            // Releases the in-memory bitmap first; exists is cleared afterwards even if a file
            // deletion throws.
            release();
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            String facedata = getFaceDataPath(false);
            if (!TextUtils.isEmpty(facedata)) {
                File faceDataFile = new File(facedata);
                if (faceDataFile.exists() && faceDataFile.isFile()) {
                    faceDataFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Debug.b(TAG, e);
        }
        exists = false;
    }

    public static CacheIndex createDelegated(String tmpPath) {
        CacheIndex cache = new CacheIndex();
        // The file is not checked, so exists stays false until a file is saved or adopted at this
        // path.
        cache.path = tmpPath + DELEGATED_SUFFIX;
        cache.delegated = true;
        return cache;
    }

    public static CacheIndex copyOf(CacheIndex origin) {
        CacheIndex copy = new CacheIndex();
        copy.path = origin.path;
        copy.alternatePath = origin.alternatePath;
        copy.tag = origin.tag;
        copy.exists = origin.exists;
        copy.ready = origin.ready;
        copy.delegated = origin.delegated;
        copy.flags = origin.flags;
        copy.mode = origin.mode;
        // A non-null Bundle is replaced by a new one filled with putAll, so top-level keys are not
        // shared, while bitmap and facePoints are shared by reference.
        copy.extras = origin.extras;
        if (origin.extras != null) {
            copy.extras = new Bundle();
            copy.extras.setClassLoader(CacheIndex.class.getClassLoader());
            origin.extras.setClassLoader(CacheIndex.class.getClassLoader());
            copy.extras.putAll(origin.extras);
        }
        copy.loading = false;
        copy.bitmap = origin.bitmap;
        copy.facePoints = origin.facePoints;
        return copy;
    }

    @Nullable
    public static File findLatestCache(String dirPath) {
        try {
            File dir = new File(dirPath);
            if (dir.exists() && dir.isDirectory()) {
                // Unless a .ppm file is found, maxHour stays 0; a missing directory or one that
                // cannot be listed returns null through the catch.
                int maxHour = 0;
                int maxIndex = 0;
                float maxTime = 0.0F;
                File latest = null;
                File[] cacheFiles = dir.listFiles();

                for (File file : cacheFiles) {
                    if (file != null) {
                        String fileName = file.getName();
                        Debug.b(TAG, "## find cache file name: " + fileName);
                        if (fileName.endsWith(CacheIndex.PPM_SUFFIX)) {
                            // A name built by buildCachePath splits into cache, the yyyyMMddHH
                            // hour, the minutes and the seconds with millis; a name that does not
                            // parse this way throws and the whole search returns null.
                            String[] arr = fileName.split(NAME_SEPARATOR);
                            int hour = Integer.valueOf(arr[1]);
                            int index = Integer.valueOf(arr[2]);
                            float time = Float.valueOf(arr[3]);
                            // Orders by hour, then minutes, then seconds, keeping the first file
                            // met when all three tie.
                            if (latest == null
                                    || (hour > maxHour
                                        || (hour == maxHour
                                            && (index > maxIndex
                                                || (index == maxIndex && time > maxTime))))) {
                                maxHour = hour;
                                maxIndex = index;
                                maxTime = time;
                                latest = file;
                            }
                        }
                    }
                }

                // 时间校验
                int limit = 2;
                // Rejects the newest file when its yyyyMMddHH hour lies more than 2 hours from
                // now. With no match, maxHour stays 0 and this check always rejects.
                long now = System.currentTimeMillis();
                // The hour difference uses integer division, so a cache 2 h 59 min old gives 2 and
                // is kept, while one 3 h old gives 3 and is rejected.
                long threshold = Math.abs(now - HOUR_FORMAT.parse(String.valueOf(maxHour)).getTime())
                        / TimeUnit.HOURS.toMillis(1);
                if (threshold > limit) {
                    latest = null;
                }

                if (latest != null) {
                    Debug.b(TAG, "## find latest cache: " + latest.getPath());
                } else {
                    Debug.d(TAG, "## Not find cache: ");
                }

                return latest;
            }
        } catch (Throwable e) {
            Debug.b(TAG, e);
        }

        return null;
    }

    /**
     * Without faceDetectAll the face data file is path plus ".facedata"; with it and an
     * alternatePath set, it is derived from alternatePath instead.
     */
    private String getFaceDataPath(boolean faceDetectAll) {
        if (TextUtils.isEmpty(path) && TextUtils.isEmpty(alternatePath)) {
            return null;
        }

        String path = null;
        if (TextUtils.isEmpty(alternatePath) || !faceDetectAll) {
            path = this.path;
        } else {
            path = alternatePath;
        }

        StringBuilder builder = new StringBuilder(path)
                .append(FACEDATA_SUFFIX);
        return builder.toString();
    }

    public void setExtras(Bundle extras) {
        // Stores a copy and ignores null, unlike setExtrasDirect, which keeps the given reference,
        // even null.
        if (extras != null) {
            this.extras = new Bundle(extras);
        }
    }

    public CacheIndex setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getPath() {
        return path;
    }

    public String getTag() {
        return tag;
    }
}
