/*
 * Holds the settings of a camera shot in one shared instance, filled in through setters, and
 * reportStats turns them into a map from localized string-resource keys to Chinese labels.
 * reportStats also reads saved options from CameraConfig and PictureQualitySettings, and may write
 * the picture quality back. The fields are never reset inside the class, so a value set for one
 * shot stays for the next until a setter overwrites it.
 */
package app.analytics;

import android.content.Context;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.utils.MemInfoReader;

import app.settings.CameraConfig;
import app.settings.PictureQualitySettings;

import java.util.HashMap;
import java.util.Map;

public class SelfieShootStats {
	public static final String CLASS_NAME = "d.f.a.j.d";
	/**
	 * Shutter source code: 2 is labelled as volume key, 1 as touch screen, and any other value as
	 * the on-screen button.
	 */
	private int shutterMode         = 0;
	private boolean frontCamera     = false;
	/**
	 * Compared with "torch", "on", "off" and "auto"; for the rear camera a null or any other value
	 * leaves no flash entry at all.
	 */
	private String  flashMode       = null;
	private boolean lightOn         = false;
	/**
	 * Delay code: 2 is labelled 5 s, 1 is 3 s, and any other value is labelled as off.
	 */
	private int     delay           = 0;
	private boolean smartBeauty     = false;
	/**
	 * Manual and random filter counts are written into the map as plain decimal numbers.
	 */
	private int     manualFilter    = 0;
	private int     randomFilter    = 0;
	private boolean touchSwitch     = false;
	private boolean vignetting      = false;
	private boolean blur            = false;
	private boolean music           = false;
	/**
	 * Operation code: 0 neither adjusted nor random, 1 random only, 2 adjusted only, 3 both;
	 * values outside 0 to 3 get the code-0 operation label, but not the default filter-id suffix,
	 * which needs exactly 0.
	 */
	private int     operationType   = 0;
	/**
	 * Read only when operationType is not 0: it picks the random or manual filter-id suffix and,
	 * for types 1 and 3, the random-used label.
	 */
	private boolean randomFilterUsed= false;
	private int     processIndex    = 0;
	private int     filterId        = 0;
	private String  headNode;

	/**
	 * Each adjusted flag is reported independently of whether its effect is on, so
	 * off-but-adjusted is a label of its own.
	 */
	private boolean blurAdjusted     = false;
	private boolean vignettingAdjusted = false;
	
	private static SelfieShootStats instance;
	/**
	 * Created on the first call and returned to every later caller, so all callers read and write
	 * the same settings.
	 */
	public static SelfieShootStats getInstance() {
		if (instance == null) {
			instance = new SelfieShootStats();
		}
		
		return instance;
	}
	
	public void setDelay(int delayValue) {
		this.delay = delayValue;
	}

	/**
	 * Each category puts exactly one entry keyed by a string resource, except flash, ratio, head
	 * node and image quality, which can be left out; the context is used for every key, so it must
	 * be non-null.
	 */
	public void reportStats(Context context) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// 拍照按钮
		if(shutterMode == 2){
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_btn), "音量键拍摄");
		}else if(shutterMode == 1){
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_btn), "触屏拍摄");
		}else{			
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_btn), "点击拍照按钮");
		}
		// 灯光
		if(lightOn){
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_light), "开启");
		}else{
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_light), "关闭");
		}
		// 延时
		if( delay == 2 ) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_delay), "延时5s");
		}else if(delay == 1){
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_delay), "延时3s");
		}else{
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_delay), "关闭延时");
		}
		//触屏拍摄
		if(touchSwitch){
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_touch_switch), "开启");
		}else{
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_touch_switch), "关闭");
		}
		// 智能美颜
		if (smartBeauty) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_smart_beauty), "开启");
		} else {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_smart_beauty), "关闭");
		}
		// 闪光灯
		if (!frontCamera) {
			if (flashMode != null && flashMode.equals("torch")) {
				paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_flash), "手电筒");
			} else if (flashMode != null && flashMode.equals("on")) {
				paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_flash), "开启");
			} else if (flashMode != null && flashMode.equals("off")) {
				paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_flash), "关闭");
			} else if (flashMode != null && flashMode.equals("auto")) {
				paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_flash), "自动");
			}
		} else {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_flash), "前置关闭");
		}

		// 前后置
		if (frontCamera) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_camera), "前置");
		} else {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_camera), "后置");
		}

		// 比例
		int pictureRatio = CameraConfig.getPictureRatio(context);
		// Only ratio codes 2 (1:1) and 1 (3:4) are mapped; any other code adds no ratio entry.
		if (pictureRatio == 2) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_ratio), "1:1");
		} else if (pictureRatio == 1) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_ratio), "3:4");
		}

		// 手动滤镜
		paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_manual_filter), String.valueOf(manualFilter));

		// 随机滤镜
		paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_random_filter), String.valueOf(randomFilter));

		// 滤镜编号
		if (operationType == 0) {
			// Filter id is "PFI", the id and a suffix: filterId 12 with operationType 0 gives
			// "PFI12-默认" even when randomFilterUsed is true, and with type 2 and the flag false
			// gives "PFI12-手动".
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_filter_id), "PFI" + filterId + "-默认");
		} else if (randomFilterUsed) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_filter_id), "PFI" + filterId + "-随机");
		} else {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_filter_id), "PFI" + filterId + "-手动");
		}

		// The head node entry is added only when a value has been set.
		if(headNode != null) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_head_node), headNode);
		}

		// 模糊 
		if (blur) {
			// Blur, and vignetting below, each combine two flags into one of four labels: on or
			// off, followed by adjusted or not adjusted.
			if (blurAdjusted) {
				paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_blur), "开启（调整）");
			} else {
				paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_blur), "开启（未调整）");
			}
		} else {
			if (blurAdjusted) {
				paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_blur), "关闭（调整）");
			} else {
				paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_blur), "关闭（未调整）");
			}
		}

		// 暗角
		if (vignetting) {
			if (vignettingAdjusted) {
				paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_vignetting), "开启（调整）");
			} else {
				paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_vignetting), "开启（未调整）");
			}
		} else {
			if (vignettingAdjusted) {
				paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_vignetting), "关闭（调整）");
			} else {
				paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_vignetting), "关闭（未调整）");
			}
		}

		// 处理
		paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_process), "PFI" + filterId + "+" + processIndex);

		// The process entry joins filter id and processIndex, so filterId 12 and processIndex 3
		// give "PFI12+3".
		if (operationType == 3) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_operation_type), "调整滤镜并使用随机");
		} else if (operationType == 2) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_operation_type), "只调整滤镜");
		} else if (operationType == 1) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_operation_type), "只使用随机");
		} else {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_operation_type), "未调整滤镜未使用随机");
		}

		// 保存原片
		if (CameraConfig.isSaveOriginalImage(context)) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_save_ori), "开启");
		} else {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_save_ori), "关闭");
		}

		// 照片质量 <=512M内存没有高清
		int pictureQuality = PictureQualitySettings.getPictureQuality(context);
		// The downgrade is saved through setPictureQuality, so every call on such a device
		// rewrites a stored 2 as 1 before labelling; a stored 2 with 512 reported ends up under
		// the 清晰 label.
		if( MemInfoReader.readTotalMemory() <= 512 && pictureQuality == 2 ){
			PictureQualitySettings.setPictureQuality(context, 1);
			pictureQuality = 1;
		}
		
		// Separate checks rather than else-if; a code outside 0 to 2 adds no quality entry.
		if (pictureQuality == 0) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_image_quality), "普通");
		}
		if (pictureQuality == 1) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_image_quality), "清晰");
		}
		if (pictureQuality == 2) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_image_quality), "高清");
		}

		// 音乐
		if (music ) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_music), "开启");
		} else {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_music), "关闭");
		}
		// 智能美肤
		if (CameraConfig.isCameraSettingSkinWhitening(context)) {	
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_skin_whitening), "开启");
		} else {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_skin_whitening), "关闭");
		}

		// 去脏去黄
		if (CameraConfig.isCameraSettingDesaltDarkCircle(context)) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_dark_circle), "开启");
		} else {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_dark_circle), "关闭");
		}

		// 祛痘祛斑
		if (CameraConfig.isCameraSettingAcneSpot(context)) {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_auto_acne), "开启");
		} else {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_auto_acne), "关闭");
		}

		// 智能美唇
		if (CameraConfig.isCameraSettingSmartEmbellishLip(context)) {	
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_embellish_lip), "开启");
		} else {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_embellish_lip), "关闭");
		}

		// Only types 1 and 3 consult randomFilterUsed; every other type is labelled as not having
		// used random.
		if (operationType == 1 || operationType == 3) {
			if (randomFilterUsed) {
				paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_random_used), "使用过随机最终选择随机");
			} else {
				paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_random_used), "使用过随机最终选择滤镜");
			}
		} else {
			paramMap.put(context.getString(R.string.mt_analytics_selfie_takephoto_random_used), "未使用随机");
		}

	}

	
	public void setFlashMode(String flashMode) {
		this.flashMode = flashMode;
	}

	public void setBlurAdjusted(boolean blurAdjusted) {
		this.blurAdjusted = blurAdjusted;
	}

	public void setProcessIndex(int processIndex) {
		this.processIndex = processIndex;
	}

	public void setHeadNode(String headNode) {
		this.headNode = headNode;
	}

	public void setVignettingAdjusted(boolean vignettingAdjusted) {
		this.vignettingAdjusted = vignettingAdjusted;
	}

	public void setFilterId(int filterId) {
		this.filterId = filterId;
	}

	public void setBlur(boolean blur) {
		this.blur = blur;
	}
	
	public void setManualFilter(int manualFilter) {
		this.manualFilter = manualFilter;
	}
	public void setVignetting(boolean vignetting) {
		this.vignetting = vignetting;
	}
	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}
	public void setFrontCamera(boolean frontCamera) {
		this.frontCamera = frontCamera;
	}
	public void setRandomFilter(int randomFilter){
		this.randomFilter = randomFilter;
	}
	public void setLightOn(boolean lightOn){
		this.lightOn = lightOn;
	} 
	public void setShutterMode(int shutterMode){
		this.shutterMode = shutterMode;
	}
	public void setRandomFilterUsed(boolean randomFilterUsed){
		this.randomFilterUsed = randomFilterUsed;
	}
	public void setSmartBeauty(boolean smartBeauty){
		this.smartBeauty = smartBeauty;
	}
	public void setMusic(boolean music){
		this.music = music;
	}
	public void setTouchSwitch(boolean touchSwitch){
		this.touchSwitch = touchSwitch;
	}
}
