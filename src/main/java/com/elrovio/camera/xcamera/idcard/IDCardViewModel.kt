/*
 * Extends the base camera view model only to adjust its params provider, keeping the base defaults
 * otherwise.
 */
package com.elrovio.camera.xcamera.idcard

import android.app.Application
import com.elrovio.autocamera.SimpleCameraViewModel
import com.renvozo.beautyplusme.R
import com.renvozo.library.util.display.DensityUtil
import com.elrovio.util.ResourceUtils as ResUtil

class IDCardViewModel(application: Application)
    : SimpleCameraViewModel(application) {


    override fun createParamsProvider(): SimpleCameraViewModel.CameraParamsProvider {
        return super.createParamsProvider().apply {
            // Full-screen devices pass the 1:1 top padding dimension, truncated to an int, as the
            // rotation; other devices pass 0.
            setRotation(if (DensityUtil.isFullScreen())
                ResUtil.getDimension(R.dimen.camera_top_1_1_padding).toInt()
            else
                0
            )
        }
    }

}
