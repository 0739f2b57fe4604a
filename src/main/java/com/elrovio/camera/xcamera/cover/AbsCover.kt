/*
 * Base for overlay views that put a data-bound layout into a CoverContainer. onAttach stores the
 * container, inflates the layout, adds its root at full size, and then runs initView followed by
 * initData. onDetach removes the root only while the container still holds it. The remaining
 * ICover callbacks do nothing here, and the dispatch methods return false unless a subclass
 * overrides them.
 */
package com.elrovio.camera.xcamera.cover

import android.graphics.Rect
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.elrovio.beautyplus.web.WebEntity

abstract class AbsCover<T : ViewDataBinding>() : ICover {

    lateinit var container: CoverContainer
    /**
     * Set only in onAttach, so reading it earlier throws.
     */
    lateinit var mViewBinding: T

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    fun onDestroyView() {
        
    }

    override fun onAttach(container: CoverContainer) {
        this.container = container
        // Passing false for attach means the container only supplies layout params; the root is
        // added to it below.
        mViewBinding = DataBindingUtil.inflate(LayoutInflater.from(container.context), getLayoutId(), container, false)
        // Adds the root only when it has no parent, so it is never added twice.
        if (mViewBinding.root.parent == null) {
            container.addView(mViewBinding.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        initView()
        initData()
    }

    override fun onDetach(container: CoverContainer) {
        if (mViewBinding.root.parent == container) {
            container.removeView(mViewBinding.root)
        }
        onDestroyView()
    }

    override fun onCoverSizeChange(fullRect: Rect, cameraViewPort: Rect) {
    }

    override fun onCameraViewPortChange(cameraViewPort: Rect, fraction: Float) {
    }

    override fun onHandleProtocol(webEntity: WebEntity) {

    }

    override fun onHandleUIProtocol(webEntity: WebEntity) {

    }

    /**
     * Each of these three dispatch defaults returns false and does nothing else.
     */
    override fun onDispatchBackPressed() = false

    override fun onDispatchPhysicKeyEvent(event: KeyEvent?) = false

    override fun onDispatchScreenGestureEvent(event: MotionEvent?) = false

}
