package com.elrovio.beautymain.nativecontroller;

import android.text.TextUtils;

import com.elrovio.beautyplus.util.PathUtils;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.core.util.CacheUtil;
import com.renvozo.library.util.io.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Undo/redo history kept as image files named "<position>_real.jpg" and "<position>_show.jpg".
 * Positions start at 1. mStateCount is the number of states. mStatePosition is the current state.
 * mMaxBeginPosition is the lowest position undo can reach. The files for position 1 are always kept.
 */
public class ImageStack implements Serializable {
    private static final String SHOW_SUFFIX = "_show.jpg";
    private static final String REAL_SUFFIX = "_real.jpg";
    private static final String TAG = ImageStack.class.getName();
    private int mMaxStateCount = 10;
    private int mStateCount = 0;
    private int mStatePosition = 0;
    private int mMaxBeginPosition = 0;
    private List<ImageStackModel> mStepQueue = new ArrayList<>();
    private String mCacheDir = null;

    /**
     * Falls back to "<cache root>temp" when initStackData has not set a directory. The result
     * always ends in "/".
     */
    private String getCacheDir() {
        if (mCacheDir == null) {
            mCacheDir = PathUtils.getCacheRoot() + "temp";
            FileUtils.createDir(mCacheDir);
        }
        return mCacheDir + "/";
    }

    private String getMultiFaceTempImagePath() {
        return getCacheDir() + "multi_temp.jpg";
    }


    private String getPrevRealCachePath() {
        return getCacheDir() + (this.mStatePosition - 1) + REAL_SUFFIX;
    }

    private String getPrevShowCachePath() {
        return getCacheDir() + (this.mStatePosition - 1) + SHOW_SUFFIX;
    }

    private String getShowCachePath() {
        return getCacheDir() + this.mStatePosition + SHOW_SUFFIX;
    }

    /**
     * 是否前进
     * 若有step1，step2，step3三步操作，目前切在step2的位置，那么此时可以前进到step3，还可以回退到step1；
     * 若用户做一步新操作，则step3将不存在（被下一步操作覆盖），若此时还想前进，则不可以；
     *
     * @return true：能前进，false：不能前进
     */
    public boolean canRedo() {
        return mStatePosition < mStateCount;
    }

    /**
     * 是否回退
     *
     * @return true：能回退，false：不能回退
     */
    public boolean canUndo() {
        // Positions below mMaxBeginPosition have had their files deleted, so undo stops there.
        return mStatePosition > mMaxBeginPosition && mStatePosition > 0;
    }

    /**
     * subList is a view backed by mStepQueue, so later pushes or removals affect it.
     */
    public List<ImageStackModel> getAnalyticsStepQueue() {
        if (mStatePosition < mStepQueue.size())
            return mStepQueue.subList(0, mStatePosition);
        return mStepQueue;
    }

    /**
     * 获取当前状态的Real缓存图片
     *
     * @return NativeBitmap
     */
    public NativeBitmap getCurrentRealCacheImage() {
        return CacheUtil.cache2image(getRealCachePath());
    }

    /**
     * 获取当前状态的RealShow缓存图片
     *
     * @return NativeBitmap
     */
    public NativeBitmap getCurrentShowCacheImage() {
        return CacheUtil.cache2image(getShowCachePath());
    }

    /**
     * 获取当前模型的position
     *
     * @return int
     */
    public int getCurrentStatePosition() {
        return this.mStatePosition;
    }

    /**
     * 获取多人模式下保存的图片缓存
     *
     * @return NativeBitmap
     */
    public NativeBitmap getMultiFaceTempCacheImage() {
        return CacheUtil.cache2image(getMultiFaceTempImagePath());
    }

    /**
     * 获取初始的Real缓存图片
     *
     * @return NativeBitmap
     */
    public NativeBitmap getOrignalRealCacheImage() {
        // The files for position 1 are kept when older positions are trimmed.
        return CacheUtil.cache2image(getCacheDir() + "1" + REAL_SUFFIX);
    }

    /**
     * 获取第一张图片的Show缓存图片
     *
     * @return NativeBitmap
     */
    public NativeBitmap getOrignalShowCacheImage() {
        return CacheUtil.cache2image(getCacheDir() + "1" + SHOW_SUFFIX);
    }

    /**
     * 获取上一状态的Real缓存图片
     *
     * @return NativeBitmap
     */
    public NativeBitmap getPrevRealCacheImage() {
        return CacheUtil.cache2image(getPrevRealCachePath());
    }

    /**
     * 获取上一状态的RealShow缓存图片
     *
     * @return NativeBitmap
     */
    public NativeBitmap getPrevShowCacheImage() {
        return CacheUtil.cache2image(getPrevShowCachePath());
    }

    /**
     * 获取Real缓存路径
     *
     * @return String
     */
    public String getRealCachePath() {
        return getCacheDir() + this.mStatePosition + REAL_SUFFIX;
    }

    /**
     * 获取Real缓存路径
     *
     * @return String
     */
    public String getRealCachePath(int position) {
        return getCacheDir() + position + REAL_SUFFIX;
    }

    /**
     * 初始化堆栈缓存目录
     *
     * @param cacheDirName 自定义目录
     */
    public void initStackData(String cacheDirName) {
        initStackData(cacheDirName, 10);
    }

    /**
     * 初始化堆栈
     *
     * @param cacheDirName  堆栈缓存文件夹
     * @param maxStateCount 撤销回退长度
     */
    public void initStackData(String cacheDirName, int maxStateCount) {
        mMaxStateCount = maxStateCount;
        if (TextUtils.isEmpty(cacheDirName)) {
            cacheDirName = "temp";
        }
        mCacheDir = PathUtils.getCacheRoot() + cacheDirName;
        FileUtils.createDir(mCacheDir);
    }

    /**
     * 将缓存推入队列中
     *
     * @param real Real缓存图片
     * @param show ShowReal缓存图片
     * @return boolean
     */
    public boolean pushCacheImage(final NativeBitmap real, final NativeBitmap show) {
        return pushCacheImage(real, show, new ImageStackModel());
    }

    /**
     * 将缓存推入队列中
     *
     * @param real  Real缓存图片
     * @param show  ShowReal缓存图片
     * @param model 操作模型
     * @return boolean
     */
    public boolean pushCacheImage(final NativeBitmap real, final NativeBitmap show, final ImageStackModel model) {
        if (real == null && show == null) {
            return false;
        }

        boolean isSuccess = true;

        // A new step discards every state after the current one; those positions are then reused
        // and their files overwritten.
        while (mStateCount > mStatePosition) {
            mStepQueue.remove(mStateCount - 1);
            --mStateCount;
        }
        ++mStateCount;
        ++mStatePosition;
        ImageStackModel imageModel = model;
        if (imageModel == null) {
            imageModel = new ImageStackModel();
        }
        imageModel.setIndex(mStatePosition);
        mStepQueue.add(imageModel);
        // Example: with a limit of 10, the 12th push gives max(12 - 10, 1) = 2, so undo stops at 2.
        // The files for position 1 are kept as the original image. Each push raises this by at
        // most 1, so deleting one position per push is enough.
        int currentSize = Math.max(mStateCount - mMaxStateCount, 1);

        if (currentSize > mMaxBeginPosition) {
            if (mMaxBeginPosition != 1) {
                FileUtils.deleteFile(getRealCachePath(mMaxBeginPosition));
                FileUtils.deleteFile(getShowCachePath(mMaxBeginPosition));
            }
            mMaxBeginPosition = currentSize;
        }

        if (real != null) {
            // Counters and the model are already advanced here. The return value only reports
            // whether the writes succeeded.
            isSuccess = CacheUtil.image2cache(real, getRealCachePath());
        }

        if (show != null) {
            // The write comes before && so the show image is still written when the real write
            // failed.
            isSuccess = CacheUtil.image2cache(show, getShowCachePath()) && isSuccess;
        }

        return isSuccess;
    }

    /**
     * 将缓存推入多人模式临时队列中
     *
     * @param real Real缓存图片
     * @return boolean
     */
    public boolean pushMultiFaceTempImage2Cache(NativeBitmap real) {
        return CacheUtil.image2cache(real, getMultiFaceTempImagePath());
    }

    /**
     * 恢复
     *
     * @param real Real缓存
     * @param show Show缓存
     * @return boolean
     */
    public boolean redo(NativeBitmap real, NativeBitmap show) {
        if (real == null
                && show == null) {
            return false;
        }

        // Paths come from mStatePosition, so it is advanced before reading and restored if a read
        // fails. This method does not check canRedo; callers must.
        ++mStatePosition;
        boolean isSuccess = true;
        if (real != null) {
            isSuccess = CacheUtil.cache2image(getRealCachePath(), real);
        }
        if (show != null) {
            isSuccess = CacheUtil.cache2image(getShowCachePath(), show) && isSuccess;
        }

        // 若其中一个缓存失败，将位置置为前一位置
        if (!isSuccess) {
            --mStatePosition;
            return false;
        }

        return true;
    }

    /**
     * 替换当前位置的缓存
     *
     * @param real Real缓存图片
     * @param show ShowReal缓存图片
     * @return boolean
     */
    public boolean replaceCacheImage(final NativeBitmap real, final NativeBitmap show) {
        return replaceCacheImage(real, show, new ImageStackModel());
    }

    /**
     * 相比pushCacheImage，会覆盖当前位置的缓存
     *
     * @param real  Real缓存图片
     * @param show  ShowReal缓存图片
     * @param model 操作模型
     * @return boolean
     */
    public boolean replaceCacheImage(final NativeBitmap real, final NativeBitmap show, final ImageStackModel model) {
        if (real == null
                && show == null) {
            return false;
        }

        boolean isSuccess = true;

        while (mStateCount > mStatePosition) {
            // Skips the removal when the queue is shorter than mStateCount.
            if (mStateCount - 1 < mStepQueue.size()) {
                mStepQueue.remove(mStateCount - 1);
            }
            --mStateCount;
        }
        // After the trim, index mStatePosition - 1 is the last element, so remove and then add
        // puts the new model back in the same slot. At position 0 no model changes, but images are
        // written to "0_" files.
        if (mStatePosition > 0) {
            if (mStatePosition - 1 < mStepQueue.size()) {
                mStepQueue.remove(mStatePosition - 1);
                ImageStackModel imageModel = model;
                if (imageModel == null) {
                    imageModel = new ImageStackModel();
                }
                imageModel.setIndex(mStatePosition);
                mStepQueue.add(imageModel);
            }
        }

        if (real != null) {
            isSuccess = CacheUtil.image2cache(real, getRealCachePath());
        }

        if (show != null) {
            isSuccess = CacheUtil.image2cache(show, getShowCachePath()) && isSuccess;
        }

        return isSuccess;
    }

    /**
     * 撤销
     *
     * @return boolean 是否能撤销
     */
    public boolean undo() {
        // Moves the position only; no image is read.
        if (canUndo()) {
            --mStatePosition;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 撤销并返回对应状态的缓存图片
     *
     * @param real Real缓存图
     * @param show Show缓存图
     * @return boolean
     */
    public boolean undo(NativeBitmap real, NativeBitmap show) {
        if (real == null
                && show == null) {
            return false;
        }

        // Decremented first because the paths depend on the position. canUndo is not checked here.
        --mStatePosition;

        boolean isSuccess = true;
        if (real != null) {
            isSuccess = CacheUtil.cache2image(getRealCachePath(), real);
        }
        if (show != null) {
            isSuccess = CacheUtil.cache2image(getShowCachePath(), show) && isSuccess;
        }

        // 若其中一个缓存失败，恢复原位置
        if (!isSuccess) {
            ++mStatePosition;
            return false;
        }

        return true;
    }

    private String getShowCachePath(int position) {
        return getCacheDir() + position + SHOW_SUFFIX;
    }
}
