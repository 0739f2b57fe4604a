package com.elrovio.camera.xcamera.idcard

import android.graphics.Rect
import android.view.KeyEvent
import android.view.MotionEvent
import com.elrovio.beautyplus.web.WebEntity
import com.elrovio.camera.xcamera.cover.CoverContainer
import com.elrovio.camera.xcamera.cover.ICover
import com.elrovio.util.ViewUtils

/**
 * 证件照相机预览区域：相机布局跟随当前画幅的取景区域
 */
class IDCardCameraLayoutCover : ICover {

    lateinit var container: CoverContainer

    override fun onAttach(container: CoverContainer) {
        this.container = container
    }

    override fun onDetach(container: CoverContainer) {
    }

    override fun onCoverSizeChange(fullRect: Rect, cameraViewPort: Rect) {
        // The camera layout takes the viewport's place: its top and its height.
        ViewUtils.setMarginTop(container.mMTCameraLayout, cameraViewPort.top)
        ViewUtils.setHeight(container.mMTCameraLayout, cameraViewPort.height())
    }

    override fun onCameraViewPortChange(cameraViewPort: Rect, fraction: Float) {
        // While the ratio animates only the offset follows; the size is set at the change.
        container.mMTCameraLayout.translationY = (cameraViewPort.top - container.mMTCameraLayout.top).toFloat()
    }

    override fun onHandleProtocol(webEntity: WebEntity) {
    }

    override fun onHandleUIProtocol(webEntity: WebEntity) {
    }

    override fun onDispatchBackPressed() = false

    override fun onDispatchPhysicKeyEvent(event: KeyEvent?) = false

    override fun onDispatchScreenGestureEvent(event: MotionEvent?) = false
}
