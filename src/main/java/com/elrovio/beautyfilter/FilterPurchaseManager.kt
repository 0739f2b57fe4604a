/*
 * Wraps the IabManager billing singleton for paid filter groups: it builds SKU id lists for price
 * queries, starts purchases and restores, and forwards activity results. initIab must run first,
 * because it stores the callback and registers the listener that turns IabManager's purchase,
 * failure and restore codes into numeric status codes sent to that single callback. A restore that
 * fails with code 0 can fall back to a server query of purchased SKU ids. The shared instance is
 * created lazily, and onDestroy unregisters the listener.
 */
package com.elrovio.beautyfilter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import core.base.helper.AppFeatureFlags
import core.framework.app.AppContextHolder
import com.elrovio.utils.ToastUtils
import com.elrovio.billing.IabManager
import com.elrovio.billing.server.SkuQueryHelper
import com.elrovio.billing.model.SkuIdList
import com.renvozo.beautyplusme.R
import app.account.AccountManager
import com.renvozo.template.bean.FilterGroup
import kotlin.LazyThreadSafetyMode

/**
 * 滤镜购买管理类
 * 1.实现 OnIabManagerListener 回调
 * 2.获取价格
 * 3.购买付费滤镜
 * 4.恢复付费滤镜
 */
class FilterPurchaseManager private constructor() {

    /**
     * Set to true by initIab and back to false when the listener reports a login state change;
     * read through getHaveGPServer.
     */
    private var mIsHaveGPServer = false

    interface OnPurchaseStatusChangeCallBack {
        fun onStatusChangeCallBack(statusCode: Int, filterGroupId: Int, extraInfo: Map<String, String>?)
    }

    private var mOnIabManagerListener: IabManager.OnIabManagerListener? = null

    /**
     * Because this is lateinit, any status report that arrives before initIab has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCallBack: OnPurchaseStatusChangeCallBack

    /**
     * 是否安装GP服务
     */
    fun getHaveGPServer() = mIsHaveGPServer

    /**
     * Removes only the listener currently held in the field, so a listener from an earlier initIab
     * call stays registered.
     */
    fun onDestroy() {
        IabManager.getInstance().removeListener(mOnIabManagerListener)
    }

    /**
     * 来自服务器的恢复
     */
    private fun restoreFromServer() {
        // Reports status 23 when IabManager accepts the server SKU ids, 24 when it returns false,
        // and 25 when the query itself fails.
        SkuQueryHelper.queryPurchasedSkuIds(object : SkuQueryHelper.SkuQueryCallback {
            override fun onSuccess(skuIds: List<String>) {
                val skuIdList = SkuIdList(skuIds)
                val result = IabManager.getInstance().restoreServerPurchases(
                    AppContextHolder.getContext(),
                    skuIdList
                )
                if (result) {
                    onStatusChangeCallBack(23, NONE, null)
                } else {
                    onStatusChangeCallBack(24, NONE, null)
                }
            }

            override fun onFailure() {
                onStatusChangeCallBack(25, NONE, null)
            }
        })
    }

    /**
     * 初始化金钱平台
     */
    fun initIab(callBack: OnPurchaseStatusChangeCallBack) {
        mCallBack = callBack
        mIsHaveGPServer = true
        mOnIabManagerListener = object : IabManager.OnIabManagerListener {
            override fun onPurchaseComplete(code: Int, extraInfo: MutableMap<String, String>?) {
                // Completion code 0 maps to 18, code 1 maps to 17 and passes extraInfo through,
                // and any other code maps to 24. These reports never carry a group number.
                when (code) {
                    0 -> {
                        onStatusChangeCallBack(18, NONE, null)
                    }

                    1 -> {
                        onStatusChangeCallBack(17, NONE, extraInfo)
                    }
                    else -> {
                        onStatusChangeCallBack(24, NONE, null)
                    }
                }
            }

            // The key is forwarded as the group number. Codes 3 and 6 both map to 21, and code 6
            // also shows a network error toast.
            override fun onPurchaseFailed(code: Int, key: Int) {
                when (code) {
                    6 -> {
                        ToastUtils.showShort(R.string.web_net_error)
                        onStatusChangeCallBack(21, key, null)
                    }

                    0 -> {
                        onStatusChangeCallBack(22, key, null)
                    }

                    1 -> {
                        onStatusChangeCallBack(19, key, null)
                    }

                    2 -> {
                        onStatusChangeCallBack(20, key, null)
                    }

                    3 -> {
                        onStatusChangeCallBack(21, key, null)
                    }

                    else -> onStatusChangeCallBack(10086, key, null)
                }
            }

            // Restored ids are ignored here, so no status is reported.
            override fun onRestoreIdsLoaded(code: Int, restoreIds: List<String>) {

            }

            // Clears the flag before reporting 16, so the callback already sees getHaveGPServer
            // return false.
            override fun onLoginStateChanged() {
                mIsHaveGPServer = false
                onStatusChangeCallBack(16, NONE, null)
            }

            override fun onRestoreFailed(code: Int) {
                when (code) {
                    0 -> {
                        //判断是否可以从服务器恢复
                        if (AppFeatureFlags.isServerRestoreEnabled(AppContextHolder.getContext()) && AccountManager.isLoggedIn()) {
                            restoreFromServer()
                        } else {
                            onStatusChangeCallBack(25, NONE, null)
                        }
                    }

                    1 -> {
                        onStatusChangeCallBack(23, NONE, null)
                    }

                    2 -> {
                        onStatusChangeCallBack(20, NONE, null)
                    }

                    4 -> {
                        onStatusChangeCallBack(24, NONE, null)
                    }

                    // Code 6 only shows a toast and sends no status to the callback.
                    6 -> {
                        ToastUtils.showShort(R.string.web_net_error)

                    }

                    else -> onStatusChangeCallBack(10086, NONE, null)
                }

            }
        }
        IabManager.getInstance().addListener(mOnIabManagerListener)
    }

    /**
     * 获取所有付费滤镜价格
     */
    fun queryAllFilterGroupPrice(filterGroups: List<FilterGroup>) {
        val skuIds = ArrayList<String>()
        for (filterGroup in filterGroups) {
            // Skips groups whose paidInfo is empty or the literal text "null". For example,
            // paidInfo values "a", "", "null", "b" produce the query list ["a", "b"].
            if (!TextUtils.isEmpty(filterGroup.paidInfo) && "null" != filterGroup.paidInfo) {
                skuIds.add(filterGroup.paidInfo)
            }
        }
        IabManager.getInstance().querySkuDetails(skuIds, "inapp")
    }

    /**
     * 查询一个滤镜分组价格
     */
    fun queryOneFilterPrice(filterGroup: FilterGroup) {
        val skuIds = mutableListOf<String>()
        val skuId = filterGroup.paidInfo
        // Unlike the bulk query, this adds paidInfo without checking for empty or "null" text.
        skuIds.add(skuId)
        IabManager.getInstance().querySkuDetails(skuIds, "inapp")
    }

    /**
     * 购买滤镜分组
     */
    fun purchaseFilterGroup(act: Activity, filterGroup: FilterGroup, source: String?) {
        // No purchase starts when isPaid is 2 or the activity is finishing. Otherwise the group's
        // number is passed along with the "filter" label.
        if (filterGroup.isPaid == 2 || act.isFinishing) return
        IabManager.getInstance().purchase(
            act, filterGroup.paidInfo,
            "filter", source, filterGroup.number
        )
    }

    /**
     * 恢复
     */
    fun restoreFilterGroup(activity: Activity) {
        IabManager.getInstance().restore(activity)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes the host activity's result to IabManager unchanged.
        IabManager.getInstance().handleActivityResult(requestCode, resultCode, data)
    }

    private fun onStatusChangeCallBack(
        statusCode: Int,
        filterGroupNumber: Int,
        extraInfo: Map<String, String>?
    ) {
        mCallBack.onStatusChangeCallBack(statusCode, filterGroupNumber, extraInfo)
    }

    companion object {

        /**
         * Group number used for status reports that do not belong to any one filter group.
         */
        private const val NONE = -1

        /**
         * The instance is built on first access, and creation is synchronized across threads.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FilterPurchaseManager() }
    }
}
