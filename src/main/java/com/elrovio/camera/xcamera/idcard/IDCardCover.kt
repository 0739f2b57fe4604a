/*
 * Drives the on-screen controls of the ID-card camera: it sends button clicks to the
 * activity-scoped IDCardViewModel and CameraConfigViewModel, and redraws labels, tips and the
 * framing mask from their LiveData events. initView must run before initData, since the observers
 * read mCameraConfigViewModel, a lateinit field that throws if read before it is set. The
 * cover-size callbacks keep the mask image aligned with the camera viewport. They also switch the
 * top-bar text between black and white with a shadow, depending on whether the preview reaches
 * under the bar.
 */
package com.elrovio.camera.xcamera.idcard

import android.graphics.Color
import android.graphics.Rect
import android.hardware.Camera
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.elrovio.beautyplus.databinding.CoverIdCardBinding
import com.elrovio.camera.xcamera.CameraTimeLapsAnimationControl
import com.elrovio.camera.xcamera.cover.AbsCover
import com.elrovio.camera.xcamera.cover.CameraCaptureViewModel
import com.elrovio.camera.xcamera.cover.CameraConfigViewModel
import com.elrovio.camera.xcamera.cover.bottomFunction.BottomFunctionViewModel
import com.elrovio.camera.xcamera.cover.tips.TipsViewModel
import com.elrovio.util.ResourceUtils as ResourcesUtils
import com.elrovio.util.ViewUtils
import com.renvozo.beautyplusme.R
import com.renvozo.library.util.display.DensityUtil

class IDCardCover : AbsCover<CoverIdCardBinding>(), View.OnClickListener {

    /**
     * Created lazily on the first time-lapse update, so mViewBinding must already be bound by
     * then; it drives the ivTime view.
     */
    val mTimeLapsAnimationControl: CameraTimeLapsAnimationControl by lazy {
        CameraTimeLapsAnimationControl(mViewBinding.ivTime)
    }

    /**
     * Assigned in initView from the activity's ViewModel store, so every cover of the same
     * activity shares this instance.
     */
    lateinit var mCameraConfigViewModel: CameraConfigViewModel

    lateinit var mCameraCaptureViewModel: CameraCaptureViewModel

    /**
     * Holds the top-bar style last applied, so changeTopBarStyle restyles only on a change;
     * because it starts false, a first viewport below the bar keeps the layout's own text colors.
     */
    var isWhiteColor = false

    /**
     * Scoped to the activity rather than this cover, so its bottom-panel state is the one other
     * covers publish.
     */
    val bottomFunctionViewModel: BottomFunctionViewModel by lazy {
        ViewModelProviders.of(container.mActivity).get(BottomFunctionViewModel::class.java)
    }

    val tipsViewModel: TipsViewModel by lazy {
        ViewModelProviders.of(container.mActivity).get(TipsViewModel::class.java)
    }


    val idCardViewModel: IDCardViewModel by lazy {
        ViewModelProviders.of(container.mActivity).get(IDCardViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.cover_id_card
    }

    /**
     * Every control shares this object as its click listener, and onClick tells them apart by view
     * identity.
     */
    override fun initView() {
        mCameraConfigViewModel = ViewModelProviders.of(container.mActivity).get(CameraConfigViewModel::class.java)
        mCameraCaptureViewModel = ViewModelProviders.of(container.mActivity).get(CameraCaptureViewModel::class.java)
        mViewBinding.btnBack.setOnClickListener(this)
        mViewBinding.btnChangeFacing.setOnClickListener(this)
        mViewBinding.btnScreenRatio.setOnClickListener(this)
        mViewBinding.ifvFlash.setOnClickListener(this)
        mViewBinding.btnLongTimer.setOnClickListener(this)
        mViewBinding.btnShoot.setOnClickListener(this)
    }


    override fun initData() {
        // Each time-lapse value is passed straight to the animation control, which updates ivTime.
        idCardViewModel.getTimeLapseHelper().getTimeLapseEvent().observe(container.mActivity, object : Observer<Int> {
            override fun onChanged(integer: Int) {
                mTimeLapsAnimationControl.updateTimeLaps(integer)

            }
        })


        // Only torch mode shows the "always on" label; any other value, null included, shows the
        // off label, and the tip is shown only when the event allows it.
        mCameraConfigViewModel.flashModeEvent.observe(container.mActivity, object : Observer<String?> {
            override fun onChanged(s: String?) {
                when (s) {
                    Camera.Parameters.FLASH_MODE_TORCH -> {
                        mViewBinding.ifvFlash.text = ResourcesUtils.getString(R.string.if_flash_always_light)
                        mViewBinding.ifvFlash.tag = "flash_on"
                        if (mCameraConfigViewModel.flashModeEvent.shouldShowTips()) {
                            tipsViewModel.show(ResourcesUtils.getString(R.string.camera_flash_permanent_on))
                        }
                    }
                    else -> {
                        mViewBinding.ifvFlash.text = ResourcesUtils.getString(R.string.if_flash_close)
                        mViewBinding.ifvFlash.tag = "flash_off"
                        if (mCameraConfigViewModel.flashModeEvent.shouldShowTips()) {
                            tipsViewModel.show(ResourcesUtils.getString(R.string.camera_flash_off))
                        }
                    }
                }
            }
        })

        // Fill light writes to the same ifvFlash button as flash mode, so whichever event fires
        // last sets its label and tag.
        mCameraConfigViewModel.fillLightModeEvent.observe(container.mActivity, object : Observer<Boolean> {
            override fun onChanged(b: Boolean) {
                if (b) {
                    mViewBinding.ifvFlash.text = ResourcesUtils.getString(R.string.if_flash_open)
                    mViewBinding.ifvFlash.tag = "补光开启"
                    if (mCameraConfigViewModel.fillLightModeEvent.shouldShowTips()) {
                        tipsViewModel.show(ResourcesUtils.getString(R.string.camera_screen_fillin_light_on))
                    }
                } else {
                    mViewBinding.ifvFlash.text = ResourcesUtils.getString(R.string.if_flash_close)
                    mViewBinding.ifvFlash.tag = "补光关闭"
                    if (mCameraConfigViewModel.fillLightModeEvent.shouldShowTips()) {
                        tipsViewModel.show(ResourcesUtils.getString(R.string.camera_screen_fillin_light_off))
                    }
                }
            }
        })
        // Matches the height of icIdcardZj to the bottom panel's height each time that panel's
        // state changes.
        bottomFunctionViewModel.getBottomFunctionStateEvent().observe(container.mActivity, object : Observer<BottomFunctionViewModel.BottomFunctionState> {
            override fun onChanged(s: BottomFunctionViewModel.BottomFunctionState) {
                ViewUtils.setHeight(mViewBinding.icIdcardZj, s.height)
            }
        })

        // 1 = 3:4, 2 = 1:1, 3 = full screen
        mCameraConfigViewModel.screenRatioChangeEvent.observe(container.mActivity, object : Observer<Int?> {
            // Values other than 1, 2 and 3, null included, are ignored; full screen changes only
            // the label, so the mask keeps the image of the previous ratio.
            override fun onChanged(integer: Int?) {
                when (integer) {
                    3 -> {
                        mViewBinding.btnScreenRatio.setText(R.string.if_full_screen)
                    }
                    1 -> {
                        mViewBinding.btnScreenRatio.setText(R.string.if_screen_3_4)
                        mViewBinding.ivMask.setImageResource(R.drawable.id_photo_43)
                    }
                    2 -> {
                        mViewBinding.btnScreenRatio.setText(R.string.if_screen_1_1)
                        mViewBinding.ivMask.setImageResource(R.drawable.id_photo_11)
                    }
                }
            }
        })

        // 0 = off, 1 = 3 seconds, 2 = 6 seconds
        mCameraConfigViewModel.countDownModeEvent.observe(container.mActivity, object : Observer<Int?> {
            // Unknown values and null leave the label as it was; for the known values the label
            // always changes, but the tip appears only when shouldShowTips allows it.
            override fun onChanged(integer: Int?) {
                when (integer) {
                    0 -> {
                        mViewBinding.btnLongTimer.setText(R.string.if_timer_off)
                        //关闭
                        if (mCameraConfigViewModel.countDownModeEvent.shouldShowTips()) {
                            tipsViewModel.show(ResourcesUtils.getString(R.string.camera_popup_setting_timing_normal))

                        }
                    }
                    1 -> {
                        mViewBinding.btnLongTimer.setText(R.string.if_timer_3_sec)
                        if (mCameraConfigViewModel.countDownModeEvent.shouldShowTips()) {
                            tipsViewModel.show(ResourcesUtils.getString(R.string.camera_popup_setting_timming_3))
                        }
                    }
                    2 -> {
                        mViewBinding.btnLongTimer.setText(R.string.if_timer_6_sec)
                        if (mCameraConfigViewModel.countDownModeEvent.shouldShowTips()) {
                            tipsViewModel.show(ResourcesUtils.getString(R.string.camera_popup_setting_timming_6))
                        }
                    }
                }
            }
        })
    }


    /**
     * Compares the clicked view against each bound control in turn; a view that matches none does
     * nothing.
     */
    override fun onClick(view: View?) {
        if (view == mViewBinding.btnBack) {
            container.mActivity.finish()
        } else if (view == mViewBinding.btnChangeFacing) {
            // Changing camera facing is followed by a flash-mode switch in IDCardViewModel, in
            // that order.
            idCardViewModel.switchFacing()
            idCardViewModel.switchFlashMode()
        } else if (view == mViewBinding.btnScreenRatio) {
            switchRatio()
        } else if (view == mViewBinding.ifvFlash) {
            idCardViewModel.switchFlashMode()
            // After IDCardViewModel switches, the config model recomputes the flash state from the
            // current facing, which the flash and fill-light observers then show.
            mCameraConfigViewModel.changeFlashMode(idCardViewModel.isFrontFacing(), true)
        } else if (view == mViewBinding.btnLongTimer) {
            mCameraConfigViewModel.changeCameraCountDownMode(true)
        } else if (view == mViewBinding.btnShoot) {
            // The delay comes from the countdown setting chosen with btnLongTimer.
            idCardViewModel.captureWithDelay(true, mCameraConfigViewModel.countDownTime)
        }
    }

    /**
     * Toggles the preview ratio between 1:1 (2) and 3:4 (1).
     */
    private fun switchRatio() {
        // Only a current value of 2 toggles to 1; anything else (1, 3 or null) goes to 2, so full
        // screen (3) leads to 1:1.
        val cameraMode = if (mCameraConfigViewModel.screenRatioChangeEvent.value == 2) 1 else 2
        // The new mode goes to both view models, so the capture side and the preview ratio stay in
        // step.
        idCardViewModel.setCameraMode(cameraMode)
        mCameraConfigViewModel.setCameraPreviewRatio(cameraMode)
        // Flash state is re-applied after the ratio change, here with false where the click paths
        // pass true.
        mCameraConfigViewModel.changeFlashMode(idCardViewModel.isFrontFacing(), false)
    }

    /**
     * Restyles the top bar for the new viewport, then places the mask at the viewport's top and
     * gives it the viewport's height so the guide frame covers the preview exactly.
     */
    override fun onCoverSizeChange(fullRect: Rect, cameraViewPort: Rect) {
        super.onCoverSizeChange(fullRect, cameraViewPort)
        changeTopBarStyle(cameraViewPort)
        mViewBinding.ivMask.translationY = cameraViewPort.top.toFloat()
        ViewUtils.setHeight(mViewBinding.ivMask, cameraViewPort.height())
    }


    /**
     * While the viewport animates only the mask's vertical position follows it; its height is
     * updated only by the next onCoverSizeChange.
     */
    override fun onCameraViewPortChange(cameraViewPort: Rect, fraction: Float) {
        super.onCameraViewPortChange(cameraViewPort, fraction)
        mViewBinding.ivMask.translationY = cameraViewPort.top.toFloat()
    }

    private fun changeTopBarStyle(rect: Rect) {
        // The 62dp threshold is converted to pixels for the current density; for example, at
        // density 3 it is 186px, so a viewport top of 0 gives white text and a top of 200 gives
        // black.
        val toolBarHeight = DensityUtil.dpToPx(62f)
        val whiteColor = rect.top < toolBarHeight
        if (isWhiteColor != whiteColor) {
            isWhiteColor = whiteColor
            // All five top-bar controls switch together, so they always share one color.
            mViewBinding.btnBack.setTextColor(if (isWhiteColor) Color.WHITE else Color.BLACK)
            mViewBinding.btnScreenRatio.setTextColor(if (isWhiteColor) Color.WHITE else Color.BLACK)
            mViewBinding.btnChangeFacing.setTextColor(if (isWhiteColor) Color.WHITE else Color.BLACK)
            mViewBinding.ifvFlash.setTextColor(if (isWhiteColor) Color.WHITE else Color.BLACK)
            mViewBinding.btnLongTimer.setTextColor(if (!isWhiteColor) Color.BLACK else Color.WHITE)

            // White text gets a radius-5 translucent black shadow so it stays readable over the
            // preview; a radius of 0 removes the shadow for black text.
            mViewBinding.btnBack.setShadowLayer(if (isWhiteColor) 5f else 0f, 0f, 0f, 0x60000000)
            mViewBinding.btnScreenRatio.setShadowLayer(if (isWhiteColor) 5f else 0f, 0f, 0f, 0x60000000)
            mViewBinding.btnChangeFacing.setShadowLayer(if (isWhiteColor) 5f else 0f, 0f, 0f, 0x60000000)
            mViewBinding.ifvFlash.setShadowLayer(if (isWhiteColor) 5f else 0f, 0f, 0f, 0x60000000)
            mViewBinding.btnLongTimer.setShadowLayer(if (!isWhiteColor) 0f else 5f, 0f, 0f, 0x60000000)

        }
    }

}
