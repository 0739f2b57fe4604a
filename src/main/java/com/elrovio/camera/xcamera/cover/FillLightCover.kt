/*
 * Flashes a fill-light view just before a front-camera capture when fill light is on, driven by
 * the take-picture state from the activity-scoped BpCameraViewModel.
 */
package com.elrovio.camera.xcamera.cover

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elrovio.beautyplus.databinding.CoverFillLightBinding
import com.elrovio.camera.xcamera.BaseBpCameraViewModel
import com.elrovio.camera.xcamera.BpCameraViewModel
import com.elrovio.util.ViewUtils
import com.renvozo.beautyplusme.R

class FillLightCover : AbsCover<CoverFillLightBinding>() {

    /**
     * Resolved lazily through container.mActivity, which must be set by first use.
     */
    val bpCameraViewModel: BpCameraViewModel by lazy {
        ViewModelProviders.of(container.mActivity).get(BpCameraViewModel::class.java)
    }

    val confitViewModel: CameraConfigViewModel by lazy {
        ViewModelProviders.of(container.mActivity).get(CameraConfigViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.cover_fill_light
    }

    override fun initView() {
        bpCameraViewModel.takePictureStateEvent.observe(container.mActivity, Observer {
            // Non-null only for the before-capture state with front camera and fill light on;
            // anything else, including null, skips the flash.
            if (it?.takeIf {
                        it == BaseBpCameraViewModel.stateBeforeCapture() &&
                                bpCameraViewModel.isFrontCamera &&
                                confitViewModel.isFillLightON
                    } != null) {
                //显示补光
                mViewBinding.mVFillLight.animate().setListener(null).setStartDelay(0).cancel()
                // The old fade was cancelled with its listener cleared, so its cancel hide cannot
                // undo this show.
                mViewBinding.mVFillLight.alpha = 1f
                ViewUtils.show(mViewBinding.mVFillLight)
                // After 50 ms the view fades over 10 ms, gone by about 60 ms; hiding on end and
                // cancel leaves it hidden either way.
                mViewBinding.mVFillLight.animate().alpha(0f).setDuration(10).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        ViewUtils.hide(mViewBinding.mVFillLight)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        super.onAnimationCancel(animation)
                        ViewUtils.hide(mViewBinding.mVFillLight)
                    }
                }).setStartDelay(50).start()
            }
        })
    }

    override fun initData() {

    }
}
