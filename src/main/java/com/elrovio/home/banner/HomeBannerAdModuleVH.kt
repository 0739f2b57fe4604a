/*
 * Fills a home-feed card with either a placeholder app-wall image or a third-party ad drawn into
 * nativeAdView. onBindViewHolder calls bindViewForBusiness, which resets the card to the
 * placeholder, attaches an OnAdListener to the banner's mixAd and shows it; the listener callbacks
 * then resize itemView, rootContainer, contentContainer and nativeAdView according to the ad's
 * platform and type. The feedback icon uploads a snapshot through captureView and opens a dialog,
 * whose report and not-interested actions disable the ad and rebind the placeholder. Pause marks
 * the ad for refresh and re-enables it, stop and destroy destroy it, and resume rebinds the item.
 * Show-state reports depend on isShowAppWall, so every layout change re-reports the last stored
 * state.
 */
package com.elrovio.home.banner

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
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
import com.elrovio.beautyplus.styling.ViewStyler
import com.elrovio.beautyplus.feedback.task.FeedbackRequest
import com.elrovio.beautyplus.feedback.task.SnapshotUploadTask
import com.elrovio.beautyplus.util.AdClickHandler
import com.elrovio.billing.activity.SubscribeActivity
import com.elrovio.home.BaseHomeModuleVH
import com.elrovio.home.entity.ContentModule
import com.elrovio.util.ImageLoader
import com.elrovio.util.ShowState
import com.elrovio.widget.CircleImageView
import com.elrovio.widget.recyclerview.BaseItem
import com.renvozo.beautyplusme.R
import com.renvozo.hwbusinesskit.core.ad.NativeAd
import com.renvozo.hwbusinesskit.core.bean.AdData
import com.renvozo.hwbusinesskit.core.listener.OnAdListener
import com.renvozo.library.util.display.DensityUtil
import com.renvozo.library.tools.net.NetworkUtil
import com.renvozo.ratiorelativelayout.RatioRelativeLayout
import kotlinx.android.synthetic.main.item_home_ad_banner_module.view.*

class HomeBannerAdModuleVH(context: Context, parent: ViewGroup) :
    BaseHomeModuleVH<ContentModule>(context, parent, R.layout.item_home_ad_banner_module) {
    /**
     * 是否显示广告
     */
    private var isShowAd = false

    /**
     * 3方View
     */
    private var mThirdView: View? = null

    // Remote path of the uploaded snapshot. It is set only by a successful upload in captureView,
    // and once non-empty it stops any further capture until a new ad is shown.
    private var mHomeBannerAdSnapshootPath: String? = null

    /**
     * 页面是否暂停过,用来判断是否刷新列表
     */
    private var isPause = false

    /**
     * 是否显示安卓应用墙
     */
    private var isShowAppWall = false

    // Last value passed to onModuleShowStateChange, replayed after each layout change; 0 matches
    // neither reporting branch, so nothing is reported until the list sends 1 or 2.
    private var contentRvShowState = 0

    // Sizes below are computed once in init from the screen width and reused by every layout
    // branch in the ad callbacks.
    private var contentWidth: Int = 0
    private var contentHeight: Int = 0
    private var bannerWidth: Int = 0
    private var bannerHeight: Int = 0
    private var mAdScale = 0.0f
    private var mAdNormalWidth = 0
    private var mAdNormalHeight = 0


    init {
        ViewStyler.apply(itemView)
        itemView.layoutParams.width = DensityUtil.getScreenWidth()
        // Card width is the screen width minus 36dp, and height keeps a 339:250 ratio; with a 1080
        // screen and dpToPxFloat(36f) returning 108, contentWidth is 972 and contentHeight is 972
        // / 339 * 250 = 716.8, truncated to 716.
        contentWidth = (DensityUtil.getScreenWidth() - DensityUtil.dpToPxFloat(36f)).toInt()
        contentHeight = (contentWidth * 1f / 339 * 250).toInt()
        // The banner area is 1dp smaller than the card in each direction; bannerWidth sizes the
        // image, video and native ads, and bannerHeight sizes the placeholder and the video
        // containers.
        bannerWidth = contentWidth - DensityUtil.dpToPx(1f)
        bannerHeight = contentHeight - DensityUtil.dpToPx(1f)
        mAdScale = DensityUtil.getScreenWidth() * (300) / 375f / DensityUtil.dpToPx(300f)
        // Fixed ad size used by the fallback branch of onAddThirdPartyNativeAdView; it is scaled
        // down only when it is wider than bannerWidth.
        mAdNormalWidth = DensityUtil.dpToPx(300f)
        mAdNormalHeight = DensityUtil.dpToPx(250f)
        itemView.rootContainer.layoutParams.width = contentWidth
        itemView.rootContainer.layoutParams.height = contentHeight
        // The card container gets the fixed content size and a white rounded background here; ad
        // callbacks later change only its height.
        itemView.rootContainer.setBackgroundResource(R.drawable.r12_white)
    }


    /**
     * android应用墙与广告的展现
     */
    private fun bindViewForBusiness() {
        // With an existing app-wall ad that does not need a refresh, the bind keeps the current
        // views and returns; a null appWallAd falls through, resets to the placeholder and then
        // finds no ad to show.
        val appWall =
            item?.data?.banner?.appWallAd
        if (appWall != null && !appWall.isNeedRefresh()) {
            return
        }

        // The card counts as placeholder until onAddThirdPartyNativeAdView or onShowed clears this
        // flag; onItemClick and the show-state labels read it.
        isShowAppWall = true

        // Clearing the stored AdData keeps the previous ad's data out of the click log until a new
        // ad reports its own.
        item?.data?.banner?.appWallAd?.setAdData(null)

        itemView.ivAdIcon.visibility = View.GONE
        itemView.ivAdTopLeft.visibility = View.VISIBLE
        itemView.nativeAdView.visibility = View.GONE
        itemView.ivAdBg.visibility = View.GONE
        // Clearing the refresh flag makes later binds return at the top check until the pause hook
        // or a dialog action sets it again.
        item?.data?.banner?.appWallAd?.setNeedRefresh(false)

        itemView.ivMask.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        itemView.ivMask.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        itemView.tvAppWallTitle.visibility = View.VISIBLE
        // This INVISIBLE overrides the GONE set a few lines above, so nativeAdView keeps its
        // layout space while hidden; onShowed makes it visible.
        itemView.nativeAdView.visibility = View.INVISIBLE
        itemView.ivContent.visibility = View.VISIBLE
        itemView.ivContent.layoutParams.height = bannerHeight
        itemView.ivContent.setImageResource(R.drawable.new_home_app_wall_small)
        itemView.ivMask.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        itemView.ivMask.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The item starts at the card height; each ad branch later replaces this with its own
        // height plus padding.
        itemView.layoutParams.height = contentHeight
        // The cover image inside the ad container is reset to full width and wrapped height;
        // onShowed later gives it a 16:9 height for native ads.
        val view = itemView.nativeAdView.ivCover
        if (view != null) {
            view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // An ad is requested only when mixAd exists, the network is available and the ad is
        // enabled; otherwise an existing mixAd is destroyed only when isAdEnabled returns false,
        // and left as is when the network is down.
        var ad = item?.data?.banner?.appWallAd?.mixAd
        //有广告展示广告
        if (ad != null && NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())
            && item?.data?.banner?.appWallAd?.isAdEnabled() == true
        ) {
            itemView.ivContent.visibility = View.VISIBLE
            val from = ad.currentPlatform
            // The listener is attached before ad.show below, so the callbacks fired by showing
            // reach this card.
            ad.setOnAdListener(object : OnAdListener() {
                /**
                 * 显示广告反馈入口
                 */
                private fun showFeedbackIcon() {
                    // The top-left label is swapped for the feedback icon; tapping it captures the
                    // card and then opens the feedback dialog.
                    itemView.ivAdTopLeft.visibility = View.GONE
                    itemView.ivAdIcon.visibility = View.VISIBLE
                    itemView.ivAdIcon.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // Capture runs first so the snapshot upload starts before the user
                            // picks an action; captureView returns early once a path is stored.
                            captureView(itemView)
                            showDialog()
                        }
                    })
                }

                // A null view is ignored; otherwise the ad data is stored, the snapshot path is
                // cleared so the new ad can be captured, and the card leaves placeholder mode.
                override fun onAddThirdPartyNativeAdView(adData: AdData, view: View?) {
                    if (view == null) {
                        return
                    }
                    item?.data?.banner?.appWallAd?.setAdData(adData)
                    mHomeBannerAdSnapshootPath = null
                    isShowAppWall = false
                    val thirdData = adData.adType

                    mThirdView = view


                    itemView.ivMask.visibility = View.GONE
                    itemView.tvAppWallTitle.visibility = View.GONE

                    //非原生广告
                    if ((("dfp" == adData.platform && "banner" == thirdData)
                                || "s2s" == adData.platform) && view is ImageView
                    ) {
                        // Image ads (a dfp banner, or any s2s ad, whose view is an ImageView) land
                        // here; only s2s ads get the top-left label back.
                        itemView.ivAdTopLeft.visibility = View.GONE
                        if ("s2s" == adData.platform) {
                            itemView.ivAdTopLeft.visibility = View.VISIBLE
                            itemView.ivAdIcon.visibility = View.GONE
                        }

                        itemView.ivContent.setImageDrawable(null)
                        itemView.nativeAdView.scaleX = 1f
                        itemView.nativeAdView.scaleY = 1f
                        val layoutParams =
                            itemView.nativeAdView.layoutParams as RatioRelativeLayout.LayoutParams
                        layoutParams.width = bannerWidth
                        // Image ads take a 300:250 box across the banner width, e.g. bannerWidth
                        // 969 gives 969 / 300 * 250 = 807.5, truncated to 807.
                        layoutParams.height = (bannerWidth / 300f * 250).toInt()
                        itemView.contentContainer.layoutParams.height = layoutParams.height
                        // Every branch adds this padding, 1dp on Lollipop and later and 7dp below,
                        // to the root and item heights, but not to contentContainer.
                        val padding =
                            DensityUtil.dpToPx((if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 1f else 7f))
                        itemView.rootContainer.layoutParams.height =
                            layoutParams.height + padding
                        itemView.layoutParams.height = layoutParams.height + padding
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        layoutParams.addRule(RelativeLayout.ALIGN_TOP, -1)
                        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, -1)
                        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, -1)
                        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT)

                        // The ad's drawable is copied into a round-cornered CircleImageView, and
                        // clicks on the copy are forwarded to the ad's own ImageView, so the ad
                        // view's click handling still runs.
                        val imageView = CircleImageView(context)
                        imageView.setRoundRadius(DensityUtil.dpToPx(6f))
                        imageView.setImageDrawable((view as ImageView).drawable)
                        imageView.setOnClickListener(PerformClickListener(view))
                        // Old children are removed first so the container holds only the current
                        // ad.
                        itemView.nativeAdView.removeAllViews()
                        val rl = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        rl.addRule(RelativeLayout.CENTER_IN_PARENT)
                        itemView.nativeAdView.addThirdPartyNativeAdView(imageView, rl)
                    }
                    //视频广告
                    else if ("video" == thirdData && "meitu_adx".equals(
                            adData.platform,
                            true
                        )
                    ) {
                        // meitu_adx video keeps the card height and centers a 16:9 player across
                        // the banner width; it shows the top-left label and no feedback icon.
                        itemView.ivContent.setImageDrawable(null)
                        itemView.nativeAdView.scaleX = 1f
                        itemView.nativeAdView.scaleY = 1f
                        itemView.ivAdTopLeft.visibility = View.VISIBLE
                        itemView.ivAdIcon.visibility = View.GONE

                        itemView.contentContainer.layoutParams.height = bannerHeight
                        val padding =
                            DensityUtil.dpToPx((if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 1f else 7f))
                        itemView.rootContainer.layoutParams.height = contentHeight
                        itemView.layoutParams.height = contentHeight + padding
                        val params =
                            itemView.nativeAdView.layoutParams as RatioRelativeLayout.LayoutParams
                        // Integer math: bannerWidth 969 gives 969 * 720 / 1280 = 545, so the
                        // player is 545 pixels tall inside a bannerHeight container.
                        val videoHeight = bannerWidth * 720 / 1280
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        params.height = (videoHeight + 0.5f).toInt()
                        params.addRule(RelativeLayout.CENTER_IN_PARENT)
                        params.addRule(RelativeLayout.ALIGN_TOP, -1)
                        params.addRule(RelativeLayout.ALIGN_RIGHT, -1)
                        params.addRule(RelativeLayout.ALIGN_LEFT, -1)
                        params.addRule(RelativeLayout.ALIGN_RIGHT)

                        val rl = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )

                        rl.addRule(RelativeLayout.CENTER_IN_PARENT)
                        itemView.nativeAdView.removeAllViews()
                        itemView.nativeAdView.addThirdPartyNativeAdView(view, rl)
                    }
                    //视频广告
                    else if ("video" == thirdData && "spotx".equals(
                            adData.platform,
                            true
                        )
                    ) {
                        // spotx video uses the same 16:9 layout as the meitu_adx branch, but shows
                        // the feedback icon; onClosed restores the placeholder image when spotx
                        // closes.
                        itemView.ivContent.setImageDrawable(null)
                        itemView.nativeAdView.scaleX = 1f
                        itemView.nativeAdView.scaleY = 1f
                        showFeedbackIcon()

                        itemView.contentContainer.layoutParams.height = bannerHeight
                        val padding =
                            DensityUtil.dpToPx((if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 1f else 7f))
                        itemView.rootContainer.layoutParams.height = contentHeight
                        itemView.layoutParams.height = contentHeight + padding
                        val params = itemView.nativeAdView.layoutParams as RatioRelativeLayout.LayoutParams
                        val videoHeight = bannerWidth * 720 / 1280
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        params.height = (videoHeight + 0.5f).toInt()
                        params.addRule(RelativeLayout.CENTER_IN_PARENT)
                        params.addRule(RelativeLayout.ALIGN_TOP, -1)
                        params.addRule(RelativeLayout.ALIGN_RIGHT, -1)
                        params.addRule(RelativeLayout.ALIGN_LEFT, -1)
                        params.addRule(RelativeLayout.ALIGN_RIGHT)

                        val rl = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        rl.addRule(RelativeLayout.CENTER_IN_PARENT)
                        itemView.nativeAdView.removeAllViews()
                        itemView.nativeAdView.addThirdPartyNativeAdView(view, rl)
                    }

                    //其他广告
                    else {
                        // Any other ad is laid out at the fixed 300x250dp size and shrunk with
                        // view scaling when that width exceeds the banner, with a background shown
                        // behind it.
                        itemView.ivContent.setImageDrawable(null)
                        itemView.ivAdBg.visibility = View.VISIBLE
                        val padding =
                            DensityUtil.dpToPx((if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 1f else 7f))
                        if (mAdNormalWidth > bannerWidth) {
                            // Scale targets 300/339 of the card width: with contentWidth 630,
                            // mAdNormalWidth 750 and mAdNormalHeight 625, scale is 630 / 339 * 300
                            // / 750 = 0.743 and targetHeight is 625 * 0.743 = 464.6, truncated to
                            // 464.
                            val scale = (contentWidth / 339f) * 300 / mAdNormalWidth
                            val targetHeight = (mAdNormalHeight * scale).toInt()
                            itemView.nativeAdView.scaleX = scale
                            itemView.nativeAdView.scaleY = scale
                            itemView.contentContainer.layoutParams.height = targetHeight
                            itemView.rootContainer.layoutParams.height = targetHeight + padding
                            itemView.layoutParams.height = targetHeight + padding
                        } else {
                            itemView.nativeAdView.scaleX = 1f
                            itemView.nativeAdView.scaleY = 1f
                            itemView.contentContainer.layoutParams.height = mAdNormalHeight
                            itemView.rootContainer.layoutParams.height = mAdNormalHeight + padding
                            itemView.layoutParams.height = mAdNormalHeight + padding
                        }
                        val params =
                            itemView.nativeAdView.layoutParams as RatioRelativeLayout.LayoutParams
                        // Layout params stay at the unscaled size; scaleX and scaleY shrink the
                        // view around its center pivot, so the containers use targetHeight, not
                        // these params.
                        params.width = mAdNormalWidth
                        params.height = mAdNormalHeight
                        params.bottomMargin = 0
                        params.addRule(RelativeLayout.CENTER_IN_PARENT)
                        params.addRule(RelativeLayout.ALIGN_TOP, -1)
                        params.addRule(RelativeLayout.ALIGN_RIGHT, -1)
                        params.addRule(RelativeLayout.ALIGN_LEFT, -1)
                        params.addRule(RelativeLayout.ALIGN_RIGHT)

                        // The ad view wraps its content inside the fixed-size container instead of
                        // being stretched to fill it.
                        val rl = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        rl.addRule(RelativeLayout.CENTER_IN_PARENT)
                        itemView.nativeAdView.removeAllViews()
                        itemView.nativeAdView.addThirdPartyNativeAdView(view, rl)
                    }
                    // A 300x250 banner gets the feedback icon in addition to the spotx branch;
                    // this runs after whichever branch above was taken.
                    if ("banner_300*250" == thirdData) {
                        showFeedbackIcon()
                    }
                    // The layout and isShowAppWall have changed, so the last show state is
                    // reported again with the ad label.
                    onModuleShowStateChange(contentRvShowState)
                }

                override fun onClick(adData: AdData) {
                    // The view's context is cast to Activity, so this handler requires an Activity
                    // context; the click is logged with a 1-based position.
                    AdClickHandler.handleClick(itemView.context as Activity, adData)
                    AdEventLogger.log(
                        "ad_topbanner_click",
                        item?.data?.banner?.appWallAd?.adData,
                        "position", (adapterPosition + 1).toString()
                    )
                    viewModel.homeEventReporter.reportContentClick(
                        adapterPosition + 1,
                        item.data,
                        1,
                        item.data?.banner
                    )
                }

                // Only a close reported as "spotx" puts the placeholder image and top-left label
                // back and empties the ad container; other closes change nothing here.
                override fun onClosed(s: String?) {
                    if ("spotx".equals(s)) {
                        itemView.ivAdTopLeft.visibility = View.VISIBLE
                        itemView.ivAdIcon.visibility = View.GONE
                        itemView.nativeAdView.removeAllViews()
                        itemView.ivContent.setImageResource(R.drawable.new_home_app_wall_small)
                    }
                }

                override fun onFailed(errorCode: Int) {
                    super.onFailed(errorCode)
                }

                /**
                 * 原生广告的显示细节处理
                 */
                override fun onShowed(adData: AdData) {
                    // Like the third-party path, storing the ad data and clearing the snapshot
                    // path lets each newly shown ad be captured once.
                    item?.data?.banner?.appWallAd?.setAdData(adData)
                    mHomeBannerAdSnapshootPath = null
                    val adType = adData.adType
                    // Native ads, and dfp video ads, get a cover across the banner width plus 80dp
                    // for the rest of the native layout; other types keep the size set by
                    // onAddThirdPartyNativeAdView.
                    if ("native" == adType
                        || ("video" == adType && "dfp".equals(
                            adData.platform,
                            true
                        ))
                    ) {

                        itemView.ivAdIcon.visibility = View.GONE
                        itemView.ivAdTopLeft.visibility = View.VISIBLE

                        itemView.ivMask.visibility = View.GONE
                        itemView.tvAppWallTitle.visibility = View.GONE
                        itemView.ivContent.setImageDrawable(null)
                        itemView.nativeAdView.scaleX = 1f
                        itemView.nativeAdView.scaleY = 1f
                        val nativeParams =
                            itemView.nativeAdView.layoutParams as RatioRelativeLayout.LayoutParams
                        nativeParams.width = bannerWidth
                        nativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                        nativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        nativeParams.addRule(RelativeLayout.ALIGN_TOP, -1)
                        nativeParams.addRule(RelativeLayout.ALIGN_RIGHT, -1)
                        nativeParams.addRule(RelativeLayout.ALIGN_LEFT, -1)
                        nativeParams.addRule(RelativeLayout.ALIGN_RIGHT)
                        val coverView = itemView.nativeAdView.ivCover

                        val coverParams =
                            coverView.layoutParams as RelativeLayout.LayoutParams
                        coverParams.width = nativeParams.width
                        // Cover height is 16:9 of the width, e.g. 969 / 16 * 9 = 545.06, truncated
                        // to 545, and the native ad height is that plus dpToPx(80f).
                        coverParams.height = (nativeParams.width * 1.0f / 16 * 9).toInt()
                        val nativeAdHeight = coverParams.height + DensityUtil.dpToPx(80f)
                        nativeParams.height = nativeAdHeight
                        itemView.contentContainer.layoutParams.height = nativeAdHeight
                        val padding =
                            DensityUtil.dpToPx((if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 1f else 7f))
                        itemView.rootContainer.layoutParams.height =
                            nativeAdHeight + padding
                        itemView.layoutParams.height = nativeAdHeight + padding
                    }

                    // These steps run for every shown ad type: placeholder mode ends, the
                    // container becomes visible, and the new state is reported.
                    isShowAppWall = false
                    itemView.nativeAdView.visibility = View.VISIBLE
                    isShowAd = true
                    onModuleShowStateChange(contentRvShowState)
                }
            })

            try {
                // The ad is shown into nativeAdView only while the host activity is not finishing.
                if (activity.isFinishing.not()) {
                    val showerView = itemView.nativeAdView
                    ad.show(activity, showerView)
                }
            } catch (e: Exception) {
            }
        } else ad
            ?.takeIf { item?.data?.banner?.appWallAd?.isAdEnabled() == false }
            ?.apply { ad?.destroy() }
    }

    private fun sendBannerAdSnapshoot2Feedback() {
        // The request carries whatever path captureView's upload has stored by now, which is null
        // if that upload has not succeeded yet.
        val feedbackParams =
            FeedbackRequest.FeedbackParams(mHomeBannerAdSnapshootPath)
        UseCaseHandler.getInstance().execute(
            FeedbackRequest(),
            feedbackParams,
            FeedbackCallback()
        )
    }

    private fun showDialog() {
        // The dialog view is inflated from the application context with no parent, then added to
        // the dialog with wrap-content size.
        val view =
            LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.dialog_home_banner_ad_feedback, null)
        // The subscription row and its remotely loaded mark are made visible only when the
        // subscription feature is open.
        if (FeatureGateUtil.isSubscribeOpen()) {
            view.findViewById<View>(R.id.ll_subscribe).visibility = View.VISIBLE
            ImageLoader.with(AppContextHolder.getContext())
                .load(FeatureGateUtil.getSubscribeMarkUrl())
                .placeholder(R.drawable.ic_sub_mark)
                .into(view.findViewById<ImageView>(R.id.iv_subscribe))
        }
        val dialog = Dialog(
            context,
            R.style.homeBannerAdFeedbackDialog
        )
        dialog.addContentView(view, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        view.findViewById<View>(R.id.tv_not_interest)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Marking the ad for refresh and disabling it makes the following bind pass
                    // the top check, reset to the placeholder and destroy mixAd.
                    item?.data?.banner?.appWallAd?.setNeedRefresh(true)
                    item?.data?.banner?.appWallAd?.setAdEnabled(false)
                    isShowAd = false
                    bindViewForBusiness()
                    // The rebind put the card back in placeholder mode, so the last show state is
                    // reported again with the app-wall labels.
                    onModuleShowStateChange(contentRvShowState)
                    dialog.dismiss()
                }
            })

        view.findViewById<View>(R.id.tv_report).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Report sends the snapshot feedback first, then hides the ad exactly like the
                // not-interested action.
                sendBannerAdSnapshoot2Feedback()
                item?.data?.banner?.appWallAd?.setNeedRefresh(true)
                item?.data?.banner?.appWallAd?.setAdEnabled(false)
                isShowAd = false

                bindViewForBusiness()
                onModuleShowStateChange(contentRvShowState)
                dialog.dismiss()
            }
        })

        view.findViewById<View>(R.id.ll_subscribe).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The context is only checked to be an Activity; the subscribe screen is launched
                // with the base class's activity, and the dialog closes either way.
                if (context is Activity){
                    SubscribeActivity.launch(activity, "广告反馈")
                }
                dialog.dismiss()
            }
        })
        dialog.show()
    }


    // Forwards a click on the rounded copy to the ad's original view through performClick, so that
    // view's click listener handles it.
    private class PerformClickListener(private val target: View) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            target.performClick()
        }
    }

    override fun onActivityDestroy() {
        // The ad is destroyed when the host is destroyed, as it also is on stop.
        item?.data?.banner?.appWallAd?.destroy()
    }

    override fun onActivityPause() {
        // Pause resets the card to the placeholder state, re-enables the ad and marks it for
        // refresh, so the next bind builds a new ad even after a dialog disabled it.
        isPause = true
        isShowAppWall = true
        isShowAd = false
        item?.data?.banner?.appWallAd?.setAdEnabled(true)
        item?.data?.banner?.appWallAd?.setNeedRefresh(true)
    }

    override fun onActivityResume() {
        // Only a resume that follows a pause rebinds; notifyItemChanged leads to onBindViewHolder
        // and so to bindViewForBusiness.
        if (isPause) {
            isPause = false
            adapter.notifyItemChanged(adapterPosition)
        }
    }

    override fun onActivityStop() {
        super.onActivityStop()
        // Stop destroys the current ad; the refresh flag set on pause lets the next bind set up an
        // ad again.
        item?.data?.banner?.appWallAd?.destroy()
    }


    private fun captureView(view: View) {
        //广告已经截过图不再重复截图
        if (!TextUtils.isEmpty(mHomeBannerAdSnapshootPath)) {
            return
        }
        val bitmap =
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        val snapshotUploadParams =
            SnapshotUploadTask.SnapshotUploadParams(bitmap)
        UseCaseHandler.getInstance().execute(
            SnapshotUploadTask(),
            snapshotUploadParams,
            object :
                TaskListenerHolder.ResultCallback<SnapshotUploadTask.SnapshotUploadResult> {
                override fun onSuccess(snapshotUploadResult: SnapshotUploadTask.SnapshotUploadResult?) {
                    val snapshotPath: String? = snapshotUploadResult?.getSnapshotPath()
                    // A null result stores null, which allows another capture on the next feedback
                    // tap.
                    mHomeBannerAdSnapshootPath = snapshotPath
                }

                override fun onFailure(errorCode: Int) {
                    handleFailure(errorCode)
                }

                private fun handleFailure(errorCode: Int) {}
            })
    }

    override fun onItemClick(position: Int, entity: BaseItem<ContentModule>?): Boolean {
        // Clicks count only in placeholder mode, where mixAd.show(null) is called and the tap is
        // reported with the default-image label; the method returns true either way.
        if (isShowAppWall) {
            val ad: NativeAd? = item?.data?.banner?.appWallAd?.mixAd
            ad?.show(null)
            viewModel.homeEventReporter.reportContentClick(
                layoutPosition + 1,
                item.data,
                1,
                item.data?.banner,
                "程序化广告默认图"
            )

            AdEventLogger.log("ad_home_topbanner_appwall_click", null, "platform", ad?.currentPlatform)
        }
        return true
    }

    override fun onBindViewHolder(position: Int, item: BaseItem<ContentModule>?, payloads: MutableList<Any>?) {
        super.onBindViewHolder(position, item, payloads)
        bindViewForBusiness()
    }

    override fun onModuleShowStateChange(@ShowState viewShowState: Int) {
        // State 2 reports module show, full show and content show, and in placeholder mode a
        // second content show with the default-image label; state 1 reports module and content
        // show; any other value reports nothing.
        when (viewShowState) {
            2 -> {
                viewModel.homeEventReporter.reportModuleShow(
                    layoutPosition + 1,
                    item.data
                )

                viewModel.homeEventReporter.reportModuleFullShow(
                    layoutPosition + 1,
                    item.data
                )

                viewModel.homeEventReporter.reportContentShow(
                    layoutPosition + 1,
                    item.data,
                    1,
                    item.data?.banner,
                    if (isShowAppWall) "安卓应用墙" else "程序化广告"
                )

                if (isShowAppWall) {
                    viewModel.homeEventReporter.reportContentShow(
                        layoutPosition + 1,
                        item.data,
                        1,
                        item.data?.banner,
                        "程序化广告默认图"
                    )
                }
            }

            1 -> {
                viewModel.homeEventReporter.reportModuleShow(
                    layoutPosition + 1,
                    item.data
                )

                viewModel.homeEventReporter.reportContentShow(
                    layoutPosition + 1,
                    item.data,
                    1,
                    item.data?.banner,
                    if (isShowAppWall) "安卓应用墙" else "程序化广告"
                )
            }
        }
        // The state is stored even when nothing was reported, so later ad callbacks and dialog
        // actions replay it.
        contentRvShowState = viewShowState
    }
}
