/*
 * Holds everything one captured or imported selfie needs on its way to processing and saving:
 * image bytes or album path, face rect, orientations, filter, AR, makeup and beauty settings, save
 * targets and capture UI state. Instances come only from the static createSelfieData factories,
 * which copy values from a CameraParamsModel and a FilterParamsModel. Camera shots and screenshots
 * go through settingCommonParams, while album imports use either that method or the reduced
 * settingAlbumParams. After creation the object is a mutable holder read and changed through
 * getters and setters. Bitmaps, face data, the makeup map, the save Uri and the AR material are
 * transient and do not survive Java serialization.
 */
package com.elrovio.camera.fastcapture;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.core.config.DisplayConfig;
import app.settings.CameraConfig;
import core.base.helper.AppInitUtil;
import core.framework.app.AppContextHolder;

import com.elrovio.beautyplus.data.BeautyEffectData;
import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.beautyplus.web.WebEntity;
import com.elrovio.camera.beauty.FullScreenHelper;
import com.elrovio.camera.beauty.WaterEntityHelper;
import com.elrovio.camera.lookwheel.StyleInfo;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.param.MakeupParam;
import com.elrovio.comic.entity.WaterEntity;
import com.elrovio.statistics.SelfieStatisticBean;
import com.elrovio.utils.BitmapUtil;
import com.renvozo.core.types.FaceData;
import com.renvozo.face.ext.MTFaceData;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.LookEffectBean;
import com.renvozo.template.bean.LookMaterial;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelfiePhotoData implements Serializable {

    /**
     * Must stay the same for earlier serialized instances to load again; a different value makes
     * deserialization fail with InvalidClassException.
     */
    private static final long serialVersionUID = 189351522671384983L;
    /**
     *  美妆参数
     */
    private transient HashMap<Integer, MakeupParam> makeupParamMap;
    /**
     * Raw capture bytes, set only by the byte-array factory or setmData. They are null for
     * screenshots and album imports unless set later, and clearData nulls them. Because the field
     * is not transient, the whole array is written whenever the object is serialized.
     */
    private byte[] mData;
    /**
     * Source file of an album import; set only by the file-path factory.
     */
    private String mAlbumPhotoPath;
    private int width;
    private int height;
    /**
     * Left and top of the face rect passed to the byte-array factory, rounded to whole pixels. The
     * screenshot and album factories leave both at 0.
     */
    private int x;
    private int y;
    /**
     * Holds the orientation argument of the byte-array factory; the other factories leave it at 0.
     */
    private int exif;
    private int cameraMode;
    /**
     * Filled from screenOrientation by the byte-array factory and from the orientation argument by
     * the screenshot factory.
     */
    private int screenOrientation = 0;
    private int screenShotOrientation = 0;
    private String cropValue;
    /**
     * 当前滤镜
     */
    private Filter filter;
    /**
     * Transient, so it is null after deserialization even when the filter field survives.
     */
    private transient Filter mMovieFilter;
    /**
     * These three bitmaps are transient and only come in through their setters; the album factory
     * explicitly starts mGlEffectBitmap as null.
     */
    private transient Bitmap mScreenShotBitmap;
    private transient Bitmap mGlOriBitmap;
    private transient Bitmap mGlEffectBitmap;
    private String mSavePath;
    private String mSaveOriginalPath;
    private int mFilterDegree;
    private WaterEntity mWaterEntity;
    /**
     * Taken from DisplayConfig.getMaxSize() by both parameter helpers.
     */
    private int mImageMaxSize;
    private boolean mIsBlur;
    private boolean mIsDark;
    /**
     * Read by settingCommonParams when it computes needBodyLiftEffect, so the album factory sets
     * it before calling that helper.
     */
    private boolean mFromAlbum;
    private boolean mIsFullScreen;
    private boolean mNeedSaveOriginal;
    private boolean hasSkeleton;
    private boolean mIsArNeedWaterMark;
    private int mBeautyLevel;
    /**
     * The Beauty face bar's strength (0 to 100), by which the faces of the shot are smoothed.
     */
    private int mBeautyFaceValue;
    private transient MTFaceData mtFaceData;
    /**
     * Public, so it can be written directly as well as through the parameter helpers.
     */
    public int mTakePictureRatio;
    private boolean isArCore;
    private WebEntity mWebEntity;

    public int exportValue;
    public boolean mCapture;
    public int femaleCount;
    public int maleCount;
    public int aiBeautyProgress;

    private boolean isStyleMode;
    private StyleInfo mStyleInfo;

    /**
     * ArMode 属性
     */
    private boolean mIsAr;
    private transient ArMaterial arMaterial;
    /**
     * Filled only by the screenshot factory from paramsModel.getFaceCount(). It is separate from
     * getFaceCount, which counts faces in faceData.
     */
    private int mArFaceCount = 0;
    private long arMaterialLongId;
    /**
     * Still written by both camera factories and returned by getArEntityGroupNumber.
     */
    @Deprecated
    private int arEntityGroupNumber;
    private boolean isSelectArSearchMateiral;
    private int mArMaterialId = 0;
    private int mArMaterialGroup = 0;
    private boolean lastClickAr = false;

    /**
     * 是否需要美体效果
     */
    private boolean needBodyLiftEffect;

    /**
     * One alpha per slot, always allocated with 14 entries. settingCommonParams copies exactly 14
     * values into it, and settingAlbumParams fills every entry.
     */
    private int[] mkingAlpha = new int[14];

    private int mClarityAlpha;

    private transient Uri saveUri;

    /**
     * Set only by the screenshot factory, from filterParamsModel.isFilterBlur().
     */
    private boolean useArFilter = false;

    /**
     * Public with no setter; it can only be assigned directly, and getBeautyEntities returns the
     * same reference.
     */
    public List<BeautyEffectData> mBeautyEntities;

    public LookEffectBean mLookEffectBean;

    private boolean isFillLight;
    /**
     * 是否是 AR Giphy 模式
     */
    private boolean isArGiphy;

    /**
     * 判断当前美妆类型
     */
    public LookMaterial mLookMaterial;
    /**
     * 闪光模式
     */
    private String flashMode;
    private boolean isFront;
    /**
     * Transient, so getFaceCount reports 0 after deserialization or before setFaceData is called.
     */
    private transient FaceData faceData;
    private String mBackUpPath;
    /**
     * Not transient, so SelfieStatisticBean must be serializable for this object to serialize. The
     * same holds for filter, mWaterEntity, mWebEntity and mStyleInfo.
     */
    private SelfieStatisticBean statisticBean;
    /**
     * 是否是全屏截图
     */
    private boolean isScreenShot;
    private boolean isFastCapture;
    private int takePictureBtn;
    private int delayMode;
    /**
     * A list of face rects taken from paramsModel. This is separate from the single rect stored in
     * x, y, width and height.
     */
    private transient ArrayList<RectF> faceRect;

    private int mBottomBarState = 0;

    private boolean isArVideoReward = false;

    private boolean isBottomShowCapture;

    /**
     * Private, so instances can only come from the createSelfieData factories.
     */
    private SelfiePhotoData() {
    }

    /**
     * Builds data for a camera capture from raw bytes. The face rect supplies position and size,
     * then settingCommonParams adds the shared settings. mIsAr stays false here, unlike in the
     * screenshot factory.
     */
    public static SelfiePhotoData createSelfieData(byte[] bytes, int orientation, int screenOrientation, CameraParamsModel paramsModel, FilterParamsModel filterParamsModel, @NonNull RectF faceRect, int screenShotOrientation) {
        SelfiePhotoData data = new SelfiePhotoData();
        data.mData = bytes;
        data.exif = orientation;
        data.screenOrientation = screenOrientation;
        data.screenShotOrientation = screenShotOrientation;
        // Math.round rounds halves up, so a left of 12.4 becomes 12 and a width of 199.5 becomes
        // 200.
        data.x = Math.round(faceRect.left);
        data.y = Math.round(faceRect.top);
        data.width = Math.round(faceRect.width());
        data.height = Math.round(faceRect.height());

        data.arMaterialLongId = filterParamsModel.getArMaterialLongId();
        // Uses the AR material entity's group number when an entity exists. Otherwise it falls
        // back to the model's plain AR material group.
        data.arEntityGroupNumber = filterParamsModel.getArMaterialEntity() == null ? filterParamsModel.getArMaterialGroup() : filterParamsModel.getArMaterialEntity().getGroupNumber();
        settingCommonParams(data, paramsModel, filterParamsModel);
        return data;
    }

    /**
     * Builds data for a screen capture. It has no bytes; width and height are the given screen
     * size, and isScreenShot is true. AR ids, the face count and the filter-blur flag are copied
     * before the shared settings.
     */
    public static SelfiePhotoData createSelfieData(int orientation, int width, int height, CameraParamsModel paramsModel, FilterParamsModel filterParamsModel, boolean isAr){
        SelfiePhotoData data = new SelfiePhotoData();
        data.screenOrientation = orientation;
        data.mIsAr = isAr;
        data.isScreenShot = true;
        data.width = width;
        data.height = height;
        data.mArFaceCount = paramsModel.getFaceCount();
        data.mFilterDegree = filterParamsModel.getFilterAlpha();
        data.mArMaterialId = filterParamsModel.getArMaterialId();
        data.arMaterialLongId = filterParamsModel.getArMaterialLongId();
        data.mArMaterialGroup = filterParamsModel.getArMaterialGroup();
        data.useArFilter = filterParamsModel.isFilterBlur();
        data.arEntityGroupNumber = filterParamsModel.getArMaterialEntity() == null ? data.mArMaterialGroup : filterParamsModel.getArMaterialEntity().getGroupNumber();
        settingCommonParams(data, paramsModel, filterParamsModel);
        return data;
    }
    
    /**
     * Settings for an album import that ignore the live filter and beauty state. The filter is
     * null and the degree, beauty level and clarity are 0. Unlike settingCommonParams, it does not
     * set the makeup map, save Uri, crop value, skeleton, AR or body-lift fields, so they keep
     * their defaults.
     */
    private static void settingAlbumParams(SelfiePhotoData data, CameraParamsModel paramsModel, FilterParamsModel filterParamsModel) {
        data.isFastCapture = paramsModel.isFastCapture();
        data.isFront = paramsModel.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT;
        data.mTakePictureRatio = paramsModel.getPictureRatio();
        // With no filter, getFilterGroup and getFilterId both return 0.
        data.filter = null;
        data.mMovieFilter = filterParamsModel.getMovieFilter() != null ? filterParamsModel.getMovieFilter().clone() : null;
        data.mSavePath = PathUtils.getSavePath();
        data.mSaveOriginalPath = PathUtils.getSaveOriginalPath();
        data.mFilterDegree = 0;
        data.setWaterEntity(WaterEntityHelper.createWaterEntity(AppInitUtil.getWaterMarkSetting(AppContextHolder.getContext())));
        data.mImageMaxSize = DisplayConfig.getMaxSize();
        data.mBeautyLevel = 0;
        data.mIsBlur = false;
        data.mIsDark = false;
        // FullScreenHelper receives this partly built object, so it sees only the fields assigned
        // above this line.
        data.mIsFullScreen = FullScreenHelper.from(data).isFullScreen();
        data.mNeedSaveOriginal = CameraConfig.isSaveOriginalImage(AppContextHolder.getContext());
        data.mWebEntity = paramsModel.getWebEntity();
        data.mCapture = paramsModel.isCapture();
        data.faceRect = paramsModel.getFaceRect();
        // Leaves slot 1 at 50 and every other slot at 0, giving [0, 50, 0, ..., 0] across the 14
        // entries.
        for (int i = 0; i < data.getMkingAlpha().length; i++) {
            if (i == 1) {
                data.getMkingAlpha()[i] = 50;
            } else {
                data.getMkingAlpha()[i] = 0;
            }
        }
        data.mClarityAlpha = 0;
        // camera mode 4 is the style mode
        data.isStyleMode = paramsModel.getCameraMode() == 4;
        data.mStyleInfo = paramsModel.getStyleInfo();
    }

    /**
     * Copies the live camera and filter state into data. Fields already set by the calling factory
     * are kept unless this method assigns them again. It must run after mFromAlbum is set, because
     * needBodyLiftEffect depends on it.
     */
    private static void settingCommonParams(SelfiePhotoData data, CameraParamsModel paramsModel, FilterParamsModel filterParamsModel) {
        data.isFastCapture = paramsModel.isFastCapture();
        data.isFront = paramsModel.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT;
        data.mTakePictureRatio = paramsModel.getPictureRatio();
        // Stores the result of clone() rather than the model's own filter instance; a null model
        // filter stays null.
        data.filter = filterParamsModel.getFilter() != null ? filterParamsModel.getFilter().clone() : null;
        data.mMovieFilter = filterParamsModel.getMovieFilter() != null ? filterParamsModel.getMovieFilter().clone() : null;
        data.mSavePath = PathUtils.getSavePath();
        data.mSaveOriginalPath = PathUtils.getSaveOriginalPath();
        data.mFilterDegree = filterParamsModel.getFilterAlpha();
        data.setWaterEntity(WaterEntityHelper.createWaterEntity(AppInitUtil.getWaterMarkSetting(AppContextHolder.getContext())));
        data.mImageMaxSize = DisplayConfig.getMaxSize();
        data.mBeautyLevel = filterParamsModel.getBeautyLevel();
        data.mIsBlur = filterParamsModel.isFilterBlur();
        data.mIsDark = filterParamsModel.isFilterDark();
        data.lastClickAr = filterParamsModel.isLastClickAr();
        // As in the album helper, FullScreenHelper sees only the fields assigned before this
        // point.
        data.mIsFullScreen = FullScreenHelper.from(data).isFullScreen();
        data.mNeedSaveOriginal = CameraConfig.isSaveOriginalImage(AppContextHolder.getContext());
        data.mWebEntity = paramsModel.getWebEntity();
        data.mCapture = paramsModel.isCapture();
        data.faceRect = paramsModel.getFaceRect();

        // System.arraycopy throws IndexOutOfBoundsException if the model's array holds fewer than
        // 14 values. A null array skips the copy and leaves the current alphas in place.
        if (filterParamsModel.getMkingAlpha() != null) {
            System.arraycopy(filterParamsModel.getMkingAlpha(), 0, data.getMkingAlpha(), 0, 14);
        }
        data.mClarityAlpha = filterParamsModel.getClarityAlpha();

        // Album imports always get true. For camera shots it is false only when the front camera
        // is used and front body detection is off. For example, a rear camera gives !(false &&
        // ...) = true, while a front camera with detection off gives !(true && true) = false.
        data.needBodyLiftEffect = data.mFromAlbum ? true : !(data.isFront &&
                !paramsModel.isFrontCameraStartBodyDetect());

        data.setHasSkeleton(paramsModel.isHasSkeleton());
        data.setMakeupParamMap(filterParamsModel.getMakeupParamMap());
        data.setSaveUri(paramsModel.getSaveUri());
        data.setCropValue(paramsModel.getCropValue());
        data.setArGiphy(paramsModel.isHasArGiphyPicture());
        data.setArCore(filterParamsModel.isUseArCore());
        // Every path through this helper resets the AR watermark flag to false.
        data.mIsArNeedWaterMark = false;
        // camera mode 4 is the style mode
        data.isStyleMode = paramsModel.getCameraMode() == 4;
        data.mStyleInfo = paramsModel.getStyleInfo();
    }

    /**
     * Minimal instance with only the original save path and the save-original setting. All other
     * fields keep their Java defaults until set.
     */
    public static SelfiePhotoData createSelfieData() {
        SelfiePhotoData data = new SelfiePhotoData();
        data.mSaveOriginalPath = PathUtils.getSaveOriginalPath();
        data.mNeedSaveOriginal = CameraConfig.isSaveOriginalImage(AppContextHolder.getContext());
        return data;
    }

    /**
     * Builds data for a photo picked from the album. isCommomParams chooses between the full live
     * settings and the reduced album settings.
     */
    public static SelfiePhotoData createSelfieData(String filePath, CameraParamsModel paramsModel, FilterParamsModel filterParamsModel,boolean isCommomParams) {
        SelfiePhotoData data = new SelfiePhotoData();
        data.mFromAlbum = true;
        data.mAlbumPhotoPath = filePath;
        data.mGlEffectBitmap = null;
        // If getImageSize returns null, width and height stay 0. Otherwise element 0 is the width
        // and element 1 is the height.
        int[] wh = BitmapUtil.getImageSize(filePath);
        if (wh != null) {
            data.width = wh[0];
            data.height = wh[1];
        }

        // mFromAlbum is already true here, so the common path always sets needBodyLiftEffect to
        // true.
        if(isCommomParams){
            settingCommonParams(data, paramsModel, filterParamsModel);
        }else{
            settingAlbumParams(data,paramsModel,filterParamsModel);
        }
        return data;
    }

    /**
     * Releases only the raw byte array; every other field, including the bitmaps, is kept.
     */
    public void clearData() {
        mData = null;
    }

    public byte[] getmData() {
        return mData;
    }

    public void setmData(byte[] mData) {
        this.mData = mData;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {

        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getExif() {
        return exif;
    }

    public void setExif(int exif) {
        this.exif = exif;
    }

    public HashMap<Integer, MakeupParam> getMakeupParamMap() {
        return makeupParamMap;
    }

    public void setMakeupParamMap(HashMap<Integer, MakeupParam> makeupParamMap) {
        this.makeupParamMap = makeupParamMap;
    }

    /**
     * Returns false when no makeup map was set, such as after the album helper or after
     * deserialization. Only the key's presence counts, not the value stored under it.
     */
    public boolean hasDyeHairEffect() {
        // key 14 is the dye hair makeup part
        return makeupParamMap != null && makeupParamMap.containsKey(14);
    }

    public String getCropValue() {
        return cropValue;
    }

    public void setCropValue(String cropValue) {
        this.cropValue = cropValue;
    }

    public boolean ismFromAlbum() {
        return mFromAlbum;
    }

    public void setmFromAlbum(boolean fromAlbum) {
        this.mFromAlbum = fromAlbum;
    }

    public String getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(String flash) {
        this.flashMode = flash;
    }

    public boolean isFront() {
        return isFront;
    }

    public void setFront(boolean isFront) {
        this.isFront = isFront;
    }

    public String getmAlbumPhotoPath() {
        return mAlbumPhotoPath;
    }

    public void setmAlbumPhotoPath(String mAlbumPhotoPath) {
        this.mAlbumPhotoPath = mAlbumPhotoPath;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public String getmSavePath() {
        return mSavePath;
    }

    public void setmSavePath(String mSavePath) {
        this.mSavePath = mSavePath;
    }

    public String getmSaveOriginalPath() {
        return mSaveOriginalPath;
    }

    public void setmSaveOriginalPath(String mSaveOriginalPath) {
        this.mSaveOriginalPath = mSaveOriginalPath;
    }

    public int getmFilterDegree() {
        return mFilterDegree;
    }

    public void setmFilterDegree(int mFilterDegree) {
        this.mFilterDegree = mFilterDegree;
    }

    public WaterEntity getWaterEntity() {
        return mWaterEntity;
    }

    public void setWaterEntity(WaterEntity waterEntity) {
        this.mWaterEntity = waterEntity;
    }

    public int getmImageMaxSize() {
        return mImageMaxSize;
    }

    public void setmImageMaxSize(int mImageMaxSize) {
        this.mImageMaxSize = mImageMaxSize;
    }

    public boolean ismIsBlur() {
        return mIsBlur;
    }

    public void setmIsBlur(boolean mIsBlur) {
        this.mIsBlur = mIsBlur;
    }

    public boolean ismIsDark() {
        return mIsDark;
    }

    public void setmIsDark(boolean mIsDark) {
        this.mIsDark = mIsDark;
    }

    public boolean ismIsFullScreen() {
        return mIsFullScreen;
    }

    public void setmIsFullScreen(boolean mIsFullScreen) {
        this.mIsFullScreen = mIsFullScreen;
    }

    public boolean ismNeedSaveOriginal() {
        return mNeedSaveOriginal;
    }

    public void setmNeedSaveOriginal(boolean mNeedSaveOriginal) {
        this.mNeedSaveOriginal = mNeedSaveOriginal;
    }

    public int getCameraMode() {
        return this.cameraMode;
    }

    public void setCameraMode(int mode) {
        this.cameraMode = mode;
    }

    public int getmBeautyLevel() {
        return mBeautyLevel;
    }

    public void setmBeautyLevel(int mBeautyLevel) {
        this.mBeautyLevel = mBeautyLevel;
    }

    public int getmBeautyFaceValue() {
        return mBeautyFaceValue;
    }

    public void setmBeautyFaceValue(int mBeautyFaceValue) {
        this.mBeautyFaceValue = mBeautyFaceValue;
    }

    public FaceData getFaceData() {
        return faceData;
    }

    public void setFaceData(FaceData faceData) {
        this.faceData = faceData;
    }

    public MTFaceData getMtFaceData() {
        return mtFaceData;
    }

    public void setMtFaceData(MTFaceData mtFaceData) {
        this.mtFaceData = mtFaceData;
    }

    public boolean ismIsAr() {
        return mIsAr;
    }

    public void setmIsAr(boolean mIsAr) {
        this.mIsAr = mIsAr;
    }

    public ArrayList<RectF> getFaceRect() {
        return faceRect;
    }

    public void setFaceRect(ArrayList<RectF> faceRect) {
        this.faceRect = faceRect;
    }

    /**
     * Counts faces from the transient faceData and falls back to 0 when it is absent. It ignores
     * mArFaceCount.
     */
    public int getFaceCount() {
        if (faceData != null) {
            return faceData.getFaceCount();
        }
        return 0;
    }

    public int getmArFaceCount() {
        return mArFaceCount;
    }

    public void setmArFaceCount(int mArFaceCount) {
        this.mArFaceCount = mArFaceCount;
    }

    public int getmArMaterialId() {
        return mArMaterialId;
    }

    public void setmArMaterialId(int mArMaterialId) {
        this.mArMaterialId = mArMaterialId;
    }

    public boolean isUseArFilter() {
        return useArFilter;
    }

    public void setUseArFilter(boolean useArFilter) {
        this.useArFilter = useArFilter;
    }

    /**
     * Returns 0 for both group and id whenever no filter is stored.
     */
    public int getFilterGroup() {
        return filter != null ? filter.getGroupNumber() : 0;
    }

    public int getFilterId() {
        return filter != null ? filter.getFilterIdNotNull() : 0;
    }

    public boolean ismCapture() {
        return mCapture;
    }

    public void setmCapture(boolean mCapture) {
        this.mCapture = mCapture;
    }

    /**
     * getMovieFilter, getmMovieFilter and their setters all read and write the same mMovieFilter
     * field.
     */
    public Filter getMovieFilter() {
        return mMovieFilter;
    }

    public void setMovieFilter(Filter mMovieFilter) {
        this.mMovieFilter = mMovieFilter;
    }

    public Filter getmMovieFilter() {
        return mMovieFilter;
    }

    public void setmMovieFilter(Filter mMovieFilter) {
        this.mMovieFilter = mMovieFilter;
    }

    public int getScreenShotOrientation() {
        return screenShotOrientation;
    }

    public void setScreenShotOrientation(int screenShotOrientation) {
        this.screenShotOrientation = screenShotOrientation;
    }

    public Bitmap getScreenShotBitmap() {
        return mScreenShotBitmap;
    }

    public void setScreenShotBitmap(Bitmap screenShotBitmap) {
        this.mScreenShotBitmap = screenShotBitmap;
    }

    public boolean isScreenShot() {
        return isScreenShot;
    }

    public void setScreenShot(boolean screenShot) {
        isScreenShot = screenShot;
    }

    public Bitmap getGlOriBitmap() {
        return mGlOriBitmap;
    }

    public void setGlOriBitmap(Bitmap glOriBitmap) {
        this.mGlOriBitmap = glOriBitmap;
    }

    public Bitmap getGlEffectBitmap() {
        return mGlEffectBitmap;
    }

    public void setGlEffectBitmap(Bitmap glEffectBitmap) {
        this.mGlEffectBitmap = glEffectBitmap;
    }

    public boolean isArCore() {
        return isArCore;
    }

    public void setArCore(boolean arCore) {
        isArCore = arCore;
    }

    public boolean isNeedBodyLiftEffect() {
        return needBodyLiftEffect;
    }

    public void setNeedBodyLiftEffect(boolean needBodyLiftEffect) {
        this.needBodyLiftEffect = needBodyLiftEffect;
    }

    /**
     * Returns the live array, so writing its elements changes this object's alphas directly.
     */
    public int[] getMkingAlpha() {
        return mkingAlpha;
    }

    /**
     * Replaces the array without a length check. settingCommonParams later copies 14 entries into
     * it, so a shorter array would make that copy throw.
     */
    public void setMkingAlpha(int[] mkingAlpha) {
        this.mkingAlpha = mkingAlpha;
    }

    public int getClarityAlpha() {
        return mClarityAlpha;
    }

    public void setClarityAlpha(int mClarityAlpha) {
        this.mClarityAlpha = mClarityAlpha;
    }

    /**
     * Same field as getClarityAlpha and setClarityAlpha above.
     */
    public int getmClarityAlpha() {
        return mClarityAlpha;
    }

    public void setmClarityAlpha(int mClarityAlpha) {
        this.mClarityAlpha = mClarityAlpha;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public Uri getSaveUri() {
        return saveUri;
    }

    public void setSaveUri(Uri saveUri) {
        this.saveUri = saveUri;
    }

    public String getmBackUpPath() {
        return mBackUpPath;
    }

    public void setmBackUpPath(String mBackUpPath) {
        this.mBackUpPath = mBackUpPath;
    }

    /**
     * Same field as getmBackUpPath and setmBackUpPath.
     */
    public String getBackUpPath() {
        return mBackUpPath;
    }

    public void setBackUpPath(String mBackUpPath) {
        this.mBackUpPath = mBackUpPath;
    }

    public boolean isBottomShowCapture() {
        return isBottomShowCapture;
    }

    public void setBottomShowCapture(boolean bottomShowCapture) {
        isBottomShowCapture = bottomShowCapture;
    }

    public List<BeautyEffectData> getBeautyEntities() {
        return mBeautyEntities;
    }

    public LookEffectBean getLookEffectBean() {
        return mLookEffectBean;
    }

    public void setLookEffectBean(LookEffectBean mLookEffectBean) {
        this.mLookEffectBean = mLookEffectBean;
    }

    public LookMaterial getLookMaterial() {
        return mLookMaterial;
    }

    public boolean isStyleMode() {
        return isStyleMode;
    }

    public StyleInfo getStyleInfo() {
        return mStyleInfo;
    }

    public boolean isLastClickAr() {
        return lastClickAr;
    }

    public long getArMaterialLongId() {
        return arMaterialLongId;
    }

    /**
     * Gives the value the camera factories derived from the AR entity or the AR group. It is 0 for
     * album and bare instances.
     */
    public int getArEntityGroupNumber() {
        return arEntityGroupNumber;
    }

    public void setArMaterialLongId(long arMaterialLongId) {
        this.arMaterialLongId = arMaterialLongId;
    }

    public void setStatisticBean(SelfieStatisticBean bean) {
        this.statisticBean = bean;
    }

    public void setTakePictureBtn(int status) {
        this.takePictureBtn = status;
    }

    public int getTakePictureBtn() {
        return takePictureBtn;
    }

    public void setDelayMode(int mode) {
        this.delayMode = mode;
    }

    public int getDelayMode() {
        return delayMode;
    }

    public boolean isFillLight() {
        return isFillLight;
    }

    public void setFillLight(boolean fillLight) {
        isFillLight = fillLight;
    }

    public ArMaterial getArMaterial() {
        return arMaterial;
    }

    public void setArMaterial(ArMaterial arMaterial) {
        this.arMaterial = arMaterial;
    }

    public boolean isArGiphy() {
        return isArGiphy;
    }

    public void setArGiphy(boolean arGiphy) {
        isArGiphy = arGiphy;
    }

    public boolean isHasSkeleton() {
        return hasSkeleton;
    }

    public void setHasSkeleton(boolean hasSkeleton) {
        this.hasSkeleton = hasSkeleton;
    }

    public boolean isFastCapture() {
        return this.isFastCapture;
    }

    public void setFastCapture(boolean fastCapture) {
        isFastCapture = fastCapture;
    }

    public int getBottomBarState() {
        return mBottomBarState;
    }

    public void setBottomBarState(int state) {
        this.mBottomBarState = state;
    }

    public WebEntity getmWebEntity() {
        return mWebEntity;
    }

    public void setmWebEntity(WebEntity mWebEntity) {
        this.mWebEntity = mWebEntity;
    }

    public int getArMaterialGroup() {
        return mArMaterialGroup;
    }

    public void setArMaterialGroup(int materialGroup) {
        this.mArMaterialGroup = materialGroup;
    }

    public boolean isArVideoReward() {
        return isArVideoReward;
    }

    public void setArVideoReward(boolean arVideoReward) {
        isArVideoReward = arVideoReward;
    }

    public boolean isSelectArSearchMateiral() {
        return isSelectArSearchMateiral;
    }

    public void setSelectArSearchMateiral(boolean selectArSearchMateiral) {
        isSelectArSearchMateiral = selectArSearchMateiral;
    }

    public SelfieStatisticBean getStatisticBean(){
        return statisticBean;
    }

    public boolean isArNeedWaterMark() {
        return mIsArNeedWaterMark;
    }
}
