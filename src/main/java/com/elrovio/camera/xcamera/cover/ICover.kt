package com.elrovio.camera.xcamera.cover

import android.graphics.Rect
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.lifecycle.LifecycleObserver
import com.elrovio.beautyplus.web.WebEntity

/**
 * A layer of the camera screen held by [CoverContainer]: attached once, told of the camera
 * viewport, of web protocols and of back, key and gesture events; it also follows the activity's
 * lifecycle.
 */
interface ICover : LifecycleObserver {

    fun onAttach(container: CoverContainer)

    fun onDetach(container: CoverContainer)

    fun onCoverSizeChange(fullRect: Rect, cameraViewPort: Rect)

    fun onCameraViewPortChange(cameraViewPort: Rect, fraction: Float)

    fun onHandleProtocol(webEntity: WebEntity)

    fun onHandleUIProtocol(webEntity: WebEntity)

    /** True when the cover consumed the back press. */
    fun onDispatchBackPressed(): Boolean

    fun onDispatchPhysicKeyEvent(event: KeyEvent?): Boolean

    fun onDispatchScreenGestureEvent(event: MotionEvent?): Boolean
}
