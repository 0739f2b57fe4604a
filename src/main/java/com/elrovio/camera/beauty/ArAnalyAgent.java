/*
 * Builds analytics events for AR materials, filters, photos and videos, and sends them through
 * StatisticsAgent and, for some, AdStatistics. Each report method fills a string map from its
 * arguments and logs one or more named events. A material id can appear as "AR" plus the id, a
 * bare "0", "giphy", "IPstore", or a formatted long id for group 6, depending on the method.
 * reportTakePicture and reportSavePicture share state: the take report resets the giphy flag in
 * AccountUtils and may set it again, and the later save report reads that flag to decide whether
 * to log at all and which id to send. Paid-material use events are reported once per id through a
 * static cache until clearPaidArCache is called, and ArVideoInfo carries recorded-video parameters
 * from the camera models to the two video reports.
 */
package com.elrovio.camera.beauty;

import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;

import common.business.helper.AccountUtils;
import core.base.helper.AppInitUtil;
import core.base.helper.FeatureGateUtil;
import core.framework.app.AppContextHolder;

import com.elrovio.camera.ArCameraDataSource;
import com.elrovio.camera.ArMaterialPolicy;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.camera.montage.bean.ArMaterialIdFormatter;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.camera.param.MakeupParam;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.materialmanager.ArMaterialDataHelper;
import com.elrovio.statistics.AdStatistics;
import com.elrovio.statistics.SelfieFilterCodec;
import com.elrovio.statistics.SelfieStatisticBean;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.widget.ArCoreSupport;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.Filter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *     Ar素材统计
 * </p>
 *
 */

public class ArAnalyAgent {
    /**
     * Put in front of int and long material ids in most reports, so 57 is sent as "AR57". Several
     * reports send 0 as a bare "0" instead, while others prefix it unconditionally and send "AR0".
     */
    private static final String arPrefix = "AR";
    /**
     * Goes between the encoded filter group and the filter id to build the filter value:
     * SelfieFilterCodec.encode(group) + "PFI" + 12.
     */
    private static final String filterPrefix = "PFI";
    private static final String arSearchPrefix = "ARS";
    /**
     * Put in front of the name from arGroupName for the ar_group key, so group 1 is sent as
     * "ARThot" and group 5 as "ART5".
     */
    private static final String arTagPrefix = "ART";

    public static void onArIndexChanged(int index) {
    }

    public static void onArIndexReset(int index) {
    }

    /**
     * Logs a manual material change in the photo panel. arEntityId chooses the id value: 1 and 2
     * send fixed labels, 3 goes through ArMaterialIdFormatter, 0 sends "0" and any other id sends
     * the prefixed form. pageT only chooses the event name.
     */
    public static void reportArMaterialClick(boolean isSearch, long arEntityId, int groupNumber, String arLocation, String pageT, boolean hasArCore) {
        Map<String, String> map = new HashMap<>(8);
        if(arEntityId == 1L){
            map.put("\u624b\u52a8\u70b9\u51fb\u66f4\u6362\u7d20\u6750", "IPstore");
        }else if(arEntityId == 2L){
            map.put("\u624b\u52a8\u70b9\u51fb\u66f4\u6362\u7d20\u6750", "giphy");
        }else if(arEntityId == 3L){
            map.put("\u624b\u52a8\u70b9\u51fb\u66f4\u6362\u7d20\u6750", ArMaterialIdFormatter.format(arEntityId));
        }else{
            // Example: 57 becomes "AR57", 0 stays "0". Ids 1, 2 and 3 never reach this line
            // because the branches above catch them.
            map.put("\u624b\u52a8\u70b9\u51fb\u66f4\u6362\u7d20\u6750", arEntityId != 0 ? arPrefix + arEntityId : "0");
        }

        if (!TextUtils.isEmpty(arLocation)) {
            map.put("AR\u7d20\u6750\u4f4d\u7f6e", arLocation);
        }

        // A search click sends "ar_search" in place of a group name. groupNumber still drives the
        // recommendation-type key below.
        if (!isSearch) {
            map.put("ar_group", arTagPrefix + arGroupName(groupNumber));
        } else {
            map.put("ar_group", "ar_search");
        }

        map.put("\u652f\u6301GoogleARcore", hasArCore ? "\u662f" : "\u5426");

        // Only group 1 asks ArMaterialDataHelper whether the recommendation is personal or
        // regional. Every other group gets the third value.
        if (groupNumber == 1) {
            if (ArMaterialDataHelper.getInstance().isPersonalRecommend()) {
                map.put("HOT\u63a8\u8350\u7c7b\u578b", "\u4e2a\u4eba\u63a8\u8350");
            } else {
                map.put("HOT\u63a8\u8350\u7c7b\u578b", "\u5730\u533a\u63a8\u8350");
            }
        } else {
            map.put("HOT\u63a8\u8350\u7c7b\u578b", "\u5176\u4ed6");
        }
        // Exact string match on pageT. A null or different page falls through to the
        // archangematerial event.
        if("\u4eba\u50cf\u7f8e\u989c".equals(pageT)){
            StatisticsAgent.logEventMap("beauty_ar_clk", map);
        }else{
            StatisticsAgent.logEventMap("archangematerial", map);
        }

    }

    /**
     * Unlike the click report, this one always prefixes the id, so 0 is sent as "AR0". The event
     * name is chosen by isVideo.
     */
    public static void reportArValidClickForBack(boolean isVideo, long arEntityId, boolean hasArCore){
        Map<String, String> map = new HashMap<>(4);
        map.put("\u624b\u52a8\u70b9\u51fb\u66f4\u6362\u7d20\u6750", arPrefix + arEntityId);
        map.put("\u652f\u6301GoogleARcore", hasArCore ? "\u662f" : "\u5426");
        StatisticsAgent.logEventMap(isVideo ? "video_ar_validclick_forback" : "ar_validclick_forback", map);
    }

    /**
     * 0 is sent as a bare "0" here. The beauty variant leaves out the ARCore key and logs under a
     * different event name.
     */
    public static void reportArDownload(boolean isBeauty, long arEntityId, boolean hasArCore) {
        Map<String, String> map = new HashMap<>(4);
        map.put("AR\u7d20\u6750ID", arEntityId != 0 ? arPrefix + arEntityId : "0");
        if (!isBeauty) {
            map.put("\u652f\u6301GoogleARcore", hasArCore ? "\u662f" : "\u5426");
        }
        StatisticsAgent.logEventMap(isBeauty ? "beauty_ar_download" : "ardownload", map);
    }

    /**
     * Unlike reportArDownload, the id is always prefixed, so 0 is sent as "AR0".
     */
    public static void reportArRequestDownload(boolean isBeauty, long arEntityId, boolean hasArCore) {
        Map<String, String> map = new HashMap<>(4);
        map.put("AR\u7d20\u6750ID", arPrefix + arEntityId);
        if (!isBeauty) {
            map.put("\u652f\u6301GoogleARcore", hasArCore ? "\u662f" : "\u5426");
        }
        StatisticsAgent.logEventMap(isBeauty ? "beauty_ar_requestdownload" : "arrequestdownload", map);
    }

    /**
     * The video variant has no beauty branch and always includes the ARCore key.
     */
    public static void reportVideoArRequestDownload(long arEntityId, boolean hasArCore){
        Map<String, String> map = new HashMap<>(4);
        map.put("AR\u7d20\u6750ID", arPrefix + arEntityId);
        map.put("\u652f\u6301GoogleARcore", hasArCore ? "\u662f" : "\u5426");
        StatisticsAgent.logEventMap("video_arrequestdownload", map);
    }

    /**
     * Sends a single key/value pair with logEvent rather than a map, and isBeauty picks the event
     * name.
     */
    public static void reportArDelete(int arEntityId, boolean isBeauty) {
        StatisticsAgent.logEvent(isBeauty ? "beauty_ar_delete" : "arstickerdelete", "AR\u7d20\u6750ID", arPrefix + arEntityId);
    }

    /**
     * Turns the camera and filter models into arguments for reportTakePicture. The shot counts as
     * front when the camera id equals CAMERA_FACING_FRONT, and the filter group is 0 when no
     * filter is set. The entity group falls back to the model's AR group when no entity is loaded,
     * and that entity group is what decides the group-6 long-id path.
     */
    public static void reportTakePictureFromModels(FilterParamsModel filterParamsModel, CameraParamsModel newParams, boolean isFilterAr, int barPosition){
        reportTakePicture(newParams.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT,
                filterParamsModel.getArMaterialId(),
                filterParamsModel.getArMaterialGroup(),
                filterParamsModel.getmFilterId(),
                newParams.getFaceCount(),
                filterParamsModel.getFilter() != null ? filterParamsModel.getFilter().getGroupNumber() : 0,
                isFilterAr, barPosition,
                newParams.isHasArGiphyPicture(),
                filterParamsModel.getArMaterialLongId(), filterParamsModel.getArMaterialEntity() != null ? filterParamsModel.getArMaterialEntity().getGroupNumber() : filterParamsModel.getArMaterialGroup(), ArCoreSupport.isArCoreMaterial(filterParamsModel.getArMaterialEntity()));
    }

    /**
     * Does the same from saved photo data. progress is fixed at 0 here, so the expanded-shot key
     * always gets its progress-zero value.
     */
    public static void reportTakePictureFromData(SelfiePhotoData arData){
        reportTakePicture(arData.isFront(),
                arData.getmArMaterialId(),
                arData.getArMaterialGroup(),
                arData.getFilterId(),
                arData.getFaceCount(),
                arData.getFilterGroup(),
                arData.isUseArFilter(), 0,
                arData.isArGiphy(),
                arData.getArMaterialLongId(), arData.getArEntityGroupNumber(), ArCoreSupport.isArCoreMaterial(arData.getArMaterial()));
    }

    /**
     * Logs artakepicture to StatisticsAgent and AdStatistics, plus an extra event when the id is
     * an IP id. For the same shot it must run before reportSavePicture, because it resets the
     * giphy flag that the save report reads.
     */
    public static void reportTakePicture(boolean isFront, final int arId, final int groupType, final int filterId, final int faceCount, final int filterGroup, final boolean isUseArFilter, final int progress, boolean hasArGiphyPicture, long arMaterialLongId, int arEntityGroup, boolean isArCore) {
        // -1 stands for no material and is turned into 0. Every id check below uses this value,
        // including addSlideParams and isIpArId.
        final int value = arId == -1 ? 0 : arId;
        // Cleared first so a flag left by an earlier shot cannot carry into this one. Only the
        // giphy branch below sets it again.
        AccountUtils.setGiphyEnabled(BaseApplication.getApplication(), false);
        Map<String, String> map = new HashMap<>(16);
        map.put("\u6444\u50cf\u5934\u65b9\u5411", isFront ? "\u524d\u7f6e" : "\u540e\u7f6e");
        // group 6 materials are identified by their long id
        if(arEntityGroup == 6){
            // Group 6 is checked before hasArGiphyPicture. In this path the giphy flag stays false
            // even when a giphy picture is present.
            map.put("AR\u7d20\u6750ID", ArMaterialIdFormatter.format(arMaterialLongId));
        }else{
            if(hasArGiphyPicture){
                map.put("AR\u7d20\u6750ID", "giphy");
                AccountUtils.setGiphyEnabled(BaseApplication.getApplication(), true);
            }else{
                // Example: arId -1 becomes value 0 and is sent as "0"; arId 42 is sent as "AR42".
                if(value ==0){
                    map.put("AR\u7d20\u6750ID", "0");

                }else{
                    map.put("AR\u7d20\u6750ID", arPrefix + value);
                }
            }
        }

        map.put("\u652f\u6301GoogleARcore", isArCore ? "\u662f" : "\u5426");

        if (groupType == 1) {
            if (ArMaterialDataHelper.getInstance().isPersonalRecommend()) {
                map.put("HOT\u63a8\u8350\u7c7b\u578b", "\u4e2a\u4eba\u63a8\u8350");
            } else {
                map.put("HOT\u63a8\u8350\u7c7b\u578b", "\u5730\u533a\u63a8\u8350");
            }
        } else {
            map.put("HOT\u63a8\u8350\u7c7b\u578b", "\u5176\u4ed6");
        }

        if (!isUseArFilter) {
            // Added only when no AR filter is in use. The value combines the encoded filter group,
            // "PFI" and the filter id.
            map.put("\u7279\u6548ID", SelfieFilterCodec.encode(filterGroup) + filterPrefix + filterId);
        }
        map.put("\u4eba\u8138\u8bc6\u522b", String.valueOf(faceCount));
        // Any nonzero progress, including negative values, gives the expanded value.
        map.put("\u662f\u5426\u5c55\u5f00\u62cd\u6444", progress != 0 ? "\u5c55\u5f00\u62cd\u6444" : "\u5173\u95ed\u62cd\u6444");
        // Adds the slider key only when the material is loaded and slide-enabled. For value 0 the
        // lookup uses id 0.
        addSlideParams(value, map);
        StatisticsAgent.logEventMap("artakepicture", map);
        if (ArMaterialPolicy.isIpArId(value)) {
            StatisticsAgent.logEvent("IPS_photo", "\u7d20\u6750ID", String.valueOf(value));
        }
        Application context = BaseApplication.getApplication();
        HashMap<String, String> adMap = new HashMap<>(4);
        adMap.put("ar_id", value != 0 ? arPrefix + value : "0");
        // 0 faces gives "none", 1 gives "single", and any other count, such as 3, gives
        // "multiuser".
        if (faceCount == 0) {
            adMap.put("face_recognition", "none");
        } else if (faceCount == 1) {
            adMap.put("face_recognition", "single");
        } else {
            adMap.put("face_recognition", "multiuser");
        }

        AdStatistics.logAdEvent(context, "artakepicture", adMap);
    }


    /**
     * Logs a saved photo and then starts the asynchronous paid-material check. It reads the giphy
     * flag left by the last reportTakePicture, so the order of the two calls matters.
     */
    public static void reportSavePicture(int faceCount, final Filter filter, final int arId, final int groupType, boolean isUseArFilter, final int progress, boolean isMutipicture, long arMaterialLongId, int arEntityGroup, boolean hasArGiphyPicture, boolean isArCore) {
        // With no material (-1 or 0), the save is reported only if the previous take set the giphy
        // flag. Otherwise the method returns before any event, including the ad and paid-material
        // ones.
        if (arId == -1 || arId == 0) {
            if (!AccountUtils.isGiphyEnabled(BaseApplication.getApplication())) {
                return;
            }
        }
        // A null filter reports 0 for both the filter id and the filter group.
        int filterId = filter != null ? filter.getFilterIdNotNull() : 0;
        int filterGroupNumber = filter != null ? filter.getGroupNumber() : 0;

        Map<String, String> map = new HashMap<>(16);
        map.put("\u4eba\u8138\u8bc6\u522b", String.valueOf(faceCount));

        if (!isUseArFilter) {
            map.put("\u7279\u6548ID", SelfieFilterCodec.encode(filterGroupNumber) + filterPrefix + filterId);
        }

        if (groupType == 1) {
            if (ArMaterialDataHelper.getInstance().isPersonalRecommend()) {
                map.put("HOT\u63a8\u8350\u7c7b\u578b", "\u4e2a\u4eba\u63a8\u8350");
            } else {
                map.put("HOT\u63a8\u8350\u7c7b\u578b", "\u5730\u533a\u63a8\u8350");
            }
        } else {
            map.put("HOT\u63a8\u8350\u7c7b\u578b", "\u5176\u4ed6");
        }

        // Here the giphy flag is checked before group 6, which is the reverse of the take report's
        // order.
        if(AccountUtils.isGiphyEnabled(BaseApplication.getApplication())){
            map.put("AR\u7d20\u6750ID", "giphy");
        }else{
            if(arEntityGroup == 6) {
                map.put("AR\u7d20\u6750ID", ArMaterialIdFormatter.format(arMaterialLongId));
            }else{
                // Without the giphy flag, the early return has already ruled out -1 and 0, so this
                // id is a real material number.
                map.put("AR\u7d20\u6750ID", arPrefix + arId);
            }
        }

        map.put("\u652f\u6301GoogleARcore", isArCore ? "\u662f" : "\u5426");
        map.put("\u662f\u5426\u5c55\u5f00\u62cd\u6444", progress != 0 ? "\u5c55\u5f00\u62cd\u6444" : "\u5173\u95ed\u62cd\u6444");
        addSlideParams(arId, map);
        StatisticsAgent.logEventMap("arpicturesave", map);
        // The back-end event checks group 6 first, then hasArGiphyPicture as passed in, not the
        // stored flag.
        if(arEntityGroup == 6) {
            StatisticsAgent.logEvent("arpicturesave_forback", "AR\u7d20\u6750ID", ArMaterialIdFormatter.format(arMaterialLongId));
        }else{
            StatisticsAgent.logEvent("arpicturesave_forback", "AR\u7d20\u6750ID", hasArGiphyPicture ? "giphy" : arPrefix + arId);
        }
        if (ArMaterialPolicy.isIpArId(arId)) {
            StatisticsAgent.logEvent("IPS_photo_save", "\u7d20\u6750ID", String.valueOf(arId));
        }

        Application context = BaseApplication.getApplication();
        HashMap<String, String> adMap = new HashMap<>(4);
        // Always prefixed. With the giphy flag set and arId 0, this sends "AR0".
        adMap.put("ar_id", arPrefix + arId);
        if (faceCount == 0) {
            adMap.put("face_recognition", "none");
        } else if (faceCount == 1) {
            adMap.put("face_recognition", "single");
        } else {
            adMap.put("face_recognition", "multiuser");
        }

        AdStatistics.logAdEvent(context, "arsavepicture", adMap);
        // Paid-material events are logged later, from the loader's callback, after this method has
        // returned.
        ArAnalyAgent.reportAdBuySave(arId, false, isMutipicture);
    }

    /**
     * Reads five makeup material ids, each under a fixed integer key of the makeup map. A null map
     * or a missing entry gives "0" for that value.
     */
    private static HashMap<String, String> makeupMaterialIds(HashMap<Integer, MakeupParam> makeup){
        HashMap<String, String> map = new HashMap<>(8);
        map.put("\u7709\u6bdb\u7d20\u6750ID",
                makeup != null && makeup.get(4) != null ? String.valueOf(makeup.get(4).getId()) : "0");
        map.put("\u773c\u5986\u7d20\u6750ID",
                makeup != null && makeup.get(7) != null ? String.valueOf(makeup.get(7).getId()) : "0");
        map.put("\u816e\u7ea2\u7d20\u6750ID",
                makeup != null && makeup.get(10) != null ? String.valueOf(makeup.get(10).getId()) : "0");
        map.put("\u53e3\u7ea2\u7d20\u6750ID",
                makeup != null && makeup.get(3) != null ? String.valueOf(makeup.get(3).getId()) : "0");
        map.put("\u67d3\u53d1\u7d20\u6750ID",
                makeup != null && makeup.get(14) != null ? String.valueOf(makeup.get(14).getId()) : "0");
        return map;
    }

    /**
     * Logs a recorded video and does nothing when context or info is null. It changes the info
     * object in place: a -1 id becomes 0, and progress becomes -1 when a plain filter with id 0 is
     * in use. A later reportSaveVideo on the same object sees these changes.
     */
    public static void reportTakeVideo(Context context, ArVideoInfo arVideoInfo, boolean isCameraReord) {
        if (context != null && arVideoInfo != null) {
            // Written back into the object rather than kept in a local variable, so later readers
            // of arMaterialId also see 0.
            if (arVideoInfo.arMaterialId == -1) {
                arVideoInfo.arMaterialId = 0;
            }
            int arMaterialId = arVideoInfo.arMaterialId;

            Map<String, String> map = new HashMap<>(32);
            map.put("\u6444\u50cf\u5934\u65b9\u5411", arVideoInfo.isFront ? "\u524d\u7f6e" : "\u540e\u7f6e");
            // The order is giphy, then zero id, then group 6. A group-6 material whose int id is 0
            // is sent as "0" here, whereas reportSaveVideo checks group 6 before the zero id.
            if(arVideoInfo.isArGiphy){
                map.put("AR\u7d20\u6750ID", "giphy");
            }else{
                if(arMaterialId == 0){
                    map.put("AR\u7d20\u6750ID", "0");
                }else if(arVideoInfo.arEntityGroupNumber == 6){
                    map.put("AR\u7d20\u6750ID", ArMaterialIdFormatter.format(arVideoInfo.arMaterialLongId));
                } else{
                    map.put("AR\u7d20\u6750ID", arPrefix + arMaterialId);
                }
            }

            if (!arVideoInfo.isArFilter) {
                map.put("\u7279\u6548ID", SelfieFilterCodec.encode(arVideoInfo.filterGroup) + filterPrefix + arVideoInfo.filterId);
                if (arVideoInfo.filterId == 0) {
                    // This value is only stored on the object; this method does not read progress
                    // afterwards.
                    arVideoInfo.progress = -1;
                }
            }
            map.put("\u4eba\u8138\u8bc6\u522b", String.valueOf(arVideoInfo.faceCount));
            map.put("\u5f55\u5236\u65b9\u5f0f", isCameraReord ? "\u5206\u6bb5\u5f55\u5236" : "\u957f\u6309\u81ea\u62cd");
            // The duration is bucketed by durationRange. Example: 4.7 seconds becomes "3-5s".
            map.put("\u62cd\u6444\u65f6\u957f", durationRange(arVideoInfo.duration));
            if (ArMaterialPolicy.isIpArId(arMaterialId)) {
                StatisticsAgent.logEvent("IPS_video", "\u7d20\u6750ID", String.valueOf(arMaterialId));
            }
            // The ARCore key is added only when a material or giphy is in use.
            if (arMaterialId != 0 || arVideoInfo.isArGiphy) {
                map.put("\u652f\u6301GoogleARcore", arVideoInfo.isArCore ? "\u662f" : "\u5426");
            }
            StatisticsAgent.logEventMap("artakevideo", map);
            HashMap<String, String> adMap = new HashMap<>(4);
            adMap.put("ar_id", arMaterialId != 0 ? arPrefix + arMaterialId : "0");
            AdStatistics.logAdEvent(context, "artakevideo", adMap);
            // The take_video_check ad event is sent only when a statistic bean is attached.
            if (arVideoInfo.statisticBean != null) {
                AdStatistics.logAdEvent(context, "take_video_check", SelfieStatisticBean.getSelfieStatisticParams(arVideoInfo.statisticBean));
            }
        }
    }

    /**
     * Logs a saved video, its back-end events per material in video mode, an IP event and ad
     * events. A null info returns at once, and a -1 id is turned into 0 in place, as in
     * reportTakeVideo.
     */
    public static void reportSaveVideo(Context context, ArVideoInfo arData, boolean isShare, boolean isCameraReord) {
        if(arData == null){
            return;
        }

        if (arData.arMaterialId == -1) {
            arData.arMaterialId = 0;
        }
        int arMaterialId = arData.arMaterialId;


        Map<String, String> map = new HashMap<>(16);

        map.put("\u4fdd\u5b58\u65f6\u957f", durationRange(arData.duration));

        if (!arData.isArFilter) {
            map.put("\u7279\u6548ID", SelfieFilterCodec.encode(arData.filterGroup) + filterPrefix + arData.filterId);
        }

        if(arData.isArGiphy){
            map.put("AR\u7d20\u6750ID", "giphy");
        }else{
            // Group 6 is checked before the zero id, so a group-6 material is sent as the
            // formatted long id even when its int id is 0.
            if(arData.arEntityGroupNumber == 6){
                map.put("AR\u7d20\u6750ID", ArMaterialIdFormatter.format(arData.getArMaterialLongId()));
            }else{
                if(arMaterialId == 0){
                    map.put("AR\u7d20\u6750ID", "0");
                }else{
                    map.put("AR\u7d20\u6750ID", arPrefix + arMaterialId);
                }
            }
        }

        map.put("\u5f55\u5236\u65b9\u5f0f", isCameraReord ? "\u5206\u6bb5\u5f55\u5236" : "\u957f\u6309\u81ea\u62cd");
        if (arMaterialId != 0 || arData.isArGiphy) {
            map.put("\u652f\u6301GoogleARcore", arData.isArCore ? "\u662f" : "\u5426");
        }

        StatisticsAgent.logEventMap("arvideosave", map);

        // A video-mode recording can hold several materials, and each distinct positive id is
        // logged once. Example: [5, 5, 0, 8] logs AR5 and AR8, in HashSet iteration order rather
        // than list order.
        if (arData.isVideoMode) {
            List<Long> arIds = arData.mArMaterialIds;
            if (arIds != null && !arIds.isEmpty()) {
                HashSet<Long> ids = new HashSet<>();
                for (int i = 0; i < arIds.size(); i++) {
                    long id = arIds.get(i);
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }

                if (!ids.isEmpty()) {
                    for (long id : ids) {
                        if(id > 0){
                            StatisticsAgent.logEvent("takearvideosave_forback", "AR\u7d20\u6750ID", arPrefix + id);
                        }
                    }
                }
            }
        }

        if (ArMaterialPolicy.isIpArId(arMaterialId)) {
            StatisticsAgent.logEvent("IPS_video_save", "\u7d20\u6750ID", String.valueOf(arMaterialId));
        }

        // The ad save event goes out only when isUseAr is set. It uses the same prefix-or-"0" rule
        // as the take report.
        if (arData.isUseAr) {
            HashMap<String, String> adMap = new HashMap<>(4);
            adMap.put("ar_id", arMaterialId != 0 ? arPrefix + arMaterialId : "0");
            AdStatistics.logAdEvent(context, "arsavevideo", adMap);
        }

        // isShare chooses between the share-page and check ad events. Both send the same statistic
        // params.
        if (isShare)
            AdStatistics.logAdEvent(context, "take_video_sharepage", SelfieStatisticBean.getSelfieStatisticParams(arData.statisticBean));
        else
            AdStatistics.logAdEvent(context, "take_video_check", SelfieStatisticBean.getSelfieStatisticParams(arData.statisticBean));
    }

    /**
     * Loads the material by id asynchronously and logs from the callback, only for in-app purchase
     * materials; a null result logs nothing. A video save always sends both events. A photo save
     * sends them only when the material is IP, the user is not VIP, or the material does not need
     * payment.
     */
    public static void reportAdBuySave(final int arId, final boolean isVideoSave, final boolean isMutipicture) {
        ArMaterialLoader
                .getInstance()
                .getMaterialAsync(arId, arEntity -> {
                    if (arEntity != null && arEntity.isInAppPurchaseAr()) {
                        if (isVideoSave) {
                            AdStatistics.logAdEvent(BaseApplication.getApplication(), "ad_selfie_ar_video_save", "ID", arEntity == null ? "0" : arPrefix + arEntity.getNumber());
                            HashMap<String, String> map = new HashMap<>(4);
                            map.put("ID", arEntity != null ? arPrefix + arEntity.getNumber() : "0");
                            map.put("\u7c7b\u578b", !ArMaterialPolicy.isIpArMaterial(arEntity) ? "\u975eIP\u4ed8\u8d39AR" : "IPAR");
                            // The source is the first value when AppInitUtil reports entry from
                            // another page. Otherwise isMutipicture chooses between two other
                            // values.
                            map.put("\u6765\u6e90", AppInitUtil.isFromOtherPage() ? "\u5176\u4ed6" : (!isMutipicture ? "\u81ea\u62cd" : "\u4eba\u50cf\u7f8e\u989c"));
                            StatisticsAgent.logEventMap("ad_selfie_ar_video_save", map);
                        } else {
                            if (arEntity != null && (ArMaterialPolicy.isIpArMaterial(arEntity) || !FeatureGateUtil.isVipUser() || !arEntity.isNeedPay())) {
                                AdStatistics.logAdEvent(BaseApplication.getApplication(), "ad_selfie_ar_buy_save", "ID", arEntity == null ? "0" : arPrefix + arEntity.getNumber());
                                HashMap<String, String> map = new HashMap<>(4);
                                map.put("ID", arEntity != null ? arPrefix + arEntity.getNumber() : "0");
                                map.put("\u7c7b\u578b", !ArMaterialPolicy.isIpArMaterial(arEntity) ? "\u975eIP\u4ed8\u8d39AR" : "IPAR");
                                map.put("\u6765\u6e90", AppInitUtil.isFromOtherPage() ? "\u5176\u4ed6" : (!isMutipicture ? "\u81ea\u62cd" : "\u4eba\u50cf\u7f8e\u989c"));
                                StatisticsAgent.logEventMap("ad_selfie_ar_buy_save", map);
                            }
                        }
                    }
                });
    }

    /**
     * Adds one slider key when the material with this id is loaded and slide is enabled for it. A
     * slider value of -1 is printed as the placeholder text: makeup 60 with shape -1 gives
     * "妆容:60,美型:无".
     */
    public static void addSlideParams(int arMaterialId, Map<String, String> map){
        ArMaterial arMaterial = ArMaterialLoader.getInstance().getMaterial(arMaterialId);
        ArMaterialDataHelper dataHelper = ArMaterialDataHelper.getInstance();

        if(arMaterial != null && dataHelper.isSlideEnabled(arMaterial)){
            int makeupSlide = dataHelper.getMakeupSlide(arMaterial);
            int shapeSlide = dataHelper.getShapeSlide(arMaterial);
            map.put("AR\u6ed1\u7aff\u503c", "妆容:" + (makeupSlide == -1 ? "无" : makeupSlide) + ",美型:" + (shapeSlide == -1 ? "无" : shapeSlide));

        }
    }

    /**
     * Ids of in-app purchase materials whose use event has already been handled. They stay silent
     * until clearPaidArCache empties this map.
     */
    private static final HashMap<Integer, Boolean> paidArCache = new HashMap<>(4);

    /**
     * Logs that a picture was saved with the AR material arId (unlocked by a rewarded video or
     * not, in the editor or the camera).
     */
    public static void reportArUse(int arId, boolean videoReward, boolean fromEdit) {
        // The booleans are sent as the strings "true" and "false", and from is either "edit" or
        // "camera".
        HashMap<String, String> map = new HashMap<>(4);
        map.put("ID", arPrefix + arId);
        map.put("video_reward", String.valueOf(videoReward));
        map.put("from", fromEdit ? "edit" : "camera");
        StatisticsAgent.logEventMap("ar_use", map);
    }

    public static void clearPaidArCache(){
        paidArCache.clear();
    }

    /**
     * Reports the first use of a paid material per id. A null entity is ignored, and an id already
     * in the cache returns at once.
     */
    public static void reportInAppPurchaseArUse(ArMaterial arEntity, final String arFrom){
        if(arEntity == null){
            return;
        }

        final int id = arEntity.getNumber();

        Boolean s = paidArCache.get(id);
        if(s != null && s == true){
            return;
        }

        // Only in-app purchase materials enter the cache. Other materials are checked again on
        // every call but never produce an event.
        if (arEntity.isInAppPurchaseAr()) {
            // Materials with isNoRealPay log the video-use event only for IP materials or non-VIP
            // users. Other in-app purchase materials always log buy-use.
            if(arEntity.isNoRealPay()){
                if (ArMaterialPolicy.isIpArMaterial(arEntity) || !FeatureGateUtil.isVipUser()) {
                    // The ad event sends the bare id while the statistics map sends the prefixed
                    // one: 12 versus "AR12".
                    AdStatistics.logAdEvent(BaseApplication.getApplication(), "ad_selfie_ar_video_use", "ID", String.valueOf(id));
                    HashMap<String, String> map = new HashMap<>(8);
                    map.put("ID", arPrefix + id);
                    map.put("\u6765\u6e90", arFrom);
                    map.put("\u7c7b\u578b", ArMaterialPolicy.isIpArMaterial(arEntity) ? "IPAR" : "\u975eIP\u4ed8\u8d39AR");
                    StatisticsAgent.logEventMap("ad_selfie_ar_video_use", map);
                }
            }else {
                AdStatistics.logAdEvent(BaseApplication.getApplication(), "ad_selfie_ar_buy_use", "ID", String.valueOf(id));
                HashMap<String, String> map = new HashMap<>(8);
                map.put("ID", arPrefix + id);
                map.put("\u6765\u6e90", arFrom);
                map.put("\u7c7b\u578b", ArMaterialPolicy.isIpArMaterial(arEntity) ? "IPAR" : "\u975eIP\u4ed8\u8d39AR");
                StatisticsAgent.logEventMap("ad_selfie_ar_buy_use", map);
            }

            // The id is cached even when the VIP condition above blocked the event, so later calls
            // for the same id also stay silent.
            paidArCache.put(id, true);
        }
    }

    /**
     * The recommendation type here is one of two values from isPersonalRecommend. There is no
     * group check and no third value.
     */
    public static void reportArButtonClick(boolean isOpen) {
        Map<String, String> map = new HashMap<>(4);
        map.put("AR\u6309\u94ae\u70b9\u51fb", isOpen ?
                "\u70b9\u51fbAR\u6309\u94ae\u5c55\u5f00" :
                "\u70b9\u51fbAR\u6309\u94ae\u6536\u8d77");
        map.put("HOT\u63a8\u8350\u7c7b\u578b", ArMaterialDataHelper.getInstance().isPersonalRecommend() ?
                "\u4e2a\u4eba\u63a8\u8350" :
                "\u5730\u533a\u63a8\u8350");
        StatisticsAgent.logEventMap("arbuttonclick", map);
    }

    /**
     * Writes the hint flag only when it is currently shown, turning it off.
     */
    public static void resetArHint() {
        Application context = BaseApplication.getApplication();
        if (AppInitUtil.isArHintShown(context)) {
            AppInitUtil.setArHintShown(context, false);
        }
    }

    /**
     * -6 is sent as "IPstore". Group 6 uses the long-id formatter only while montage is enabled.
     * Everything else uses the prefix, or "0" for 0.
     */
    public static void reportVideoArChange(long arId, String position, int group, boolean isArCore){
        Map<String, String> map = new HashMap<>(8);
        if(arId == -6L){
            map.put("\u624b\u52a8\u70b9\u51fb\u66f4\u6362\u7d20\u6750", "IPstore");
        }else if(AccountUtils.isMontageEnabled() && group == 6){
            map.put("\u624b\u52a8\u70b9\u51fb\u66f4\u6362\u7d20\u6750", ArMaterialIdFormatter.format(arId));
        }else{
            map.put("\u624b\u52a8\u70b9\u51fb\u66f4\u6362\u7d20\u6750", arId != 0 ? arPrefix + arId : "0");
        }
        map.put("\u652f\u6301GoogleARcore", isArCore ? "\u662f" : "\u5426");
        if (!TextUtils.isEmpty(position)) {
            map.put("AR\u7d20\u6750\u4f4d\u7f6e", position);
        }
        StatisticsAgent.logEventMap("video_archangematerial", map);

    }

    /**
     * Example: 1 gives "hot", 2 gives "new", 3 gives "my", and any other number gives its decimal
     * text, such as 5 giving "5".
     */
    public static String arGroupName(int groupNumber) {
        switch (groupNumber) {
            case 1:
                return "hot";
            case 2:
                return "new";
            case 3:
                return "my";
            default:
                return String.valueOf(groupNumber);
        }
    }

    /**
     * Puts the same keys and values into the statistics map and the ad map. platform is left out
     * when it is null or empty, and group is sent as plain decimal text.
     */
    public static void reportVideoUnlock(int arId, boolean isIpArMaterial, String from, String platform, int group){
        Map<String, String> map = new HashMap<>(8);
        HashMap<String, String> adMap = new HashMap<>(4);
        map.put("\u7d20\u6750ID", arPrefix + arId);
        adMap.put("\u7d20\u6750ID", arPrefix + arId);
        map.put("\u6765\u6e90", from);
        adMap.put("\u6765\u6e90", from);
        map.put("\u7c7b\u578b", isIpArMaterial ? "IPAR" : "\u975eIP\u4ed8\u8d39AR");
        adMap.put("\u7c7b\u578b", isIpArMaterial ? "IPAR" : "\u975eIP\u4ed8\u8d39AR");
        map.put("\u7d20\u6750\u5206\u7c7bID", "" + group);
        adMap.put("\u7d20\u6750\u5206\u7c7bID", "" + group);
        if(!TextUtils.isEmpty(platform)){
            map.put("platform", platform);
            adMap.put("platform", platform);
        }
        StatisticsAgent.logEventMap("ad_selfie_ar_video_unlock", map);
        // The ad context comes from AppContextHolder here, whereas the other reports use
        // BaseApplication.
        AdStatistics.logAdEvent(AppContextHolder.getContext(), "ad_selfie_ar_video_unlock", adMap);
    }

    public static void reportAdBuySuccess(int arId, String from) {
        Map<String, String> map = new HashMap<>(4);
        map.put("ID", arPrefix + arId);
        map.put("\u6765\u6e90", from);
        // The type is decided from the int id through isIpArId, not from a loaded material.
        map.put("\u7c7b\u578b", ArMaterialPolicy.isIpArId(arId) ? "IPAR" : "\u975eIP\u4ed8\u8d39AR");
        StatisticsAgent.logEventMap("ad_selfie_ar_buy_success", map);
    }

    /**
     * Truncates toward zero, then buckets with the upper bound included. Example: 3.9 becomes 3
     * and gives "0-3s", 5.0 gives "3-5s", and 10.5 becomes 10 and gives "5-10s". Anything left
     * outside 0 to 150 after truncation, such as 200, gives the last bucket.
     */
    public static String durationRange(float duration){
        int second = (int) duration;
        if(second >= 0 && second <= 3){
            return "0-3s";
        }else if(second > 3 && second <= 5){
            return "3-5s";
        }else if(second > 5 && second <= 10){
            return "5-10s";
        }else if(second > 10 && second <= 20){
            return "10-20s";
        }else if(second > 20 && second <= 30){
            return "20-30s";
        }else if(second > 30 && second <= 60){
            return "30-60s";
        }else if(second > 60 && second <= 90){
            return "60-90s";
        }else if(second > 90 && second <= 120){
            return "90-120s";
        }else if(second > 120 && second <= 150){
            return "120-150s";
        }else{
            return "150-180s";
        }
    }

    /**
     * Serializable holder of recorded-video parameters, filled by createArVideoInfo. Because the
     * class is nested, reportTakeVideo and reportSaveVideo read and change its private fields
     * directly.
     */
    public static class ArVideoInfo implements Serializable {
        private static final long serialVersionUID = -4029541232505907189L;
        private float duration;
        /**
         * Filled from the filter alpha, and changed to -1 by reportTakeVideo when a plain filter
         * with id 0 is in use.
         */
        private int progress;
        private int arMaterialId;
        private int filterId;
        private int faceCount;
        private int filterGroup;
        private List<Filter> useFilters;
        private boolean isUseAr;
        private boolean isFront;
        private boolean hasTravelAr = false;
        private boolean isArFilter = false;
        private boolean isArGiphy = false;
        private boolean isVideoReward = false;
        private boolean isIpAr = false;
        private boolean isArCore = false;
        private int beautylevel;
        private int[] mkingAlpha;
        private boolean hasDetectSkeleton;
        private SelfieStatisticBean statisticBean;
        private boolean isVideoMode = false;

        /**
         * Null until set. reportSaveVideo skips the per-material events when this list is null or
         * empty.
         */
        private List<Long> mArMaterialIds = null;

        private long arMaterialLongId;
        /**
         * A value of 6 makes both video reports send arMaterialLongId through
         * ArMaterialIdFormatter.
         */
        private int arEntityGroupNumber;

        public int getArEntityGroupNumber() {
            return arEntityGroupNumber;
        }

        public void setArEntityGroupNumber(int arEntityGroupNumber) {
            this.arEntityGroupNumber = arEntityGroupNumber;
        }

        public long getArMaterialLongId() {
            return arMaterialLongId;
        }

        public void setArMaterialLongId(long arMaterialLongId) {
            this.arMaterialLongId = arMaterialLongId;
        }

        public List<Filter> getUseFilters() {
            return useFilters;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getBeautylevel() {
            return beautylevel;
        }

        public void setBeautylevel(int beautylevel) {
            this.beautylevel = beautylevel;
        }

        public int getFilterGroup() {
            return filterGroup;
        }

        public void setFilterGroup(int filterGroup) {
            this.filterGroup = filterGroup;
        }

        public void setUseFilters(List<Filter> useFilters) {
            this.useFilters = useFilters;
        }

        public int[] getMkingAlpha() {
            return mkingAlpha;
        }

        public void setMkingAlpha(int[] mkingAlpha) {
            this.mkingAlpha = mkingAlpha;
        }


        public void setDuration(float duration) {
            this.duration = duration;
        }

        public void setFilterId(int filterId) {
            this.filterId = filterId;
        }

        public void setFront(boolean front) {
            isFront = front;
        }

        public int getArMaterialId() {
            return arMaterialId;
        }

        public float getDuration() {
            return duration;
        }

        public int getFilterId() {
            return filterId;
        }

        public boolean isHasTravelAr() {
            return hasTravelAr;
        }

        public void setHasTravelAr(boolean hasTravelAr) {
            this.hasTravelAr = hasTravelAr;
        }

        public boolean isArFilter() {
            return isArFilter;
        }

        public void setArFilter(boolean arFilter) {
            isArFilter = arFilter;
        }

        public boolean isArGiphy() {
            return isArGiphy;
        }

        public void setArGiphy(boolean arGiphy) {
            isArGiphy = arGiphy;
        }

        public boolean isHasDetectSkeleton() {
            return hasDetectSkeleton;
        }

        public void setHasDetectSkeleton(boolean hasDetectSkeleton) {
            this.hasDetectSkeleton = hasDetectSkeleton;
        }

        public int getFaceCount() {
            return faceCount;
        }

        public boolean isVideoReward() {
            return isVideoReward;
        }

        public SelfieStatisticBean getStatisticBean() {
            return statisticBean;
        }

        /**
         * 设置视频拍摄时的AR参数
         */
        public static ArVideoInfo createArVideoInfo(ArCameraDataSource dataSource, CameraParamsModel cameraParamsModel, FilterParamsModel paramsModel) {
            ArVideoInfo arData = new ArVideoInfo();
            arData.isFront = cameraParamsModel.getCameraId() == 1;
            arData.arMaterialId = dataSource.getArMaterialId();
            // getMkingAlpha must return at least five entries for index 4 to be read, and
            // setMkingAlpha below stores that same array reference.
            arData.beautylevel = paramsModel.getMkingAlpha()[4];
            arData.duration = dataSource.getDuration();
            arData.filterId = paramsModel.getmFilterId();
            arData.progress = paramsModel.getFilterAlpha();
            arData.faceCount = paramsModel.getMaxFaceCountOnVideo();
            arData.filterGroup = paramsModel.getFilter() != null ? paramsModel.getFilter().getGroupNumber() : 0;
            arData.useFilters = dataSource.getUseFilters();
            arData.isUseAr = dataSource.isUseAr();
            arData.hasTravelAr = dataSource.hasTravelAr();
            arData.isArFilter = paramsModel.isArFilter();
            // isFront above compares the camera id with 1, and video mode compares the camera mode
            // with 2. Both are raw comparisons with no named constant.
            arData.isVideoMode = cameraParamsModel.getCameraMode() == 2;
            arData.mArMaterialIds = dataSource.getArMaterialIds();
            arData.setMkingAlpha(paramsModel.getMkingAlpha());
            arData.setHasDetectSkeleton(dataSource.hasDetectSkeleton());
            arData.setArGiphy(cameraParamsModel.isHasArGiphyPicture());
            arData.setVideoReward(dataSource.isVideoReward());
            arData.setIpAr(dataSource.isIpAr());

            arData.arMaterialLongId = paramsModel.getArMaterialLongId();
            // Uses the entity's group when an entity is loaded, otherwise the model's AR group.
            // This is the same fallback as reportTakePictureFromModels.
            arData.arEntityGroupNumber = paramsModel.getArMaterialEntity() != null ? paramsModel.getArMaterialEntity().getGroupNumber() : paramsModel.getArMaterialGroup();
            arData.isArCore = paramsModel.isUseArCore();
            return arData;
        }

        public void setVideoMode(boolean videoMode) {
            isVideoMode = videoMode;
        }

        public boolean isIpAr() {
            return isIpAr;
        }

        public void setIpAr(boolean ipAr) {
            isIpAr = ipAr;
        }

        public boolean isArCore() {
            return isArCore;
        }

        public void setArCore(boolean arCore) {
            isArCore = arCore;
        }

        public void setVideoReward(boolean videoReward) {
            isVideoReward = videoReward;
        }

        public void setFaceCount(int faceCount) {
            this.faceCount = faceCount;
        }

        public void setUseAr(boolean useAr) {
            isUseAr = useAr;
        }

        public void setStatisticBean(SelfieStatisticBean statisticBean) {
            this.statisticBean = statisticBean;
        }

        public void setArMaterialId(int arMaterialId) {
            this.arMaterialId = arMaterialId;
        }

        public void setmArMaterialIds(List<Long> mArMaterialIds) {
            this.mArMaterialIds = mArMaterialIds;
        }
    }


    /** The AR button of the camera was tapped (open: the panel opens). */
    public static void logArButtonClick(boolean open) {
        // Logs a single key/value pair under selfie_arbuttonclick. reportArButtonClick instead
        // uses the arbuttonclick event and adds the recommendation type.
        com.elrovio.statistics.StatisticsAgent.logEvent("selfie_arbuttonclick", "AR按钮点击", open ? "点击AR按钮展开" : "点击AR按钮收起");
    }
}
