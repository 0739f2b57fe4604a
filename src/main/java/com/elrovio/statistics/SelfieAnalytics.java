/*
 * Collects the camera, filter, AR and beauty state of one shot in a lazily created singleton and
 * turns it into label maps for the statistics events sent when a photo is taken and when it is
 * saved. loadParams copies most fields from the camera and filter models, and individual setters
 * fill in the rest, such as face counts, face sliders, shutter mode and watermark. Both tracking
 * methods only read these fields, so the state has to be loaded before either is called, and
 * fields keep their values until set again. When a regular AR material is active, the event is
 * sent from an asynchronous material-load callback once slider details are added; otherwise it is
 * sent at once. buildMakeupParams and addSkinSlider supply entries shared by both events.
 */
package com.elrovio.statistics;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import core.base.helper.AppFeatureFlags;
import core.base.helper.AppInitUtil;
import core.base.helper.AppStateUtil;
import app.settings.CameraConfig;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.beautyplus.util.BeautyUtil;
import com.elrovio.camera.ArMaterialUtil;
import com.elrovio.camera.CameraSettingsUtil;
import com.elrovio.camera.montage.bean.ArMaterialIdFormatter;
import com.elrovio.camera.mvp.BottomBarSizes;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.param.MakeupParam;
import com.elrovio.camera.skin.SkinValueUtil;
import com.elrovio.comic.entity.WaterEntity;
import com.elrovio.materialmanager.ArMaterialDataHelper;
import com.elrovio.util.ArFeatureUtil;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.template.bean.FilterGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 拍照、保存相关的统计参数收集类
 */

public class SelfieAnalytics {

    public static final String TAG = SelfieAnalytics.class.getName();
    public static final int STATE_NONE = -1;

    /**
     * Created on first use by getInstance and then reused, so every caller reads and writes the
     * same field set.
     */
    private static SelfieAnalytics instance;

    /**
     * Placed between the NT/OL origin tag and the filter id, so filter 12 from an internal group
     * is reported as NTPFI12.
     */
    private static final String PREFIX = "PFI";
    /**
     * Compile-time switch for logDebug; while it is true, each logDebug call writes a verbose log
     * line under TAG.
     */
    private static final boolean DEBUG = true;
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int STATE_AUTO = 2;

    /**
     * 收集女生人数
     */
    private int femaleCount;
    /**
     * 收集男生人数
     */
    private int maleCount;
    private String exportValue = "0";
    private boolean addLighten;

    /**
     * 检测到的人脸数量
     */
    private int faceCount;
    private int eyeSlider;
    /**
     * 当前使用的滤镜ID
     */
    private int filterId;
    /**
     * 是否是拍照模式
     */
    private boolean isPhotoMode;
    /**
     * 是否是风格模式
     */
    private boolean isStyleMode;

    /**
     * Copied from the camera model by loadParams; the tracking methods treat 4 as style mode,
     * which reports mode_s as style and leaves out the AR, face-shape and makeup entries.
     */
    private int cameraMode;
    /**
     * Set only when the style info and its effect bean are both present, otherwise null; reported
     * as the style material ID in mode 4.
     */
    private String styleId;

    /**
     * When true, the AR material entry is reported as giphy whatever arId holds.
     */
    private boolean hasArGiphyPicture;
    private boolean hasSkeleton;
    /**
     * AR Effect id
     */
    private int arId;
    /**
     * Group number of the AR material; the value 6 switches the AR entry to the formatted long id
     * instead of AR plus arId.
     */
    private int arType;
    /**
     * Read only when arType is 6, where ArMaterialIdFormatter turns it into the reported AR
     * material ID.
     */
    private long arMaterialLongId;
    /**
     * 为true时记为不使用滤镜
     */
    private boolean noRecommendFilter;
    /**
     * 前置摄像头时是否开启闪光灯
     */
    private boolean flashOn;
    /**
     * 是否是快速自拍
     */
    private boolean quickCapture;
    /**
     * 滤镜滑竿
     */
    private int slideValue;
    /**
     * 排序方式
     */
    private String filterSort;
    /**
     * 滤镜分组编号
     */
    private int recommendType;
    /**
     * 推荐滤镜的来源，1来自个人推荐，2来自地区推荐
     */
    private int recommendSource;
    /**
     * 当前滤镜是否为收藏滤镜
     */
    private boolean collectedFilter;
    private boolean hasCollect;
    private int beautyLevel;
    /**
     * Taken from index 1 of the filter model's makeup alpha array; a negative value keeps the AI
     * beauty slider entry out of the save event.
     */
    private int aiBeautyValue;
    /**
     * 美颜滑竿值
     */
    private int[] faceSliders;
    /**
     * 进入美颜之前,是否有调节曝光
     */
    private int exposureAdjusted;
    /**
     * 照片的旋转角度
     */
    private int pictureAngle;
    /**
     * 是否前置摄像头
     */
    private boolean takeSelfie;
    /**
     * 虚化
     */
    private boolean virtualOn;
    /**
     * 暗角
     */
    private boolean filterDark;
    /**
     * Checked against the strings torch, on, off and auto for the rear camera only; null or any
     * other value adds no flash entry.
     */
    private String flashMode;
    /**
     * 1 is reported as a 3 s delay and 2 as a 6 s delay; every other value is reported as no
     * delay.
     */
    private int delayMode;

    /**
     * On save, a null entity is reported as watermark 0 and an entity with id 0 as 1000, unless
     * the AR watermark case applies.
     */
    private WaterEntity waterEntity;
    /**
     * 是否允许添加水印
     */
    private boolean watermarkAllowed;

    private SelectionType selectionType = SelectionType.NONE;

    /**
     * 快门选择
     */
    @ShutterMode
    private int shutterMode = 0;

    public @interface ShutterMode {
    }

    /**
     * Lazy creation without synchronization, so the first call creates the single shared instance
     * that all later calls return.
     */
    public static SelfieAnalytics getInstance() {
        if (instance == null) {
            instance = new SelfieAnalytics();
        }
        return instance;
    }


    public void setWaterEntity(WaterEntity waterEntity) {
        this.waterEntity = waterEntity;
    }

    public void setArType(int arType) {
        this.arType = arType;
    }

    public String getFilterSort() {
        return filterSort;
    }

    public void setHasSkeleton(boolean hasSkeleton) {
        this.hasSkeleton = hasSkeleton;
    }

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void setDelayMode(int delayMode) {
        this.delayMode = delayMode;
    }

    public boolean isHasSkeleton() {
        return hasSkeleton;
    }

    public void setFemaleCount(int femaleCount) {
        this.femaleCount = femaleCount;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public void setWatermarkAllowed(boolean watermarkAllowed) {
        this.watermarkAllowed = watermarkAllowed;
    }

    public void setGiphy(boolean hasArGiphyPicture) {
        this.hasArGiphyPicture = hasArGiphyPicture;
    }

    public void setRecommendSource(int recommendSource) {
        this.recommendSource = recommendSource;
    }

    public void setMaleCount(int maleCount) {
        this.maleCount = maleCount;
    }

    public void setPictureAngle(int pictureAngle) {
        this.pictureAngle = pictureAngle;
    }

    /**
     * 1 is reported as volume-key shooting, 2 as touch-screen shooting, and any other value as
     * pressing the shutter button.
     */
    public void setShutterMode(@ShutterMode int shutterMode) {
        this.shutterMode = shutterMode;
    }

    /**
     * Writes through Log.v only while DEBUG is true.
     */
    private void logDebug(String debugString) {
        if (DEBUG) {
            Log.v(TAG, debugString);
        }
    }

    public void setAiBeautyValue(int aiBeautyValue) {
        this.aiBeautyValue = aiBeautyValue;
    }

    public void setArId(int arId) {
        this.arId = arId;
    }

    public void setFlashOn(boolean flashOn) {
        this.flashOn = flashOn;
    }

    public void setQuickCapture(boolean quickCapture) {
        this.quickCapture = quickCapture;
    }

    public void setCollectedFilter(boolean collectedFilter) {
        this.collectedFilter = collectedFilter;
    }

    public boolean isGiphy() {
        return hasArGiphyPicture;
    }

    /**
     * Stores into noRecommendFilter; while it is true, both events leave out the filter ID and
     * filter slider entries.
     */
    public void setLastClickAr(boolean lastClickAr) {
        this.noRecommendFilter = lastClickAr;
    }

    public void setEyeSlider(int eyeSlider) {
        this.eyeSlider = eyeSlider;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    /**
     * Keeps the caller's array reference, not a copy, so later changes to that array appear in
     * tracked values; the tracking methods use it only when its length is exactly 14.
     */
    public void setFaceSliders(int[] slidsers) {
        this.faceSliders = slidsers;
    }

    public void setExportValue(String exportValue) {
        this.exportValue = exportValue;
    }

    public String getFlashMode() {
        return flashMode;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public boolean isAddLighten() {
        return addLighten;
    }

    public void setExposureAdjusted(int exposureAdjusted) {
        this.exposureAdjusted = exposureAdjusted;
    }

    /**
     * Stored as takeSelfie, which chooses between the front-camera flash flag and the rear flash
     * mode string when flash is reported.
     */
    public void setFrontCamera(boolean takeSelfie) {
        this.takeSelfie = takeSelfie;
    }

    public void setFilterSort(String filterSort) {
        this.filterSort = filterSort;
    }

    /**
     * Stored as filterDark, reported as the vignette on/off entry in both events.
     */
    public void setShadowCorrection(boolean filterDark) {
        this.filterDark = filterDark;
    }

    public void setFilterId(int filterId) {

        this.filterId = filterId;
    }

    public void setCollection(boolean hasCollect) {
        this.hasCollect = hasCollect;
    }

    public int getArId() {
        return arId;
    }

    public void setSlideValue(int slideValue) {
        this.slideValue = slideValue;
    }

    public void setArMaterialLongId(long arMaterialLongId) {
        this.arMaterialLongId = arMaterialLongId;
    }


    /**
     * Fills the fields from the two models and AppInitUtil in one pass; both models must be
     * non-null, and the filter model's makeup alpha array needs at least two entries because index
     * 1 is read.
     */
    public void loadParams(Context context, CameraParamsModel cameraParamsModel, FilterParamsModel filterParamsModel, boolean quickCapture) {
        setFrontCamera(cameraParamsModel.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT);
        setFlashMode(cameraParamsModel.getFlashMode());
        setDelayMode(AppInitUtil.getDelayMode(context));
        setSlideValue(AppInitUtil.getFilterSlideValue(context));
        setBeautyLevel(filterParamsModel.getBeautyLevel());
        setFilterId(filterParamsModel.getmFilterId());
        setRecommendSource(filterParamsModel.getFilter() != null ? filterParamsModel.getFilter().getRecommendType() : 0);
        setQuickCapture(quickCapture);
        // slideValue was already set from AppInitUtil a few lines earlier; this later call with
        // the filter alpha is the value that stays.
        setSlideValue(filterParamsModel.getFilterAlpha());
        setRecommendType(filterParamsModel.getFilter() != null ? filterParamsModel.getFilter().getGroupNumber() : 0);
        // Derived from the same camera mode as the cameraMode field below; isPhotoMode (mode 0)
        // gates the skin-tone slider in addSkinSlider.
        this.isStyleMode = cameraParamsModel.getCameraMode() == 1;
        this.isPhotoMode = cameraParamsModel.getCameraMode() == 0;
        setFlashOn(cameraParamsModel.isAddLighten());
        setArId(filterParamsModel.getArMaterialId());
        setArMaterialLongId(filterParamsModel.getArMaterialLongId());
        setShadowCorrection(filterParamsModel.isFilterDark());
        setVirtualOn(filterParamsModel.isFilterBlur());
        setLastClickAr(filterParamsModel.isLastClickAr());
        setExposureAdjusted(cameraParamsModel.getCurrentExportValue());
        setPictureAngle(cameraParamsModel.getPictureAngle());
        setFilterSort(filterParamsModel.getFilterSort());
        setGiphy(cameraParamsModel.isHasArGiphyPicture());
        // Prefers the group number of the selected AR material entity and falls back to the
        // model's stored AR group when no entity is set.
        setArType(filterParamsModel.getArMaterialEntity() != null ? filterParamsModel.getArMaterialEntity().getGroupNumber() : filterParamsModel.getArMaterialGroup());
        setCollectedFilter(filterParamsModel.getFilter() != null && filterParamsModel.getFilter().getIsCollection() == 1);
        setAiBeautyValue(filterParamsModel.getMkingAlpha()[1]);
        setHasSkeleton(cameraParamsModel.isHasSkeleton());
        this.cameraMode = cameraParamsModel.getCameraMode();
        // Requires both the style info and its effect bean, yet stores the style info's own id.
        this.styleId = cameraParamsModel.getStyleInfo() != null && cameraParamsModel.getStyleInfo().getEffectBean() != null ? cameraParamsModel.getStyleInfo().getStyleId() : null;

    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setVirtualOn(boolean virtualOn) {
        this.virtualOn = virtualOn;
    }

    /**
     * Builds and sends selfietakepic from the stored fields, except that cameraMode and faceCount
     * here are the parameters, which hide the fields of the same name. When isPermitted is true,
     * the whole detail block is skipped and only the two tracker events at the end fire.
     */
    public void trackPhotoTaken(Context context, boolean isPermitted, boolean hasStyle, HashMap<Integer, MakeupParam> currentSelectedMakeup, @BottomBarSizes.CameraMode int cameraMode, int faceCount) {
        // Local map that the AR callback below may still fill and send after this method has
        // returned.
        Map<String, String> selfieMap = new HashMap<>(32);
        selfieMap.put("人脸识别", String.valueOf(faceCount));
        if (shutterMode == 1) {
            selfieMap.put("拍摄按钮方式", "音量键拍摄");
        } else if (shutterMode == 2) {
            selfieMap.put("拍摄按钮方式", "触屏拍摄");
        } else {
            selfieMap.put("拍摄按钮方式", "点击拍照按钮");
        }
        //摄像头 前置后置
        if (takeSelfie) {
            selfieMap.put("摄像头", "前置");
        } else {
            selfieMap.put("摄像头", "后置");
        }
        //男女
        if (faceCount > 0) {
            // Records both counts in one value, so 2 males and 1 female gives 男2女1; left out when
            // no face is detected.
            selfieMap.put("男:女", "男" + maleCount + "女" + femaleCount);
        }

        //闪光灯 前置后置
        if (!takeSelfie) {
            // Rear camera: maps the flash mode string to a label, and null or unknown modes add no
            // entry. The front camera reports the flashOn flag instead.
            if (flashMode != null && flashMode.equals("torch")) {
                selfieMap.put("闪光灯", "后置手电筒");
            } else if (flashMode != null && flashMode.equals("on")) {
                selfieMap.put("闪光灯", "后置开启");
            } else if (flashMode != null && flashMode.equals("off")) {
                selfieMap.put("闪光灯", "后置关闭");
            } else if (flashMode != null && flashMode.equals("auto")) {
                selfieMap.put("闪光灯", "后置自动");
            }
        } else {
            if (flashOn) {
                selfieMap.put("闪光灯", "前置开启");
            } else {
                selfieMap.put("闪光灯", "前置关闭");
            }
        }
        //延时
        if (delayMode == 2) {
            selfieMap.put("延时方式", "延时6s");
        } else if (delayMode == 1) {
            selfieMap.put("延时方式", "延时3s");
        } else {
            selfieMap.put("延时方式", "不延时");
        }
        //正常拍照 / 快速自拍
        if (quickCapture) {
            selfieMap.put("拍照模式", "快速自拍");
        } else {
            selfieMap.put("拍照模式", "正常拍照");
        }
        //拍摄比例
        int ratio = CameraConfig.getPictureRatio(context);
        if (ratio == 2) {
            selfieMap.put("比例", "1:1");
        } else if (ratio == 1) {
            selfieMap.put("比例", "4:3");
        } else if (ratio == 3) {
            selfieMap.put("比例", "全屏");
        }
        // The flag is used inverted: detailed events are sent only when isPermitted is false.
        boolean hideDetails = isPermitted;
        if (!hideDetails) {
            //特效ID
            if (filterId == 0 && (this.arId == 0 || this.arId == -1)) {
                // Sent only when there is no filter (id 0) and no AR (id 0 or -1).
                StatisticsAgent.logEvent(context, "selfietakepic_noARnofilter");
            }
            // Only-filter event: a filter, no AR, and hasStyle true; the recommendation label is
            // added only while recommended filters are enabled.
            if (filterId != 0 && (this.arId == 0 || this.arId == -1) && hasStyle) {
                Map<String, String> map = new HashMap<>(4);
                map.put("人脸识别", String.valueOf(faceCount));
                map.put("特效ID", String.valueOf(filterId));
                if (BeautyUtil.isRecommendFilterEnabled(context)) {
                    // Personal or regional recommendation labels count only when the app state is
                    // not 5; otherwise the label falls through to 否, and noRecommendFilter is
                    // checked first.
                    boolean recommendAvailable = AppStateUtil.getState(context) != 5;
                    if (noRecommendFilter) {
                        map.put("是否用推荐滤镜", "不使用滤镜");
                    } else if (recommendSource == 1
                            && recommendAvailable) {
                        map.put("是否用推荐滤镜", "使用个人推荐滤镜");
                    } else if (recommendSource == 2
                            && recommendAvailable) {
                        map.put("是否用推荐滤镜", "使用地区推荐滤镜");
                    } else {
                        map.put("是否用推荐滤镜", "否");
                    }
                }
                StatisticsAgent.logEvent(context, "selfietakepic_onlyfilter", map);
            }
            //滤镜
            if (!noRecommendFilter) {
                // recommendType holds the filter's group number, so this finds the group and tags
                // the id NT when the group is internal, OL when it is missing or external.
                FilterGroup filterGroup = BeautyFilterManager.Companion.getInstance().getFilterGroupById(getRecommendType());
                if (filterGroup != null && filterGroup.getInternal()) {
                    selfieMap.put("特效ID", "NT" + PREFIX + filterId);
                } else {
                    selfieMap.put("特效ID", "OL" + PREFIX + filterId);
                }
                // A filter id of 0 or below adds no slider value.
                if (filterId > 0) {
                    selfieMap.put("滑竿值", slideValue + "");
                }
            }
            // Set only for a regular AR material (arType not 6), the one case where the event
            // waits for the async material lookup.
            boolean lookupArSlide = false;
            //AR
            if (cameraMode != 4) {
                // giphy takes priority; otherwise ids 0 and -1 count as no AR and are reported as
                // AR0, and id 305 with a type other than 6 gives AR305.
                if (hasArGiphyPicture) {
                    selfieMap.put("AR素材ID", "giphy");
                } else if (!(arId == 0 || arId == -1)) {
                    if (arType == 6) {
                        selfieMap.put("AR素材ID", ArMaterialIdFormatter.format(arMaterialLongId));

                    } else {
                        selfieMap.put("AR素材ID", "AR" + arId);
                        lookupArSlide = true;
                    }
                } else {
                    selfieMap.put("AR素材ID", "AR0");
                }
            }

            //美型滑竿
            if (cameraMode != 4 && faceSliders != null && faceSliders.length == 14 && (faceCount > 0)) {
                // Face-shape sliders need a detected face and exactly 14 entries; slimming, eye,
                // chin and nose come from indexes 0, 2, 1 and 3 and are left out while an AR
                // material is active.
                if (this.arId == 0 || this.arId == -1) {
                    selfieMap.put("瘦脸滑竿值", faceSliders[0] + "");
                    selfieMap.put("大眼滑竿值", faceSliders[2] + "");
                    // Chin is reported relative to 50, so a stored 70 becomes 20 and a stored 30
                    // becomes -20.
                    selfieMap.put("下巴滑竿值", (faceSliders[1] - 50) + "");
                    selfieMap.put("瘦鼻滑竿值", faceSliders[3] + "");
                }

                if (this.arId == 0 || this.arId == -1) {
                    selfieMap.put("缩头滑竿值", faceSliders[13] + "");
                }
                addSkinSlider(selfieMap);
            }
            // The beauty-level slider at index 4 is reported even with no face, as long as the
            // array has 14 entries and the mode is not 4.
            if (cameraMode != 4 && faceSliders != null && faceSliders.length == 14) {
                selfieMap.put("美颜级别滑竿值", faceSliders[4] + "");
            }

            //暗角
            if (filterDark) {
                selfieMap.put("暗角", "开启");
            } else {
                selfieMap.put("暗角", "关闭");
            }
            //虚化
            if (virtualOn) {
                selfieMap.put("虚化", "开启");
            } else {
                selfieMap.put("虚化", "关闭");
            }

            // arId <= 0 also treats negative ids other than -1 as no AR, unlike the 0/-1 checks
            // used elsewhere.
            if (faceCount > 0 && this.arId <= 0) {
                selfieMap.put("祛痘开关", CameraConfig.isCameraSettingAcneSpot(BaseApplication.getApplication()) ? "开" : "关");
            }
            //是否调节过暴光滑竿
            selfieMap.put("是否调整过曝光滑竿", exposureAdjusted == 0 ? "否" : "是");

            //美妆
            if (cameraMode != 4 && faceCount > 0 && this.arId <= 0) {
                // Makeup entries need a face and no AR; buildMakeupParams fills 0 for each makeup
                // slot that is not selected.
                selfieMap.putAll(buildMakeupParams(currentSelectedMakeup));
            }

            // mode_s is set only for modes 4 and 0; in mode 4 the style ID may be null.
            if (BeautyUtil.isModeStatisticsEnabled()) {
                if (cameraMode == 4) {
                    selfieMap.put("mode_s", "style");
                    selfieMap.put("风格素材ID", this.styleId);
                } else if (cameraMode == 0) {
                    selfieMap.put("mode_s", "shoot");
                }
            }

            // The event is sent from inside the callback, so it goes out after the lookup
            // finishes, with the AR slider entry added only for a found material that has sliders
            // enabled.
            if (lookupArSlide) {
                com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader.getInstance().getMaterialAsync(arId, arMaterial -> {
                    ArMaterialDataHelper arMaterialDataHelper = ArMaterialDataHelper.getInstance();
                    if (arMaterial != null && arMaterialDataHelper.isSlideEnabled(arMaterial)) {
                        int makeupValue = arMaterialDataHelper.getMakeupSlide(arMaterial);
                        int faceValue = arMaterialDataHelper.getShapeSlide(arMaterial);
                        // -1 from the helper means no value and becomes 无, so makeup 40 and no
                        // shape value give 妆容:40,美型:无.
                        selfieMap.put("AR滑竿值", "妆容:" + (makeupValue == -1 ? "无" : makeupValue) + ",美型:" + (faceValue == -1 ? "无" : faceValue));
                    }
                    StatisticsAgent.logEvent(context, "selfietakepic", selfieMap);
                });
            } else {
                // Without an AR lookup, the event is sent at once with the map as built.
                StatisticsAgent.logEvent(context, "selfietakepic", selfieMap);
            }

            // 无AR且前三项美颜参数均为默认值时
            if ((this.arId == 0 || this.arId == -1)
                    && AppInitUtil.getBeautyValue(0) == CameraSettingsUtil.getDefaultValue(context, 0)
                    && AppInitUtil.getBeautyValue(2) == CameraSettingsUtil.getDefaultValue(context, 2)
                    && AppInitUtil.getBeautyValue(1) == CameraSettingsUtil.getDefaultValue(context, 1)) {
                AppInitUtil.getBeautyValue(3);
                CameraSettingsUtil.getDefaultValue(context, 3);
            }

        }

        // Sent for every call, including when isPermitted skipped the detailed events.
        AnalyticsTracker.logEvent(BaseApplication.getApplication(), "photo_taken");
        FacebookEventTracker.logEvent(BaseApplication.getApplication(), "fb_photo_taken");
    }


    /**
     * Builds and sends selfiesave from the stored fields, using the cameraMode field but the
     * faceCount parameter; it adds the save-mode, watermark, AI beauty and caller-supplied entries
     * that the take event does not have.
     */
    public void trackPhotoSaved(Context context, int shareMode, HashMap<Integer, MakeupParam> currentSelectedMakeup, HashMap<String, String> params, int faceCount) {

        Map<String, String> selfieMap = new HashMap<>(32);
        selfieMap.put("人脸识别", String.valueOf(faceCount));
        //滤镜
        if (!noRecommendFilter) {

            // Same filter labeling as the take event: NT for an internal group, OL otherwise, and
            // a slider value only for ids above 0.
            FilterGroup filterGroup = BeautyFilterManager.Companion.getInstance().getFilterGroupById(getRecommendType());
            if (filterGroup != null && filterGroup.getInternal()) {
                selfieMap.put("特效ID", "NT" + PREFIX + filterId);
            } else {
                selfieMap.put("特效ID", "OL" + PREFIX + filterId);
            }
            if (filterId > 0) {
                selfieMap.put("滑竿值", slideValue + "");
            }
        }

        boolean lookupArSlide = false;
        //AR
        if (cameraMode != 4) {
            // Same AR labeling as the take event; only a regular AR id sets lookupArSlide and
            // delays the event until the async lookup.
            if (isGiphy()) {
                selfieMap.put("AR素材ID", "giphy");
            } else if (!(arId == 0 || arId == -1)) {
                if (arType == 6) {
                    selfieMap.put("AR素材ID", ArMaterialIdFormatter.format(arMaterialLongId));
                } else {
                    selfieMap.put("AR素材ID", "AR" + arId);
                    lookupArSlide = true;

                }
            } else {
                selfieMap.put("AR素材ID", "AR0");
            }
        }

        //男女
        if (faceCount > 0) {
            selfieMap.put("男:女", "男" + maleCount + "女" + femaleCount);
        }
        //暗角
        if (filterDark) {
            selfieMap.put("暗角", "开启");
        } else {
            selfieMap.put("暗角", "关闭");
        }
        //虚化
        if (virtualOn) {
            selfieMap.put("虚化", "开启");
        } else {
            selfieMap.put("虚化", "关闭");
        }

        if (cameraMode != 4 && faceSliders != null && faceSliders.length == 14 && (faceCount > 0)) {
            if (this.arId == 0 || this.arId == -1) {
                selfieMap.put("瘦脸滑竿值", faceSliders[0] + "");
                selfieMap.put("大眼滑竿值", faceSliders[2] + "");
                selfieMap.put("下巴滑竿值", (faceSliders[1] - 50) + "");
                selfieMap.put("瘦鼻滑竿值", faceSliders[3] + "");
            }
            if (this.arId == 0 || this.arId == -1) {
                selfieMap.put("缩头滑竿值", faceSliders[13] + "");
            }
            addSkinSlider(selfieMap);
        }
        if (cameraMode != 4 && faceSliders != null && faceSliders.length == 14) {
            selfieMap.put("美颜级别滑竿值", faceSliders[4] + "");
        }


        //拍照按钮方式
        if (shutterMode == 1) {
            selfieMap.put("拍摄按钮方式", "音量键拍摄");
        } else if (shutterMode == 2) {
            selfieMap.put("拍摄按钮方式", "触屏拍摄");
        } else {
            selfieMap.put("拍摄按钮方式", "点击拍照按钮");
        }

        //摄像头 前置后置
        if (takeSelfie) {
            selfieMap.put("摄像头", "前置");
        } else {
            selfieMap.put("摄像头", "后置");
        }
        //闪光灯 前置后置
        if (!takeSelfie) {
            if (flashMode != null && flashMode.equals("torch")) {
                selfieMap.put("闪光灯", "后置手电筒");
            } else if (flashMode != null && flashMode.equals("on")) {
                selfieMap.put("闪光灯", "后置开启");
            } else if (flashMode != null && flashMode.equals("off")) {
                selfieMap.put("闪光灯", "后置关闭");
            } else if (flashMode != null && flashMode.equals("auto")) {
                selfieMap.put("闪光灯", "后置自动");
            }
        } else {
            if (flashOn) {
                selfieMap.put("闪光灯", "前置开启");
            } else {
                selfieMap.put("闪光灯", "前置关闭");
            }

        }
        //延时
        if (delayMode == 2) {
            selfieMap.put("延时方式", "延时6s");
        } else if (delayMode == 1) {
            selfieMap.put("延时方式", "延时3s");
        } else {
            selfieMap.put("延时方式", "不延时");
        }
        //正常拍照 / 快速自拍
        if (quickCapture) {
            selfieMap.put("拍照模式", "快速自拍");
        } else {
            selfieMap.put("拍照模式", "正常拍照");
        }
        //拍摄比例
        int ratio = CameraConfig.getPictureRatio(context);
        if (ratio == 2) {
            selfieMap.put("比例", "1:1");
        } else if (ratio == 1) {
            selfieMap.put("比例", "4:3");
        } else if (ratio == 3) {
            selfieMap.put("比例", "全屏");
        }

        // Shares values 0 to 5 each map to a save-mode label; any other value adds no save-mode
        // entry.
        switch (shareMode) {
            case 0:
                selfieMap.put(context.getString(R.string.meitu_statistics_selfiesave_save_mode),
                        context.getString(R.string.meitu_statistics_selfiesave_save_tick));
                break;
            case 1:
                selfieMap.put(context.getString(R.string.meitu_statistics_selfiesave_save_mode),
                        context.getString(R.string.meitu_statistics_selfiesave_save_volume));
                break;
            case 2:
                selfieMap.put(context.getString(R.string.meitu_statistics_selfiesave_save_mode),
                        context.getString(R.string.meitu_statistics_selfiesave_save_share));
                break;
            case 3:
                selfieMap.put(context.getString(R.string.meitu_statistics_selfiesave_save_mode),
                        context.getString(R.string.meitu_statistics_selfiesave_save_fast_capture));
                break;
            case 4:
                selfieMap.put(context.getString(R.string.meitu_statistics_selfiesave_save_mode),
                        "美学评分");
                break;
            case 5:
                selfieMap.put(context.getString(R.string.meitu_statistics_selfiesave_save_mode),
                        "去人像美颜");
                break;
        }
        //是否调节过暴光滑竿
        selfieMap.put("是否调整过曝光滑竿", exposureAdjusted == 0 ? "否" : "是");

        if (cameraMode != 4 && faceCount > 0 && this.arId <= 0) {
            selfieMap.putAll(buildMakeupParams(currentSelectedMakeup));
        }
        //水印
        selfieMap.put("水印ID", ArFeatureUtil.isArWatermarkEnabled() && arId > 0 && !ArMaterialUtil.isWatermarkExempt(arId) && watermarkAllowed
                ? "ar_watermark" : waterEntity == null ? "0"
                : waterEntity.getId() == 0 ? "1000" : String.valueOf(waterEntity.getId()));
        // Same acne switch as the take event, including the arId <= 0 test.
        if (arId <= 0 && faceCount > 0) {
            selfieMap.put("祛痘开关", CameraConfig.isCameraSettingAcneSpot(BaseApplication.getApplication()) ? "开" : "关");
        }

        // Needs no AR, no quick capture and a value of 0 or more, so -1 from the makeup alpha
        // array keeps it out.
        if ((this.arId == 0 || this.arId == -1) && !quickCapture && aiBeautyValue >= 0) {
            selfieMap.put("AI美颜滑竿值", aiBeautyValue + "");
        }
        // Caller entries are merged after the fixed ones and replace any with the same key; the
        // mode and AR slider entries added later can in turn replace them.
        if (params != null && !params.isEmpty()) {
            selfieMap.putAll(params);
            // With background enhancement on, the skin-tone value is written even when
            // addSkinSlider's conditions did not hold.
            if ("开".equals(params.get("背景增强开关"))) {
                selfieMap.put("肤色滑竿值", String.valueOf(SkinValueUtil.toDisplayValue(AppInitUtil.getBeautyValue(12))));
            }

        }

        if (BeautyUtil.isModeStatisticsEnabled()) {
            if (cameraMode == 4) {
                selfieMap.put("mode_s", "style");
                selfieMap.put("风格素材ID", styleId);
            } else if (cameraMode == 0) {
                selfieMap.put("mode_s", "shoot");
            }
        }

        // Sends selfiesave inside the lookup callback when a regular AR material is active, and
        // directly otherwise.
        if (lookupArSlide) {
            com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader.getInstance().getMaterialAsync(arId, arMaterial -> {
                ArMaterialDataHelper arMaterialDataHelper = ArMaterialDataHelper.getInstance();
                if (arMaterial != null && arMaterialDataHelper.isSlideEnabled(arMaterial)) {
                    int makeupValue = arMaterialDataHelper.getMakeupSlide(arMaterial);
                    int faceValue = arMaterialDataHelper.getShapeSlide(arMaterial);
                    selfieMap.put("AR滑竿值", "妆容:" + (makeupValue == -1 ? "无" : makeupValue) + ",美型:" + (faceValue == -1 ? "无" : faceValue));
                }
                StatisticsAgent.logEvent(context, "selfiesave", selfieMap);
            });
        } else {
            StatisticsAgent.logEvent(context, "selfiesave", selfieMap);
        }
    }

    public void setAddLighten(boolean add) {
        this.addLighten = add;
    }

    /**
     * Reads makeup slots 4, 7, 10, 3 and 14 for brows, eye makeup, blush, lipstick and hair color;
     * a null map or missing slot gives 0 for both the id and the slider. The trailing space in
     * each slider key is part of the key.
     */
    public HashMap<String, String> buildMakeupParams(HashMap<Integer, MakeupParam> currentSelectedMakeup) {

        HashMap<String, String> result = new HashMap<>(8);

        result.put("眉毛素材ID", currentSelectedMakeup == null || currentSelectedMakeup.get(4) == null ? "0" : String.valueOf(currentSelectedMakeup.get(4).getId()));
        // The alpha is scaled to a percentage and rounded, so 0.35 gives 35 and 0.456 gives 46.
        result.put("眉毛滑竿值 ", currentSelectedMakeup == null || currentSelectedMakeup.get(4) == null ? "0" : String.valueOf(Math.round(currentSelectedMakeup.get(4).getAlpha() * 100)));
        result.put("眼妆素材ID", currentSelectedMakeup == null || currentSelectedMakeup.get(7) == null ? "0" : String.valueOf(currentSelectedMakeup.get(7).getId()));
        result.put("眼妆滑竿值 ", currentSelectedMakeup == null || currentSelectedMakeup.get(7) == null ? "0" : String.valueOf(Math.round(currentSelectedMakeup.get(7).getAlpha() * 100)));
        result.put("腮红素材ID", currentSelectedMakeup == null || currentSelectedMakeup.get(10) == null ? "0" : String.valueOf(currentSelectedMakeup.get(10).getId()));
        result.put("腮红滑竿值 ", currentSelectedMakeup == null || currentSelectedMakeup.get(10) == null ? "0" : String.valueOf(Math.round(currentSelectedMakeup.get(10).getAlpha() * 100)));
        result.put("口红素材ID", currentSelectedMakeup == null || currentSelectedMakeup.get(3) == null ? "0" : String.valueOf(currentSelectedMakeup.get(3).getId()));
        result.put("口红滑竿值 ", currentSelectedMakeup == null || currentSelectedMakeup.get(3) == null ? "0" : String.valueOf(Math.round(currentSelectedMakeup.get(3).getAlpha() * 100)));
        result.put("染发素材ID", currentSelectedMakeup == null || currentSelectedMakeup.get(14) == null ? "0" : String.valueOf(currentSelectedMakeup.get(14).getId()));
        result.put("染发滑竿值 ", currentSelectedMakeup == null || currentSelectedMakeup.get(14) == null ? "0" : String.valueOf(Math.round(currentSelectedMakeup.get(14).getAlpha() * 100)));
        return result;
    }

    /**
     * Adds the skin-tone slider only when the beautify switch reads 0, the shot is in photo mode,
     * no AR is active and skin adjustment is not disabled; the stored value goes through
     * SkinValueUtil before it is reported.
     */
    private void addSkinSlider(Map<String, String> map) {
        if (AppInitUtil.getBeautifySwitch(BaseApplication.getApplication()) == 0
                && isPhotoMode && (this.arId == 0 || this.arId == -1) && !AppFeatureFlags.isSkinAdjustDisabled()) {
            map.put("肤色滑竿值", String.valueOf(SkinValueUtil.toDisplayValue(AppInitUtil.getBeautyValue(12))));
        }
    }

    public enum SelectionType {
        NONE,
        RANDOM,
        MANUAL
    }

}
