/*
 * Flashes a fill-light view for front-camera captures when the fill-light setting is on. initView
 * observes the activity-scoped capturing LiveData. Each true value restarts a short animation that
 * shows the view fully opaque, waits, fades it out and hides it again.
 */
package com.elrovio.camera.xcamera.idcard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.elrovio.beautyplus.databinding.CoverFillLightBinding
import com.elrovio.camera.xcamera.cover.AbsCover
import com.elrovio.camera.xcamera.cover.CameraConfigViewModel
import com.elrovio.util.hide
import com.elrovio.util.show
import com.renvozo.beautyplusme.R

/**
 * 证件照补光效果
 */
class IDCardFillLightCover : AbsCover<CoverFillLightBinding>() {

    val idViewModel: IDCardViewModel by lazy {
        ViewModelProviders.of(container.mActivity).get(IDCardViewModel::class.java)
    }

    val confitViewModel: CameraConfigViewModel by lazy {
        ViewModelProviders.of(container.mActivity).get(CameraConfigViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.cover_fill_light

    override fun initView() {
        idViewModel.capturingLiveData.observe(container.mActivity, Observer {
            // Null or false values, back-camera shots and fill light being off all leave the view
            // untouched.
            it?.takeIf {
                it && idViewModel.isFrontFacing && confitViewModel.isFillLightON()
            }?.let {
                // The old listener is dropped before cancel so the previous fade's cancel callback
                // cannot hide the view that is being shown again; the start delay is reset too.
                mViewBinding.mVFillLight.animate().setListener(null).setStartDelay(0L).cancel()
                mViewBinding.mVFillLight.alpha = 1f
                mViewBinding.mVFillLight.show()
                // The view stays fully opaque through the 50 ms delay, then fades over 10 ms, so
                // it is hidden about 60 ms after the capture starts.
                mViewBinding.mVFillLight.animate().alpha(0f).setDuration(10L).setListener(object : AnimatorListenerAdapter() {

                    override fun onAnimationCancel(animation: Animator?) {
                        super.onAnimationCancel(animation)
                        mViewBinding.mVFillLight.hide()
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        mViewBinding.mVFillLight.hide()
                    }
                }).setStartDelay(50L).start()
            }
        })
    }

    override fun initData() {
        //do nothing
    }
}
