/*
 * Picks the view holder class for each home-feed ContentModule, as a binder that
 * AdapterDataBuilder calls once per item. The choice goes by data.type first, then by materialType
 * and style for type 2 or by the banner's bannerType for type 3. The chosen class's hashCode then
 * becomes the item's view type, so every item rendered by the same holder class shares one
 * recycled view type.
 */
package com.elrovio.home

import com.elrovio.home.article.HomeArticleModuleVH
import com.elrovio.home.banner.HomeAppWallModuleVH
import com.elrovio.home.banner.HomeBannerAdModuleVH
import com.elrovio.home.banner.HomeBannerModuleVH
import com.elrovio.home.banner.HomeSlideShowModuleVH
import com.elrovio.home.banner.HomeSmallBannerAdVH
import com.elrovio.home.banner.HomeSubscribeModuleVH
import com.elrovio.home.entity.ContentModule
import com.elrovio.home.material.HomeAr2ModuleVH
import com.elrovio.home.material.HomeArModuleVH
import com.elrovio.home.material.HomeFilter2ModuleVH
import com.elrovio.home.material.HomeFilterModuleVH
import com.elrovio.util.ViewUtils
import com.elrovio.widget.recyclerview.AdapterDataBuilder
import com.elrovio.widget.recyclerview.BaseItem

/**
 * Holds no state, so this single instance can be registered with any number of builders.
 */
object ContentModuleTypeBinder : AdapterDataBuilder.Binder<ContentModule> {

    override fun bind(baseItem: BaseItem<ContentModule>, data: ContentModule) {
        // A type outside 1 to 4 sets no class here, and the view-type step at the end then changes
        // nothing unless the item already carried a class.
        when (data.type) {
            1 -> {//banner
                 baseItem.setViewHolderClass(HomeSlideShowModuleVH::class.java)
            }
            2 -> { //ar
                // A materialType other than 1 or 2 sets no class; within each branch, any style
                // other than 1 (for example 0 or 3) falls back to the "2" holder.
                when (data.materialType) {
                    1 -> {
                        when (data.style) {
                            1 -> {
                                baseItem.setViewHolderClass(HomeArModuleVH::class.java)
                            }
                            2 -> {
                                baseItem.setViewHolderClass(HomeAr2ModuleVH::class.java)
                            }
                            else -> {
                                baseItem.setViewHolderClass(HomeAr2ModuleVH::class.java)
                            }
                        }

                    }
                    2 -> {
                        when (data.style) {
                            1 -> {
                                baseItem.setViewHolderClass(HomeFilterModuleVH::class.java)
                            }
                            2 -> {
                                baseItem.setViewHolderClass(HomeFilter2ModuleVH::class.java)
                            }
                            else -> {
                                baseItem.setViewHolderClass(HomeFilter2ModuleVH::class.java)
                            }
                        }
                    }
                }
            }
            3 -> {
                // A null banner makes this expression null, which lands in the else branch and the
                // plain HomeBannerModuleVH.
                when (data.banner?.bannerType) {
                    -1 -> {
                        baseItem.setViewHolderClass(HomeAppWallModuleVH::class.java)
                    }
                    // With bannerType 4 but a null banner or null imageUrl, no class is set.
                    4 ->
                        data.banner?.let {
                            it.imageUrl?.let { imgUrl ->
                                val wh = ViewUtils.getImageRatio(imgUrl)
                                // The cut-off is strict: a ratio of 4 picks the small ad holder,
                                // while exactly 3 picks HomeBannerAdModuleVH.
                                if (wh > 3) {
                                    baseItem.setViewHolderClass(HomeSmallBannerAdVH::class.java)
                                } else {
                                    baseItem.setViewHolderClass(HomeBannerAdModuleVH::class.java)
                                }
                            }
                        }
                    99 -> {
                        baseItem.setViewHolderClass(HomeSubscribeModuleVH::class.java)
                    }
                    else -> {
                        baseItem.setViewHolderClass(HomeBannerModuleVH::class.java)
                    }
                }

            }
            4 -> baseItem.setViewHolderClass(HomeArticleModuleVH::class.java)
        }
        // NewHomeActivity sizes its recycled view pool by these same class hashCodes, so the two
        // must stay in step.
        baseItem.getViewHolderClass()?.hashCode()?.let { viewType ->
            baseItem.setViewType(viewType)
        }
    }
}
