package com.elrovio.camera.xcamera.helper

import com.elrovio.camera.fastcapture.SelfiePhotoData
import com.elrovio.statistics.StatisticsAgent

/**
 * The newer camera screens' report of a saved selfie: the confirm action and the shot's mode.
 */
class XCameraHelper private constructor() {

    companion object {
        @JvmStatic
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            XCameraHelper()
        }
    }

    fun reportSave(action: Int, data: SelfiePhotoData?) {
        if (data == null) {
            return
        }
        val params = HashMap<String, String>(4)
        params["action"] = action.toString()
        params["mode_s"] = if (data.styleInfo != null) "style" else "shoot"
        StatisticsAgent.logEventWithParams("xcamera_selfie_save", params)
    }
}
