/*
 * Passes each home data list it receives to the shared HomeDataCache instance and is registered as
 * a listener whenever the home screen resumes.
 */
package com.elrovio.home

import com.elrovio.beautyplus.home.HomeDataCache
import com.elrovio.beautyplus.homedata.list.HomeDataCallbacks
import com.elrovio.beautyplus.homedata.list.item.HomeDataItem

/**
 * 把首页数据列表转发给 HomeDataCache。
 */
internal object BeautyListForwarder : HomeDataCallbacks.HomeDataListener {
    override fun forwardList(items: MutableList<HomeDataItem>?) {
        HomeDataCache.getInstance().updateItems(items)
    }
}
