package com.elrovio.camera;

import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.widget.dialog.alert.ArVideoGuideDialog;
import com.renvozo.template.bean.ArMaterial;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer to an AR material's guide video request: the result is kept on the material and
 * reported with the time it took; without a video the guide closes.
 */
class ArVideoGuideCallback implements ArMaterialLoader.VideoGuideCallback {
    private final CameraActivity activity;
    private final ArMaterial material;
    private final long requestTime;
    private final ArVideoGuideDialog guide;

    ArVideoGuideCallback(CameraActivity activity, ArMaterial material, long requestTime, ArVideoGuideDialog guide) {
        this.activity = activity;
        this.material = material;
        this.requestTime = requestTime;
        this.guide = guide;
    }

    @Override
    public void onVideoGuide(boolean found) {
        material.setRequestArVideoGuideResult(found ? "成功" : "失败");
        Map<String, String> data = new HashMap<>(3);
        data.put("AR素材ID", "AR" + material.getNumber());
        data.put("视频请求结果", material.getRequestArVideoGuideResult());
        data.put("请求时间", String.valueOf(System.currentTimeMillis() - requestTime));
        StatisticsAgent.logEventWithMap("ar_video_request", data);
        if (!found && !activity.isFinishing()) {
            guide.dismiss();
            activity.arMaterialViewModel.setVideoGuideShowing(false);
        }
    }
}
