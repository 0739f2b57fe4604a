/*
 * Previews and commits a filter layered over optional skin smoothing, blur and dark corners,
 * reusing work at three levels: the in-memory lastBitmap, a per-filter disk image of the
 * pre-filter state, and a disk image of the final result. initStack must run first so faceData and
 * interPoint are set. execute then renders each preview into resultBitmap at intensity 1.0, and
 * applyResult pushes it once and replaces it afterwards. commit renders the remembered params into
 * sourceBitmap at their own intensity, or releases everything if nothing meaningful was set.
 */
package com.renvozo.beautyplusme.beautify.nativecontroller;

import com.renvozo.beautyplusme.common.utils.StoragePaths;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.processor.BeautyProcessor;
import com.renvozo.core.processor.BlurProcessor;
import com.renvozo.core.processor.DarkCornerProcessor;
import com.renvozo.core.processor.FilterProcessor;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.core.util.CacheUtil;
import com.renvozo.library.util.Debug.Debug;
import lib.common.util.tools.file.FileUtil;

import java.io.File;

/**
 * Only the auto path does work; applyEffect always returns false. Results are cached on disk,
 * keyed by filter id and the pre-filter settings.
 */
public class FilterEffectController extends StackedProcessor<
        FilterEffectController.FilterParams, Void> {
    private static final String TAG = FilterEffectController.class.getName();
    /**
     * Filter id that gets the two-pass online render in applyFilter; if either the previous or the
     * current call uses it, lastBitmap is not reused.
     */
    public static final int ONLINE_FILTER_ID = 538;
    /**
     * 滤镜固定值
     */
    private static final int FILTER_TYPE = 5;
    /**
     * Serves both as the base constructor's first argument and as the top directory of every cache
     * path; FILTER_TMP_DIR below it holds the per-filter directories and beauty-level images.
     */
    private static final String FILTER_EFFECTS_DIR = ".FilterEffects";
    private static final String FILTER_TMP_DIR = ".FilterTmp";

    /**
     * 上一次处理的滤镜参数
     */
    private FilterParams params;
    /**
     * 上次美颜、虚化、暗角处理后的图片
     */
    private NativeBitmap lastBitmap;
    /**
     * 美肤处理后的图片
     */
    private NativeBitmap skinBitmap;
    /**
     * 当前滤镜第一次处理需要的facedata
     */
    private FaceData faceData;
    /**
     * 当前滤镜第一次处理需要的interPoint
     */
    private InterPoint interPoint;

    /**
     * Rebuilt from the beauty level on each beauty-level cache miss, just before processSkinBeauty
     * uses it.
     */
    private SkinBeautyProcessor.SkinBeautyParameter skinParam;

    public FilterEffectController() {
        super(FILTER_EFFECTS_DIR, FILTER_TYPE);
    }

    /**
     * Creates the per-filter directory and returns it with a trailing slash, e.g. id 12 gives
     * <beauty cache>/.FilterEffects/.FilterTmp/12/. It sits inside getTmpDir(), so deleting that
     * directory removes it too.
     */
    private String cacheDirFor(String filterId) {
        String cacheDir = StoragePaths.getBeautyCachePath() + FILTER_EFFECTS_DIR
                + "/" + FILTER_TMP_DIR + "/" + filterId;
        FileUtil.createDirectory(cacheDir);
        return cacheDir + "/";
    }

    /**
     * Keys the pre-filter state only, e.g. level 0.5, blur on, corner level 3, radius 0.8 give
     * BBDF_0.5_1_3_0.8, and null gives BBDF_. A StringBuilder is returned so applyFilter can
     * append the filter id for the final key.
     */
    private StringBuilder buildCacheKey(FilterParams params) {
        StringBuilder cacheKey = new StringBuilder();
        cacheKey.append("BBDF_");
        if (null == params) {
            return cacheKey;
        }
        cacheKey.append(params.beautyLevel)
                .append("_")
                .append(params.blurEnabled ? "1" : "0")
                .append("_")
                .append(params.darkCornerLevel)
                .append("_")
                .append(params.darkCornerRadius);
        return cacheKey;
    }

    /**
     * Builds the pre-filter image in bitmap, applies the filter pass on top, then records filter
     * in params for the next call's comparison. With cache false, disk reads still happen but
     * writes are skipped, and smoothing runs directly at beautyLevel.
     */
    private void applyFilter(final NativeBitmap bitmap, final FilterParams filter,
                             final float intensity, final boolean cache, final FaceData faceData,
                             final InterPoint interPoint) {
        String id = String.valueOf(filter.filterId);
        String filterCacheDir = cacheDirFor(id);
        StringBuilder beautyCacheKey = buildCacheKey(filter);
        //获取美颜滤镜缓存路径
        String beautyFilterCacheKey = filterCacheDir + beautyCacheKey.toString();
        boolean getLastFilterBeautyDarkBlueBitmap = false;
        // Reuse applies only when all of these hold: a previous call exists, caching is on,
        // neither call uses the online id, both pre-filter keys match, and lastBitmap is held. In
        // that case only the filter pass differs.
        if (null != this.params
                && cache
                && this.params.filterId != ONLINE_FILTER_ID //上次不是在线滤镜
                && filter.filterId != ONLINE_FILTER_ID  //本次不是在线滤镜
                && buildCacheKey(this.params).toString()
                        .equals(beautyCacheKey.toString())
                && null != lastBitmap) {
            //和上次滤镜的美颜、虚化、暗角参数一样
            //1、从上次的图片拷贝到bitmap中
            NativeBitmap.drawBitmap(lastBitmap, bitmap);
            //将bitmap保存到美颜滤镜缓存中.利用缓存id
            if (!FileUtil.isFileExist(beautyFilterCacheKey)) {
                // Any files already in this directory belong to other pre-filter keys, so wiping
                // it keeps one pre-filter state per filter id.
                FileUtil.deleteDirectory(new File(filterCacheDir), true);
                FileUtil.createDirectory(filterCacheDir);
                CacheUtil.image2cache(bitmap, beautyFilterCacheKey);
            }
            getLastFilterBeautyDarkBlueBitmap = true;
        }
        Debug.b(TAG, ">>>getLastFilterBeautyDarkBlurBitmap = " + getLastFilterBeautyDarkBlueBitmap);
        //如果已有上次的美颜、虚化、暗角结果，直接在其上应用新的滤镜即可，如果没有则需要重新应用美颜、三度影帝、暗角
        if (!getLastFilterBeautyDarkBlueBitmap) {
            //没有上次滤镜美颜等的缓存，应重新创建
            //2、查找该滤镜的美颜缓存
            if (!CacheUtil.cache2image(beautyFilterCacheKey, bitmap)) {
                //如果没找到该滤镜的美颜暗角图
                if (cache) {
                    // skinBitmap is built once, from the first bitmap seen, at full strength.
                    // Later misses copy it back in and do not rebuild it while the field is
                    // non-null.
                    if (null == skinBitmap) {
                        skinBitmap = bitmap.copy();
                        BeautyProcessor.skinBeauty(skinBitmap, getFaceData(), interPoint, false, 1.0f);
                    }
                    NativeBitmap.drawBitmap(skinBitmap, bitmap);
                    //3、如果缓存没有找到，重新生成
                    if (filter.beautyLevel > 0) {
                        // Beauty-level images sit directly in getTmpDir() as beauty_level_<level>,
                        // e.g. beauty_level_0.5. Saving one deletes that whole directory first,
                        // which also clears every per-filter directory beneath it.
                        final String filterBeautyLevelDir = getTmpDir();
                        final String beautyLevelCacheKey = filterBeautyLevelDir
                                + "beauty_level_"
                                + filter.beautyLevel;
                        if (!CacheUtil.cache2image(beautyLevelCacheKey, bitmap)) {

                            skinParam = SkinBeautyProcessor.createParameters(0, filter.beautyLevel);
                            SkinBeautyProcessor
                                    .processSkinBeauty(bitmap,
                                            faceData, interPoint,
                                            skinParam, 0, filter.beautyLevel);
                            if (cache) {
                                FileUtil.deleteDirectory(
                                        new File(filterBeautyLevelDir), true);
                                FileUtil.createDirectory(filterBeautyLevelDir);
                                CacheUtil.image2cache(bitmap, beautyLevelCacheKey);
                            }
                        }
                    }
                } else {
                    BeautyProcessor.skinBeauty(bitmap, getFaceData(), interPoint, false, filter.beautyLevel);
                }

                //应用三度影帝
                if (filter.blurEnabled) {
                    BlurProcessor.filmFocus(bitmap,
                            getFaceData(), 0);
                }
                //暗角
                int darkCornerLevel = filter.darkCornerLevel;
                if (darkCornerLevel > 0) {
                    DarkCornerProcessor.darkCorner(bitmap,
                            darkCornerLevel, filter.darkCornerRadius);
                }
                // The online filter's first pass, named filterName.1 at full strength, becomes
                // part of the cached pre-filter image; its second pass follows below.
                if (filter.filterId == ONLINE_FILTER_ID) {
                    //在线滤镜
                    FilterProcessor.renderProc_online(bitmap,
                            faceData, interPoint,
                            filter.filterName + ".1", true, 1.0f);
                }
                //缓存此滤镜预处理的图片
                if (cache) {
                    FileUtil.deleteDirectory(new File(filterCacheDir), true);
                    FileUtil.createDirectory(filterCacheDir);
                    CacheUtil.image2cache(bitmap, beautyFilterCacheKey);
                }
            } else {
                Debug.b(TAG, ">>>cache util is true ... ");
            }
            // lastBitmap is refreshed whether the pre-filter image was loaded or rendered. It
            // holds the state before the filter pass, which the reuse branch copies on the next
            // call.
            if (null != lastBitmap) {
                lastBitmap.recycle();
            }
            //记录上次预览图
            lastBitmap = bitmap.copy();
        }
        //在预处理的bitmap的基础上应用此滤镜，保存图片至缓存中
        //添加上滤镜参数
        id = filterCacheDir + beautyCacheKey.append("_").append(filter.filterId).toString();
        // The final key appends the filter id, e.g. BBDF_0.5_1_3_0.8_12. Intensity is not part of
        // it, so a stored result is loaded for any intensity while the entry exists.
        if (!CacheUtil.cache2image(id, bitmap)) {
            //4、没有找到当前滤镜的缓存
            //render处理
            if (filter.filterId == ONLINE_FILTER_ID) {
                FilterProcessor.renderProc_online(bitmap,
                        faceData, interPoint,
                        filter.filterName + ".2", true, intensity);
            } else {
                // Non-online filters use the fields set by initStack rather than the faceData and
                // interPoint arguments.
                FilterProcessor.renderProc_online(bitmap,
                        this.faceData, this.interPoint,
                        filter.filterName, true, intensity);
            }
            if (cache) {
                CacheUtil.image2cache(bitmap, id);
            }
        }
        params = filter;
    }

    private void applyBeautyLevel(final NativeBitmap bitmap, final FaceData mFaceData,
                                  final InterPoint interPoint, final FilterParams filter,
                                  final float intensity, final boolean cache) {
        if (filter.beautyLevel > 0) {
            final String filterBeautyLevelDir = getTmpDir();
            final String beautyLevelCacheKey = filterBeautyLevelDir
                    + "beauty_level_"
                    + filter.beautyLevel;
            if (!CacheUtil.cache2image(beautyLevelCacheKey, bitmap)) {

                skinParam = SkinBeautyProcessor.createParameters(0, filter.beautyLevel);
                SkinBeautyProcessor
                        .processSkinBeauty(bitmap,
                                mFaceData, interPoint,
                                skinParam, 0, filter.beautyLevel);
                if (cache) {
                    FileUtil.deleteDirectory(
                            new File(filterBeautyLevelDir), true);
                    FileUtil.createDirectory(filterBeautyLevelDir);
                    CacheUtil.image2cache(bitmap, beautyLevelCacheKey);
                }
            }
        }

        //应用三度影帝
        if (filter.blurEnabled) {
            BlurProcessor.filmFocus(bitmap,
                    getFaceData(), 0);
        }
        //暗角
        int darkCornerLevel = filter.darkCornerLevel;
        if (darkCornerLevel > 0) {
            DarkCornerProcessor.darkCorner(
                    bitmap, darkCornerLevel, filter.darkCornerRadius);
        }
        //记录上次最后一个预览图
        if (null != lastBitmap) {
            lastBitmap.recycle();
        }
        lastBitmap = bitmap.copy();

        FilterProcessor.renderProc(bitmap, filter.filterId, intensity);
    }

    /**
     * Replaces the params that applyFilter compares against and commit renders; it does not set
     * modified.
     */
    public void setParams(FilterParams params) {
        this.params = params;
    }

    @Override
    public boolean applyResult(FilterParams... params) {
        if (hasProcessed) {
            imageStack.replaceCacheImage(null, resultBitmap);
        } else {
            imageStack.pushCacheImage(null, resultBitmap);
        }
        //表明有数据更改
        modified = true;
        //表明已经有过一次效果处理了
        hasProcessed = true;
        return true;
    }

    @Override
    protected boolean execute(FilterParams... params) {
        // Previews always render at intensity 1.0 with caching on; params[0].intensity matters
        // only at commit.
        applyFilter(resultBitmap, params[0], 1.0f, true, faceData, interPoint);
        return true;
    }

    @Override
    public void initStack() {
        // interPoint is built only when at least one face is found; otherwise it keeps its current
        // value, which starts as null.
        if (null != imageStack) {
            imageStack.initStackData(cachePath, stackSize);
            faceData = getFaceData();
            //人脸信息已识别
            if (null != faceData && faceData.getFaceCount() > 0) {
                interPoint = new InterPoint();
                interPoint.run(resultBitmap, faceData);
            }
            imageStack.pushCacheImage(null, resultBitmap);
        }
    }

    @Override
    public void commit(boolean tryCommit) {
        boolean isChanged = modified;
        // Renders only when modified is set and params has a non-neutral setting: a beauty, blur
        // or dark-corner value, a positive id with positive intensity, or the online id.
        if (null != params && isChanged && (params.beautyLevel > 0
                || params.blurEnabled
                || params.darkCornerLevel > 0
                || params.darkCornerRadius > 0
                || (params.filterId > 0 && params.intensity > 0)
                || params.filterId == ONLINE_FILTER_ID)) {
            // Clearing the cache removes the intensity-1.0 results, so the filter pass below
            // renders again at params.intensity instead of loading a preview.
            FileUtil.deleteDirectory(new File(getTmpDir()), true);
            // params is both this.params and the argument, so the keys match. For non-online ids
            // with lastBitmap held, the preview's pre-filter image is copied into sourceBitmap.
            applyFilter(sourceBitmap, params, params.intensity,
                    true, faceData, interPoint);
            if (null != lastBitmap) {
                lastBitmap.recycle();
            }
            //真正配置过参数
            super.commit(tryCommit);
        } else {
            //没有更改过参数
            releaseAll();
        }
    }

    @Override
    @Deprecated
    protected boolean applyEffect(Void... params) {
        return false;
    }

    @Override
    protected boolean revertToPrevious(FilterParams... params) {
        // Only after a result was applied is resultBitmap recycled and swapped for the stack's
        // previous image; true is returned either way.
        if (hasProcessed) {
            if (null != resultBitmap) {
                resultBitmap.recycle();
            }

            resultBitmap = imageStack.getPrevShowCacheImage();
        }
        return true;
    }

    @Override
    @Deprecated
    public boolean applyParams(Void... params) {
        return super.applyParams(params);
    }

    /**
     * 滤镜处理参数
     */
    public static class FilterParams {
        public String filterName;
        public int filterId;
        /**
         * Read only by commit, for its change test and the final render.
         */
        public float intensity;
        public float beautyLevel;
        public boolean blurEnabled;
        public int darkCornerLevel;
        public float darkCornerRadius;
    }

    @Override
    public void releaseAll() {
        // Recycles both cached bitmaps and deletes getTmpDir(), which holds every per-filter and
        // beauty-level image, before the base cleanup.
        if (null != lastBitmap) {
            lastBitmap.recycle();
        }
        if (null != skinBitmap) {
            skinBitmap.recycle();
        }
        FileUtil.deleteDirectory(new File(getTmpDir()), true);
        super.releaseAll();
    }

    /**
     * Parent of all per-filter directories, created on each call and returned with a trailing
     * slash.
     */
    private String getTmpDir() {
        //滤镜成片缓存目录
        String dir = StoragePaths.getBeautyCachePath() + FILTER_EFFECTS_DIR
                + "/" + FILTER_TMP_DIR;
        FileUtil.createDirectory(dir);
        return dir + "/";
    }

    public NativeBitmap getLastBitmap() {
        return lastBitmap;
    }
}
