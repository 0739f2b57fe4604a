/*
 * Holds the camera settings screen's state as observable values (flash and front fill light,
 * preview ratio, fast capture, countdown, touch capture) and works out the preview viewport
 * rectangle for each ratio. A ratio change runs updateCameraPreviewRatio and then
 * changeCameraPreviewRatio. That path publishes the ratio, recalculates cameraViewPortRect and
 * notifies listeners at once. It then plays a 250 ms animator whose frames interpolate top and
 * bottom from the previous rect to the new one. The Rect fields are shared, mutable and reused on
 * every call. Countdown, touch-capture and fast-capture values are written through AppInitUtil
 * when the ViewModel is cleared, and countdown also on each change.
 */
package com.elrovio.camera.xcamera.cover

import android.app.Application
import android.graphics.Rect
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import core.base.helper.AppInitUtil
import core.framework.app.AppContextHolder
import com.elrovio.camera.mvp.BottomBarSizes
import com.elrovio.camera.util.XAnimator
import com.elrovio.statistics.StatisticsAgent
import com.renvozo.library.util.display.DensityUtil
import java.util.concurrent.CopyOnWriteArrayList

class CameraConfigViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 当前闪光灯模式
     */
    val flashModeEvent: GestureLiveData<String> by lazy { GestureLiveData("off") }
    /**
     * True only when the value is exactly true, so a null value counts as off.
     */
    fun isFillLightON() = fillLightModeEvent.value == true

    /**
     * 是否打开前置补光灯。前置补光灯事实上并不是闪光灯，为了方便计算，就放到了一起
     */
    val fillLightModeEvent: GestureLiveData<Boolean> by lazy { GestureLiveData(false) }

    /**
     * 是否隐藏设置的popwindow
     */
    val hideSettingPopWindowEvent: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * 当前画幅比例
     */
    val screenRatioChangeEvent: GestureLiveData<Int> by lazy { GestureLiveData(AppInitUtil.getScreenRatio(AppContextHolder.getContext())) }
    /**
     * The ratio codes are 2 for is11CameraRatio, 1 for is43CameraRatio and 3 for isFullScreen; a
     * null value gives false for all three.
     */
    fun is11CameraRatio(): Boolean = screenRatioChangeEvent.value?.let { it == 2 } ?: false
    fun is43CameraRatio(): Boolean = screenRatioChangeEvent.value?.let { it == 1 } ?: false
    fun isFullScreen(): Boolean = screenRatioChangeEvent.value?.let { it == 3 } ?: false

    /**
     * 是否打开快速拍照
     */
    val fastCaptureEvent: GestureLiveData<Boolean> by lazy { GestureLiveData(AppInitUtil.isFastCapture(AppContextHolder.getContext())) }

    /**
     * 当前倒计时模式
     */
    val countDownModeEvent: GestureLiveData<Int> by lazy {
        GestureLiveData(AppInitUtil.getCountDownMode(AppContextHolder.getContext()))
    }

    /**
     * 是否打开触屏拍照
     */
    val touchCaptureEvent: GestureLiveData<Boolean> by lazy { GestureLiveData(AppInitUtil.isTouchCapture(AppContextHolder.getContext())) }
    /**
     * A null value is treated as off.
     */
    fun isTouchCapture(): Boolean = touchCaptureEvent.value ?: false

    val confirmShowEvent: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    // 全屏界面布局的像素尺寸
    val fullScreenRect: Rect = Rect()
    /**
     * Target viewport after the latest ratio change; listeners receive this same instance, which
     * later changes overwrite in place.
     */
    val cameraViewPortRect: Rect = Rect()
    /**
     * Snapshot of the viewport taken just before the latest recalculation; it is the animation's
     * start point.
     */
    private val tempCameraViewPortRect: Rect = Rect()
    /**
     * One instance is reused for every animation frame, so listeners get the same object mutated
     * frame by frame.
     */
    private val changeCameraViewPortRect = Rect()

    /**
     * Read once at construction and used as the top offset of ratio 2.
     */
    private val topCoverHeight = BottomBarSizes.getTopCoverHeight()

    private val changeAnimator: XAnimator

    private val onCameraPreviewChangeListeners = CopyOnWriteArrayList<OnCameraPreviewChangeListener>()

    /**
     * 倒计时时长
     */
    var countDownTime = AppInitUtil.getCountDownMode(AppContextHolder.getContext()) * 3

    private var ratio: Int = 0

    init {
        // Must be set before the first viewport calculation, because ratio 3 sizes the viewport
        // from fullScreenRect.
        fullScreenRect.set(0, 0, DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight())
        ratio = AppInitUtil.getScreenRatio(AppContextHolder.getContext())
        // Runs before changeAnimator is assigned; passing false for withAnimation keeps the
        // animator from being touched while it is still unassigned.
        changeCameraPreviewRatio(ratio, false, false)
        changeAnimator = XAnimator.ofFloat(0f, 1f).setDuration(250).setAnimationListener(object : XAnimator.FloatAnimatorListener {
            override fun onAnimationStart(animator: XAnimator?) = Unit

            override fun onAnimationUpdate(progress: Float, endValue: Float) {
                // Linear interpolation, e.g. an old top of 0, a new top of 200 and progress 0.5
                // give 100; left and right stay those of the old rect.
                val changeTop = tempCameraViewPortRect.top + (cameraViewPortRect.top - tempCameraViewPortRect.top) * progress
                val changeBottom = tempCameraViewPortRect.bottom + (cameraViewPortRect.bottom - tempCameraViewPortRect.bottom) * progress
                changeCameraViewPortRect.set(tempCameraViewPortRect)
                changeCameraViewPortRect.top = changeTop.toInt()
                changeCameraViewPortRect.bottom = changeBottom.toInt()
                onCameraPreviewChangeListeners.forEach {
                    it.onPreviewProgress(changeCameraViewPortRect, progress)
                }
            }

            override fun onAnimationEnd(animator: XAnimator?) = Unit

            override fun onAnimationCancel(animator: XAnimator?) = Unit
        })
    }

    override fun onCleared() {
        super.onCleared()
        // Persists the latest values when the ViewModel is cleared; null values are skipped.
        countDownModeEvent.value?.let { AppInitUtil.setCountDownMode(AppContextHolder.getContext(), it) }
        touchCaptureEvent.value?.let { AppInitUtil.setTouchCapture(AppContextHolder.getContext(), it) }
        fastCaptureEvent.value?.let { AppInitUtil.setFastCapture(AppContextHolder.getContext(), it) }
    }

    /**
     * 刷新相机preview的ratio
     */
    private fun changeCameraPreviewRatio(cameraRatio: Int, fromUser: Boolean, withAnimation: Boolean) {
        // The flag is set before the value so it is already in place when the value is assigned.
        screenRatioChangeEvent.setFromUser(fromUser)
        screenRatioChangeEvent.value = cameraRatio
        // The old rect must be copied before calculateCameraViewPort overwrites cameraViewPortRect
        // in place.
        tempCameraViewPortRect.set(cameraViewPortRect)
        calculateCameraViewPort(cameraRatio, cameraViewPortRect)
        onCameraPreviewChangeListeners.forEach {
            it.onViewPortChanged(fullScreenRect, cameraViewPortRect)
        }
        // Animates only when top or bottom actually moved. Cancel then start restarts from
        // progress 0 from the newest snapshot.
        if (withAnimation
            && (tempCameraViewPortRect.top != cameraViewPortRect.top || tempCameraViewPortRect.bottom != cameraViewPortRect.bottom)
        ) {
            changeAnimator.run {
                cancel()
                start()
            }
        }
    }

    /**
     * Changes only fullScreenRect; the viewport is not recalculated until the next ratio change.
     */
    fun initFullScreenRect(width: Int, height: Int) {
        fullScreenRect.set(0, 0, width, height)
    }

    fun setCameraPreviewRatio(ratio: Int) {
        updateCameraPreviewRatio(ratio, true)
    }

    /**
     * Ratio 1 example: a 1080 px wide screen that is not tall gives top 0 and bottom 1080 / 3 * 4
     * = 1440 (integer division first). Ratio 2 gives a square below topCoverHeight, ratio 3 copies
     * fullScreenRect's size, and other values leave viewPort untouched.
     */
    fun calculateCameraViewPort(ratio: Int, viewPort: Rect) {
        when (ratio) {
            1 -> {
                val previewWidth = DensityUtil.getScreenWidth()
                val top = if (DensityUtil.isTallScreen()) {
                    DensityUtil.dp2px(62f)
                } else {
                    0
                }
                val bottom = top + (previewWidth / 3 * 4)
                viewPort.set(0, top, previewWidth, bottom)
            }
            2 -> {
                val previewWidth = DensityUtil.getScreenWidth()
                val top = topCoverHeight
                val bottom = top + previewWidth
                viewPort.set(0, top, previewWidth, bottom)
            }
            3 -> {
                viewPort.set(0, 0, fullScreenRect.width(), fullScreenRect.height())
            }
            else -> {
            }
        }
    }

    /**
     * Entry point for ratio changes with animation; setCameraPreviewRatio calls it with fromUser
     * true.
     */
    fun updateCameraPreviewRatio(cameraRatio: Int, fromUser: Boolean) {
        ratio = cameraRatio
        changeCameraPreviewRatio(cameraRatio, fromUser, true)
    }

    /**
     * 改变闪光灯模式
     */
    fun changeFlashMode(isFrontCamera: Boolean, withAnimation: Boolean) {
        // Front camera: toggles fill light, with null becoming true. Back camera: alternates "off"
        // and "torch", and any other value resets to "off". withAnimation is passed on as the
        // from-user flag.
        if (isFrontCamera) {
            fillLightModeEvent.setFromUser(withAnimation)
            fillLightModeEvent.value = fillLightModeEvent.value != true
        } else {
            flashModeEvent.setFromUser(withAnimation)
            when (flashModeEvent.value) {
                "off" -> {
                    flashModeEvent.value = "torch"
                }

                "torch" -> {
                    flashModeEvent.value = "off"
                }
                else -> {
                    flashModeEvent.value = "off"
                }
            }
        }
    }

    /**
     * 改变摄影倒计时模式, 循环三种模式
     */
    fun changeCameraCountDownMode(fromUser: Boolean) {
        // Cycles 0, 1, 2 and back to 0; null or any other value goes to 0.
        when (countDownModeEvent.value) {
            0 -> {
                updateCameraCountDownMode(1, fromUser)
            }
            1 -> {
                updateCameraCountDownMode(2, fromUser)
            }
            else -> {
                updateCameraCountDownMode(0, fromUser)
            }
        }
    }

    fun updateCameraCountDownMode(countDownMode: Int, fromUser: Boolean) {
        // Persisted immediately, e.g. mode 2 stores 2 and sets countDownTime to 6.
        countDownTime = countDownMode * 3
        countDownModeEvent.setFromUser(fromUser)
        countDownModeEvent.value = countDownMode
        AppInitUtil.setCountDownMode(AppContextHolder.getContext(), countDownMode)
    }

    /**
     * 切换触屏拍照
     */
    fun changeTouchCapture(enabled: Boolean) {
        // enabled only sets the from-user flag; the new value is the inverse of the old one, which
        // must be non-null or !! throws.
        val old = touchCaptureEvent.value
        touchCaptureEvent.setFromUser(enabled)
        touchCaptureEvent.value = !old!!
    }

    /**
     * onViewPortChanged receives fullScreenRect and the new viewport once per ratio change;
     * onPreviewProgress fires on each animation frame.
     */
    interface OnCameraPreviewChangeListener {
        fun onViewPortChanged(directory: Rect, preview: Rect)
        fun onPreviewProgress(preview: Rect, progress: Float)
    }

    fun addOnCameraPreviewChangeListener(onCameraPreviewChangeListener: OnCameraPreviewChangeListener) {
        // Duplicates are ignored. The copy-on-write list lets listeners add or remove themselves
        // while a notification loop is iterating.
        if (!onCameraPreviewChangeListeners.contains(onCameraPreviewChangeListener)) {
            onCameraPreviewChangeListeners.add(onCameraPreviewChangeListener)
        }
    }

    fun removeOnCameraPreviewChangeListener(onCameraPreviewChangeListener: OnCameraPreviewChangeListener) {
        if (onCameraPreviewChangeListeners.contains(onCameraPreviewChangeListener)) {
            onCameraPreviewChangeListeners.remove(onCameraPreviewChangeListener)
        }
    }

    /**
     * 基准相机的点击事件
     */
    fun logEventOnClick(cameraMode: Int, iconName: String, iconState: String?) {
        val eventMap: MutableMap<String, String> = HashMap(8)
        // Mode 3 maps to "movie" and 0 to "shoot"; every other mode is logged as "video".
        eventMap["mode_a"] = when (cameraMode) {
            3 -> {
                "movie"
            }
            0 -> {
                "shoot"
            }
            else -> {
                "video"
            }
        }
        eventMap["icon"] = iconName
        // The state entry is added only when iconState is neither null nor empty.
        if (!TextUtils.isEmpty(iconState)) eventMap["点击后状态"] = iconState!!
        StatisticsAgent.logEvent("selfie_set_clk", eventMap)
    }

}
