/*
 * Shows a third-party ad wall as a home-feed module and reports its impressions and clicks. The
 * holder fixes its own height at construction. It registers a long-press handler on every bind
 * that shows the ad and reports the click. It also forwards activity stop to the ad and turns
 * show-state changes into module and content impression events. Reported positions are
 * layoutPosition + 1, which makes them one-based.
 */
package com.elrovio.home.banner

import android.content.Context
import android.view.ViewGroup
import com.elrovio.beautyplus.databinding.ModuleHomeAppWallBinding
import com.elrovio.home.BaseHomeModuleVH
import com.elrovio.home.entity.ContentModule
import com.elrovio.statistics.AdStatistics
import com.elrovio.util.ShowState
import com.elrovio.widget.recyclerview.BaseItem
import com.elrovio.widget.recyclerview.BaseViewHolder
import com.renvozo.beautyplusme.R
import com.renvozo.library.util.display.DensityUtil

/**
 * @Description:        广告墙
 */
class HomeAppWallModuleVH(context: Context, parent: ViewGroup) :
    BaseHomeModuleVH<ContentModule>(context, parent, R.layout.item_home_app_wall_moudle) {

    init {
        ModuleHomeAppWallBinding.bind(itemView)
        //适配广告图
        val width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(36f)).toInt()
        // The height keeps a 335:332 ratio to the screen width minus 36dp; on a 1080px screen at
        // density 3, width is 1080 - 108 = 972 and height is 972 / 335 * 332, truncated to 963.
        val realHeight = (width / 335F * 332).toInt()
        itemView.layoutParams.height = realHeight
    }


    /**
     * The handler is registered again on each bind and reads the holder's item when the press
     * happens, not when it was registered.
     */
    private fun bindViewForAppWall() {
        //设置对应的点击事件

        setOnItemLongClickListener(object : BaseViewHolder.OnItemLongClickListener {
            override fun onItemLongClick(position: Int, baseItem: BaseItem<Any>?): Boolean {
                val item = item
                val mixAd = item?.data?.banner?.appWallAd?.mixAd
                mixAd?.show(null)
                AdStatistics.logAdEvent(context, "ad_home_3rd_appwall_click", "platform", mixAd?.currentPlatform)

                viewModel.homeEventReporter.reportContentClick(
                    layoutPosition + 1,
                    this@HomeAppWallModuleVH.item.data,
                    1,
                    this@HomeAppWallModuleVH.item.data?.banner
                )
                // Returning true marks the long press as handled.
                return true
            }
        })
    }

    override fun onBindViewHolder(position: Int, item: BaseItem<ContentModule>?, payloads: MutableList<Any>?) {
        super.onBindViewHolder(position, item, payloads)
        bindViewForAppWall()
    }

    /**
     * Passes the activity stop on to the app wall ad, when the bound module has one.
     */
    override fun onActivityStop() {
        super.onActivityStop()
        item?.data?.banner?.appWallAd?.onActivityStop()
    }

    override fun onModuleShowStateChange(@ShowState viewShowState: Int) {
        when (viewShowState) {
            // State 1 sends the module and content impressions but not the full-show event.
            1 -> {
                viewModel.homeEventReporter.reportModuleShow(
                    layoutPosition + 1,
                    this.item.data
                )
                viewModel.homeEventReporter.reportContentShow(
                    layoutPosition + 1,
                    this.item.data,
                    1,
                    this.item.data?.banner
                )
            }
            // State 2 reports everything state 1 does, plus the full-show event. Any other state
            // reports nothing.
            2 -> {
                viewModel.homeEventReporter.reportModuleShow(
                    layoutPosition + 1,
                    this.item.data
                )
                viewModel.homeEventReporter.reportModuleFullShow(
                    layoutPosition + 1,
                    this.item.data
                )
                viewModel.homeEventReporter.reportContentShow(
                    layoutPosition + 1,
                    this.item.data,
                    1,
                    this.item.data?.banner
                )
            }
        }
    }
}
