package com.elrovio.camera.xcamera

import android.view.View
import android.widget.ImageView

/**
 * Shows the self-timer's seconds left on the given view: the image's level is the number, each
 * new second pops in; 0 hides the view.
 */
class CameraTimeLapsAnimationControl(private val timeView: ImageView) {

    fun updateTimeLaps(seconds: Int) {
        timeView.animate().cancel()
        if (seconds <= 0) {
            timeView.visibility = View.GONE
            return
        }
        timeView.setImageLevel(seconds)
        timeView.visibility = View.VISIBLE
        timeView.scaleX = 1.5f
        timeView.scaleY = 1.5f
        timeView.animate().scaleX(1f).scaleY(1f).setDuration(300L).start()
    }
}
