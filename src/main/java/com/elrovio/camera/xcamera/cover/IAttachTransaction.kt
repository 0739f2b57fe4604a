package com.elrovio.camera.xcamera.cover

import android.view.KeyEvent
import android.view.MotionEvent
import com.elrovio.beautyplus.web.WebEntity

/**
 * A piece of the camera screen without a layer of its own, attached to [CoverContainer] and
 * handed the same protocol, back, key and gesture events as the covers (after them).
 */
interface IAttachTransaction {

    fun attach(container: CoverContainer)

    fun dispatchUIProtocol(webEntity: WebEntity)

    fun dispatchProtocol(webEntity: WebEntity)

    /** True when the transaction consumed the back press. */
    fun dispatchBackPressed(): Boolean

    fun dispatchPhysicKeyEvent(event: KeyEvent?): Boolean

    fun dispatchScreenGestureEvent(event: MotionEvent?): Boolean
}
