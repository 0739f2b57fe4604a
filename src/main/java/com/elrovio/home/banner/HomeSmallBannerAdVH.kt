/*
 * Displays a home-feed banner row that shows a mixed ad inside nativeAdView once one is loaded,
 * shows a default icon otherwise, and reports show and click events for the row. Sizes are fixed
 * once in init from the screen width. Each bind runs bindAd, which resets the row to the default
 * icon and attaches an OnAdListener whose callbacks swap the ad in and repeat the show report.
 * Activity pause marks the ad for refresh and resume rebinds the row, while stop and destroy
 * release the ad. Tapping the ad icon uploads a snapshot of the row and opens a feedback dialog
 * whose choices suspend the ad.
 */
package com.elrovio.home.banner

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import core.base.helper.FeatureGateUtil
import core.framework.app.AppContextHolder
import com.elrovio.advertisiting.log.AdEventLogger
import com.elrovio.beautyplus.base.usecase.TaskListenerHolder
import com.elrovio.beautyplus.base.usecase.UseCaseHandler
import com.elrovio.beautyplus.databinding.ItemHomeSmallBannerBinding
import com.elrovio.beautyplus.feedback.task.FeedbackRequest
import com.elrovio.beautyplus.feedback.task.SnapshotUploadTask
import com.elrovio.beautyplus.util.AdClickHandler
import com.elrovio.billing.activity.SubscribeActivity
import com.elrovio.home.BaseHomeModuleVH
import com.elrovio.home.HomeConstants
import com.elrovio.home.entity.ContentModule
import com.elrovio.util.ImageLoader
import com.elrovio.util.ShowState
import com.elrovio.util.ViewUtils
import com.elrovio.widget.recyclerview.BaseItem
import com.renvozo.beautyplusme.R
import com.renvozo.hwbusinesskit.core.bean.AdData
import com.renvozo.hwbusinesskit.core.listener.OnAdListener
import com.renvozo.library.util.display.DensityUtil
import com.renvozo.library.tools.net.NetworkUtil
import kotlinx.android.synthetic.main.item_home_small_banner.view.*

class HomeSmallBannerAdVH(context: Context, parent: ViewGroup) : BaseHomeModuleVH<ContentModule>(context, parent, R.layout.item_home_small_banner) {

    // Server path of the uploaded row snapshot. It is set only in the upload success callback, and
    // once it is non-empty captureView skips further captures.
    private var snapshotPath: String? = null

    // True while an ad, not the default icon, fills the banner. It picks which label
    // onModuleShowStateChange sends with the content-show event.
    private var isShowingAd = false

    /// 当前内容区onrecycle的状态，显示或者滑动过
    @ShowState
    private var contentRvShowState: Int = 0

    // Pixel size of the row, computed once in init; bannerWidth is reused to size the third-party
    // ad view.
    private var bannerWidth: Int = 0
    private var bannerHeight: Int = 0

    // Set by onActivityPause so that onActivityResume rebinds only after a real pause.
    private var isPaused = false

    init {
        val dataBinding = ItemHomeSmallBannerBinding.bind(itemView)
        dataBinding.executePendingBindings()
        // Example: a 1080 px screen at density 3 loses 108 px, giving bannerWidth 972 and
        // bannerHeight 972/339*70 = 200 px after truncation.
        bannerWidth = (DensityUtil.getScreenWidth() - DensityUtil.dpToPx(36f)).toInt()
        bannerHeight = (bannerWidth / 339f * 70).toInt()
        itemView.layoutParams.height = bannerHeight

        // The ad size uses the same bannerWidth/339 factor; with bannerWidth 972 this gives 917 by
        // 143 px.
        val adWidth = (bannerWidth / 339f * 320).toInt()
        val adHeight = (bannerWidth / 339f * 50).toInt()
        if (DensityUtil.getScreenWidth() <= 720) {
            // Small screens: keep the ad view at 320x50dp and scale it to fit the banner
            val adViewHeight = DensityUtil.dpToPxInt(50f)
            val adViewWidth = DensityUtil.dpToPxInt(320f)
            ViewUtils.setHeight(itemView.nativeAdView, adViewHeight)
            ViewUtils.setWidth(itemView.nativeAdView, adViewWidth)
            itemView.nativeAdView.pivotX = adViewWidth / 2f
            itemView.nativeAdView.pivotY = adViewHeight / 2f
            // Example: a 720 px screen at density 2 gives bannerWidth 648, adWidth 611 and
            // adHeight 95. A 640 by 100 px view then scales by 0.955 and 0.95 around its centre
            // pivot.
            itemView.nativeAdView.scaleX = adWidth.toFloat() / adViewWidth
            itemView.nativeAdView.scaleY = adHeight.toFloat() / adViewHeight
        } else {
            // Larger screens size the ad view directly to adWidth by adHeight, with no scaling.
            val lp = itemView.nativeAdView.layoutParams
            lp.width = adWidth
            lp.height = adHeight
            itemView.nativeAdView.layoutParams = lp
        }
    }

    private fun bindAd() {
        // The check compares with false, so a null item, banner or ad falls through and still
        // resets the row. Only an ad that reports no refresh need keeps its current content.
        if (item?.entity?.getBanner()?.getAppWallAd()?.isNeedRefresh() == false) {
            return
        }

        // Resetting first keeps the default icon visible and isShowingAd false until a listener
        // callback confirms an ad.
        item?.entity?.getBanner()?.getAppWallAd()?.setAdData(null)
        isShowingAd = false
        itemView.nativeAdView.visibility = View.GONE
        itemView.ivAdIcon.visibility = View.GONE
        itemView.ivDefaultIcon.visibility = View.VISIBLE
        ViewUtils.setBackground(itemView.ivDefaultIcon, HomeConstants.getDefaultBackground(adapterPosition))

        item?.entity?.getBanner()?.getAppWallAd()?.setSuspended(false)

        val mixAd = item?.entity?.getBanner()?.getAppWallAd()?.getMixAd()
        // The ad is shown only when a mix ad exists, the network is reachable and the ad reports
        // loaded. Otherwise the row stays on the default icon set above.
        if (mixAd != null && NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            if (item?.entity?.getBanner()?.getAppWallAd()?.isAdLoaded() == true) {
                mixAd.setOnAdListener(object : OnAdListener() {

                        override fun onShowed(adData: AdData) {
                            itemView.nativeAdView.visibility = View.VISIBLE
                            itemView.ivDefaultIcon.visibility = View.GONE
                            itemView.ivAdIcon.visibility = View.VISIBLE
                            item?.entity?.getBanner()?.getAppWallAd()?.setAdData(adData)
                            isShowingAd = true
                            // Repeats the show report with the last stored state, so the event now
                            // carries the ad label instead of the default-image label.
                            onModuleShowStateChange(contentRvShowState)
                        }

                        override fun onFailed(code: Int) {
                            super.onFailed(code)
                        }

                        override fun onAddThirdPartyNativeAdView(adData: AdData, adView: View?) {
                            isShowingAd = true
                            item?.entity?.getBanner()?.getAppWallAd()?.setAdData(adData)
                            itemView.ivAdIcon.visibility = View.VISIBLE
                            // Uses the same size as adWidth and adHeight from init, centred in
                            // nativeAdView. Removing old children first keeps a single third-party
                            // view inside.
                            val lp = RelativeLayout.LayoutParams((bannerWidth / 339f * 320).toInt(), (bannerWidth / 339f * 50).toInt())
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT)
                            itemView.nativeAdView.removeAllViews()
                            itemView.nativeAdView.addThirdPartyNativeAdView(adView, lp)
                            itemView.ivAdIcon.visibility = View.VISIBLE

                            onModuleShowStateChange(contentRvShowState)
                        }

                        override fun onClick(adData: AdData) {
                            // Casts the item view's context to Activity. The click also reports a
                            // 1-based content click and logs the stored ad data with its position.
                            AdClickHandler.handleClick(itemView.context as Activity, adData)
                            viewModel.homeEventReporter.reportContentClick(adapterPosition + 1, item.entity, 1, item.entity?.getBanner())
                            AdEventLogger.log("ad_topbanner_click", item?.entity?.getBanner()?.getAppWallAd()?.getAdData(), "position", (adapterPosition + 1).toString())
                        }

                })

                // Snapshots the row while the ad is still drawn, then opens the feedback dialog.
                itemView.ivAdIcon.setOnClickListener {
                    captureView(itemView)
                    showFeedbackDialog()
                }

                // show runs only for an Activity context that is not finishing. Any exception it
                // throws is swallowed, and the row keeps the default icon.
                try {
                    if (context is Activity && !(context as Activity).isFinishing) {
                        mixAd.show((context as Activity), itemView.nativeAdView)
                    }
                } catch (e: Exception) {
                }

            }
        }
    }



    // Sends a feedback request carrying the path recorded by captureView's upload callback.
    private fun sendSnapshotToFeedback() {
        val params = FeedbackRequest.FeedbackParams(snapshotPath)
        UseCaseHandler.getInstance().execute(FeedbackRequest(), params, FeedbackCallback())
    }

    // Callback with empty bodies, so neither success nor failure of the feedback request changes
    // the row.
    private class FeedbackCallback : TaskListenerHolder.ResultCallback<FeedbackRequest.FeedbackResult> {

        override fun onSuccess(result: FeedbackRequest.FeedbackResult?) {
        }

        override fun onFailure(error: Int) {
        }
    }

    // Builds the ad feedback dialog. The subscribe entry appears only when the subscribe feature
    // gate is open, with its mark image loaded from the gate URL.
    private fun showFeedbackDialog() {
        val layout = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.dialog_home_banner_ad_feedback, null)
        if (FeatureGateUtil.isSubscribeOpen()) {
            layout.findViewById<View>(R.id.ll_subscribe).visibility = View.VISIBLE
            ImageLoader.with(AppContextHolder.getContext())
                    .load(FeatureGateUtil.getSubscribeMarkUrl())
                    .placeholder(R.drawable.ic_sub_mark)
                    .into(layout.findViewById<ImageView>(R.id.iv_subscribe))
        }
        val dialog = Dialog(context, R.style.homeBannerAdFeedbackDialog)
        dialog.addContentView(layout, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        layout.findViewById<View>(R.id.tv_not_interest).setOnClickListener {
            // Not-interested and report both suspend the ad, clear its refresh flag and data, and
            // return the row to the default icon. They then rebind and re-report with the
            // default-image label; report also sends the snapshot first.
            item?.entity?.getBanner()?.getAppWallAd()?.setSuspended(true)
            item?.entity?.getBanner()?.getAppWallAd()?.setNeedRefresh(false)
            isShowingAd = false
            item?.entity?.getBanner()?.getAppWallAd()?.setAdData(null)
            itemView.nativeAdView.visibility = View.GONE
            itemView.ivAdIcon.visibility = View.GONE
            itemView.ivDefaultIcon.visibility = View.VISIBLE
            bindAd()
            onModuleShowStateChange(contentRvShowState)
            dialog.dismiss()
        }

        layout.findViewById<View>(R.id.tv_report).setOnClickListener {
            sendSnapshotToFeedback()
            item?.entity?.getBanner()?.getAppWallAd()?.setSuspended(true)
            item?.entity?.getBanner()?.getAppWallAd()?.setNeedRefresh(false)
            isShowingAd = false
            item?.entity?.getBanner()?.getAppWallAd()?.setAdData(null)
            itemView.nativeAdView.visibility = View.GONE
            itemView.ivAdIcon.visibility = View.GONE
            itemView.ivDefaultIcon.visibility = View.VISIBLE
            bindAd()
            onModuleShowStateChange(contentRvShowState)
            dialog.dismiss()
        }
        layout.findViewById<View>(R.id.ll_subscribe).setOnClickListener {
            if (context is Activity) {
                // Launches with the base class's activity and a fixed source string. The dialog
                // closes whether or not the context is an Activity.
                SubscribeActivity.launch(activity, "广告反馈")
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    // Stop and destroy both release the app wall ad through destroy.
    override fun onActivityDestroy() {
        super.onActivityDestroy()
        item?.entity?.getBanner()?.getAppWallAd()?.destroy()
    }

    // Flags the ad for refresh and suspends it, so the rebind triggered on resume can pass
    // bindAd's early return and load again.
    override fun onActivityPause() {
        super.onActivityPause()
        isPaused = true
        isShowingAd = false
        item?.entity?.getBanner()?.getAppWallAd()?.setNeedRefresh(true)
        item?.entity?.getBanner()?.getAppWallAd()?.setSuspended(true)
    }

    override fun onActivityResume() {
        super.onActivityResume()
        if (isPaused) {
            isPaused = false
            // notifyItemChanged makes the adapter rebind this position, which reaches bindAd
            // through onBindViewHolder.
            adapter.notifyItemChanged(adapterPosition)
        }
    }

    override fun onActivityStop() {
        super.onActivityStop()
        item?.entity?.getBanner()?.getAppWallAd()?.destroy()
    }

    // Draws the view into an RGB_565 bitmap of its current size and uploads it. Returns early once
    // an upload has succeeded and stored a path.
    private fun captureView(view: View) {
        if (!TextUtils.isEmpty(snapshotPath)) {
            return
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
        view.draw(Canvas(bitmap))

        val params = SnapshotUploadTask.SnapshotUploadParams(bitmap)
        UseCaseHandler.getInstance().execute(SnapshotUploadTask(), params, object : TaskListenerHolder.ResultCallback<SnapshotUploadTask.SnapshotUploadResult> {
            override fun onFailure(error: Int) {
            }

            override fun onSuccess(result: SnapshotUploadTask.SnapshotUploadResult?) {
                snapshotPath = result?.getSnapshotPath()
            }
        })
    }


    // Every bind, including the one triggered by notifyItemChanged on resume, ends in bindAd.
    override fun onBindViewHolder(position: Int, bindItem: BaseItem<ContentModule>?, payloads: MutableList<Any>?) {
        super.onBindViewHolder(position, bindItem, payloads)
        bindAd()
    }

    // State 1 reports module show and content show, state 2 also reports full show, and any other
    // value reports nothing. Positions are sent 1-based from layoutPosition. The state is always
    // stored so that ad callbacks can repeat the last report.
    override fun onModuleShowStateChange(@ShowState state: Int) {
        when(state) {
            1 -> {
                viewModel.homeEventReporter.reportModuleShow(layoutPosition + 1, item.entity)
                viewModel.homeEventReporter.reportContentShow(layoutPosition + 1, item.entity, 1, item.entity?.getBanner(), if (isShowingAd) "程序化广告" else "程序化广告默认图")
            }

            2 -> {
                viewModel.homeEventReporter.reportModuleShow(layoutPosition + 1, item.entity)
                viewModel.homeEventReporter.reportModuleFullShow(layoutPosition + 1, item.entity)
                viewModel.homeEventReporter.reportContentShow(layoutPosition + 1, item.entity, 1, item.entity?.getBanner(), if (isShowingAd) "程序化广告" else "程序化广告默认图")
            }
        }
        contentRvShowState = state
    }
}
