package com.elrovio.home

import androidx.recyclerview.widget.RecyclerView
import com.elrovio.beautyplus.databinding.ActivityNewHomeBinding

/**
 * The home header follows the list: the logo fades out as the list scrolls up by the top bar's
 * height, and the header counts as collapsed once it is gone.
 */
class HomeAnimateHelper(private val viewBinding: ActivityNewHomeBinding) {

    private var collapsed = false

    fun isCollapsed(): Boolean = collapsed

    fun onScroll(recyclerView: RecyclerView) {
        val range = Math.max(1, viewBinding.llTopBar.height)
        val fraction = Math.min(1f, recyclerView.computeVerticalScrollOffset().toFloat() / range)
        viewBinding.ivHomeBg.alpha = 1f - fraction
        collapsed = fraction >= 1f
    }

    /** Stops a running fade, so no frame is drawn while the page is away. */
    fun onPause() {
        viewBinding.ivHomeBg.animate().cancel()
    }

    /** The list may have moved while away: the header takes its place again. */
    fun onResume() {
        onScroll(viewBinding.rvContent)
    }
}
