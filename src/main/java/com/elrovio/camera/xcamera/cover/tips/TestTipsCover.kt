/*
 * Shows a debug overlay of camera diagnostics: the CPU name, input and output fps, the AR id, a
 * status line, the look id and the selected makeup list. initData subscribes each text view to
 * LiveData on view models scoped to the container's activity. Because of that scope, the overlay
 * reads the same instances that other covers of that activity update. Whenever the cover size or
 * the camera viewport changes, the overlay is moved so that its top follows the viewport's top
 * edge, but never above a fixed minimum offset.
 */
package com.elrovio.camera.xcamera.cover.tips

import android.graphics.Rect

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.elrovio.beautyplus.databinding.CoverTestTipsBinding
import com.elrovio.camera.xcamera.BpCameraViewModel
import com.elrovio.camera.xcamera.cover.AbsCover
import com.elrovio.camera.xcamera.cover.bottomFunction.arGroup.ArViewModel
import com.elrovio.camera.xcamera.cover.bottomFunction.effect.look.LookViewModel
import com.elrovio.camera.xcamera.cover.bottomFunction.effect.makeup.NewMakeupViewModel
import com.renvozo.beautyplusme.R
import com.renvozo.library.util.display.DensityUtil

class TestTipsCover : AbsCover<CoverTestTipsBinding>() {

    /**
     * Lazy, so the view model is fetched on first use in initData; it is scoped to the activity,
     * so the instance is shared rather than owned by this cover.
     */
    val mBpCameraViewModel by lazy {
        ViewModelProviders.of(container.mActivity).get(BpCameraViewModel::class.java)
    }

    val mArViewModel by lazy {
        ViewModelProviders.of(container.mActivity).get(ArViewModel::class.java)
    }

    val lookViewModel by lazy {
        ViewModelProviders.of(container.mActivity).get(LookViewModel::class.java)
    }

    val makeupViewModel by lazy {
        ViewModelProviders.of(container.mActivity).get(NewMakeupViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.cover_test_tips;
    }

    override fun initView() {

    }

    override fun initData() {
        mViewBinding.tvCpu.text = "CPU\t:\t${DensityUtil.getCpuName()}"
        // Every observer is bound to the activity's lifecycle, and a null extra-info value keeps
        // the previous text.
        mBpCameraViewModel.extraInfoEvent.observe(container.mActivity, Observer {
            it ?: return@Observer
            mViewBinding.tvExtraInfo.text = it
        })

        mBpCameraViewModel.inputFpsEvent.observe(container.mActivity, Observer {
            mViewBinding.tvInputFps.text = "Input Fps\t:\t$it"
        })

        mBpCameraViewModel.outputFpsEvent.observe(container.mActivity, Observer {
            mViewBinding.tvOutputFps.text = "Output Fps\t:\t$it"
        })

        // A null AR material clears the display to an id of 0 rather than leaving the last id.
        mArViewModel.arMaterialEvent.observe(container.mActivity, Observer {
            if (it != null) {
                mViewBinding.tvArId.text = "AR ID\t:\t${it.id}"
            } else {
                mViewBinding.tvArId.text = "AR ID\t:\t${0}"
            }
        })

        mBpCameraViewModel.statusInfoEvent.observe(container.mActivity, Observer {
            it ?: return@Observer
            mViewBinding.tvStatus.text = it
        })

        // A null look is ignored, so the last applied look id stays on screen.
        lookViewModel.applyLookEvent.observe(container.mActivity, Observer { lookMaterial ->
            if (lookMaterial != null) {
                mViewBinding.tvLookId.text = "LOOK ID : ${lookMaterial.onlineId}"
            }
        })

        // Both this observer and the appliedFlag observer write tvMakeupList, so whichever fires
        // last decides the text; each entry becomes one "group : materialId" line.
        makeupViewModel.selectedLiveData.observe(container.mActivity, Observer {
            it ?: return@Observer
            val stringBuilder = StringBuilder()
            stringBuilder.append("Makeup List : \n")
            for (idx in 0 until it.size()) {
                val makeupEntity = it.valueAt(idx)
                stringBuilder.append("${getGroupNameByMakeupType(makeupEntity.makeupType)} : ${makeupEntity.materialId}")
                stringBuilder.append("\n")
            }
            mViewBinding.tvMakeupList.text = stringBuilder.toString()
        })

        // The flag's own value is ignored; it only triggers a rebuild from
        // makeupViewModel.selectedItems.
        makeupViewModel.appliedFlag.observe(container.mActivity, Observer {
            val selectedItems = makeupViewModel.selectedItems ?: return@Observer
            val stringBuilder = StringBuilder()
            stringBuilder.append("Makeup List : \n")
            for (idx in 0 until selectedItems.size()) {
                val makeupEntity = selectedItems.valueAt(idx)
                stringBuilder.append("${getGroupNameByMakeupType(makeupEntity.makeupType)} : ${makeupEntity.materialId}")
                stringBuilder.append("\n")
            }
            mViewBinding.tvMakeupList.text = stringBuilder.toString()
        })
    }

    /**
     * Both size callbacks route into changeFilterTips so the overlay tracks the viewport during
     * resizes and animated changes.
     */
    override fun onCoverSizeChange(fullRectF: Rect, cameraViewPort: Rect) {
        super.onCoverSizeChange(fullRectF, cameraViewPort)
        changeFilterTips(cameraViewPort)
    }

    override fun onCameraViewPortChange(cameraViewPort: Rect, fraction: Float) {
        super.onCameraViewPortChange(cameraViewPort, fraction)
        changeFilterTips(cameraViewPort)
    }

    /**
     * 根据相机预览区域调整llTestContent位置
     */
    private fun changeFilterTips(cameraRect: Rect) {
        // Example: if dp2px(62f) gives 186, a viewport top of 100 places the overlay at 186, while
        // a top of 300 places it at 300.
        val limitTop = DensityUtil.dp2px(62f)
        if (cameraRect.top <= limitTop) mViewBinding.llTestContent.translationY = limitTop.toFloat() else mViewBinding.llTestContent.translationY = cameraRect.top.toFloat()
    }

    /**
     * Maps six makeup type codes to fixed Chinese group labels; any other code returns null, which
     * the string template prints as "null".
     */
    private fun getGroupNameByMakeupType(type: Int): String? {
        when (type) {
            3 -> {
                return "口红"
            }

            4 -> {
                return "眉毛"
            }

            10 -> {
                return "腮红"
            }

            11 -> {
                return "修容"
            }

            14 -> {
                return "染发"
            }

            22 -> {
                return "眼影"
            }

            else -> {
                return null
            }
        }
    }
}
