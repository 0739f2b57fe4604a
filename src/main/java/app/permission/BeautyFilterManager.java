/*
 * Keeps the bitmaps, face data and cache state for one photo beautify session in a lazily created
 * singleton, and renders skin beauty plus a two-stage filter onto them. Callers set the original
 * bitmap first, then the result bitmap, which runs face detection and needs the original for mask
 * points. Then skin parameters beautify workingBitmap and snapshot it, and each setFilter call
 * restarts from that snapshot. Filter stages are cached as files under the camera beauty cache
 * path, and the last stage-one bitmap is also kept in memory. saveToFile re-renders from the
 * untouched result copy, and release deletes the cache and recycles every held bitmap.
 */
package app.permission;

import android.content.Context;

import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.beautify.nativecontroller.SkinBeautyProcessor;
import com.renvozo.beautyplusme.beautify.nativecontroller.SkinBeautyProcessor.SkinBeautyParameter;
import com.renvozo.beautyplusme.common.utils.StoragePaths;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.imageloader.MteImageLoader;
import com.renvozo.core.processor.BeautyProcessor;
import com.renvozo.core.processor.BlurProcessor;
import com.renvozo.core.processor.DarkCornerProcessor;
import com.renvozo.core.processor.FilterProcessor;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.core.util.CacheUtil;
import com.renvozo.library.util.Debug.Debug;

import lib.common.util.tools.file.FileUtil;
import app.settings.CameraConfig;
import app.settings.SettingPreferences;
import app.face.FaceDetectManager;

import java.io.File;

public class BeautyFilterManager
{
    /**
     * filmFocus, darkCorner and darkCornerStrength form the stage-one cache key, filterId and
     * strength extend it for the filter pass, and renderKey names the effect handed to
     * FilterProcessor.
     */
    public static class FilterParams
    {
        public String renderKey;
        public int filterId;
        public float strength;
        public boolean filmFocus;
        public float level;
        public int darkCorner;
        public float darkCornerStrength;
    }

    private static final String TAG = BeautyFilterManager.class.getName();
    private static BeautyFilterManager instance;
    /**
     * Target of saveToFile's re-render; recycled and rebuilt on each save.
     */
    protected NativeBitmap resultBitmap = null;
    private Context context;
    /**
     * Preview bitmap being edited: a copy of the original, then skin beauty in place, then a
     * filter applied to a fresh copy of the snapshot.
     */
    protected NativeBitmap workingBitmap = null;
    /**
     * Copy of the most recent stage-one filter result, reused by applyFilter when the stage-one
     * key repeats.
     */
    private NativeBitmap lastBitmap;
    /**
     * Config of the previous applyFilter call, compared against the next one and rendered again by
     * saveToFile.
     */
    private FilterParams lastConfig;
    /**
     * workingBitmap as it was right after skin beauty; setFilter copies it as the base for each
     * filter.
     */
    protected NativeBitmap snapshotBitmap = null;
    /**
     * Untouched copy of the result bitmap that saveToFile renders from.
     */
    protected NativeBitmap copyBitmap = null;
    protected NativeBitmap originalBitmap = null;
    private FaceData faceData;
    /**
     * Face points computed on resultBitmap; null when no face was found.
     */
    private InterPoint imagePoints;
    /**
     * Face points computed on originalBitmap; null when no face was found.
     */
    private InterPoint maskPoints;

    private NativeBitmap auxBitmap;
    private boolean skinLighten = false;
    SkinBeautyParameter skinParameter = null;
    private int skinResult = 0;

    private static final String FILTER_TMP_SUFFIX = ".FilterTmp";
    private static final String LEVEL_TMP_SUFFIX = ".LevelTmp";

    private BeautyFilterManager(Context context)
    {
        this.context = context;
    }

    /**
     * Returns false and changes nothing on null; otherwise keeps the bitmap as given and edits a
     * copy in workingBitmap, so the original stays unaltered.
     */
    public boolean setOriginalBitmap(NativeBitmap bitmap)
    {
        if (bitmap == null)
        {
            return false;
        }
        originalBitmap = bitmap;
        workingBitmap = originalBitmap.copy();
        return true;
    }

    /**
     * Keeps copyBitmap as the base that saveToFile re-renders from, then detects faces. Detection
     * reads originalBitmap when a face is found, so setOriginalBitmap must come first.
     */
    public boolean setResultBitmap(NativeBitmap bitmap)
    {
        if (bitmap == null)
        {
            return false;
        }
        resultBitmap = bitmap;
        copyBitmap = resultBitmap.copy();


        detectFaces();

        return true;
    }

    /**
     * Lightens skin first when enabled, then runs the skin pre-process with the mode from
     * getSkinMode, which is always 0.
     */
    private int applyBeauty(NativeBitmap bitmap, FaceData faceData, InterPoint maskPoints)
    {
        if (skinLighten)
        {
            BeautyProcessor.skinLighten(bitmap, faceData, 1, 0.5f);
        }

        int skinMode = getSkinMode();
        return SkinBeautyProcessor.applyPreProcess(bitmap, faceData, maskPoints, skinParameter, skinMode);
    }

    /**
     * Works on workingBitmap in place, so it must follow setOriginalBitmap. The copy saved as
     * snapshotBitmap is the base every later setFilter starts from, and the previous snapshot is
     * recycled before it is replaced.
     */
    public void setSkinParams(boolean lighten, boolean smartBeauty)
    {
        skinLighten = lighten;
        skinParameter = buildSkinParameter(smartBeauty);
        skinResult = applySkinBeauty(workingBitmap, faceData, maskPoints);
        if (snapshotBitmap != null)
        {
            snapshotBitmap.recycle();
        }
        snapshotBitmap = workingBitmap.copy();
    }


    /**
     * Returns null when both smart beauty settings are off. Otherwise smartBeauty chooses which of
     * the two settings is passed as the enable flag, and the acne, dark circle, whitening and lip
     * settings are passed as read.
     */
    private SkinBeautyParameter buildSkinParameter(boolean smartBeauty)
    {

        if (!CameraConfig.isCameraSettingSmartBeauty(context) && !CameraConfig.isCameraSettingSmartBeautyBack(context))
        {
            return null;
        }

        SkinBeautyParameter.SkinType skinType = getSkinType(context);

        return SkinBeautyProcessor.createSkinTypeParameters(0, skinType,
                smartBeauty ? CameraConfig.isCameraSettingSmartBeauty(context) : CameraConfig.isCameraSettingSmartBeautyBack(context),
                CameraConfig.isCameraSettingAcneSpot(context), CameraConfig.isCameraSettingDesaltDarkCircle(context),
                CameraConfig.isCameraSettingSkinWhitening(context), CameraConfig.isCameraSettingSmartEmbellishLip(context));
    }


    /**
     * Null or an unrecognised colour name falls back to Cream; "Deep" maps to Mahogany.
     */
    private static SkinBeautyParameter.SkinType getSkinType(Context context)
    {
        String type = SettingPreferences.getSkinColour(context);
        SkinBeautyParameter.SkinType skinType = SkinBeautyParameter.SkinType.SkinTypeCream;
        if (type != null)
        {
            if (type.equals("Cream"))
            {
                skinType = SkinBeautyParameter.SkinType.SkinTypeCream;
            }
            else if (type.equals("Fair"))
            {
                skinType = SkinBeautyParameter.SkinType.SkinTypeFair;
            }
            else if (type.equals("Golden"))
            {
                skinType = SkinBeautyParameter.SkinType.SkinTypeGolden;
            }
            else if (type.equals("Tan"))
            {
                skinType = SkinBeautyParameter.SkinType.SkinTypeTan;
            }
            else if (type.equals("Bronze"))
            {
                skinType = SkinBeautyParameter.SkinType.SkinTypeBronze;
            }
            else if (type.equals("Deep"))
            {
                skinType = SkinBeautyParameter.SkinType.SkinTypeMahogany;
            }
        }
        return skinType;
    }

    /**
     * A null config yields only the BBDF_ prefix. The float darkCornerStrength is appended in
     * Java's string form, so 0.5f becomes 0.5.
     */
    private StringBuilder buildCacheKey(FilterParams config, boolean isDir)
    {
        StringBuilder builder = new StringBuilder("BBDF_");

        if (config == null)
        {
            return builder;
        }

        builder.append(isDir ? "1" : "0");
        builder.append("_");
        builder.append(!config.filmFocus ? "0" : "1");
        builder.append("_");
        builder.append(config.darkCorner);
        builder.append("_");
        builder.append(config.darkCornerStrength);

        return builder;
    }

    /**
     * Renders config onto bitmap in place in two cached stages. Stage one applies film focus, dark
     * corner and, for filter id 538, a first render pass keyed renderKey plus ".1"; stage two
     * applies the filter render at config.strength. hasLevel enables reuse of lastBitmap and the
     * writing of cache files. isDir sets the key's first flag, and when true leaves lastBitmap
     * alone. config must be non-null.
     */
    private void applyFilter(NativeBitmap bitmap, FilterParams config, boolean hasLevel, boolean isDir)
    {
        // Per-filter folder <cache>/.FilterTmp/<filterId>/, so cache files of different filter ids
        // never share a folder.
        String tmpDir = createSubDir(String.valueOf(config.filterId));

        boolean isBlurDarkCached = false;
        // Example: isDir false, filmFocus true, darkCorner 2 and darkCornerStrength 0.5 give
        // BBDF_0_1_2_0.5. filterId and strength are left out, so every strength of one stage-one
        // look shares this entry.
        StringBuilder cacheKey = buildCacheKey(config, isDir);
        String blurDarkCacheKey = tmpDir + cacheKey.toString();
        // Reuses lastBitmap only when hasLevel is set, the previous stage-one key matches and both
        // configs agree on being filter 538. Filter 538 adds its own first pass to stage one, and
        // the key does not record it.
        if (lastConfig != null && hasLevel && buildCacheKey(lastConfig, isDir).toString().equals(cacheKey.toString()) && lastBitmap != null
                && (lastConfig.filterId == 538) == (config.filterId == 538))
        {
            NativeBitmap.drawBitmap(lastBitmap, bitmap);
            isBlurDarkCached = true;
            // Restores the cache file of the reused stage if it is gone, wiping the folder first
            // so it holds this stage's files only.
            if (!FileUtil.isFileExist(blurDarkCacheKey))
            {
                FileUtil.deleteFile(new File(tmpDir), true);
                FileUtil.createDir(tmpDir);
                CacheUtil.image2cache(bitmap, blurDarkCacheKey);
            }
        }

        Debug.b(TAG, ">>>getLastFilterBeautyDarkBlurBitmap = " + isBlurDarkCached);

        if (!isBlurDarkCached)
        {
            // cache2image fills bitmap from the file on a hit; the stage-one effects are computed
            // only on a miss.
            if (!CacheUtil.cache2image(blurDarkCacheKey, bitmap))
            {
                if (config.filmFocus)
                {
                    BlurProcessor.filmFocus(bitmap, getFaceData(), 0);
                }

                if (config.darkCorner > 0)
                {
                    DarkCornerProcessor.darkCorner(bitmap, config.darkCorner, config.darkCornerStrength);
                }

                if (config.filterId == 538)
                {
                    FilterProcessor.renderProc_online(bitmap, faceData, imagePoints, config.renderKey + ".1", true, 1);
                }

                // Wiping the per-filter folder also drops stage-two files built on a previous
                // stage-one base, which would no longer match.
                if (hasLevel)
                {
                    FileUtil.deleteFile(new File(tmpDir), true);
                    FileUtil.createDir(tmpDir);
                    CacheUtil.image2cache(bitmap, blurDarkCacheKey);
                }
            }

            // A copy is kept because stage two goes on drawing into bitmap.
            if (!isDir)
            {
                if (lastBitmap != null)
                {
                    lastBitmap.recycle();
                }
                lastBitmap = bitmap.copy();
            }
        }


        // append mutates cacheKey, so the stage-one key is gone after this; e.g.
        // BBDF_0_1_2_0.5_538_0.8.
        StringBuilder cacheKeyBuilder = cacheKey.append("_").append(config.filterId).append("_").append(config.strength);
        String filterCacheKey = tmpDir + cacheKeyBuilder.toString();

        // On a miss the filter is rendered; filter 538 uses its second-pass key, renderKey plus
        // ".2".
        if (!CacheUtil.cache2image(filterCacheKey, bitmap))
        {
            if (config.filterId == 538)
            {
                FilterProcessor.renderProc_online(bitmap, faceData, imagePoints, config.renderKey + ".2", true, config.strength);
            }
            else
            {
                FilterProcessor.renderProc_online(bitmap, faceData, imagePoints, config.renderKey, true, config.strength);
            }

            if (hasLevel)
            {
                CacheUtil.image2cache(bitmap, filterCacheKey);
            }
        }

        // Stored even when hasLevel is false, so the next call compares its key against this
        // config.
        lastConfig = config;

    }

    /**
     * Runs the pre-process (with optional lighten), then the post-process, and returns the
     * pre-process result. Post-process strength is (default picture ratio - 1) × 0.1333 + 0.2, so
     * ratio 1 gives 0.2 and ratio 4 gives 0.6.
     */
    private int applySkinBeauty(NativeBitmap bitmap, FaceData faceData, InterPoint maskPoints)
    {

        int result = applyBeauty(bitmap, faceData, maskPoints);

        double level = CameraConfig.getDefaultPictureRatio(context) - 1;
        SkinBeautyProcessor.applyPostProcess(bitmap, faceData, maskPoints, result, skinParameter, getSkinMode(), (float) (level * 0.13333333333333333 + 0.2));
        return result;
    }

    private int getSkinMode()
    {
        return 0;
    }

    /**
     * Each folder helper creates its folder before returning the path with a trailing slash, so
     * callers can append file names directly.
     */
    private String getBaseDir()
    {
        String cacheDir = StoragePaths.getCameraBeautyCachePath();
        FileUtil.createDir(cacheDir);
        return cacheDir + "/";
    }

    private String getFilterTmpDir()
    {
        String dir = getBaseDir() + FILTER_TMP_SUFFIX;
        FileUtil.createDir(dir);
        return dir + "/";
    }

    private String getLevelTmpDir()
    {
        String dir = getBaseDir() + LEVEL_TMP_SUFFIX;
        FileUtil.createDir(dir);
        return dir + "/";
    }

    private String createSubDir(String dirName)
    {
        String dir = getFilterTmpDir() + dirName;
        FileUtil.createDir(dir);
        return dir + "/";
    }

    /**
     * Creates the instance on the first call with the application context. Because release sets
     * instance to null, the next call builds a fresh manager with empty state.
     */
    public static BeautyFilterManager getInstance()
    {
        if (instance == null)
        {
            instance = new BeautyFilterManager(BeautyPlusMeApplication.getInstance());
        }
        return instance;
    }

    public void reset()
    {
        release();
    }

    /**
     * Copies snapshotBitmap, so setSkinParams must have run first. Restarting from the snapshot
     * keeps successive filters from stacking on each other.
     */
    public void setFilter(FilterParams filterParams)
    {
        if (workingBitmap != null)
        {
            workingBitmap.recycle();
        }
        workingBitmap = snapshotBitmap.copy();

        applyFilter(workingBitmap, filterParams, true, false);
    }

    /**
     * Deletes the whole camera beauty cache folder, including every filter cache, and recycles the
     * bitmaps. The fields keep their references, so afterwards a new manager from getInstance is
     * the one to use.
     */
    public void release()
    {
        FileUtil.deleteFile(new File(StoragePaths.getCameraBeautyCachePath()), true);

        if (originalBitmap != null)
        {
            originalBitmap.recycle();
        }

        if (workingBitmap != null)
        {
            workingBitmap.recycle();
        }

        if (resultBitmap != null)
        {
            resultBitmap.recycle();
        }

        if (lastBitmap != null)
        {
            lastBitmap.recycle();
        }

        if (copyBitmap != null)
        {
            copyBitmap.recycle();
        }


        if (auxBitmap != null)
        {
            auxBitmap.recycle();
        }

        if (snapshotBitmap != null)
        {
            snapshotBitmap.recycle();
        }

        instance = null;
    }

    /**
     * Sets the config that saveToFile renders; applyFilter reads its fields, so it must not be
     * null by then.
     */
    public void setLastConfig(FilterParams lastConfig)
    {
        this.lastConfig = lastConfig;
    }

    /**
     * Returns false if the camera folder cannot be created. Otherwise it rebuilds resultBitmap
     * from copyBitmap, applies skin beauty with imagePoints as the points, then applies lastConfig
     * with hasLevel false, and writes at quality 100. It needs copyBitmap and lastConfig set.
     */
    public boolean saveToFile(String path)
    {
        File file = new File(StoragePaths.cameraDir);
        if (!file.exists())
        {
            if (!file.mkdirs())
            {
                return false;
            }
        }

        if (resultBitmap != null)
        {
            resultBitmap.recycle();
        }
        resultBitmap = copyBitmap.copy();
        applySkinBeauty(resultBitmap, faceData, imagePoints);
        applyFilter(resultBitmap, lastConfig, false, true);
        return MteImageLoader.saveImageToDisk(resultBitmap, path, 100);
    }

    /**
     * Writes the unedited result copy; returns false when setResultBitmap has not supplied one.
     */
    public boolean saveCopyToFile(String path)
    {
        if (copyBitmap != null)
        {
            return MteImageLoader.saveImageToDisk(copyBitmap, path, 100);
        }
        return false;
    }

    //检测人脸数据
    public void detectFaces()
    {
        // Detection runs on resultBitmap. Mask points are computed on originalBitmap and image
        // points on resultBitmap. When no face is found both are set to null, so later passes
        // receive null points.
        FaceDetectManager detector = FaceDetectManager.getInstance();
        faceData = detector.detectNativeFacesFromPixels(resultBitmap);
        if (faceData != null && faceData.getFaceCount() > 0)
        {
            maskPoints = new InterPoint();
            maskPoints.run(originalBitmap, faceData);

            imagePoints = new InterPoint();
            imagePoints.run(resultBitmap, faceData);
        }
        else
        {

            maskPoints = null;
            imagePoints = null;
        }
    }

    public NativeBitmap getLastBitmap()
    {
        return lastBitmap;
    }

    public FaceData getFaceData()
    {
        return faceData;
    }

    public NativeBitmap getOriginalBitmap()
    {
        return originalBitmap;
    }

    public NativeBitmap getResultBitmap()
    {
        return resultBitmap;
    }

    public NativeBitmap getWorkingBitmap()
    {
        return workingBitmap;
    }

    /**
     * True only when detection found at least one face.
     */
    public boolean hasFace()
    {
        if (faceData == null || faceData.getFaceCount() <= 0)
        {
            return false;
        }

        return true;
    }

}
