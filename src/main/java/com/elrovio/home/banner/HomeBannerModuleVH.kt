/*
 * Shows a single banner module and reports its show and click events. On bind, the root frame's
 * height is set from the banner's thumbnail ratio and the shared content width. The image is
 * loaded at exactly that size and cleared when the holder is recycled. Module positions sent to
 * the reporter are layout or adapter position plus one.
 */
package com.elrovio.home.banner

import android.content.Context
import android.view.ViewGroup
import com.elrovio.beautyplus.databinding.ItemBannerModuleViewBinder
import com.elrovio.home.BaseHomeModuleVH
import com.elrovio.home.HomeConstants
import com.elrovio.home.entity.ContentModule
import com.elrovio.util.ImageLoader
import com.elrovio.util.ShowState
import com.elrovio.util.ViewUtils
import com.elrovio.widget.recyclerview.BaseItem
import com.renvozo.beautyplusme.R
import kotlinx.android.synthetic.main.item_home_banner_module.view.*
import kotlin.math.roundToInt

class HomeBannerModuleVH(context: Context, parent: ViewGroup)
    : BaseHomeModuleVH<ContentModule>(context, parent, R.layout.item_home_banner_module) {

    init {
        ItemBannerModuleViewBinder.bind(itemView)
    }

    override fun onBindViewHolder(position: Int, item: BaseItem<ContentModule>?, payloads: MutableList<Any>?) {
        super.onBindViewHolder(position, item, payloads)
        // With no banner the bind stops here, leaving the height and image from any earlier bind
        // in place.
        val bannerInfo = item?.data?.banner ?: return
        val size = bannerInfo.thumbnailSize
        val rate = if (size != null) {
            ViewUtils.getRatio(size)
        } else 1f
        // Height is content width divided by the ratio, so the ratio acts as width over height: a
        // width of 1080 and a ratio of 2 give 540. A missing thumbnail size gives a square.
        val bannerHeight = (HomeConstants.getContentWidth() / rate).roundToInt()
        ViewUtils.setHeight(itemView.fl_root, bannerHeight)

        ImageLoader.with(mContext).load(bannerInfo.imageUrl)
            .placeholder(HomeConstants.getPlaceholderDrawable(HomeConstants.getPlaceholderColor(position)))
            .fadeDuration(400)
            .transform(HomeConstants.getBannerTransform())
            .override(HomeConstants.getContentWidth(), bannerHeight)
            .into(itemView.ivBanner)
    }

    override fun onViewRecycler() {
        // Releases the banner image request when the holder is recycled, so a late load does not
        // land in a reused view.
        ImageLoader.clear(mContext, itemView.ivBanner)
    }

    override fun onModuleShowStateChange(@ShowState viewShowState: Int) {
        when (viewShowState) {
            1 -> {
                // State 1 reports only the module show; no content show is sent.
                viewModel.homeEventReporter.reportModuleShow(layoutPosition + 1, item.data)
            }
            // State 2 also reports module and content show. Positions are 1-based. Without a
            // banner, content show is not reported.
            2 -> {
                viewModel.homeEventReporter.reportModuleShow(layoutPosition + 1, item.data)
                viewModel.homeEventReporter.reportModuleFullShow(layoutPosition + 1, item.data)
                item.data?.banner?.let {
                    viewModel.homeEventReporter.reportContentShow(layoutPosition + 1, item.data, 1, it)
                }
            }
        }
    }

    override fun onItemClick(position: Int, entity: BaseItem<ContentModule>?): Boolean {
        item?.data?.banner?.apply {
            viewModel.onClickBanner(activity, this)
            // There is only one banner, so the content index is always 1.
            viewModel.homeEventReporter.reportContentClick(adapterPosition + 1, item.data, 1, this)
        }
        return true
    }

}
