package com.elrovio.camera.xcamera.idcard

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elrovio.beautyplus.databinding.CoverIdCardConfirmBinding
import com.elrovio.beautyplus.util.PathUtils
import com.elrovio.camera.xcamera.cover.AbsCover
import com.elrovio.util.TaskExecutor
import com.elrovio.util.hide
import com.elrovio.util.show
import com.elrovio.util.task.NamedTask
import com.renvozo.beautyplusme.R
import com.renvozo.beautyplusme.common.utils.ImageSaver
import com.renvozo.library.util.bitmap.BitmapChecker

/**
 * 证件照确认页：拍照后显示照片，重拍回到预览，保存写入相机相册
 */
class IDCardConfirmCover : AbsCover<CoverIdCardConfirmBinding>() {

    val idCardViewModel: IDCardViewModel by lazy {
        ViewModelProviders.of(container.mActivity).get(IDCardViewModel::class.java)
    }

    /**
     * The path of the last saved photo; null when saving failed.
     */
    val savedPathEvent = MutableLiveData<String?>()

    private var result: com.elrovio.autocamera.SimpleCameraViewModel.FrameResult? = null

    override fun getLayoutId(): Int = R.layout.cover_id_card_confirm

    override fun initView() {
        mViewBinding.btnRetake.setOnClickListener {
            close()
        }
        mViewBinding.btnSave.setOnClickListener {
            val bitmap = result?.processed ?: return@setOnClickListener
            mViewBinding.btnSave.isEnabled = false
            TaskExecutor.submit(object : NamedTask("Save-IDCard_Image") {
                override fun execute() {
                    val path = PathUtils.getSavePath()
                    val saved = BitmapChecker.isAvailable(bitmap) && ImageSaver.saveBitmapJpeg(bitmap, 0, path)
                    savedPathEvent.postValue(if (saved) path else null)
                }
            })
        }
    }

    override fun initData() {
        // Only a frame taken by the shutter is confirmed.
        idCardViewModel.frameResultLiveData.observe(container.mActivity, Observer {
            if (it?.processed == null || mViewBinding.confirmLayout.visibility == View.VISIBLE) {
                return@Observer
            }
            result = it
            idCardViewModel.pausePreview()
            mViewBinding.ivPhoto.setImageBitmap(it.processed)
            mViewBinding.btnSave.isEnabled = true
            mViewBinding.confirmLayout.show()
        })
        savedPathEvent.observe(container.mActivity, Observer {
            mViewBinding.btnSave.isEnabled = true
            if (it != null) {
                close()
            }
        })
    }

    private fun close() {
        result = null
        mViewBinding.confirmLayout.hide()
        mViewBinding.ivPhoto.setImageBitmap(null)
        idCardViewModel.onResume()
    }
}
