/*
 * Keeps the camera's current shooting mode and recording state in LiveData, starting in capture
 * mode when created. updateMode saves the previous mode first so restoreLastMode can return to it.
 * Mode checks read cameraCaptureModeEvent, while recording checks read cameraVideoChangeEvent.
 * Values are set directly, so calls belong on the main thread.
 */
package com.elrovio.camera.xcamera.cover

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.elrovio.camera.mvp.BottomBarSizes

/**
 *Description: 此类保存与控制拍摄按钮相关的内容
 */
class CameraCaptureViewModel(application: Application) : AndroidViewModel(application) {

    val cameraCaptureModeEvent: MutableLiveData<Int?> by lazy {
        MutableLiveData<Int?>()
    }
    val cameraVideoChangeEvent: MutableLiveData<Int?> by lazy {
        MutableLiveData<Int?>()
    }
    val cameraResetEvent: MutableLiveData<Boolean?> by lazy {
        MutableLiveData<Boolean?>()
    }

    /**
     * Only updateMode overwrites this, with the value held before the update, which may be null.
     */
    var lastMode: Int? = captureMode

    companion object {
        val captureMode = 0
        var multiMode = 1
            private set
        var videoMode = 2
            private set
        var movieMode = 3
            private set
    }

    init {
        cameraCaptureModeEvent.value = captureMode
    }

    private fun isMode(@BottomBarSizes.CameraMode mode: Int): Boolean {
        // The inner returns exit isMode itself; a null current mode gives false.
        return cameraCaptureModeEvent.value?.let {
            return it == mode
        } ?: run {
            return false
        }
    }

    fun updateMode(@BottomBarSizes.CameraMode mode: Int) {
        lastMode = cameraCaptureModeEvent.value
        cameraCaptureModeEvent.value = mode
    }

    fun getMode(): Int {
        // Falls back to captureMode when the value is null, for example after restoreLastMode
        // applied a null lastMode.
        return cameraCaptureModeEvent.value ?: captureMode
    }

    fun getModeStatisticString(): String {
        when (getMode()) {
            captureMode -> return "拍摄"
            videoMode -> return "视频"
            movieMode -> return "电影"
        }
        // multiMode and any unlisted mode, such as in-app or montage, also get the capture label.
        return "拍摄"
    }

    fun isCaptureMode(): Boolean {
        return isMode(captureMode)

    }

    fun isVideoMode(): Boolean {
        return isMode(videoMode)
    }

    fun isMovieMode(): Boolean {
        return isMode(movieMode)
    }

    fun isInMultiRecording(): Boolean {
        var isRecording = false
        // Unlike isRecording, movieMode counts here as well.
        when (cameraVideoChangeEvent.value) {
            multiMode, videoMode, movieMode -> isRecording = true

        }
        return isRecording
    }

    //是否正在录制视频 状态。
    fun isRecording(): Boolean {
        var isRecording = false
        // movieMode is left out here, so it reports false even when isInMultiRecording reports
        // true.
        when (cameraVideoChangeEvent.value) {
            multiMode, videoMode -> isRecording = true

        }
        return isRecording
    }

    /**
     * 恢复为上一次的模式
     */
    fun restoreLastMode() {
        // lastMode is not changed here, so calling this twice applies the same mode again.
        cameraCaptureModeEvent.value = lastMode

    }

    //记录是否处于于应用内拍摄状态
    fun saveIsInAppCaptureMode(isInAppCaptureMode: Boolean) {
        // Passing false leaves the current mode untouched; it does not clear in-app mode.
        if (isInAppCaptureMode) {
            cameraCaptureModeEvent.value = BottomBarSizes.CAMERA_MODE_INNER_APP
        }
    }

    //是否为拼图模式
    fun isCreateMontageMode(): Boolean {
        return isMode(BottomBarSizes.CAMERA_MODE_MONTAGE)
    }

    //是否为应用内拍摄模式
    fun isInAppCaptureMode(): Boolean {
        return isMode(BottomBarSizes.CAMERA_MODE_INNER_APP)
    }
}
