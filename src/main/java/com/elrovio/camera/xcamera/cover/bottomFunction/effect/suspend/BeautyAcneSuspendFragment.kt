/*
 * Shows a two-position toggle that turns a beauty effect of type 15 off (value -100) or on (value
 * 100), plus an image that responds to press and release. A tap writes the new value into the
 * current applyBeautyEvent effect, sends it to the camera and the beauty view model, stores the
 * switch through AppInitUtil and logs a statistics event for the capture mode. An observer on
 * applyBeautyEvent moves the toggle when the effect changes elsewhere. All view models are scoped
 * to the host activity, so this state is shared with other screens of that activity.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.suspend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import core.base.helper.AppInitUtil
import com.elrovio.beautyplus.BaseActivity
import com.elrovio.beautyplus.data.BeautyEffectData
import com.elrovio.beautyplus.databinding.FragmentSuspendBeautyAcneBinding
import com.elrovio.beautyplus.miniapp.XSegmentButtonGroup
import com.elrovio.camera.widget.CameraContractImageView
import com.elrovio.camera.xcamera.BpCameraViewModel
import com.elrovio.camera.xcamera.cover.CameraCaptureViewModel
import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment
import com.elrovio.camera.xcamera.cover.bottomFunction.effect.beauty.BeautyViewModel
import com.elrovio.camera.xcamera.cover.tips.TipsViewModel
import com.elrovio.statistics.StatisticsAgent
import com.renvozo.beautyplusme.R

class BeautyAcneSuspendFragment : BaseBottomSubFragment() {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewBinding: FragmentSuspendBeautyAcneBinding

    /**
     * Created on first access; the cast fails if the host is not a BaseActivity.
     */
    val tipsViewModel : TipsViewModel by lazy {
        ViewModelProviders.of(hostActivity as BaseActivity).get(TipsViewModel::class.java)
    }

    val bpCameraViewModel : BpCameraViewModel by lazy {
        ViewModelProviders.of(hostActivity as BaseActivity).get(BpCameraViewModel::class.java)
    }

    val beautyViewModel: BeautyViewModel by lazy {
        ViewModelProviders.of(hostActivity as BaseActivity).get(BeautyViewModel::class.java)
    }

    val cameraCaptureViewModel: CameraCaptureViewModel by lazy {
        ViewModelProviders.of(hostActivity as BaseActivity).get(CameraCaptureViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = DataBindingUtil.inflate(inflater , R.layout.fragment_suspend_beauty_acne , container , false)
        return mViewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Syncs the toggle again on every resume, because the stored switch may have changed while
        // this screen was paused; position 1 means on, 0 means off.
        mViewBinding.xsbg.selectPosition(if (AppInitUtil.isAcneSwitchOn(hostActivity)) 1 else 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewBinding.xsbg.setSupportInvertSelect(true)
        mViewBinding.xsbg.setSelected(if(AppInitUtil.isAcneSwitchOn(hostActivity)) 1 else 0)
        mViewBinding.xsbg.setOnSelectListener(object : XSegmentButtonGroup.OnSelectListener{
            override fun onSelect(position: Int, selected: Boolean) {
                // Acts only if an effect is present and its type is 15; otherwise a tap only logs.
                // The shared effect object is changed in place, so other holders of it see the new
                // value.
                beautyViewModel.applyBeautyEvent.value?.let {
                    if (it.type == 15) {
                        if (position == 0) {
                            it.value = -100
                            bpCameraViewModel.updateEffect(it)
                            AppInitUtil.setAcneSwitchOn(hostActivity,false)
                        } else {
                            it.value = 100
                            bpCameraViewModel.updateEffect(it)
                            AppInitUtil.setAcneSwitchOn(hostActivity,true)
                        }

                        // The observer below maps -100 to position 0 and any other value to 1, so
                        // value 100 maps back to position 1, matching the tap.
                        beautyViewModel.applyBeauty(it, it.value)
                    }
                }

                // Logs only when selected is true. The mode is checked as video, then movie, then
                // selfie as the fallback. The third argument depends only on whether position is
                // 1.
                if (selected) {
                    if (cameraCaptureViewModel.isVideoMode()) {
                        StatisticsAgent.onEvent("video_clk_beauty_category_slip", "祛斑祛痘开关",
                                if (position == 1) "开" else "关")
                    } else if (cameraCaptureViewModel.isMovieMode()) {
                        StatisticsAgent.onEvent("movie_clk_beauty_category_slip", "祛斑祛痘开关",
                                if (position == 1) "开" else "关")
                    } else {
                        StatisticsAgent.onEvent("selfie_clk_beauty_category_slip"  , "祛斑祛痘开关",
                                if (position == 1) "开" else "关")
                    }
                }
            }
        })

        beautyViewModel.applyBeautyEvent.observe(viewLifecycleOwner, object : Observer<BeautyEffectData> {
            override fun onChanged(effect: BeautyEffectData?) {
                effect?.apply {
                    if (type == 15) {
                        // Any value other than -100, such as 0 or 50, selects position 1.
                        if (value == -100) {
                            mViewBinding.xsbg.selectPosition( 0)
                        } else {
                            mViewBinding.xsbg.selectPosition( 1)
                        }
                    }
                }

            }
        })

        // While pressed, contract is disabled on the camera view model and the image shrinks to
        // 90% over 200 ms; release restores both. Cancelling first stops a running scale animation
        // from fighting the new one.
        mViewBinding.ivContract.setContractTouchListener(object : CameraContractImageView.ContractTouchListener {
            override fun onContractStart() {
                bpCameraViewModel.setContractEnabled(false)
                mViewBinding.ivContract.animate().cancel()
                mViewBinding.ivContract.animate().scaleX(0.9f).scaleY(0.9f).setDuration(200).start()
            }

            override fun onContractEnd() {
                bpCameraViewModel.setContractEnabled(true)
                mViewBinding.ivContract.animate().cancel()
                mViewBinding.ivContract.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
            }
        })
    }

    /**
     * No extra cleanup is needed here: the observer is bound to viewLifecycleOwner, so LiveData
     * removes it when the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
