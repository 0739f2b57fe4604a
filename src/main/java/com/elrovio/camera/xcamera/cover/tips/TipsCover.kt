/*
 * Shows the camera screen's transient tips: a fading text line, a filter name with an optional
 * subscription mark, and a notice when capture mode 2 is chosen on a device where MtmvUtils
 * reports no support. initData subscribes observers on activity-scoped ViewModels, and each tip
 * event is passed to showTips for a fade-in and fade-out. Layout callbacks pass the camera
 * viewport rect to the helpers that place the floating panel and the notice. Both ViewModels are
 * lazy, so they are first resolved from container.mActivity when initData uses them.
 */
package com.elrovio.camera.xcamera.cover.tips

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Rect
import android.text.TextUtils
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import core.base.helper.FeatureGateUtil
import com.elrovio.beautyplus.databinding.CoverTipsBinding
import com.elrovio.camera.filter.FilterUtils
import com.elrovio.camera.mvp.helper.ViewAnimator
import com.elrovio.camera.xcamera.cover.AbsCover
import com.elrovio.camera.xcamera.cover.CameraCaptureViewModel
import com.elrovio.mtmvcore.MtmvUtils
import com.elrovio.util.SubscribeHelper
import com.elrovio.util.ViewUtils
import com.renvozo.beautyplusme.R
import com.renvozo.library.util.display.DensityUtil
import com.renvozo.template.bean.Filter

/**
 * @description 拍摄页面顶部提示覆盖层
 */
class TipsCover : AbsCover<CoverTipsBinding>() {
    override fun getLayoutId(): Int = R.layout.cover_tips

    override fun initView() {

    }
    /**
     * Activity-scoped, so any component that asks the same activity for TipsViewModel gets this
     * same instance and its events.
     */
    private val tipsViewModel : TipsViewModel by lazy{
        ViewModelProviders.of(container.mActivity).get(TipsViewModel::class.java)
    }
    private val captureViewModel : CameraCaptureViewModel by lazy {
        ViewModelProviders.of(container.mActivity).get(CameraCaptureViewModel::class.java)
    }

    /**
     * If the stub is not inflated yet, the margin and height go on the ViewStub, whose layout
     * params the inflated view takes over.
     */
    private fun changeNoSupportVideoTips(rect: Rect) {
        val viewBinding = mViewBinding.tvNoSupportVideo
        if (viewBinding.root != null) {
            ViewUtils.setMarginTop(mViewBinding.tvNoSupportVideo.root, rect.top)
            ViewUtils.setHeight(mViewBinding.tvNoSupportVideo.root, rect.height())
        } else {
            ViewUtils.setMarginTop(mViewBinding.tvNoSupportVideo.viewStub, rect.top)
            ViewUtils.setHeight(mViewBinding.tvNoSupportVideo.viewStub, rect.height())
        }
    }

    override fun initData() {

        // Each event is a text and duration pair, and empty text is ignored.
        tipsViewModel.tipsEvent().observe(container.mActivity, Observer {
            if(!TextUtils.isEmpty(it.first)){
                showTips(it.first, it.second)
            }
        })
        SubscribeHelper.loadImage(container.mActivity,mViewBinding.ivSubscribe,FeatureGateUtil.getSubscribeMarkUrl(),R.drawable.ic_sub_mark)
        tipsViewModel.textTipsEvent().observe(container.mActivity, Observer {
            if(!TextUtils.isEmpty(it)){
                showTips(it,tipsViewModel.textTipsEvent().duration())
                // Hidden here so a mark shown by an earlier filter tip does not stay next to
                // unrelated text.
                ViewUtils.hide(mViewBinding.ivSubscribe)
            }
        })
        // Null filters are skipped, and the mark shows only when the filter's group needs a
        // subscription.
        tipsViewModel.filterTipsEvent().observe(container.mActivity, Observer<Filter> {
            it?.let {
                showTips(it.name,tipsViewModel.filterTipsEvent().duration())
                if (FilterUtils.needSubscribe(it.filterGroup)) {
                    ViewUtils.show(mViewBinding.ivSubscribe)
                } else {
                    ViewUtils.hide(mViewBinding.ivSubscribe)
                }
            }
        })

        // On supported devices no observer is added, so the notice is never toggled.
        if(!MtmvUtils.isSupported()) {
            captureViewModel.cameraCaptureModeEvent.observe(container.mActivity, Observer {
                // 模式为 2 时显示不支持视频的提示
                if (it == null || it != 2) {
                    ViewAnimator.hide(mViewBinding.tvNoSupportVideo)
                } else {
                    ViewAnimator.show(mViewBinding.tvNoSupportVideo)
                }
            })
        }
    }

    override fun onCoverSizeChange(fullRectF: Rect, cameraViewPort: Rect) {
        // A full size change moves both the floating panel and the notice, while a viewport-only
        // change moves just the panel.
        super.onCoverSizeChange(fullRectF, cameraViewPort)
        changeFilterTips(cameraViewPort)
        changeNoSupportVideoTips(cameraViewPort)
    }


    override fun onCameraViewPortChange(cameraViewPort: Rect, fraction: Float) {
        super.onCameraViewPortChange(cameraViewPort, fraction)
        changeFilterTips(cameraViewPort)

    }

    /**
     * Clamps the panel to at least 62dp from the top. At a density of 3, 62dp is 186px, so a
     * viewport top of 40 gives 186 and a top of 300 gives 300.
     */
    private fun changeFilterTips(rect: Rect) {
        val topMargin = DensityUtil.dp2px(62f)
        if (rect.top <= topMargin) {
            mViewBinding.rlFloating.translationY = topMargin.toFloat()
        } else {
            mViewBinding.rlFloating.translationY = rect.top.toFloat()
        }
    }


    private fun showTips(tips: String, duration: Long) {
        // The listener is cleared before cancelling so the old animation's end callback cannot
        // start a stale fade-out over the new text.
        mViewBinding.tvTips.animate().setStartDelay(0).setListener(null).cancel()
        ViewUtils.show(mViewBinding.tvTips)
        mViewBinding.tvTips.text = tips
        // Fades in over 200ms, stays for the duration, then fades out over 200ms. For example,
        // 2000 keeps the tip on screen for about 2.4s.
        mViewBinding.tvTips.animate().alpha(1f).setStartDelay(0).setDuration(200)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // The listener is cleared so the end of the fade-out does not run this
                        // callback again.
                        mViewBinding.tvTips.animate().setListener(null).alpha(0f).setStartDelay(duration).setDuration(200)
                                .start()
                    }
                }).start()
    }

    /**
     * 显示浮动的Tips
     */
    private fun showFloatingTips(tips: String?, leftToRight: Boolean = true) {
        // A null tip is ignored. The panel starts transparent and 30dp to the left when
        // leftToRight, otherwise 30dp to the right.
        if (tips == null) return
        mViewBinding.rlFloating.animate().setStartDelay(0).setListener(null).cancel()

        ViewUtils.show(mViewBinding.rlFloating)
        mViewBinding.rlFloating.alpha = 0f
        mViewBinding.tvFloating.text = tips

        val moveDistance = DensityUtil.dp2px(30f)
        mViewBinding.rlFloating.translationX = (if (leftToRight) -moveDistance else moveDistance).toFloat()

        mViewBinding.rlFloating.animate().alpha(1f).setStartDelay(0).translationX(0f).setInterpolator(DecelerateInterpolator()).setDuration(1000)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // Leaves toward the side opposite its entry, so a left-to-right tip goes
                        // from -30dp to 0 in 1s, then to +30dp in 1s.
                        mViewBinding.rlFloating.animate().setListener(null).alpha(0f).translationX((if (leftToRight) DensityUtil.dp2px(30f) else -DensityUtil.dp2px(30f)).toFloat()).setInterpolator(AccelerateInterpolator()).setDuration(1000).start()
                    }
                }).start()
    }
}
