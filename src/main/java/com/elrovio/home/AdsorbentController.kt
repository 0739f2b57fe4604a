package com.elrovio.home

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrovio.beautyplus.databinding.AdsorbentLayoutBinding
import com.elrovio.util.ResourceUtils
import com.renvozo.beautyplusme.R

/**
 * The subscription bar of the adsorbent style: it sits in its container and is adsorbed (held
 * there as a floating entry) once the list has scrolled past the module at adsorbPosition. A
 * show state of -1 means it is hidden for good (the user became premium).
 */
class AdsorbentController(private val container: ViewGroup, private val binding: AdsorbentLayoutBinding,
                          private val adsorbPosition: Int) : RecyclerView.OnScrollListener() {

    private var adsorbed = false
    private var showState = 0

    init {
        container.addView(binding.root)
    }

    fun isAdsorbed(): Boolean = adsorbed

    fun getShowState(): Int = showState

    fun setShowState(state: Int) {
        showState = state
    }

    /** "25% OFF" with a discount, the plain premium label without one. */
    fun setDiscount(discount: String?) {
        binding.tvDiscount.text = if (discount == null) ResourceUtils.getString(R.string.premium) else "$discount OFF"
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val first = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        adsorbed = first >= adsorbPosition
        binding.root.elevation = if (adsorbed) 8f else 0f
    }
}
