/*
 * Runs the ID-photo capture screen on the base camera activity, supplying its layout, camera and
 * focus view ids and turning off the permission check. After base setup, initViews attaches five
 * covers to the camera layout and focus view. onDestroy clears the ID-photo mode flag before the
 * base teardown runs.
 */
package com.elrovio.camera.xcamera.idcard

import core.base.helper.AppFeatureFlags
import com.elrovio.autocamera.SimpleCameraActivity
import com.elrovio.beautyplus.databinding.ActivityIdCardBinding
import com.elrovio.camera.xcamera.cover.tips.TipsCover
import com.renvozo.beautyplusme.R
import kotlinx.android.synthetic.main.activity_id_card.*

class IDCardCameraActivity : SimpleCameraActivity<ActivityIdCardBinding, IDCardViewModel>() {

    override fun getCameraLayoutId(): Int = R.id.mMTCameraLayout

    override fun getFocusViewId(): Int = R.id.mFocusView

    override fun getLayoutId(): Int = R.layout.activity_id_card

    override fun hasPermissionCheck(): Boolean = false

    override fun initViews() {
        super.initViews()

        // The covers are added in the order listed, and the chain must end with build().
        binding.coverContainer.bind(this, mMTCameraLayout, mFocusView)
                .add(IDCardCameraLayoutCover())
                .add(IDCardCover())
                .add(TipsCover())
                .add(IDCardFillLightCover())
                .add(IDCardConfirmCover())
                .build()
    }

    override fun shouldResumeCamera(): Boolean = true

    override fun isShortcutMode(): Boolean = false

    override fun onDestroy() {
        AppFeatureFlags.setIdPhotoMode(false)
        super.onDestroy()
    }

    override fun initData() {
        //do nothing
    }
}
