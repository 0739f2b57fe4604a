/*
 * Builds and drives two camera pipelines, a regular MTCamera and an ARCore camera, that share one
 * EGL engine, one node bundle (bpNodes) and one mutable CameraParams object, and reports their
 * state to the UI through LiveData events. initCamera assigns the lateinit fields that most other
 * methods read, so it must run first; otherwise Kotlin throws
 * UninitializedPropertyAccessException. The lifecycle methods forward to the switch controller.
 * Capture, recording, preview and facing changes are routed to one pipeline by asking the
 * controller's d(), e() or f(). Results come back through listeners that update cameraParams and
 * post events.
 */
package com.elrovio.camera.xcamera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.elrovio.beautyplus.base.BaseVm
import com.elrovio.beautyplus.face.FaceUtil
import com.elrovio.camera.CameraStateHandler
import com.elrovio.camera.ar.node.hittest.ArHitTestNode
import com.elrovio.camera.xcamera.bean.CaptureResultBean
import com.elrovio.camera.xcamera.callback.ArCoreStateCallback
import com.elrovio.camera.xcamera.callback.CameraStateCallback
import com.elrovio.mtmvcore.MTMVCoreHelper
import com.elrovio.statistics.StatisticsUtil
import com.elrovio.util.DebugUtil
import com.elrovio.util.DeviceLevel
import com.elrovio.util.PermissionUtil
import com.elrovio.util.ResUtil
import com.elrovio.util.ThreadUtil
import com.elrovio.util.orDefault
import com.elrovio.widget.StatisticsSkipChecker
import com.google.ar.core.Session
import com.google.ar.core.TrackingState
import com.renvozo.beautyplusme.R
import com.renvozo.face.bean.MTFaceFeature
import com.renvozo.face.ext.MTFaceData
import com.renvozo.library.camera.MTCamera
import com.renvozo.library.camera.basecamera.v2.CameraInfoImpl2
import com.renvozo.library.camera.n.i.w
import com.renvozo.library.renderarch.arch.input.camerainput.FpsSampler
import com.renvozo.library.util.Debug.Debug
import core.framework.app.AppContext
import core.settings.camera.CameraSettings
import java.util.ArrayList
import java.util.HashMap

open class BaseBpCameraViewModel(application: Application) : BaseVm(application) {
    companion object {
        private const val TAG = "BaseBpCameraViewModel"
        /**
         * Values carried by takePictureStateEvent: TAKING is set synchronously when takeScreenShot
         * starts a capture without its own callback, and IDLE is posted when that capture's result
         * arrives.
         */
        val TAKE_PICTURE_STATE_IDLE = 0
        var TAKE_PICTURE_STATE_TAKING = 1
            private set
    }

    val takePictureStateEvent by lazy {
        MutableLiveData<Int>()
    }

    /**
     * Receives values only in debug builds, from the FPS listeners that createYUVView registers;
     * inputFpsEvent is fed the same way.
     */
    val inputFpsEvent by lazy {
        MutableLiveData<Long>()
    }

    val outputFpsEvent by lazy {
        MutableLiveData<Long>()
    }

    /**
     * Filled with debug text from the preview-size callback in initCamera; cameraApiEvent is
     * filled by BeautyplusZoomer, also only in debug.
     */
    val previewSizeEvent by lazy {
        MutableLiveData<String>()
    }
    val cameraApiEvent by lazy {
        MutableLiveData<String>()
    }
    /**
     * Posted only when the reported orientation differs from the current value (see the
     * orientation listener in addCameraNodes).
     */
    val deviceOrientationChangeEvent by lazy {
        MutableLiveData<Int>()
    }

    val cameraFacingChangeEvent by lazy {
        MutableLiveData<String>()
    }

    /**
     * Shared mutable state: flash starts at "off", and the ratio and both facings are read from
     * CameraSettings. The same instance is handed to both camera configs in initCamera. A facing
     * value of 1 means front and 0 means back, as isFrontCamera and switchCamera treat it.
     */
    val cameraParams = CameraParams("off",
            CameraSettings.getPictureRatio(AppContext.getContext()),
            CameraSettings.getCameraFacing(AppContext.getContext()),
            CameraSettings.getArCameraFacing(AppContext.getContext()),
            0
    )
    /**
     * Added to both builders in addCameraNodes, where the camera-info, first-frame, orientation
     * and AR listeners are attached to it.
     */
    val bpNodes = BPNodes()
    /**
     * Starts with the stored ratio and changes only after switchPictureRatio succeeds.
     */
    val cameraRatioEvent = MutableLiveData<Int>(CameraSettings.getPictureRatio(AppContext.getContext()))
    val cameraFlashEvent = MutableLiveData<String>()
    val firstFrameVisibleEvent = MutableLiveData<Boolean>()
    val beforeCaptureEvent = MutableLiveData<TakePictureInfo>()
    val captureEvent = MutableLiveData<CaptureResultBean>()
    val showTipEvent by lazy {
        MutableLiveData<String>()
    }
    val showClickBarrierEvent = MutableLiveData<Boolean>()
    val faceDetectEvent = MutableLiveData<MTFaceData>()
    /**
     * Runnables deferred by executeAfterFirstFrameAvailable; the first-frame callback runs each
     * one in order and then clears the list.
     */
    val firstFrameExecutor: MutableList<Runnable> = ArrayList()

    private lateinit var camera: MTCamera
    private lateinit var arCoreCamera: com.renvozo.library.e.a.a_2
    private lateinit var arCoreCameraSwitchController: com.renvozo.library.e.f.a_2
    private lateinit var lifecycleEglEngine: com.renvozo.library.k.a.n.a_2
    private lateinit var mCameraConfig: BCameraConfig
    private lateinit var arCoreCameraConfig: BpArCoreCameraConfig
    private lateinit var mArCoreInfoHitTestProvider: com.renvozo.library.e.b.c_2
    private lateinit var mCameraZoomer: BeautyplusZoomer
    private lateinit var mYuvView: com.renvozo.library.camera.component.preview.b_2
    private lateinit var mCameraRenderManager: com.renvozo.library.renderarch.arch.input.camerainput.e_2
    private lateinit var mRenderFpsManager: com.renvozo.library.renderarch.arch.input.camerainput.f_2
    private lateinit var mArCoreCameraPreviewManager: com.renvozo.library.e.c.a_2
    private lateinit var mArCoreCameraRenderManager: com.renvozo.library.e.d.a.b.a_2
    private lateinit var mCameraStatisticsManager: com.renvozo.library.camera.statistics.c_2
    private lateinit var mCameraStateHandler: CameraStateHandler
    /**
     * Stays null unless MTMVCoreHelper.isAvailable() was true during initCamera, in which case
     * startRecording and stopRecording do nothing.
     */
    private var mVideoRecorder: com.renvozo.library.camera.component.videorecorder.c_2? = null
    /**
     * Set in onCreate and onDestroy; takeScreenShot returns at once while it is true.
     */
    private var isActivityDestroy = false
    /**
     * Replaced on every takeScreenShot call; both render managers' picture listeners forward to
     * whichever listener is current when a frame arrives.
     */
    private var onFrameCapturedListener: com.renvozo.library.k.a.p.PictureOutput.PictureListener? = null

    /**
     * Null until the camera-info callback fires, so the exposure and support getters fall back to
     * 0 or false before then.
     */
    protected var mCameraInfo: MTCamera.h_2? = null

    protected var mArCoreCameraInfo: com.renvozo.library.e.a.a_2.c_2? = null

    /**
     * Invoked by initCamera after all built-in nodes are added and before the builders build, so
     * it must be set before initCamera runs.
     */
    private var onCameraAddNode: ((cameraBuilder: MTCamera.e_2, arcameraBuilder: com.renvozo.library.e.a.a_2.e_2) -> Unit)? = null

    var onVideoRecordState: ((Boolean) -> Unit)? = null

    var videoRecordListener: IVideoRecordListener? = null

    /**
     * Turns recorder callbacks into videoRecordListener calls and onVideoRecordState flags, and
     * keeps the latest progress so the finish callback can report the duration.
     */
    inner class BpVideoRecordListener : com.renvozo.library.camera.component.videorecorder.c_2.f_2 {
        private var recordedDuration: Long = 0

        /**
         * Stores each progress duration; the last value stored is the one passed to onVideoFinish.
         */
        override fun a(duration: Long) {
            recordedDuration = duration
            videoRecordListener?.onVideoProgress(duration)
        }

        /**
         * Reports the error and clears the recording flag; recordedDuration is left unchanged
         * until the next start.
         */
        override fun a(error: String?) {
            videoRecordListener?.onVideoError()
            onVideoRecordState?.invoke(false)
        }

        /**
         * Reports the finish only when both the result and recorder.z() are non-null; an exception
         * is logged and swallowed. The recording flag is still cleared, but only while
         * mVideoRecorder is non-null.
         */
        override fun a(recordResultData: com.renvozo.library.camera.component.videorecorder.g_2?) {
            mVideoRecorder?.let { recorder ->
                try {
                    val size = recorder.z()
                    if (recordResultData != null && size != null) {
                        videoRecordListener?.onVideoFinish(size.a, size.b, recordedDuration, recordResultData.b())
                    }
                } catch (e: Exception) {
                    Debug.b(e)
                }
                onVideoRecordState?.invoke(false)
            }
        }

        /**
         * Resets the duration to 0 before reporting the start. It makes the same f(false) call on
         * the render manager that takeScreenShot makes before a capture.
         */
        override fun a() {
            mCameraRenderManager.f(false)
            recordedDuration = 0
            videoRecordListener?.onVideoStart()
            onVideoRecordState?.invoke(true)
        }
    }

    /**
     * Every callback is empty and getNodesServer returns null; one instance is registered on both
     * builders in initCamera.
     */
    inner class BpTakePictureListener : w {
        override fun a(camera: MTCamera, info: MTCamera.o?) {
        }

        override fun a(server: com.renvozo.library.camera.n.g_2?) {
        }

        override fun e(camera: MTCamera) {
        }

        override fun a(camera: MTCamera) {
        }

        override fun c(camera: MTCamera) {
        }

        override fun getNodesServer(): com.renvozo.library.camera.n.g_2? {
            return null
        }

    }

    /**
     * Default hook that does nothing; the AR tracking-state listener in addCameraNodes calls it
     * with the old and new states.
     */
    open fun onArCoreTrackingStateChange(oldState: TrackingState?, newState: TrackingState?) {

    }

    /**
     * After the base handling, in debug builds it posts API "2" for CameraInfoImpl2 and "1" for
     * anything else. For "BACK_FACING" info with u() true it calls camera.a(0f).
     */
    inner class BeautyplusZoomer : com.renvozo.library.camera.m.a_2() {
        override fun a(camera: MTCamera?, cameraInfo: MTCamera.h_2?) {
            super.a(camera, cameraInfo)
            if (DebugUtil.isDebug()) {
                cameraApiEvent.postValue("CameraApi\t:\t${if (cameraInfo is CameraInfoImpl2) "2" else "1"}")
            }
            if (cameraInfo != null && "BACK_FACING" == cameraInfo.a() && cameraInfo.u() && camera != null) {
                camera.a(0f)
            }
        }
    }

    /**
     * Clears the destroyed flag so takeScreenShot works again, then hands the saved state to the
     * controller.
     */
    fun onCreate(savedInstanceState: Bundle? = null) {
        isActivityDestroy = false
        arCoreCameraSwitchController.a(savedInstanceState)
        CameraLifecycleHelper.onCreate()
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        arCoreCameraSwitchController.a(requestCode, permissions, grantResults)
    }

    fun onCameraAddNode(onCameraAddNode: (cameraBuilder: MTCamera.e_2, arcameraBuilder: com.renvozo.library.e.a.a_2.e_2) -> Unit) {
        this.onCameraAddNode = onCameraAddNode
    }

    /**
     * Marks the view model destroyed first, so later capture requests are ignored, then stops the
     * controller and releases EGL.
     */
    open fun onDestroy() {
        isActivityDestroy = true
        arCoreCameraSwitchController.h()
        releaseEglManual()
    }
    /**
     * Resumes the controller before restarting on-screen rendering, since startRenderToScreen asks
     * the controller which preview to start.
     */
    open fun onResume(){
        arCoreCameraSwitchController.j()
        startRenderToScreen()
    }
    open fun onPause() {
        arCoreCameraSwitchController.i()
    }

    fun onStop() {
        arCoreCameraSwitchController.l()
    }

    open fun onStart() {
        arCoreCameraSwitchController.k()
    }
    fun onSaveInstanceState(outState: Bundle) {
        arCoreCameraSwitchController.b(outState)
    }
    /**
     * Calls j() then k() on the EGL engine; onDestroy also runs it.
     */
    fun releaseEglManual() {
        lifecycleEglEngine.j()
        lifecycleEglEngine.k()
    }

    protected fun getArCoreCameraSwitchController(): com.renvozo.library.e.f.a_2 {
        return arCoreCameraSwitchController
    }

    fun getArCoreRenderManager(): com.renvozo.library.e.d.a.b.a_2 {
        return mArCoreCameraRenderManager
    }

    fun getCameraRenderManager(): com.renvozo.library.renderarch.arch.input.camerainput.e_2 {
        return mCameraRenderManager
    }

    fun getLifecycleEglEngine(): com.renvozo.library.k.a.n.a_2 {
        return lifecycleEglEngine
    }

    /**
     * Starts the render manager chosen by the controller's f(), then re-applies the stored flash
     * mode on the back camera when it is not "off". This uses f(), while the screen-render methods
     * use d() and e().
     */
    open fun startGLRender() {
        if (arCoreCameraSwitchController.f()) {
            mArCoreCameraRenderManager.f0().Y()
        } else {
            mCameraRenderManager.f0().Y()
        }
        if (!isFrontCamera() && "off" != cameraParams.flashMode) {
            forceSetFlashMode(cameraParams.flashMode)
        }
    }

    /**
     * Starts the AR preview when d() holds, otherwise the YUV preview when e() holds; if neither
     * holds, it only logs a debug message. stopRenderToScreen mirrors this.
     */
    fun startRenderToScreen() {
        if (arCoreCameraSwitchController.d()) {
            mArCoreCameraPreviewManager.h0()
        } else if(arCoreCameraSwitchController.e()) {
            mYuvView.h0()
        } else {
            Debug.c("startPreview error,no camera is active")
        }
    }

    open fun stopGlRender() {
        if (arCoreCameraSwitchController.f()) {
            mArCoreCameraRenderManager.f0().c0()
        }else {
            mCameraRenderManager.f0().c0()
        }
    }

    fun stopRecording() {
        mVideoRecorder?.N()
    }
    fun stopRenderToScreen() {
        if (arCoreCameraSwitchController.d()) {
            mArCoreCameraPreviewManager.i0()
        }else if(arCoreCameraSwitchController.e()) {
            mYuvView.i0()
        } else {
            Debug.c("stopPreview error,no camera is active")
        }
    }

    fun getArCoreCameraInfo(): com.renvozo.library.e.a.a_2.c_2? = mArCoreCameraInfo

    /**
     * Both bounds come from the current camera info (k() for the maximum, j() for the minimum) and
     * are 0 before any info arrives.
     */
    open fun getMaxExportValue(): Int = mCameraInfo?.k() ?: 0

    open fun getMinExportValue(): Int = mCameraInfo?.j() ?: 0

    /**
     * Switches through arCoreCamera.q() when d() holds, otherwise camera.L(). On success the new
     * facing is the opposite of the stored one. It is saved both to CameraSettings and to
     * cameraParams, on the AR or the normal side as chosen by f().
     */
    fun switchCamera(): Boolean {
        val isSwitchSuccess = if (arCoreCameraSwitchController.d()) {
            arCoreCamera.q()
        } else {
            @Suppress("DEPRECATION")
            camera.L()
        }
        // Example: cameraFacing is 0, so isFrontCamera() is false; after a successful switch,
        // facing becomes 1 and is written back. The flip is derived from the stored value, not
        // read from the camera.
        if (isSwitchSuccess) {
            // 1 is the front camera, 0 the back camera
            val facing = if (!isFrontCamera()) {
                1
            } else {
                0
            }
            if(arCoreCameraSwitchController.f()) {
                CameraSettings.setArCameraFacing(getApplication<Application>(), facing)
                cameraParams.arCameraFacing = facing
            }else{
                CameraSettings.setCameraFacing(getApplication<Application>(), facing)
                cameraParams.cameraFacing = facing
            }
        }
        return isSwitchSuccess
    }

    /**
     * Reads the stored facing for the side selected by f(); only the value 1 counts as front.
     */
    fun isFrontCamera(): Boolean {
        return if (arCoreCameraSwitchController.f()) {
            cameraParams.arCameraFacing == 1
        }else{
            cameraParams.cameraFacing == 1
        }
    }

    fun isExportSupported(): Boolean {
        return mCameraInfo?.x() ?: false
    }

    fun isMeteringSupported(): Boolean {
        return mCameraInfo?.b() ?: false
    }

    /**
     * Returns the requested mode even when camera.f rejects it. Only on success is it stored and
     * set on cameraFlashEvent via value, which LiveData allows only on the main thread.
     */
    fun switchFlashMode(flashMode: String): String {
        return flashMode.apply {
            if (camera.f(flashMode)) {
                cameraParams.flashMode = flashMode
                cameraFlashEvent.value = flashMode
            }
        }
    }

    /**
     * Passes the value to the camera and stores it in cameraParams without checking it against the
     * min or max bounds.
     */
    fun setExportValue(value: Int) {
        camera.a(value)
        cameraParams.exposureValue = value
    }

    /**
     * Applies a mode without touching cameraParams.flashMode or cameraFlashEvent, so the user's
     * stored mode survives and startGLRender can re-apply it later.
     */
    private fun forceSetFlashMode(flashMode: String) {
        camera.f(flashMode)
    }

    fun isFocusSupport() = mCameraInfo?.f() ?: false

    /**
     * Takes the camera's current preview params from u(), lets cameraParams fill them for the
     * ratio, and applies them. Only a true result stores the ratio and updates cameraRatioEvent.
     */
    fun switchPictureRatio(ratio: Int): Boolean {
        val previewParams = camera.u()
        cameraParams.fillPreviewParams(previewParams, ratio)
        return camera.a(previewParams).apply {
            if (this) {
                cameraParams.pictureRatio = ratio
                cameraRatioEvent.value = ratio
            }
        }
    }

    fun setPinchZoomEnabled(enabled: Boolean) {
        mCameraZoomer.b(enabled)
    }

    /**
     * Returns false without switching when AR is requested and d() already holds. m() switches to
     * AR and n() to normal.
     */
    protected fun switchNormalOrARCoreCameraId(isArCamera: Boolean): Boolean {
        if (isArCamera && arCoreCameraSwitchController.d()) {
            return false
        }
        val isSwitched = if (isArCamera) {
            arCoreCameraSwitchController.m()
        } else {
            arCoreCameraSwitchController.n()
        }
        // After a successful switch, unless StatisticsSkipChecker says to skip, b() is called on
        // three statistics sub-objects for AR, or g() for the normal camera.
        if (isSwitched && !StatisticsSkipChecker.shouldSkip(getApplication<Application>())) {
            if (isArCamera) {
                com.renvozo.library.camera.statistics.f.a_2.s().c().b()
                com.renvozo.library.camera.statistics.f.a_2.s().j().b()
                com.renvozo.library.camera.statistics.f.a_2.s().i().b()
            } else {
                com.renvozo.library.camera.statistics.f.a_2.s().c().g()
                com.renvozo.library.camera.statistics.f.a_2.s().j().g()
                com.renvozo.library.camera.statistics.f.a_2.s().i().g()
            }
        }
        return isSwitched
    }

    /**
     * 各种权限判断
     */
    @Suppress("DEPRECATION")
    fun enableTakePicture(): Boolean {
        // A missing READ_EXTERNAL_STORAGE grant posts the storage tip and blocks the capture.
        if (PermissionUtil.checkPermission(getApplication<Application>(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showTipEvent.postValue(ResUtil.getString(R.string.storage_permission_tip))
            return false
        }
        // Otherwise the capture is allowed when d() holds, or when camera.z() is true and
        // camera.y() is false.
        return arCoreCameraSwitchController.d() || (camera.z() && !camera.y())
    }

    /**
     * Runs the task at once when camera.z() is true. Otherwise it checks again in a
     * ThreadUtil.post task, and if z() is still false it queues the task for the first-frame
     * callback.
     */
    fun executeAfterFirstFrameAvailable(runnable: Runnable) {
        if (camera.z()) {
            runnable.run()
        } else {
            ThreadUtil.post(Runnable {
                if (camera.z()) {
                    runnable.run()
                } else {
                    firstFrameExecutor.add(runnable)
                }
            })
        }
    }

    /**
     * Overrides that skip super leave bpNodes off both builders and its listeners unregistered, so
     * camera info, first-frame tasks, orientation and AR state would never arrive.
     */
    protected open fun addCameraNodes(cameraBuilder: MTCamera.e_2, arCameraBuilder: com.renvozo.library.e.a.a_2.e_2) {
        cameraBuilder.a(bpNodes)
        arCameraBuilder.a(bpNodes)

        //cameraInfo
        bpNodes.addListener(object : CameraStateCallback() {
            // Stores the info for the getters, posts its facing string, and logs "camera_api_use"
            // with the API version ("2" for CameraInfoImpl2, else "1") and Build.MODEL.
            override fun a(camera: MTCamera?, info: MTCamera.h_2?) {
                super.a(camera, info)
                mCameraInfo = info
                cameraFacingChangeEvent.postValue(info?.a())
                val map = HashMap<String, String>(4)
                val cameraVersion = if (info is CameraInfoImpl2) {
                    "2"
                } else {
                    "1"
                }
                map["camera_api"] = cameraVersion
                map["model"] = Build.MODEL
                StatisticsUtil.logEvent("camera_api_use", map)
            }

            // Posts first-frame visibility, then in a posted task runs every runnable queued by
            // executeAfterFirstFrameAvailable and empties the list so none runs twice.
            override fun a() {
                super.a()
                firstFrameVisibleEvent.postValue(true)
                ThreadUtil.post(Runnable {
                    run {
                        for (task in firstFrameExecutor) {
                            task.run()
                        }
                        firstFrameExecutor.clear()
                    }
                })
            }
        })

        bpNodes.addListener(object : com.renvozo.library.camera.n.i.q {

            // Example: with the current value at 90, a report of 90 posts nothing and a report of
            // 180 posts 180; a null current value always posts.
            override fun d(orientation: Int) {
                val currentOrientation = deviceOrientationChangeEvent.value
                if (currentOrientation == null || currentOrientation != orientation) {
                    deviceOrientationChangeEvent.postValue(orientation)
                }
            }

            override fun a(value: Int) {
            }

            override fun a(server: com.renvozo.library.camera.n.g_2?) {
            }

            override fun getNodesServer(): com.renvozo.library.camera.n.g_2? {
                return null
            }

        })

        bpNodes.addListener(object : ArCoreStateCallback() {
            // Stores the AR camera info returned by getArCoreCameraInfo and posts its facing.
            override fun a(arCamera: com.renvozo.library.e.a.a_2?, session: Session?, info: com.renvozo.library.e.a.a_2.c_2?) {
                super.a(arCamera, session, info)
                mArCoreCameraInfo = info

                cameraFacingChangeEvent.postValue(info?.a())
            }

            // Forwards the old and new tracking states to the overridable
            // onArCoreTrackingStateChange.
            override fun a(state: TrackingState?, state1: TrackingState?) {
                super.a(state, state1)
                this@BaseBpCameraViewModel.onArCoreTrackingStateChange(state, state1)
            }


        })
    }


    /**
     * Builds a square focus view sized from g_2.b(45f) and tied to focusViewId. A face-driven
     * exposure object and an overlay are linked to each other, and each piece is added to both
     * builders, followed by a face-detection listener.
     */
    private fun initFocusManager(
            cameraBuilder: MTCamera.e_2, arCameraBuilder: com.renvozo.library.e.a.a_2.e_2, focusViewId: Int) {
        val viewSize = com.renvozo.library.l.f.g_2.b(45f)
        val focusManagerFirst = com.renvozo.library.camera.component.focusmanager.b_2.i_2(viewSize, viewSize)
                .a(focusViewId).b("FOCUS_ONLY", false)
                .c("FOCUS_AND_METERING", true).a()
        val faceFocusExposureOne = com.renvozo.library.camera.l.d_2(focusManagerFirst,
                com.renvozo.library.camera.l.d_2.a_2 { false })
        faceFocusExposureOne.a(80, 170)
        val mFocusOverlay = com.renvozo.library.camera.l.FocusOverlay(AppContext.getContext())
        mFocusOverlay.a(faceFocusExposureOne)
        faceFocusExposureOne.a(mFocusOverlay)
        cameraBuilder.a(mFocusOverlay)
        arCameraBuilder.a(mFocusOverlay)
        cameraBuilder.a(faceFocusExposureOne)
        arCameraBuilder.a(faceFocusExposureOne)
        cameraBuilder.a(focusManagerFirst)
        arCameraBuilder.a(focusManagerFirst)

        // Feeds face results into cameraParams and faceFocusExposureOne, then posts the data, even
        // when null, to faceDetectEvent.
        val fdListener = object : com.renvozo.library.camera.component.fdmanager.d_2() {
            override fun S(): Boolean {
                return true
            }

            override fun a(data: MTFaceData?) {
                // Example: with 2 faces, faceCount becomes 2 and faceAttribute -1, yet the first
                // face's rect and bounds still go to faceFocusExposureOne. With 1 face, the
                // attribute comes from FaceUtil; with 0 faces or null data, the count is 0, the
                // attribute -1, and it receives 0, null, null.
                if (data != null && data.getFaceCounts() > 0) {
                    cameraParams.faceCount = data.getFaceCounts()
                    if (data.getFaceCounts() > 1) {
                        cameraParams.faceAttribute = -1
                    } else {
                        cameraParams.faceAttribute = FaceUtil.getFaceAttribute(data.faceFeautures[0] as MTFaceFeature)
                    }
                    faceFocusExposureOne.a(data.getFaceCounts(), data.faceRects[0] as RectF, (data.getFaceFeaturesOriginal()[0] as MTFaceFeature).faceBounds)
                } else {
                    cameraParams.faceCount = 0
                    cameraParams.faceAttribute = -1
                    faceFocusExposureOne.a(0, null, null)

                }
                faceDetectEvent.postValue(data)
            }

            override fun a(server: com.renvozo.library.camera.n.g_2?) {
            }

            override fun getNodesServer(): com.renvozo.library.camera.n.g_2? {
                return null
            }

        }

        cameraBuilder.a(fdListener)
        arCameraBuilder.a(fdListener)
    }

    /**
     * Assigns mRenderFpsManager and mCameraRenderManager as side effects and reads
     * lifecycleEglEngine, so initCamera must create the engine first and can add
     * mCameraRenderManager to the builder right after this call.
     */
    @SuppressLint("RestrictedApi")
    private fun createYUVView(activity: Activity, cameraLayoutId: Int): com.renvozo.library.camera.component.preview.b_2 {

        val fpsBuilder = com.renvozo.library.renderarch.arch.input.camerainput.f_2.e_2()
        if (DebugUtil.isDebug()) {
            // The listener passed to b() posts output FPS and the one passed to a() posts input
            // FPS; release builds register neither.
            fpsBuilder.b(object : com.renvozo.library.renderarch.arch.input.camerainput.f_2.f_3 {
                override fun a(l: Long, analysisT: MutableMap<String, FpsSampler.AnalysisEntity>?) {
                    outputFpsEvent.postValue(l)
                }

            }).a(object : com.renvozo.library.renderarch.arch.input.camerainput.f_2.f_3 {
                override fun a(l: Long, analysisT: MutableMap<String, FpsSampler.AnalysisEntity>?) {
                    inputFpsEvent.postValue(l)
                }
            })
        }
        mRenderFpsManager = fpsBuilder.a()

        // Its picture listener calls super, then forwards to the onFrameCapturedListener current
        // at callback time, which lets takeScreenShot change the receiver per capture.
        mCameraRenderManager = com.renvozo.library.renderarch.arch.input.camerainput.e_2.d_2()
                .a(mRenderFpsManager)
                .a(lifecycleEglEngine)
                .a(object : com.renvozo.library.k.a.p.PictureOutput.PictureListener() {
                    override fun a(bitmap: Bitmap?, type: Int, frameInfo: com.renvozo.library.k.a.s.FrameData.FrameExtras?) {
                        super.a(bitmap, type, frameInfo)
                        onFrameCapturedListener?.a(bitmap, type, frameInfo)
                    }

                    override fun b(bitmap: Bitmap?, type: Int, frameInfo: com.renvozo.library.k.a.s.FrameData.FrameExtras?) {
                        super.b(bitmap, type, frameInfo)
                        onFrameCapturedListener?.b(bitmap, type, frameInfo)
                    }
                })
                .a()

        return com.renvozo.library.camera.component.preview.b_2.b_3(activity, cameraLayoutId, mCameraRenderManager)
                .a()
    }

    /**
     * Wires BpVideoRecordListener into every recorder it builds, so recording progress reaches
     * videoRecordListener and onVideoRecordState.
     */
    private fun createVideoRecorder(): com.renvozo.library.camera.component.videorecorder.c_2 {
        val builder = com.renvozo.library.camera.component.videorecorder.c_2.b_2()
        builder.a(BpVideoRecordListener()).a(1)
        return builder.a()
    }

    /**
     * The order matters: the EGL engine comes first because both render managers take it, the
     * built-in nodes precede addCameraNodes and the onCameraAddNode hook, and the AR camera is
     * built before the normal camera.
     */
    fun initCamera(activity: Activity, focusViewId: Int, cameraLayoutId: Int) {
        lifecycleEglEngine = com.renvozo.library.k.a.n.a_2()
        lifecycleEglEngine.b(true)
        lifecycleEglEngine.i()
        val context: Context = AppContext.getContext()
        arCoreCameraSwitchController = com.renvozo.library.e.f.a_2(context, false)
        val cameraBuilder = MTCamera.e_2(activity)
        val arCameraBuilder = com.renvozo.library.e.a.a_2.e_2(activity)

        mArCoreInfoHitTestProvider = com.renvozo.library.e.b.c_2.b_2()
                .a()
        val arCoreInfoNode: com.renvozo.library.camera.n.a_2 = com.renvozo.library.e.b.e_2()
        arCoreInfoNode.a(mArCoreInfoHitTestProvider)
        arCameraBuilder.a(arCoreInfoNode)
        arCameraBuilder.a(ArHitTestNode(mArCoreInfoHitTestProvider))

        val takePictureListener = BpTakePictureListener()
        cameraBuilder.a(takePictureListener)
        arCameraBuilder.a(takePictureListener)

        mCameraZoomer = BeautyplusZoomer()
        cameraBuilder.a(mCameraZoomer)

        mYuvView = createYUVView(activity, cameraLayoutId)
        cameraBuilder.a(mYuvView)
        cameraBuilder.a(mCameraRenderManager)

        mArCoreCameraRenderManager = com.renvozo.library.e.d.a.b.a_2.b_2()
                .a(lifecycleEglEngine)
                .a(true)
                .a(object : com.renvozo.library.k.a.p.PictureOutput.PictureListener() {
                    override fun a(bitmap: Bitmap?, type: Int, frameInfo: com.renvozo.library.k.a.s.FrameData.FrameExtras?) {
                        super.a(bitmap, type, frameInfo)
                        onFrameCapturedListener?.a(bitmap, type, frameInfo)
                    }

                    override fun b(bitmap: Bitmap?, type: Int, frameInfo: com.renvozo.library.k.a.s.FrameData.FrameExtras?) {
                        super.b(bitmap, type, frameInfo)
                        onFrameCapturedListener?.b(bitmap, type, frameInfo)
                    }
                })
                .a()
        mArCoreCameraPreviewManager = com.renvozo.library.e.c.a_2.b_2(activity, cameraLayoutId, mArCoreCameraRenderManager)
                .a()
        arCameraBuilder.a(mArCoreCameraRenderManager)
        arCameraBuilder.a(mArCoreCameraPreviewManager)

        // A focusViewId of 0 skips focus, metering and face detection entirely.
        if (focusViewId != 0) {
            initFocusManager(cameraBuilder, arCameraBuilder, focusViewId)
        }

        // The same audio and video recorder instances go to both builders, so either pipeline
        // records through mVideoRecorder.
        if (MTMVCoreHelper.isAvailable()) {
            val audioRecorder = com.renvozo.library.camera.component.videorecorder.b_2.e_2().a()
            val videoRecorder = createVideoRecorder()
            videoRecorder.a(audioRecorder)
            cameraBuilder.a(audioRecorder)
            cameraBuilder.a(videoRecorder)
            arCameraBuilder.a(audioRecorder)
            arCameraBuilder.a(videoRecorder)
            mVideoRecorder = videoRecorder
        }
        addCameraNodes(cameraBuilder, arCameraBuilder)

        // In debug builds it posts the camera and real preview sizes plus the device level to
        // previewSizeEvent.
        val cameraConfig = object : BCameraConfig() {
            override fun onPreviewSizeSelected(realSize: MTCamera.r?, cameraSize: MTCamera.r?) {
                if (DebugUtil.isDebug() && realSize != null && cameraSize != null) {
                    previewSizeEvent.postValue("相机尺寸:${cameraSize.a}x${cameraSize.b}\n" +
                            "真实尺寸:${realSize.a}x${realSize.b}\n" +
                            "机型等级:${DeviceLevel.getLevel()}" +
                            "(${DeviceLevel.levelName})")
                }
            }

        }
        cameraConfig.setCameraRenderManager(mCameraRenderManager)
        cameraConfig.setCameraParams(cameraParams)
        mCameraConfig = cameraConfig

        arCoreCameraConfig = BpArCoreCameraConfig()
        arCoreCameraConfig.setCameraParams(cameraParams)

        cameraBuilder.a(mCameraConfig)
        arCameraBuilder.a(arCoreCameraConfig)

        // The controller supplies one node per builder: b() for the normal camera and a() for the
        // AR camera.
        cameraBuilder.a(arCoreCameraSwitchController.b())
        arCameraBuilder.a(arCoreCameraSwitchController.a())
        onCameraAddNode?.invoke(cameraBuilder, arCameraBuilder)
        cameraBuilder.d(DebugUtil.isDebug())
        arCameraBuilder.c(DebugUtil.isDebug())
        cameraBuilder.a(true)
        arCameraBuilder.a(true)

        arCoreCamera = arCameraBuilder.a()
        cameraBuilder.f(CameraSettings.getCameraBuilderMode())
        camera = cameraBuilder.a()
    }

    /**
     * 拍照
     *
     * @param needOri 是否需要原图
     * @param needEffect  是否需要应用特效等效果
     * @param isPlaySound 是否播放拍照声
     * @param callback    图片生成结果回调
     */
    protected fun takeScreenShot(
            needOri: Boolean, needEffect: Boolean, isPlaySound: Boolean,
            callback: ScreenShotTakenCallback?, takePictureInfo: TakePictureInfo?) {
        // Returns early after onDestroy. When enableTakePicture refuses, nothing is captured and
        // no state event changes.
        if (isActivityDestroy) {
            return
        }

        if (enableTakePicture()) {
            mCameraRenderManager.f(false)
            // Without a caller callback, the state switches to TAKING via value (main thread only)
            // and a default callback is installed that posts IDLE and the result.
            if (callback == null) {
                takePictureStateEvent.value = TAKE_PICTURE_STATE_TAKING
                onFrameCapturedListener = object : ScreenShotTakenCallback(needOri, needEffect, takePictureInfo) {

                    override fun onCaptureResult(captureResultBean: CaptureResultBean) {
                        // Turns the flash off only when auto-close is requested, the back camera
                        // is active and the stored mode is not "off". cameraParams.flashMode keeps
                        // the user's mode.
                        if (takePictureInfo?.isAutoCloseFlash().orDefault() && !isFrontCamera() && "off" != cameraParams.flashMode) {
                            //关闭闪光灯
                            forceSetFlashMode("off")
                        }
                        takePictureStateEvent.postValue(TAKE_PICTURE_STATE_IDLE)
                        captureEvent.postValue(captureResultBean)
                    }
                }
            } else {
                // A caller-supplied callback receives the frames directly, and
                // takePictureStateEvent and captureEvent are left untouched.
                onFrameCapturedListener = callback
            }
            beforeCaptureEvent.value = takePictureInfo
            val isFrontCamera = isFrontCamera()
            // d() picks the render manager; the last argument is true only when util.l.f(app)
            // holds and the front camera is active.
            if (arCoreCameraSwitchController.d()) {
                mArCoreCameraRenderManager.a(needOri, needEffect, isPlaySound, com.renvozo.library.camera.util.l.f(getApplication<Application>()) && isFrontCamera)
            } else {
                mCameraRenderManager.a(needOri, needEffect, isPlaySound, com.renvozo.library.camera.util.l.f(getApplication<Application>()) && isFrontCamera)
            }
        }
    }

    /**
     * Does nothing without a recorder; otherwise it builds a per-recording config for the given
     * path and hands it to recorder.c.
     */
    fun startRecording(width: Int, height: Int, path: String) {

       mVideoRecorder?.let { recorder ->
           val builder = com.renvozo.library.camera.component.videorecorder.c_2.g_2(path)
           builder.b(185000L)
           builder.e(true)
           builder.c(true)
           builder.c(90)
           // needMirror is true only for the front camera when util.l.f(app) is false, and
           // builder.a receives its negation.
           val needMirror = isFrontCamera() && !com.renvozo.library.camera.util.l.f(getApplication<Application>())
           builder.e(4000000)
           builder.a(!needMirror)
           builder.d(-1)
           // When d() holds, the size is set to 0x0 and e(0) is applied. Otherwise an explicit
           // size is used only when both sides are positive; width 0 with height 720 falls through
           // to the preview size.
           if (arCoreCameraSwitchController.d()) {
               builder.b(0, 0)
               builder.e(0)
           } else if (width > 0 && height > 0) {
               builder.b(width, height)
           } else {
               // With no preview size, or on other devices, no size is set. For one Build.MODEL, a
               // preview of 640x480 or 1920x1080 both map to 720x960.
               mCameraConfig.getPreviewSize()?.let { previewSize ->
                   // XT1053 uses a fixed output size for these preview sizes
                   if ("XT1053".equals(Build.MODEL, true)) {
                       if (previewSize.a == 640 && previewSize.b == 480) {
                           builder.b(720, 960)
                       } else if (previewSize.a == 1920 && previewSize.b == 1080) {
                           builder.b(720, 960)
                       }
                   }
               }
           }
           recorder.c(builder)
       }

    }
}
