package com.elrovio.home.banner

import android.content.Context
import android.view.ViewGroup
import com.elrovio.billing.activity.SubscribeActivity
import com.elrovio.home.BaseHomeModuleVH
import com.elrovio.home.entity.ContentModule
import com.elrovio.util.ShowState
import com.elrovio.widget.recyclerview.BaseItem
import com.renvozo.beautyplusme.R

/**
 * The subscription card among the home modules (banner type 99, put in by the content view
 * model for users who are not subscribed): a tap opens the subscription page.
 */
class HomeSubscribeModuleVH(context: Context, parent: ViewGroup)
    : BaseHomeModuleVH<ContentModule>(context, parent, R.layout.item_home_subscribe_module) {

    override fun onModuleShowStateChange(@ShowState viewShowState: Int) {
        when (viewShowState) {
            1 -> viewModel.homeEventReporter.reportModuleShow(layoutPosition + 1, item.data)
            2 -> {
                viewModel.homeEventReporter.reportModuleShow(layoutPosition + 1, item.data)
                viewModel.homeEventReporter.reportModuleFullShow(layoutPosition + 1, item.data)
            }
        }
    }

    override fun onItemClick(position: Int, entity: BaseItem<ContentModule>?): Boolean {
        SubscribeActivity.launch(activity, "首页订阅模块")
        return true
    }
}
