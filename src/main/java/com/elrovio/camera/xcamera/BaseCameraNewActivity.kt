/*
 * Drives a camera view model from the activity lifecycle and keeps one of its own states so each
 * camera step runs once and in order. onCreate finds the view model class from the subclass's
 * generic type argument, creates the permission helper, and then calls the subclass's init hooks.
 * onStart, onResume, onPause, onStop and onDestroy each check cameraStatus first. They call only
 * the view model steps that are missing to reach the new state, so a camera that was never started
 * is started before it is resumed. Permission results and the permission error event go to
 * BpCameraPermissionCase.
 */
package com.elrovio.camera.xcamera

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import com.elrovio.beautyplus.BaseActivity
import com.renvozo.library.util.Debug.Debug
import java.lang.reflect.ParameterizedType

abstract class BaseCameraNewActivity<T : BaseBpCameraViewModel> : BaseActivity() {

    lateinit var bpCameraViewModel: T
    private lateinit var mBpCameraPermissionCase: BpCameraPermissionCase
    /**
     * Holds one of the CameraStatus int constants, and every lifecycle override reads it and sets
     * it.
     */
    private var cameraStatus = CameraStatus.STATE_INIT

    /**
     * Source-only marker whose companion ints list the states the camera moves through.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD)
    annotation class CameraStatus {
        companion object {
            const val STATE_INIT = 0
            const val STATE_STARTED = 1
            const val STATE_RESUMED = 2
            const val STATE_PAUSED = 3
            const val STATE_STOPPED = 4
            const val STATE_DESTROYED = 5
        }
    }

    companion object {
        @JvmField
        val TAG = "NewCameraActivity"
    }

    protected abstract fun getRootLayoutId(): Int

    protected abstract fun getCameraLayoutId(): Int

    protected abstract fun isCameraPreviewEnable(): Boolean

    protected abstract fun getFocusViewId():Int

    protected abstract fun initViewModel()

    protected abstract fun initView()

    protected abstract fun initObserver()

    /**
     * Reads mBpCameraPermissionCase, so it may be called only after onCreate has set that field.
     */
    protected fun getRequestPermissionErrorEvent(): MutableLiveData<Int> {
        return mBpCameraPermissionCase.getRequestPermissionErrorEvent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getRootLayoutId())
        // Subclasses must name the view model class directly as the type argument; otherwise the
        // cast fails, the exception is printed, and bpCameraViewModel stays unset.
        try {
            // The view model class is the first generic type argument of the concrete subclass.
            val superclass = javaClass.genericSuperclass as ParameterizedType
            val type = superclass.actualTypeArguments[0]
            bpCameraViewModel = ViewModelProviders.of(this).get(type as Class<T>)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Created before the init hooks so initObserver can already watch
        // getRequestPermissionErrorEvent.
        mBpCameraPermissionCase = BpCameraPermissionCase(this)
        initViewModel()
        initView()
        initObserver()
        Debug.b(TAG, "onCreate")
    }

    override fun onPause() {
        // Pausing happens only from RESUMED, and before super.onPause.
        if (cameraStatus == CameraStatus.STATE_RESUMED) {
            bpCameraViewModel.onPause()
            cameraStatus = CameraStatus.STATE_PAUSED
        }
        super.onPause()
        Debug.b(TAG, "onPause:" + cameraStatus)
    }

    override fun onResume() {
        super.onResume()
        // From INIT, STOPPED or DESTROYED the else branch first runs onStart, so onResume never
        // reaches a view model that was not started.
        if (cameraStatus == CameraStatus.STATE_STARTED || cameraStatus == CameraStatus.STATE_PAUSED) {
            bpCameraViewModel.onResume()
            cameraStatus = CameraStatus.STATE_RESUMED
        } else if (cameraStatus != CameraStatus.STATE_RESUMED) {
            bpCameraViewModel.onStart()
            bpCameraViewModel.onResume()
            cameraStatus = CameraStatus.STATE_RESUMED
        }
        Debug.b(TAG, "onResume:" + cameraStatus)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the missing steps run: PAUSED needs stop and destroy, STOPPED needs only destroy,
        // and every other state runs pause, stop and destroy.
        if (cameraStatus == CameraStatus.STATE_PAUSED) {
            bpCameraViewModel.onStop()
            bpCameraViewModel.onDestroy()
        } else if (cameraStatus != CameraStatus.STATE_STOPPED) {
            bpCameraViewModel.onPause()
            bpCameraViewModel.onStop()
            bpCameraViewModel.onDestroy()
        } else {
            bpCameraViewModel.onDestroy()
        }
        cameraStatus = CameraStatus.STATE_DESTROYED
        Debug.b(TAG, "onDestroy:" + cameraStatus)
    }

    override fun onStart() {
        super.onStart()
        // The permission helper is told on every start, even when the camera state does not
        // change.
        mBpCameraPermissionCase.onStart()
        // STARTED, RESUMED and PAUSED are left alone, so a later start never runs the view model's
        // onStart twice.
        if (cameraStatus == CameraStatus.STATE_INIT || cameraStatus == CameraStatus.STATE_STOPPED || cameraStatus == CameraStatus.STATE_DESTROYED) {
            bpCameraViewModel.onStart()
            cameraStatus = CameraStatus.STATE_STARTED
        }
        Debug.b(TAG, "onStart:" + cameraStatus)
    }

    override fun onStop() {
        super.onStop()
        // Stopping is done only after a pause, and STOPPED is set only then.
        if (cameraStatus == CameraStatus.STATE_PAUSED) {
            bpCameraViewModel.onStop()
            cameraStatus = CameraStatus.STATE_STOPPED
        }
        Debug.b(TAG, "onStop:" + cameraStatus)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mBpCameraPermissionCase.handleRequestPermissionsResult(requestCode, permissions, grantResults)
    }


}
