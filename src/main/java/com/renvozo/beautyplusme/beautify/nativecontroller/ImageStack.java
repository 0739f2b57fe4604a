/*
 * Keeps an undo/redo history of edited images as pairs of cached JPEG files, a "real" and a "show"
 * image, named by their 1-based step position in one cache directory. pushCacheImage drops any
 * redo steps, advances the position, records an ImageStackModel and writes the files; undo and
 * redo move the position and read files back, and replaceCacheImage rewrites the current step in
 * place. mStepQueue entry i-1 describes position i, and the statistics methods scan entries from
 * just after the last save point up to the current position. initStackData should run before the
 * first push, because every path uses the directory it sets.
 */
package com.renvozo.beautyplusme.beautify.nativecontroller;

import android.text.TextUtils;

import com.renvozo.beautyplusme.common.utils.StoragePaths;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.core.util.CacheUtil;

import app.beauty.panel.BeautyFilterFragment;
import lib.common.util.tools.file.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片处理栈管理类。此类用于保存图片处理中的步骤，以队列形式将图片保存，用于操作图片的还原、前进功能
 */
public class ImageStack implements Serializable {
    private static final String TAG = ImageStack.class.getName();
    private static final String REAL_SUFFIX = "_real.jpg";
    private static final String SHOW_SUFFIX = "_show.jpg";

    /**
     * How many recent steps keep their files before pushCacheImage deletes older ones; defaults to
     * 10 and is reset by initStackData.
     */
    private int mMaxStateCount = 10;
    /**
     * Steps recorded in mStepQueue, including those above mStatePosition that redo can still
     * reach; it shrinks together with the queue when a push or replace drops them.
     */
    private int mStateCount = 0;
    /**
     * Current 1-based step; 0 means nothing has been pushed yet. The files for this position hold
     * the current image.
     */
    private int mStatePosition = 0;
    private int mMaxBeginPosition = 0;

    private List<ImageStackModel> mStepQueue = new ArrayList<>();
    private String mCacheDir = null;
    private int mPrevSavePosition = 0; // 上次保存图片时的位置标志，0是还未保存过图片

    /**
     * Creates the directory lazily under the name "temp" when initStackData was never called; the
     * stored path has no trailing slash, so one is appended on every call.
     */
    private String getCacheDir() {
        if (mCacheDir == null) {
            mCacheDir = StoragePaths.getBeautyCachePath() + "temp";
            FileUtil.createDirectory(mCacheDir);
        }

        return mCacheDir + "/";
    }

    private String getPrevRealCachePath() {
        return getCacheDir() + (mStatePosition - 1) + REAL_SUFFIX;
    }

    private String getPrevShowCachePath() {
        return getCacheDir() + (mStatePosition - 1) + SHOW_SUFFIX;
    }

    private String getShowCachePath() {
        return getCacheDir() + mStatePosition + SHOW_SUFFIX;
    }

    private String getShowCachePath(int position) {
        return getCacheDir() + position + SHOW_SUFFIX;
    }

    /**
     * 获取当前操作图片的真像文件保存路径
     */
    public String getRealCachePath() {
        return getCacheDir() + mStatePosition + REAL_SUFFIX;
    }

    public String getRealCachePath(int position) {
        return getCacheDir() + position + REAL_SUFFIX;
    }

    /**
     * 使用默认最大步数初始化缓存目录
     */
    public void initStackData(String cacheDirName) {
        initStackData(cacheDirName, 10);
    }

    /**
     * Only sets the step cap and the directory; counters and queue are untouched. An empty name
     * falls back to "temp", the same directory getCacheDir picks lazily.
     */
    public void initStackData(String cacheDirName, int maxStateCount) {
        mMaxStateCount = maxStateCount;

        if (TextUtils.isEmpty(cacheDirName)) {
            cacheDirName = "temp";
        }
        mCacheDir = StoragePaths.getBeautyCachePath() + cacheDirName;
        FileUtil.createDirectory(mCacheDir);
    }

    /**
     * 获取当前步骤的Image
     */
    public NativeBitmap getCurrentRealCacheImage() {
        return CacheUtil.cache2image(getRealCachePath());
    }

    /**
     * 获取上一步的Image
     */
    public NativeBitmap getPrevRealCacheImage() {
        return CacheUtil.cache2image(getPrevRealCachePath());
    }

    /**
     * 获取上一步的显示Image
     */
    public NativeBitmap getPrevShowCacheImage() {
        return CacheUtil.cache2image(getPrevShowCachePath());
    }

    /**
     * 获取使用中Image
     */
    public NativeBitmap getCurrentShowCacheImage() {
        return CacheUtil.cache2image(getShowCachePath());
    }

    /**
     * 替换当前缓存图片,传入null则不保存
     */
    public boolean replaceCacheImage(NativeBitmap real, NativeBitmap show) {
        // Overwrites the current step's files without advancing. Redo steps are dropped first,
        // e.g. count 5 at position 3 leaves count 3. A null argument leaves that file as it was,
        // and the result is false if either write fails.
        if (real == null && show == null) {
            return false;
        }

        while (mStateCount > mStatePosition) {
            mStepQueue.remove(mStateCount - 1);
            mStateCount--;
        }

        boolean bRealSuc = true;
        boolean bShowSuc = true;
        if (real != null)
            bRealSuc = CacheUtil.image2cache(real, getRealCachePath());
        if (show != null)
            bShowSuc = CacheUtil.image2cache(show, getShowCachePath());

        return (bRealSuc && bShowSuc);
    }

    /**
     * 获取原始Image
     */
    public NativeBitmap getOrignalRealCacheImage() {
        // Position 1 holds the first pushed image. Its files are kept when the stack trims past it.
        return CacheUtil.cache2image(getCacheDir() + "1" + REAL_SUFFIX);
    }

    public NativeBitmap getOrignalShowCacheImage() {
        return CacheUtil.cache2image(getCacheDir() + "1" + SHOW_SUFFIX);
    }

    public int getCurrentStatePosition() {
        return mStatePosition;
    }

    /**
     * First position the statistics count. After updatePrevSavePosition at 4 with the current
     * position at 6 it returns 5, so steps 5 and 6 count; with no save point, or after undoing
     * below it, counting starts at 1.
     */
    private int getStaticsStartPosition() {
        if (mPrevSavePosition == 0 || mPrevSavePosition > mStatePosition) {
            return 1;
        }

        return mPrevSavePosition + 1;
    }

    /**
     * 获取被使用功能个数
     */
    public int getBeautifyUseCount() {
        // Counts distinct tool classes in the counted range, using the map as a set and skipping
        // null classes and any class whose simple name matches BeautyFilterFragment. Classes A, B,
        // A and the filter give 2.
        HashMap<Class, Class> map = new HashMap<>();
        int startPosition = getStaticsStartPosition();
        // 保护，美颜历史状态存在部分丢失时，返回0，防止异常
        if (mStatePosition > mStepQueue.size() || startPosition > mStepQueue.size()) {
            return 0;
        }

        for (int i = startPosition; i <= mStatePosition; i++) {
            Class clazz = mStepQueue.get(i - 1).getClazz();
            if (clazz == null || clazz.getSimpleName().equals(BeautyFilterFragment.class.getSimpleName())) {
                continue;
            }

            map.put(clazz, clazz);
        }

        return map.isEmpty() ? 0 : map.size();
    }

    /**
     * True after an undo that no push or replace has followed, since those drop the steps above
     * the position.
     */
    public boolean canRedo() {
        return mStatePosition < mStateCount;
    }

    /**
     * mMaxBeginPosition is the lowest position undo can reach, so undo never lands on a deleted
     * file. The files for position 1 are always kept.
     */
    public boolean canUndo() {
        return mStatePosition > mMaxBeginPosition && mStatePosition > 0;
    }

    /**
     * 获取处理的类型
     */
    public int getProcessType() {
        // Returns a bit mask over positions 2 to current, ignoring the save point: value 2 for any
        // step whose statistics mode is 2 and value 1 for any other. Position 1 is skipped; modes
        // 2 then 0 at positions 2 and 3 give 3.
        if (!canUndo()) {
            return 0;
        }

        // 保护，美颜历史状态存在部分丢失时，返回0，防止异常
        if (mStatePosition > mStepQueue.size()) {
            return 0;
        }

        int type = 0;
        for (int i = 2; i <= mStatePosition; i++) {
            int statisticsMode = mStepQueue.get(i - 1).getStatisticsMode();
            if (statisticsMode == 2) {
                type = type | 0x00000002;
            } else {
                type = type | 0x00000001;
            }
        }

        return type;
    }

    /**
     * Same mask as getProcessType, but over the counted range and keyed on the step's class: 2 for
     * a BeautyFilterFragment step, 1 for any other non-null class.
     */
    public int getOperationType() {
        int type = 0;
        int startPosition = getStaticsStartPosition();
        // 保护，美颜历史状态存在部分丢失时，返回0，防止异常
        if (mStatePosition > mStepQueue.size() || startPosition > mStepQueue.size()) {
            return 0;
        }

        for (int i = startPosition; i <= mStatePosition; i++) {
            Class model = mStepQueue.get(i - 1).getClazz();
            if (model == null) {
                continue;
            }

            if (model.getSimpleName().equals(BeautyFilterFragment.class.getSimpleName())) {
                type = type | 0x00000002;
            } else {
                type = type | 0x00000001;
            }
        }

        return type;
    }

    /**
     * Adds up getFilterSelectNum of each BeautyFilterFragment step in the counted range; other
     * steps add nothing.
     */
    public int getFilterSelectNum() {
        int filterSelectNum = 0;
        int startPosition = getStaticsStartPosition();
        // 保护，美颜历史状态存在部分丢失时，返回0，防止异常
        if (mStatePosition > mStepQueue.size() || startPosition > mStepQueue.size()) {
            return filterSelectNum;
        }

        for (int i = startPosition; i <= mStatePosition; i++) {
            final Class model = mStepQueue.get(i - 1).getClazz();
            if (model == null) {
                continue;
            }

            if (model.getSimpleName().equals(BeautyFilterFragment.class.getSimpleName())) {
                filterSelectNum += mStepQueue.get(i - 1).getFilterSelectNum();
            }
        }

        return filterSelectNum;
    }

    /**
     * 在大图处理中将图片缓存的图片还原上一步
     */
    public boolean undo() {
        // Moves the position only; files and queue entries stay so redo can reach them, and the
        // caller reads the image through getCurrentRealCacheImage.
        if (canUndo()) {
            mStatePosition--;
            return true;
        }
        return false;
    }

    /**
     * 在预览处理中将图片缓存的图片还原上一步
     *
     * @return 是否成功还原
     */
    public boolean undo(NativeBitmap realBitmap, NativeBitmap showBitmap) {
        // Decrements first so the paths name the previous step, then reads its files into the
        // given bitmaps and restores the position if any read fails. It does not check canUndo, so
        // callers must.
        if (realBitmap == null && showBitmap == null) {
            return false;
        }

        mStatePosition--;
        boolean bRealSuc = true;
        boolean bShowSuc = true;
        if (realBitmap != null)
            bRealSuc = CacheUtil.cache2image(getRealCachePath(), realBitmap);

        if (showBitmap != null) {
            bShowSuc = CacheUtil.cache2image(getShowCachePath(), showBitmap);
        }

        if ((bRealSuc && bShowSuc)) {
            return true;
        }

        mStatePosition++;

        return false;
    }

    /**
     * 还原到下一步记录
     */
    public boolean redo(NativeBitmap real, NativeBitmap show) {
        // Same pattern forward: the position rises before reading and drops back on a failed read.
        // There is no canRedo check here, so callers must make it.
        if (real == null && show == null) {
            return false;
        }
        mStatePosition++;
        boolean bRealSuc = true;
        boolean bShowSuc = true;
        if (real != null)
            bRealSuc = CacheUtil.cache2image(getRealCachePath(), real);
        if (show != null)
            bShowSuc = CacheUtil.cache2image(getShowCachePath(), show);
        if (bRealSuc && bShowSuc) {
            return true;
        } else {
            mStatePosition--;
            return false;
        }
    }

    /**
     * 工具使用后的保存图片操作
     */
    public boolean pushCacheImage(NativeBitmap real, NativeBitmap show) {
        return pushCacheImage(real, show, new ImageStackModel(-1));
    }

    /**
     * 工具使用后的保存图片操作
     */
    public boolean pushCacheImage(NativeBitmap real, NativeBitmap show, ImageStackModel stackModel) {
        // Adds a step after the current one; stackModel receives the new position as its index.
        if (real == null && show == null) {
            return false;
        }

        // 移除现在进度后的操作出入栈数据
        while (mStateCount > mStatePosition) {
            mStepQueue.remove(mStateCount - 1);
            mStateCount--;
        }

        // 入栈数+1，当前进度+1，设置当前索引，加入模块入栈队列
        mStateCount++;
        mStatePosition++;
        stackModel.setIndex(mStatePosition);
        mStepQueue.add(stackModel);

        // 限制最大缓存数，删除最早的缓存文件
        int maxBeginPosition = Math.max(mStateCount - mMaxStateCount, 1);
        if (maxBeginPosition > mMaxBeginPosition) {
            if (mMaxBeginPosition != 1) {
                FileUtil.deleteFile(getRealCachePath(mMaxBeginPosition));
                FileUtil.deleteFile(getShowCachePath(mMaxBeginPosition));
            }
            mMaxBeginPosition = maxBeginPosition;
        }

        boolean bRealSuc = true;
        boolean bShowSuc = true;
        if (real != null)
            bRealSuc = CacheUtil.image2cache(real, getRealCachePath());
        if (show != null)
            bShowSuc = CacheUtil.image2cache(show, getShowCachePath());
        if (bRealSuc && bShowSuc) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 更新保存点标志
     */
    public void updatePrevSavePosition() {
        // Marks the current position as a save point, so later statistics count only steps pushed
        // after it.
        mPrevSavePosition = mStatePosition;
    }

}
