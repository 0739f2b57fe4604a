/*
 * Represents one AR camera material both as a Gson-parsed server record and as a Room row in the
 * AR_MATERIAL table. Server JSON fills the column fields and also several @Ignore nested values:
 * background music, language, help tip, model list and hashtags. strikeBox must run before the
 * object is stored, because it copies those nested values into persisted columns and the ignored
 * fields are lost when a row is saved and reloaded. Room rebuilds rows through the full-argument
 * constructor, and the stored model-limit JSON is parsed back lazily on first read. The query
 * methods combine stored int flags (1 means set) with app state, such as segmentation model
 * readiness, app version, login, payment and device model, to decide whether a material is ready,
 * needs downloading, must be paid for or should be hidden.
 */
package com.renvozo.template.bean;

import android.os.Build;
import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import common.business.helper.AccountUtils;
import core.base.helper.FeatureGateUtil;
import core.framework.app.AppContextHolder;

import com.elrovio.beautyplus.util.ArDownloadChecker;
import com.elrovio.camera.ardata.ArIdList;
import com.elrovio.camera.mvp.helper.DeviceArSupport;
import com.elrovio.camera.ArMaterialPolicy;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.camera.xcamera.model.ArMaterialInfo;
import com.elrovio.materialmanager.ImageSegmentExecutor;
import com.elrovio.materialmanager.MaterialPayManager;
import com.elrovio.mtmvcore.MtmvUtils;
import com.elrovio.util.ArFeatureUtil;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.util.app.AppVersionUtils;
import com.renvozo.template.feedback.util.FeedbackUtils;
import com.renvozo.webview.utils.GsonProvider;

import java.util.List;

@Entity(tableName = "AR_MATERIAL")
public class ArMaterial extends BaseBean {
    @Ignore
    public boolean hasCheckPopArVideoGuide;
    /**
     * Allowed values of the locations field, which starts at LOCATIONS_DEFAULT unless the server
     * or database supplies another value.
     */
    public static final int LOCATIONS_DEFAULT = 0;
    public static final int LOCATIONS_WEATHER = 1;
    public static final int LOCATIONS_LOCATION = 2;
    /**
     * Primary key of the row. strikeBox overwrites it with number, so every save of the same
     * server material uses the same key.
     */
    @SerializedName("id")
    @ColumnInfo(name = "_id")
    @PrimaryKey
    private Long id;
    /**
     * Material number used throughout the class: strikeBox copies it into id, and it is matched
     * against ArIdList ids, ArMaterialPolicy login-free checks and isSelect.
     */
    @SerializedName("number")//在业务服务器上的参数 (Come from business server)
    @ColumnInfo(name = "NUMBER")
    private int number = 0;
    /**
     * sort, hotSort, newSort and regionHotSort start at -1 instead of 0, so an order the server
     * never sent differs from a real order of 0.
     */
    @SerializedName("sort")
    @ColumnInfo(name = "SORT")
    private int sort = -1;
    /**
     * minVersion only blocks the material when this is 1; see isVersionSupport and
     * isVersionNoSupport.
     */
    @SerializedName("version_control")
    @ColumnInfo(name = "VERSION_CONTROL")
    private int versionControl = 0;
    /**
     * Kept as text and parsed with Integer.parseInt on each version check; a value that does not
     * parse as an int makes both version checks report the material as unsupported.
     */
    @ColumnInfo(name = "MIN_VERSION")
    @SerializedName("min_version")
    private String minVersion;
    @SerializedName("max_version")
    @ColumnInfo(name = "MAX_VERSION")
    private String maxVersion;
    @SerializedName("file")
    @ColumnInfo(name = "FILE_URL")
    private String fileUrl;
    /**
     * Has a column but no SerializedName, so Gson would only fill it from a JSON key named after
     * the field itself.
     */
    @ColumnInfo(name = "FILE_SIZE")
    private String fileSize;
    @SerializedName("icon")
    @ColumnInfo(name = "THUMBNAIL")
    private String thumbnail;
    @SerializedName("preview")
    @ColumnInfo(name = "PREVIEW_URL")
    private String previewUrl;
    @SerializedName("is_hot")
    @ColumnInfo(name = "IS_HOT")
    private int isHot = 0;
    @SerializedName("hot_sort")
    @ColumnInfo(name = "HOT_SORT")
    private int hotSort = -1;
    @ColumnInfo(name = "HOT_END_TIME")
    private long hotEndTime = 0L;
    @SerializedName("interactive")
    @ColumnInfo(name = "INTERACTIVE")
    private int interactive = 0;
    @SerializedName("auto_download")
    @ColumnInfo(name = "AUTO_DOWNLOAD")
    private int autoDownload = 0;
    @SerializedName("is_new")
    @ColumnInfo(name = "IS_NEW")
    private long isNew = 0L;
    @SerializedName("new_sort")
    @ColumnInfo(name = "NEW_SORT")
    private int newSort = -1;
    /**
     * Red-dot expiry. isRed compares it with the current time divided by 1000, so it holds epoch
     * seconds.
     */
    @SerializedName("red_end_time")
    @ColumnInfo(name = "RED_TIME")
    private long redTime = 0L;
    @SerializedName("new_end_time")
    @ColumnInfo(name = "NEW_END_TIME")
    private long newEndTime = 0L;
    @SerializedName("end_time")
    @ColumnInfo(name = "END_TIME")
    private long endTime = 0L;
    @ColumnInfo(name = "WEIGHT")
    private int weight = 0;
    @ColumnInfo(name = "AFTER_WEIGHT")
    private int afterWeight = 0;
    @ColumnInfo(name = "TITLE")
    @SerializedName("title")
    private String title;
    @SerializedName("bgm_flag")
    @ColumnInfo(name = "BGM_FLAG")
    private int bgmFlag = 0;
    @SerializedName("dbg_info")
    @Ignore
    private BgmJsonBean dbgInfo;
    /**
     * 1 marks a material with its own background resource; isDbg, needDbgDownload and unavailable
     * read it, and strikeBox forces it to 0 for hair-dye materials.
     */
    @ColumnInfo(name = "DBG_ENABLE")
    private int dbgEnable = 0;
    @ColumnInfo(name = "DBG_URL")
    private String dbgUrl;
    /**
     * Stored as text because strikeBox converts the int number from dbgInfo with String.valueOf.
     */
    @ColumnInfo(name = "DBG_NUMBER")
    private String dbgNumber;
    @SerializedName("is_3d")
    @ColumnInfo(name = "IS_3D")
    private int is3D = 0;
    @SerializedName("featured_sort")
    @ColumnInfo(name = "FEATURED_SORT")
    private int featuredSort = 0;
    @SerializedName("is_featured")
    @ColumnInfo(name = "IS_FEATURED")
    private int isFeatured = 0;
    /**
     * These local state columns have no SerializedName and record state on this device, such as
     * collection and download progress.
     */
    @ColumnInfo(name = "IS_COLLECTED")
    private int isCollected = 0;
    @ColumnInfo(name = "IS_DOWNLOAD")
    private int isDownload = 0;
    /**
     * isDownLoading treats any positive value as in progress, not only 1.
     */
    @ColumnInfo(name = "IS_DOWNLOADING")
    private int isDownloading = 0;
    @ColumnInfo(name = "DOWNLOAD_TIME")
    private long downloadTime = 0L;
    @ColumnInfo(name = "IS_HIDE_RED")
    private int isHideRed = 0;
    @SerializedName("group_number")
    @ColumnInfo(name = "GROUP_NUMBER")
    private int groupNumber = 0;
    /**
     * Read by isBgDownload and needDbgDownload to decide whether the background resource still has
     * to be fetched.
     */
    @ColumnInfo(name = "IS_BG_DOWNLOAD") //实时背光资源是否已经下载
    private int isBgDownload = 0;
    @ColumnInfo(name = "IS_BG_DOWNLOADING")
    private int isBgDownloading = 0;
    @ColumnInfo(name = "IS_3D_DOWNLOAD") //3D信息是否解析完成
    private int is3DDownload = 0;
    @ColumnInfo(name = "IS_3D_DOWNLOADING")
    private int is3DDownloading = 0;
    @ColumnInfo(name = "END_USE_TIME")
    private long endUseTime = 0;
    /**
     * When 1, strikeBox clears dbgEnable and skips dbgInfo entirely.
     */
    @SerializedName("is_hair_coloring")
    @ColumnInfo(name = "IS_DYE_HAIR")//是否是染发AR
    private int isDyeHair = 0;
    @ColumnInfo(name = "IS_DYE_HAIR_DOWNLOAD")//是否染发已下载
    private int isDyeHairDownload = 0;
    @ColumnInfo(name = "IS_DYE_HAIR_DOWNLOADING")//是否正在下载
    private int isDyeHairDownloading = 0;
    @ColumnInfo(name = "COLLECTION_TIME")//更新收藏列表时间
    private long collectionTime = 0L;
    /**
     * Server key is_trigger. When 1, isDownload and needDownLoad also require the human model from
     * ImageSegmentExecutor.
     */
    @SerializedName("is_trigger")
    @ColumnInfo(name = "IS_HUMAN_POSTURE")//是否是人体动作
    private int isHumanPosture = 0;
    @ColumnInfo(name = "IS_HUMAN_DOWNLOAD")//资源是否下载解压成功
    private int isHumanDownload = 0;
    @ColumnInfo(name = "IS_HUMAN_DOWNLOADING")
    private int isHumanDownloading = 0;
    /**
     * isNeedSwitching only counts values above 1, so a value of 1 alone yields false.
     */
    @SerializedName("is_switching")
    @ColumnInfo(name = "IS_SWITCHING")
    private int isSwitching = 0;
    @SerializedName("is_physical")//是否物理ar
    @ColumnInfo(name = "IS_PHYSICAL")
    private int isPhysical = 0;
    @SerializedName("is_touch")//是否支持手势
    @ColumnInfo(name = "IS_TOUCH")
    private int isTouch = 0;
    @SerializedName("region_hot_sort")
    @ColumnInfo(name = "REGION_HOT_SORT")
    private int regionHotSort = -1;
    @ColumnInfo(name = "IS_ANIMAL_DOWNLOAD")
    private int isAnimalDownload = 0;
    @SerializedName("is_pet")
    @ColumnInfo(name = "IS_PET")
    private int isPet = 0;
    @SerializedName("editable_text")
    @ColumnInfo(name = "ENABLE_TEXT")
    private int enableText = 0;
    /**
     * A non-empty value makes isNeedRedirect true and both isDownload and needDownLoad false,
     * whatever the download flags say.
     */
    @SerializedName("redirect_to")
    @ColumnInfo(name = "REDIRECT_TO")
    private String redirectTo;
    @ColumnInfo(name = "IS_AFTER_SHARE")//是否在拍摄完成后选择分享
    private int isAfterShare = 0;
    /**
     * Read by isNeedShare and written as 1 or 0 by setNeedShare.
     */
    @SerializedName("is_share_lock")//是否需要在拍摄完成后选择分享
    @ColumnInfo(name = "IS_SHARE_LOCK")
    private int isShareLock = 0;
    @SerializedName("is_skeletal")//是否骨骼动画
    @ColumnInfo(name = "IS_SKELETAL")
    private int isSkeletal = 0;
    @ColumnInfo(name = "IS_SKELETON_DOWNLOAD")//骨骼动画是否已下载
    private int isSkeletalDownload = 0;
    @SerializedName("is_3d_emoticon_driver")//是否驱动3d
    @ColumnInfo(name = "IS_FACE_3D_V2")
    private int isFace3dV2 = 0;
    @SerializedName("neck_loc_point")//是否是颈部锁点
    @ColumnInfo(name = "IS_NECK_LOCK_POINT")
    private int isNeckLockPoint = 0;
    @ColumnInfo(name = "IS_NECK_LOCK_DOWNLOAD")//颈部锁点是否已下载
    private int isNeckLockDownloaded = 0;
    @ColumnInfo(name = "IS_FACE_3D_V2_DOWNLOAD")//是否驱动3d已下载
    private int isFace3dV2Download = 0;
    @ColumnInfo(name = "AR_ONLINE_TEXT")//AR 上线文案
    private String arOnlineText;
    @SerializedName("ar_core")
    @ColumnInfo(name = "AR_CORE_TYPE")
    private int arCoreType = 0;
    /**
     * Only makeup_level is read from this object; strikeBox copies it into makeLevel.
     */
    @SerializedName("languages")
    @Ignore
    private LanguageJsonBean languageInfo;
    /**
     * No SerializedName: it is filled from languageInfo in strikeBox and stays -1 when the JSON
     * has no languages object.
     */
    @ColumnInfo(name = "MAKE_LEVEL")
    private int makeLevel = -1;
    @SerializedName("beauty_level")//美型等级
    @ColumnInfo(name = "BEAUTY_LEVEL")
    private int beautyLevel = -1;
    /**
     * Nested help-tip object; strikeBox flattens it into arHelpTitle, arHelpRule and arHelpUrl
     * before storage.
     */
    @SerializedName("helps")
    @Ignore
    private ArHelpTip arHelpTip;
    @ColumnInfo(name = "AR_HELP_TITLE")//Ar帮助标题
    private String arHelpTitle;
    @ColumnInfo(name = "AR_HELP_RULE")//Ar帮助规则
    private int arHelpRule;
    @ColumnInfo(name = "AR_HELP_URL")//Ar帮助url
    private String arHelpUrl;
    /**
     * When arHelpUrl is non-empty, isDownload requires this to be 1, and needDownLoad keeps asking
     * for a download until it is.
     */
    @ColumnInfo(name = "AR_HELP_IS_DOWNLOAD")//Ar帮助是否已下载
    private int arHelpIsDown;
    @SerializedName("prompt_type")//Ar帮助Tip类型
    @ColumnInfo(name = "AR_HELP_TIP_TYPE")
    private int arTipType;
    @SerializedName("ip_color_code")//IP化字段
    @ColumnInfo(name = "IP_COLOR_CODE")
    private String ipColorCode;
    @SerializedName("locations")//对应不同的定位与获取天气
    @ColumnInfo(name = "LOCATIONS")
    private int locations = LOCATIONS_DEFAULT;//0:默认 1:天气 2:获取位置
    @SerializedName("is_hand_pose")// 1：为手势ar
    @ColumnInfo(name = "IS_HAND_POSE")
    private int isHandPose = 0;
    @SerializedName("watermark")// 1：需要在UI水印  0：无需添加水印
    @ColumnInfo(name = "IS_NEED_WATER_MARK")
    private int isNeedWaterMark = 0;
    @SerializedName("customer_id")
    @ColumnInfo(name = "IP_STROE_ID")
    private int ipStoreId = 0;
    @SerializedName("arcore_icon")
    @ColumnInfo(name = "AR_CORE_ICON")
    private String arCoreIcon = null ;
    /**
     * No setter exists; the value comes only from Gson or from the Room constructor.
     */
    @SerializedName("allow_models")
    @ColumnInfo(name = "ALLOW_MODELS")
    private int allowModelLevel;
    @SerializedName("lock_camera")
    @ColumnInfo(name = "LOCK_CAMERA")
    private int isLockCamera = 0;
    /**
     * JSON text of limitSpecificModelLists written by strikeBox, so that the list can be parsed
     * back by getLimitSpecificModelLists after a reload.
     */
    @ColumnInfo(name = "LIMIT_SPECIFIC_MODELS")
    private String limitSpecificModelString;
    /**
     * Device model names that isInBlackList compares with Build.MODEL; in memory only, rebuilt
     * from limitSpecificModelString on demand.
     */
    @SerializedName("limit_specific_models")
    @Ignore
    private List<String> limitSpecificModelLists;
    @SerializedName("show_ar_icon")//是否动态显示角标
    @ColumnInfo(name = "SHOW_AR_CORE_ICON")
    private int showArCoreIcon;

    /**
     * Int value meaning a flag is set, used by shouldIgnoreSkeletalAr.
     */
    private static final int ABLE = 1;

    /**
     * Stored form of hashTagArray built by strikeBox: each tag prefixed with '#' and followed by a
     * space.
     */
    @ColumnInfo(name = "HASH_TAG")
    private String hashTags;

    @SerializedName("hashtag")
    @Ignore
    private List<String> hashTagArray;

    @Ignore
    private boolean isTravelArUsed = false;//旅游ar是否使用过

    @Ignore
    private int currentArIndex = 0;//当前是哪一个ar

    @Ignore
    private boolean isShowPaidIcon = false;//是否显示付费角标

    @Ignore
    private transient ArMaterialInfo arMaterialInfo;

    /**
     * Set from outside. Its presence is what marks the material as paid content in
     * isInAppPurchaseAr, isNeedPay and isNoRealPay.
     */
    @Ignore
    private ArMaterialPaidInfo arMaterialPaidInfo;//付费数据

    /**
     * Key passed to MaterialPayManager.isPurchased in isNeedPay.
     */
    @Ignore
    private int arMaterialPaidInfoNumber = 0;//付费数据

    @Ignore
    private int downloadProgress = 0;//下载进度

    /**
     * In-memory ranking value; it is never stored, so it is 0 on every reloaded row.
     */
    @Ignore
    private int rankValue = 0;  //排序权重值

    @Ignore
    private String requestArVideoGuideResult;

    public String getRequestArVideoGuideResult() {
        return requestArVideoGuideResult;
    }

    public void setRequestArVideoGuideResult(String requestArVideoGuideResult) {
        this.requestArVideoGuideResult = requestArVideoGuideResult;
    }

    public boolean isHasCheckPopArVideoGuide() {
        return hasCheckPopArVideoGuide;
    }

    public void setHasCheckPopArVideoGuide(boolean hasCheckPopArVideoGuide) {
        this.hasCheckPopArVideoGuide = hasCheckPopArVideoGuide;
    }

    public String getArOnlineText() {
        return arOnlineText;
    }

    public void setArOnlineText(String arOnlineText) {
        this.arOnlineText = arOnlineText;
    }


    /**
     * There is no setter; Room supplies this through the full constructor and strikeBox rebuilds
     * it from the parsed list.
     */
    public String getLimitSpecificModelString() {
        return limitSpecificModelString;
    }

    /**
     * Builds a material holding only its key; every other field keeps its declared initializer.
     */
    @Ignore
    public ArMaterial(Long id) {
        this.id = id;
    }

    public ArMaterial(Long id, int number, int sort, int versionControl, String minVersion, String maxVersion,
                      String fileUrl, String fileSize, String thumbnail, String previewUrl,int isHot, int hotSort,
                      long hotEndTime, int interactive, int autoDownload, long isNew, int newSort, long redTime,
                      long newEndTime, long endTime, int weight, int afterWeight, String title,
                      int bgmFlag, int dbgEnable, String dbgUrl,String dbgNumber, int is3D, int featuredSort, int isFeatured, int isCollected,
                      int isDownload, int isDownloading, long downloadTime, int isHideRed, int groupNumber, int isBgDownload, int isBgDownloading,
                      int is3DDownload, int is3DDownloading, long endUseTime, int isDyeHair, int isDyeHairDownload, int isDyeHairDownloading,
                      long collectionTime, int isHumanPosture, int isHumanDownload, int isHumanDownloading, String arOnlineText,
                      int isSwitching, int isPhysical, int isTouch, int regionHotSort, int isAnimalDownload, int isPet, String redirectTo,
                      int enableText, int isAfterShare, int isShareLock, int isSkeletal, int isSkeletalDownload, int isFace3dV2, int isNeckLockPoint,
                      int isNeckLockDownloaded, int isFace3dV2Download, int arCoreType,
                      int makeLevel, int beautyLevel, String arHelpTitle, int arHelpRule,
                      String arHelpUrl, int arHelpIsDown, int arTipType, String ipColorCode, int locations, int isHandPose,
                      int isNeedWaterMark, int ipStoreId, String arCoreIcon, int allowModelLevel,
                      String limitSpecificModelString, int showArCoreIcon,int isLockCamera) {
        this.id = id;
        this.number = number;
        this.sort = sort;
        this.versionControl = versionControl;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.fileUrl = fileUrl;
        this.fileSize = fileSize;
        this.thumbnail = thumbnail;
        this.previewUrl = previewUrl;
        this.isHot = isHot;
        this.hotSort = hotSort;
        this.hotEndTime = hotEndTime;
        this.interactive = interactive;
        this.autoDownload = autoDownload;
        this.isNew = isNew;
        this.newSort = newSort;
        this.redTime = redTime;
        this.newEndTime = newEndTime;
        this.endTime = endTime;
        this.weight = weight;
        this.afterWeight = afterWeight;
        this.title = title;
        this.bgmFlag = bgmFlag;
        this.dbgEnable = dbgEnable;
        this.dbgUrl = dbgUrl;
        this.dbgNumber = dbgNumber;
        this.is3D = is3D;
        this.featuredSort = featuredSort;
        this.isFeatured = isFeatured;
        this.isCollected = isCollected;
        this.isDownload = isDownload;
        this.isDownloading = isDownloading;
        this.downloadTime = downloadTime;
        this.isHideRed = isHideRed;
        this.groupNumber = groupNumber;
        this.isBgDownload = isBgDownload;
        this.isBgDownloading = isBgDownloading;
        this.is3DDownload = is3DDownload;
        this.is3DDownloading = is3DDownloading;
        this.endUseTime = endUseTime;
        this.isDyeHair = isDyeHair;
        this.isDyeHairDownload = isDyeHairDownload;
        this.isDyeHairDownloading = isDyeHairDownloading;
        this.collectionTime = collectionTime;
        this.isHumanPosture = isHumanPosture;
        this.isHumanDownload = isHumanDownload;
        this.isHumanDownloading = isHumanDownloading;
        this.arOnlineText = arOnlineText;
        this.isSwitching = isSwitching;
        this.isPhysical = isPhysical;
        this.isTouch = isTouch;
        this.regionHotSort = regionHotSort;
        this.isAnimalDownload = isAnimalDownload;
        this.isPet = isPet;
        this.redirectTo = redirectTo;
        this.enableText = enableText;
        this.isAfterShare = isAfterShare;
        this.isShareLock = isShareLock;
        this.isSkeletal = isSkeletal;
        this.isSkeletalDownload = isSkeletalDownload;
        this.isFace3dV2 = isFace3dV2;
        this.isNeckLockPoint = isNeckLockPoint;
        this.isNeckLockDownloaded = isNeckLockDownloaded;
        this.isFace3dV2Download = isFace3dV2Download;
        this.arCoreType = arCoreType;
        this.makeLevel = makeLevel;
        this.beautyLevel = beautyLevel;
        this.arHelpTitle = arHelpTitle;
        this.arHelpRule = arHelpRule;
        this.arHelpUrl = arHelpUrl;
        this.arHelpIsDown = arHelpIsDown;
        this.arTipType = arTipType;
        this.ipColorCode = ipColorCode;
        this.locations = locations;
        this.isHandPose = isHandPose;
        this.isNeedWaterMark = isNeedWaterMark;
        this.ipStoreId = ipStoreId;
        this.arCoreIcon = arCoreIcon;
        this.allowModelLevel = allowModelLevel;
        this.limitSpecificModelString = limitSpecificModelString;
        this.showArCoreIcon = showArCoreIcon;
        this.isLockCamera = isLockCamera;
    }

    /**
     * No-argument constructor that Gson uses when parsing, so initializers such as sort = -1 still
     * apply to keys the JSON omits.
     */
    @Ignore
    public ArMaterial(){

    }
    /**
     * @strikeBox 数据入盒之前，把缓存的字段赋值到数据库对应的字段
     */
    public void strikeBox() {
        // Must run before storage. Any id sent by the server is discarded in favour of number; for
        // example, number 1234 gives id 1234L.
        this.id = (long) this.number;
        // A missing languages object leaves makeLevel at its current value, -1 by default.
        if (this.languageInfo != null) {
            this.setMakeLevel(this.languageInfo.getMakeLevel());
        }
        if (isDyeHair == 1) {
            //干掉ar的背景音乐
            this.setDbgEnable(0);
        } else {
            // For non-hair-dye materials the dbg columns are only overwritten when dbgInfo was
            // sent; otherwise they keep their current values.
            if(dbgInfo != null ) {
                this.setDbgEnable(this.dbgInfo.getEnable());
                this.setDbgUrl(this.dbgInfo.getUrl());
                this.setDbgNumber(String.valueOf(this.dbgInfo.getNumber()));
            }
        }
        // Copies title, rule and url but leaves arHelpIsDown untouched, so a non-empty url makes
        // isDownload wait for the help resource.
        if (arHelpTip != null) {
            this.setArHelpTitle(arHelpTip.getCopyWriting());
            this.setArHelpRule(arHelpTip.getRules());
            this.setArHelpUrl(arHelpTip.getUrl());
        }
        // A null list leaves the stored string as it was; an empty list is written as the JSON
        // text [].
        if(limitSpecificModelLists!=null ){
            this.limitSpecificModelString = GsonProvider.getGson().toJson(this.limitSpecificModelLists);
        }
        //HashTag
        if (hashTagArray != null && hashTagArray.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String tag : hashTagArray){
                sb.append("#").append(tag).append(" ");
            }
            hashTags = sb.toString();
        }
    }
    /**
     * True only when the material is skeletal and MtmvUtils reports skeletal effects as disabled
     * on this device.
     */
    public boolean shouldIgnoreSkeletalAr() {
        return (isSkeletal == ABLE && MtmvUtils.isSkeletalDisabled());
    }

    /**
     * Linear scan of ArIdList.getIgnoreArIds for this material's number; an empty list gives
     * false.
     */
    public boolean shouldIgnoreSpecialAr() {
        for (int id : ArIdList.getIgnoreArIds()) {
            if (id == number) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same id list and the same comparison as shouldIgnoreSpecialAr, so both return the
     * same answer for any number.
     */
    public boolean shouldIgnoreDeleteAr() {
        for (int allowId : ArIdList.getIgnoreArIds()) {
            if (allowId == number) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for groupNumber 6.
     */
    public boolean isMontageAr() {
        return groupNumber == 6;
    }

    /**
     * Readiness check in three stages: the package flag must be 1, each feature flag set to 1
     * needs its ImageSegmentExecutor model ready, and a help url needs its resource. The first
     * failing stage returns false.
     */
    public boolean isDownload() {
        if (this.isDownload != 1) {
            return false;
        }
        // Each branch returns, so this chain still tests every flag in turn. Skeletal and
        // human-posture materials share the human model; is3D and face3dV2 share the face 3D
        // model.
        if (getIs3D() == 1 && !(ImageSegmentExecutor.isFace3DModelReady())) {
            return false;
        } else if (getIsPet() == 1 && !(ImageSegmentExecutor.isAnimalModelReady())) {
            return false;
        } else if(getIsHumanPosture() == 1 && !(ImageSegmentExecutor.isHumanModelReady()) ){
            return false;
        } else if(getIsSkeletal() == 1 && !(ImageSegmentExecutor.isHumanModelReady()) ){
            return false;
        } else if(getIsFace3dV2() == 1 && !(ImageSegmentExecutor.isFace3DModelReady()) ){
            return false;
        } else if(getIsNeckLockPoint() == 1 && !(ImageSegmentExecutor.isNecklaceModelReady()) ){
            return false;
        } else if(getIsHandPose() == 1 && !(ImageSegmentExecutor.isHandPoseModelReady()) ){
            return false;
        }

        // An empty or null help url skips this requirement.
        if(!TextUtils.isEmpty(getArHelpUrl()) && getArHelpIsDown() != 1){
            return false;
        }
        // Redirecting materials are never reported as downloaded, which matches needDownLoad never
        // asking to download them.
        if(!TextUtils.isEmpty(getRedirectTo())){
            return false;
        }

        return true;
    }

    /**
     * Fetch decision that pairs with isDownload. ArDownloadChecker's own verdict, a missing model
     * or a missing help resource makes it true, but only while redirectTo is empty. Example: is3D
     * 1, face model not ready and no redirect gives true; the same material with redirectTo set
     * gives false.
     */
    public boolean needDownLoad() {
        return (ArDownloadChecker.needDownload(this) || (getIs3D() == 1 && !(ImageSegmentExecutor.isFace3DModelReady())) ||
                (getIsPet() == 1 && !(ImageSegmentExecutor.isAnimalModelReady())) ||
                (getIsHumanPosture() == 1 && !(ImageSegmentExecutor.isHumanModelReady())) ||
                (getIsSkeletal() == 1 && !(ImageSegmentExecutor.isHumanModelReady())) ||
                (getIsFace3dV2() == 1 && !(ImageSegmentExecutor.isFace3DModelReady())) ||
                (getIsNeckLockPoint() == 1 && !(ImageSegmentExecutor.isNecklaceModelReady())) ||
                (getIsHandPose() == 1 && !(ImageSegmentExecutor.isHandPoseModelReady())) ||
                (!TextUtils.isEmpty(getArHelpUrl()) && getArHelpIsDown() != 1)) &&
                TextUtils.isEmpty(getRedirectTo());
    }

    /**
     * bgmFlag is separate from dbgEnable; this reads only the server's bgm_flag.
     */
    public boolean isBgm() {
        return getBgmFlag() == 1;
    }

    public boolean isDbg() {
        return getDbgEnable() == 1;
    }

    /**
     * True when the material has a background resource and the background package is not yet
     * marked downloaded.
     */
    public boolean needDbgDownload() {
        return !isBgDownload() && isDbg();
    }

    public boolean isDownLoading() {
        return this.isDownloading > 0;
    }

    /**
     * Compares pos with the material number, not with a position in a list.
     */
    public boolean isSelect(int pos) {
        return this.getNumber() == pos;
    }

    /**
     * redTime is in epoch seconds. Example: redTime 1000 and a current time of 999 seconds gives
     * true, unless isHideRed is 1.
     */
    public boolean isRed() {
        return this.getRedTime() > System.currentTimeMillis() / 1000 && this.getIsHideRed() != 1;
    }

    public boolean isBgDownload() {
        return this.getIsBgDownload() == 1;
    }

    public boolean isAutoDownload(){
        return autoDownload == 1;
    }

    public boolean isPhysical(){
        return this.getIsPhysical() == 1;
    }

    /**
     * Values of 0 and 1 both give false.
     */
    public boolean isNeedSwitching(){
        return this.isSwitching > 1;
    }

    /**
     * Returns false only when minVersion is non-empty, the app version code is below it and
     * versionControl is 1. Example: minVersion "500", version code 480 and versionControl 1 gives
     * false; with versionControl 0 it gives true. minVersion is parsed before versionControl is
     * checked, so a non-numeric minVersion returns false even when versionControl is 0.
     */
    public boolean isVersionSupport() {
        try {
            if (!TextUtils.isEmpty(this.getMinVersion()) && AppVersionUtils.getVersionCode() < Integer.parseInt(this.getMinVersion()) && this.getVersionControl() == 1) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isHumanPosture(){//是否为人体动作
        return this.getIsHumanPosture() == 1;
    }

    /**
     * A material with a background resource or physical effects is unavailable when
     * DeviceArSupport reports the device as unsupported; other materials never are.
     */
    public boolean unavailable() {
        return (getDbgEnable() == 1 || getIsPhysical() == 1) && !DeviceArSupport.isSupported();
    }

    // 版本低于最低要求时不支持，解析失败同样视为不支持
    public boolean isVersionNoSupport() {
        // Starts true so that an exception from parsing leaves it true; it is cleared only when
        // the check passes. This makes the method the negation of isVersionSupport for every
        // input.
        boolean result = true;
        try {
            if (!TextUtils.isEmpty(this.getMinVersion()) && AppVersionUtils.getVersionCode() < Integer.parseInt(this.getMinVersion()) && this.getVersionControl() == 1) {
                return result;
            }
            result = false;
        } catch (Exception ignore) {

        }
        return result;
    }

    /**
     * Paid content stays in-app purchase for logged-out users. A login-free material drops out
     * only while the user is logged in: paid info set, login-free number and logged in gives
     * false, and logged out gives true.
     */
    public boolean isInAppPurchaseAr(){
        return arMaterialPaidInfo != null && ( !ArMaterialPolicy.isLoginFreeAr(number) || !AccountUtils.isLoggedIn()) ;
    }

    public boolean isNeedPay() {
        // When FeatureGateUtil disables payment, nothing needs paying unless the material's group
        // is a force-pay group in ArMaterialPolicy.
        if(!ArMaterialPolicy.isForcePayGroup(this.getGroupNumber()) && FeatureGateUtil.isPayDisabled()){
            return false;
        }
        // Otherwise every condition must hold: paid info is present and not paid,
        // MaterialPayManager has no purchase under arMaterialPaidInfoNumber, FeedbackUtils has not
        // skipped payment, and the same login-free rule as isInAppPurchaseAr applies.
        return arMaterialPaidInfo != null
                && !arMaterialPaidInfo.isPaid()
                && !MaterialPayManager.getInstance().isPurchased(getArMaterialPaidInfoNumber())
                && !FeedbackUtils.isPaymentSkipped()
                && (!ArMaterialPolicy.isLoginFreeAr(number) || !AccountUtils.isLoggedIn());
    }

    /**
     * Same test as isNeedPay without the MaterialPayManager purchase record, so a material bought
     * through the manager can still return true here.
     */
    public boolean isNoRealPay() {
        if(!ArMaterialPolicy.isForcePayGroup(this.getGroupNumber()) && FeatureGateUtil.isPayDisabled()){
            return false;
        }
        return arMaterialPaidInfo != null
                && !arMaterialPaidInfo.isPaid()
                && !FeedbackUtils.isPaymentSkipped()
                && (!ArMaterialPolicy.isLoginFreeAr(number) || !AccountUtils.isLoggedIn());
    }

    public boolean isNeedShare() {
       return this.isShareLock == 1;
    }

    public boolean isShared() {
        return this.isAfterShare == 1;
    }

    /**
     * Stores the boolean as the int column, 1 for true and 0 for false; setShared below does the
     * same for isAfterShare.
     */
    public void setNeedShare(boolean needShare) {
        if(needShare){
            this.isShareLock = 1;
        } else  {
            this.isShareLock = 0;
        }
    }

    public void setShared(boolean shared) {
        if(shared){
            this.isAfterShare = 1;
        } else  {
            this.isAfterShare = 0;
        }
    }

    /**
     * Returns true when Build.MODEL equals any listed model, ignoring case. The list comes from
     * getLimitSpecificModelLists, which may parse the stored JSON on first use; a null or empty
     * list gives false.
     */
    public boolean isInBlackList() {
        List<String> list = this.getLimitSpecificModelLists();
        if(list != null && !list.isEmpty()){
            String lowerMode = Build.MODEL;
            for (String model : list) {//所在的列表内
                if(model.equalsIgnoreCase(lowerMode)){
                     return true;
                }
            }
        }
        return false;
    }

    /**
     * In-memory only; it is false on every object loaded from the database until it is set again.
     */
    public boolean getShowPaidIcon() {
        return isShowPaidIcon;
    }

    public void setShowPaidIcon(boolean showPaidIcon) {
        isShowPaidIcon = showPaidIcon;
    }

    public ArMaterialPaidInfo getArMaterialPaidInfo() {
        return arMaterialPaidInfo;
    }

    public void setArMaterialPaidInfo(ArMaterialPaidInfo arMaterialPaidInfo) {

        this.arMaterialPaidInfo = arMaterialPaidInfo;
    }

    public int getArMaterialPaidInfoNumber() {
        return arMaterialPaidInfoNumber;
    }

    public void setArMaterialPaidInfoNumber(int arMaterialPaidInfoNumber) {
        this.arMaterialPaidInfoNumber = arMaterialPaidInfoNumber;
    }

    /**
     * Progress kept only in memory while a download runs; it is not stored.
     */
    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getIsLockCamera() {
        return isLockCamera;
    }

    public void setIsLockCamera(int isLockCamera) {
        this.isLockCamera = isLockCamera;
    }

    /**
     * Shape of the dbg_info object. It is only read by strikeBox, which copies enable, url and
     * number into the outer columns.
     */
    public final class BgmJsonBean extends BaseBean {
        @SerializedName("enable")
        private int enable;
        @SerializedName("url")
        private String url;
        @SerializedName("number")
        private int number;

        public BgmJsonBean(int enable, String url, int number) {
            this.enable = enable;
            this.url = url;
            this.number = number;
        }

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Shape of the languages object; strikeBox reads only makeLevel from it.
     */
    public final class LanguageJsonBean extends BaseBean {
        @SerializedName("makeup_level")
        private int makeLevel;

        public LanguageJsonBean(int makeLevel) {

            this.makeLevel = makeLevel;
        }

        public int getMakeLevel() {
            return makeLevel;
        }

        public void setMakeLevel(int makeLevel) {
            this.makeLevel = makeLevel;
        }
    }

    /**
     * Shape of the helps object. rules is copied into arHelpRule unchanged, and this class never
     * interprets its values.
     */
    public class ArHelpTip extends BaseBean{
        @SerializedName("copywriting")//AR提示文案
        private String copyWriting;
        @SerializedName("rules")//AR提示规则
        private int rules;
        @SerializedName("url")
        private String url;

        public ArHelpTip(String copyWriting, int rules, String url) {
            this.copyWriting = copyWriting;
            this.rules = rules;
            this.url = url;
        }

        public String getCopyWriting() {
            return copyWriting;
        }

        public int getRules() {
            return rules;
        }

        public String getUrl() {
            return url;
        }

        public void setCopyWriting(String copyWriting) {
            this.copyWriting = copyWriting;
        }

        public void setRules(int rules) {
            this.rules = rules;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getVersionControl() {
        return versionControl;
    }

    public void setVersionControl(int versionControl) {
        this.versionControl = versionControl;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getHotSort() {
        return hotSort;
    }

    public void setHotSort(int hotSort) {
        this.hotSort = hotSort;
    }

    public long getHotEndTime() {
        return hotEndTime;
    }

    public void setHotEndTime(long hotEndTime) {
        this.hotEndTime = hotEndTime;
    }

    public int getInteractive() {
        return interactive;
    }

    public void setInteractive(int interactive) {
        this.interactive = interactive;
    }

    public int getAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(int autoDownload) {
        this.autoDownload = autoDownload;
    }

    public long getIsNew() {
        return isNew;
    }

    public void setIsNew(long isNew) {
        this.isNew = isNew;
    }

    public int getNewSort() {
        return newSort;
    }

    public void setNewSort(int newSort) {
        this.newSort = newSort;
    }

    public long getRedTime() {
        return redTime;
    }

    public void setRedTime(long redTime) {
        this.redTime = redTime;
    }

    public long getNewEndTime() {
        return newEndTime;
    }

    public void setNewEndTime(long newEndTime) {
        this.newEndTime = newEndTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Lazily parses limitSpecificModelString the first time the list is read after a database
     * load, then caches it in the field. With no stored string it returns null, and once a list is
     * cached the string is not parsed again.
     */
    public List<String> getLimitSpecificModelLists() {
        //先试着解析
        if(limitSpecificModelLists == null && !TextUtils.isEmpty(limitSpecificModelString)){
            limitSpecificModelLists = (List<String>) GsonProvider.fromJson(limitSpecificModelString, new TypeToken<List<String>>() {
            }.getType());
        }
        return limitSpecificModelLists;
    }

    public List<String> getHashTagArray() {
        return hashTagArray;
    }

    public void setHashTagArray(List<String> hashTagArray) {
        this.hashTagArray = hashTagArray;
    }

    public String getHashTags() {
        return hashTags;
    }

    public void setHashTags(String hashTags) {
        this.hashTags = hashTags;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getAfterWeight() {
        return afterWeight;
    }

    public void setAfterWeight(int afterWeight) {
        this.afterWeight = afterWeight;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getBgmFlag() {
        return bgmFlag;
    }

    public void setBgmFlag(int bgmFlag) {
        this.bgmFlag = bgmFlag;
    }

    public int getDbgEnable() {
        return dbgEnable;
    }

    public void setDbgEnable(int dbgEnable) {
        this.dbgEnable = dbgEnable;
    }

    public String getDbgUrl() {
        return dbgUrl;
    }

    public void setDbgUrl(String dbgUrl) {
        this.dbgUrl = dbgUrl;
    }

    public int getIs3D() {
        return is3D;
    }

    public void setIs3D(int is3D) {
        this.is3D = is3D;
    }

    public int getFeaturedSort() {
        return featuredSort;
    }

    public void setFeaturedSort(int featuredSort) {
        this.featuredSort = featuredSort;
    }

    public int getIsFeatured() {
        return isFeatured;
    }

    public void setIsFeatured(int isFeatured) {
        this.isFeatured = isFeatured;
    }

    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getIsDownloading() {
        return isDownloading;
    }

    public void setIsDownloading(int isDownloading) {
        this.isDownloading = isDownloading;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getIsHideRed() {
        return isHideRed;
    }

    public void setIsHideRed(int isHideRed) {
        this.isHideRed = isHideRed;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getDbgNumber() {
        return dbgNumber;
    }

    public void setDbgNumber(String dbgNumber) {
        this.dbgNumber = dbgNumber;
    }

    public int getIsBgDownload() {
        return isBgDownload;
    }

    public void setIsBgDownload(int isBgDownload) {
        this.isBgDownload = isBgDownload;
    }

    public int getIsBgDownloading() {
        return isBgDownloading;
    }

    public void setIsBgDownloading(int isBgDownloading) {
        this.isBgDownloading = isBgDownloading;
    }

    public int getIs3DDownload() {
        return is3DDownload;
    }

    public void setIs3DDownload(int is3DDownload) {
        this.is3DDownload = is3DDownload;
    }

    public int getIs3DDownloading() {
        return is3DDownloading;
    }

    public void setIs3DDownloading(int is3DDownloading) {
        this.is3DDownloading = is3DDownloading;
    }

    public long getEndUseTime() {
        return endUseTime;
    }

    public void setEndUseTime(long endUseTime) {
        this.endUseTime = endUseTime;
    }

    public int getIsDyeHair() {
        return isDyeHair;
    }

    public void setIsDyeHair(int isDyeHair) {
        this.isDyeHair = isDyeHair;
    }

    public int getIsDyeHairDownload() {
        return isDyeHairDownload;
    }

    public void setIsDyeHairDownload(int isDyeHairDownload) {
        this.isDyeHairDownload = isDyeHairDownload;
    }

    public int getIsDyeHairDownloading() {
        return isDyeHairDownloading;
    }

    public void setIsDyeHairDownloading(int isDyeHairDownloading) {
        this.isDyeHairDownloading = isDyeHairDownloading;
    }

    public long getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(long collectionTime) {
        this.collectionTime = collectionTime;
    }

    public int getIsHumanPosture() {
        return isHumanPosture;
    }

    public void setIsHumanPosture(int isHumanPosture) {
        this.isHumanPosture = isHumanPosture;
    }

    public int getIsHumanDownload() {
        return isHumanDownload;
    }

    public void setIsHumanDownload(int isHumanDownload) {
        this.isHumanDownload = isHumanDownload;
    }

    public int getIsHumanDownloading() {
        return isHumanDownloading;
    }

    public void setIsHumanDownloading(int isHumanDownloading) {
        this.isHumanDownloading = isHumanDownloading;
    }

    public int getIsSwitching() {
        return isSwitching;
    }

    public void setIsSwitching(int isSwitching) {
        this.isSwitching = isSwitching;
    }

    public int getIsPhysical() {
        return isPhysical;
    }

    public void setIsPhysical(int isPhysical) {
        this.isPhysical = isPhysical;
    }

    public int getIsTouch() {
        return isTouch;
    }

    public void setIsTouch(int isTouch) {
        this.isTouch = isTouch;
    }

    public void setRegionHotSort(int regionHotSort) {
        this.regionHotSort = regionHotSort;
    }

    public int getIsAnimalDownload() {
        return isAnimalDownload;
    }

    public void setIsAnimalDownload(int isAnimalDownload) {
        this.isAnimalDownload = isAnimalDownload;
    }

    public int getRegionHotSort() {
        return regionHotSort;
    }

    public int getIsPet() {
        return isPet;
    }

    public void setIsPet(int isPet) {
        this.isPet = isPet;
    }

    public String getRedirectTo() {
        return redirectTo;
    }

    public void setRedirectTo(String redirectTo) {
        this.redirectTo = redirectTo;
    }

    public int getEnableText() {
        return enableText;
    }

    public void setEnableText(int enableText) {
        this.enableText = enableText;
    }

    public int getIsAfterShare() {
        return isAfterShare;
    }

    public void setIsAfterShare(int isAfterShare) {
        this.isAfterShare = isAfterShare;
    }

    public int getIsShareLock() {
        return isShareLock;
    }

    public void setIsShareLock(int isShareLock) {
        this.isShareLock = isShareLock;
    }

    public int getIsSkeletal() {
        return isSkeletal;
    }

    public void setIsSkeletal(int isSkeletal) {
        this.isSkeletal = isSkeletal;
    }

    public int getIsSkeletalDownload() {
        return isSkeletalDownload;
    }

    public void setIsSkeletalDownload(int isSkeletalDownload) {
        this.isSkeletalDownload = isSkeletalDownload;
    }

    public int getIsFace3dV2() {
        return isFace3dV2;
    }

    public void setIsFace3dV2(int isFace3dV2) {
        this.isFace3dV2 = isFace3dV2;
    }

    public int getIsNeckLockPoint() {
        return isNeckLockPoint;
    }

    public void setIsNeckLockPoint(int isNeckLockPoint) {
        this.isNeckLockPoint = isNeckLockPoint;
    }

    public int getIsNeckLockDownloaded() {
        return isNeckLockDownloaded;
    }

    public void setIsNeckLockDownloaded(int isNeckLockDownloaded) {
        this.isNeckLockDownloaded = isNeckLockDownloaded;
    }

    public int getIsFace3dV2Download() {
        return isFace3dV2Download;
    }

    public void setIsFace3dV2Download(int isFace3dV2Download) {
        this.isFace3dV2Download = isFace3dV2Download;
    }

    public int getArCoreType() {
        return arCoreType;
    }

    public void setArCoreType(int arCoreType) {
        this.arCoreType = arCoreType;
    }

    public int getMakeLevel() {
        return makeLevel;
    }

    /**
     * Scales the level passed in, not the makeLevel field, and only when changeMakeAndBeautyLevel
     * is true; otherwise it returns the argument unchanged. The factor is 0.3 when
     * ArFeatureUtil.isWhitePeopleRegion returns true and 0.7 otherwise. The cast truncates, so 50
     * gives 15 or 35, and 45 with 0.3 gives 13.
     */
    public int getRealMakeLevel(int makeLevel) {
        if(isChangeMakeAndBeautyLevel()){
            float multiRate;
            if(ArFeatureUtil.isWhitePeopleRegion(AppContextHolder.getContext())){
                multiRate = WHITE_PEOPLE_MAKEUP_PRECENTAGE;
            }else{
                multiRate = BLACK_PEOPLE_MAKEUP_PRECENTAGE;
            }
            return (int) (makeLevel * multiRate);
        }else{
            return makeLevel;
        }

    }

    /**
     * Multipliers used by getRealMakeLevel; it picks WHITE_PEOPLE_MAKEUP_PRECENTAGE when the
     * region check is true.
     */
    private static final float BLACK_PEOPLE_MAKEUP_PRECENTAGE = 0.7f;
    private static final float WHITE_PEOPLE_MAKEUP_PRECENTAGE = 0.3f;


    public void setMakeLevel(int makeLevel) {
        this.makeLevel = makeLevel;
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyLevel(int beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public String getArHelpTitle() {
        return arHelpTitle;
    }

    public void setArHelpTitle(String arHelpTitle) {
        this.arHelpTitle = arHelpTitle;
    }

    public int getArHelpRule() {
        return arHelpRule;
    }

    public void setArHelpRule(int arHelpRule) {
        this.arHelpRule = arHelpRule;
    }

    public String getArHelpUrl() {
        return arHelpUrl;
    }

    public void setArHelpUrl(String arHelpUrl) {
        this.arHelpUrl = arHelpUrl;
    }

    public int getArHelpIsDown() {
        return arHelpIsDown;
    }

    public void setArHelpIsDown(int arHelpIsDown) {
        this.arHelpIsDown = arHelpIsDown;
    }

    public int getArTipType() {
        return arTipType;
    }

    public void setArTipType(int arTipType) {
        this.arTipType = arTipType;
    }

    public String getIpColorCode() {
        return ipColorCode;
    }

    public void setIpColorCode(String ipColorCode) {
        this.ipColorCode = ipColorCode;
    }

    public int getLocations() {
        return locations;
    }

    public void setLocations(int locations) {
        this.locations = locations;
    }

    public int getIsHandPose() {
        return isHandPose;
    }

    public void setIsHandPose(int isHandPose) {
        this.isHandPose = isHandPose;
    }

    public int getIsNeedWaterMark() {
        return isNeedWaterMark;
    }

    public void setIsNeedWaterMark(int isNeedWaterMark) {
        this.isNeedWaterMark = isNeedWaterMark;
    }

    public ArMaterialInfo getArMaterialInfo() {
        return arMaterialInfo;
    }

    public void setArMaterialInfo(ArMaterialInfo arMaterialInfo) {
        this.arMaterialInfo = arMaterialInfo;
    }

    public int getIpStoreId() {
        return ipStoreId;
    }

    public void setIpStoreId(int ipStoreId) {
        this.ipStoreId = ipStoreId;
    }

    public String getArCoreIcon() {
        return arCoreIcon;
    }

    public void setArCoreIcon(String arCoreIcon) {
        this.arCoreIcon = arCoreIcon;
    }

    /**
     * Read-only: no setter exists, so only Gson or the Room constructor set it.
     */
    public int getAllowModelLevel() {
        return allowModelLevel;
    }


    public boolean isTravelArUsed() {
        return isTravelArUsed;
    }

    public void setTravelArUsed(boolean travelArUsed) {
        isTravelArUsed = travelArUsed;
    }

    public int getCurrentArIndex() {
        return currentArIndex;
    }

    public void setCurrentArIndex(int currentArIndex) {
        this.currentArIndex = currentArIndex;
    }

    public int getShowArCoreIcon() {
        return showArCoreIcon;
    }

    public void setShowArCoreIcon(int showArCoreIcon) {
        this.showArCoreIcon = showArCoreIcon;
    }

    public int getRankValue() {
        return rankValue;
    }

    public void setRankValue(int rankValue) {
        this.rankValue = rankValue;
    }

    /**
     * Delegates the decision to the ArMaterialLoader singleton, passing this material.
     */
    public boolean isNeedShowArGuide() {
        return ArMaterialLoader.getInstance().isNeedShowArGuide(this);
    }

    /**
     * Same empty test on redirectTo that isDownload and needDownLoad use to exclude redirecting
     * materials.
     */
    public boolean isNeedRedirect() {
        return !TextUtils.isEmpty(redirectTo) ;
    }

    public boolean isChangeMakeAndBeautyLevel() {
        return changeMakeAndBeautyLevel;
    }

    public void setChangeMakeAndBeautyLevel(boolean changeMakeAndBeautyLevel) {
        this.changeMakeAndBeautyLevel = changeMakeAndBeautyLevel;
    }

    @Ignore
    private boolean changeMakeAndBeautyLevel = false;
}
