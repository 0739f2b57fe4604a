/*
 * Keeps the home page premium card in step with the content scroll and, while a discount is set,
 * cycles its label between the premium text and the discount text. Scroll changes flip
 * isCollapsing and start exchangeAnimator, which resizes and shifts cvPremium through the two
 * range valuers set up in init. The label cycle is this class posted as a Runnable on handler:
 * each run flips isOffMode, plays a 400 ms slide and reposts itself after 2400 ms. Both animators
 * read isCollapsing, so the label slide adapts to the card's current state.
 */
package com.elrovio.home

import android.os.Handler
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import core.base.helper.FeatureGateUtil
import com.elrovio.beautyplus.databinding.ActivityNewHomeBinding
import com.elrovio.camera.util.XAnimator
import com.elrovio.camera.util.XAnimatorCaculateValuer
import com.elrovio.statistics.StatisticsAgent
import com.elrovio.util.ResourceUtils
import com.elrovio.util.ViewUtils
import com.renvozo.beautyplusme.R
import com.renvozo.library.util.display.DensityUtil

/**
 * Controls the premium entry on the home page: collapses/expands it with the content scroll
 * and alternates between the premium label and the discount label.
 */
class PremiumViewController(val viewBinding: ActivityNewHomeBinding) : Runnable{

    /**
     * Pixel bounds for the card width and left margin, computed once in init from the screen width
     * and the label widths.
     */
    var maxWidth = 0f
    var minWidth = 0f
    var maxMargin = 0f
    var minMargin = 0f
    /**
     * Each valuer is given exchangeAnimator's 0..1 value and returns a pixel width or margin for
     * the range last passed to setRange.
     */
    private val premiumMargin = XAnimatorCaculateValuer()
    private val premiumWidth = XAnimatorCaculateValuer()

    private val exchangeAnimator: XAnimator by lazy {
        XAnimator.ofFloat(0f, 1f).setDuration(300).setAnimationListener(object : XAnimator.FloatAnimatorListener {
            override fun onAnimationUpdate(value: Float, fraction: Float) {
                // Both branches make the same calls; the direction of the change comes only from
                // the ranges set in init and onAnimationEnd.
                if (isCollapsing) {
                    ViewUtils.setWidth(viewBinding.cvPremium, premiumWidth.calculateValue(value).toInt())
                    ViewUtils.setLeftMargin(viewBinding.cvPremium, premiumMargin.calculateValue(value).toInt())
                } else {
                    ViewUtils.setWidth(viewBinding.cvPremium, premiumWidth.calculateValue(value).toInt())
                    ViewUtils.setLeftMargin(viewBinding.cvPremium, premiumMargin.calculateValue(value).toInt())
                }
            }

            override fun onAnimationStart(animator: XAnimator?) {
                // On the scrolled-away run the diamond is reset to rest and the collapse discount
                // text hidden, because tvPremium and tvPremiumOffExpand are gone in that state.
                if (!isCollapsing) {
                    viewBinding.ivDiamond.alpha = 1f
                    viewBinding.ivDiamond.translationY = 0f
                    viewBinding.tvPremiumOffCollapse.alpha = 0f
                }
            }

            override fun onAnimationEnd(animator: XAnimator?) {
                if (isCollapsing) {
                    // The width range is rebased on the card's current layout width, so the next
                    // run starts from where this one stopped.
                    premiumWidth.setRange(ViewUtils.getLayoutWidth(viewBinding.cvPremium).toFloat(), maxWidth)
                    premiumMargin.setRange(viewBinding.cvPremium.width.toFloat(), minMargin)
                } else {
                    premiumWidth.setRange(ViewUtils.getLayoutWidth(viewBinding.cvPremium).toFloat(), minWidth)
                    premiumMargin.setRange(viewBinding.cvPremium.width.toFloat(), maxMargin)
                    viewBinding.tvPremiumOffCollapse.alpha = 0f
                    viewBinding.ivDiamond.alpha = 1f
                }
            }

            override fun onAnimationCancel(animator: XAnimator?) {
            }
        })
    }

    /**
     * True near the top of the list and set false once the content scrolls past 10 px; both
     * animators branch on it.
     */
    var isCollapsing = true
    private val TEXT_OFF = "OFF"
    /**
     * Only this Runnable is ever posted here, so removeCallbacksAndMessages(null) stops the label
     * cycle.
     */
    private val handler = Handler()
    private var xAnimator: XAnimator? = null
    /**
     * Slide distance of the label swap: outgoing views rise by this much and incoming ones come up
     * from this far below.
     */
    private val height = DensityUtil.dpToPx(28f)
    /**
     * True while the discount text is the shown label; flipped at the start of every run.
     */
    private var isOffMode = false

    init {
        viewBinding.mGradientView.setCorner(DensityUtil.dpToPxFloat(14f))

        minMargin = DensityUtil.dpToPxFloat(28f)

        // Worked example at 3 px per dp: labels measuring 150 px and 180 px give offWidth 180 + 18
        // = 198, so maxMargin is 84 + 198 = 282.
        val offWidth = Math.max(viewBinding.tvPremium.paint.measureText(ResourceUtils.getString(R.string.premium)), viewBinding.tvPremiumOffExpand.paint.measureText("25% $TEXT_OFF")) + DensityUtil.dpToPx(6f)

        viewBinding.tvPremium.text = ResourceUtils.getString(R.string.premium)

        maxMargin = minMargin + offWidth

        premiumMargin.setRange(minMargin, maxMargin)

        // Continuing on a 1080 px screen: maxWidth = 1080 - 174 - 84 = 822 and minWidth = 1080 -
        // 60 - 282 = 738, so the first scroll run narrows the card by 84 px and moves it right by
        // 198 px.
        maxWidth = DensityUtil.getScreenWidth() - DensityUtil.dpToPxFloat(58f) - DensityUtil.dpToPxFloat(28f)
        minWidth = DensityUtil.getScreenWidth() - DensityUtil.dpToPx(20f) - (minMargin + offWidth)

        premiumWidth.setRange(maxWidth, minWidth)

        ViewUtils.setWidth(viewBinding.cvPremium, maxWidth.toInt())
        ViewUtils.gone(viewBinding.cvPremium)
        viewBinding.mGradientView.startAnimate()
    }

    fun onPause() {
        // Drops any pending run, halting the label cycle; onResume does not repost it, so it stays
        // stopped until startSwitchAnimate is called.
        handler.removeCallbacksAndMessages(null)
    }

    fun onResume(){
        if (!FeatureGateUtil.isSubscribed()) {
            StatisticsAgent.logEvent("home_vip_icon_imp")
        }
    }

    fun startSwitchAnimate() {
        // Clearing first keeps repeated calls from stacking two cycles on the handler.
        handler.removeCallbacksAndMessages(null)
        if (!TextUtils.isEmpty(disCount) && !FeatureGateUtil.isSubscribed()) {
            handler.post(this)
        }
    }

    private var disCount: String? = null

    fun switch2NoDiscout() {
        // run sets isOffMode true and creates xAnimator in the same call, so here the let block
        // replays the slide, now back to the premium label.
        if (isOffMode) {
            isOffMode = false
            xAnimator?.let {
                if (it.isRunning()) {
                    // Cancelling first restarts a slide caught midway from fraction 0.
                    it.cancel()
                }
                it.start()
            }
        }
    }

    /**
     * Toggles between the premium label and the discount label, repeating while a discount is set.
     */
    override fun run() {
        // Flipped before starting so the listener below reads the new direction.
        isOffMode = isOffMode.not()
        if (xAnimator == null) {
           xAnimator = XAnimator.ofFloat(0f, 1f).setDuration(400).setAnimationListener(object : XAnimator.FloatAnimatorListener {
                override fun onAnimationUpdate(value: Float, fraction: Float) {
                    // With height 84 px at fraction 0.5, upPercent is -42 and downPercent 42; at
                    // fraction 1 the outgoing label sits 84 px up and the incoming one at 0.
                    val upPercent = 0 - fraction * height
                    val downPercent = height + upPercent
                    if (isOffMode) {
                        // At the top the diamond slides out with the label; when scrolled it is
                        // the card's only content and stays fully visible.
                        if (isCollapsing) {
                            viewBinding.ivDiamond.translationY = upPercent
                            viewBinding.ivDiamond.alpha = 1 - fraction
                        } else {
                            viewBinding.ivDiamond.alpha = 1f
                        }
                        viewBinding.tvPremium.translationY = upPercent
                        viewBinding.tvPremium.alpha = 1 - fraction
                        viewBinding.tvPremiumOffExpand.translationY = downPercent
                        viewBinding.tvPremiumOffExpand.alpha = fraction
                        if (isCollapsing) {
                            viewBinding.tvPremiumOffCollapse.translationY = downPercent
                            viewBinding.tvPremiumOffCollapse.alpha = fraction
                        } else {
                            viewBinding.tvPremiumOffCollapse.alpha = 0f
                        }
                        viewBinding.mGradientView.alpha = 1 - fraction
                    } else {
                        if (isCollapsing) {
                            viewBinding.ivDiamond.translationY = downPercent
                            viewBinding.ivDiamond.alpha = fraction
                        } else {
                            viewBinding.ivDiamond.alpha = 1f
                        }
                        viewBinding.tvPremium.translationY = downPercent
                        viewBinding.tvPremium.alpha = fraction
                        viewBinding.tvPremiumOffExpand.translationY = upPercent
                        viewBinding.tvPremiumOffExpand.alpha = 1 - fraction
                        if (isCollapsing) {
                            viewBinding.tvPremiumOffCollapse.translationY = upPercent
                            viewBinding.tvPremiumOffCollapse.alpha = 1 - fraction
                        }
                        viewBinding.mGradientView.alpha = fraction
                    }
                }

                override fun onAnimationStart(animator: XAnimator?) {

                }

                override fun onAnimationEnd(animator: XAnimator?) {

                }

                override fun onAnimationCancel(animator: XAnimator?) {

                }

            })
        }
        xAnimator?.start()

        // Rescheduling checks only the discount; subscription is checked in startSwitchAnimate
        // alone.
        if (!TextUtils.isEmpty(disCount)) {
            handler.postDelayed(this, 2400)
        }
    }

    fun setDiscount(disCount: String?) {
        this.disCount = disCount
        if (!TextUtils.isEmpty(disCount)) {
            // The collapse text puts the amount and OFF on two lines; the expand text keeps one,
            // matching the "25% OFF" sample measured in init.
            viewBinding.tvPremiumOffCollapse.text = disCount + "\n" + TEXT_OFF
            viewBinding.tvPremiumOffExpand.text = "$disCount $TEXT_OFF"
        } else {
            viewBinding.tvPremiumOffCollapse.text = ""
            viewBinding.tvPremiumOffExpand.text = ""
            // An empty discount stops the cycle, while a non-empty one does not start it;
            // startSwitchAnimate does.
            handler.removeCallbacksAndMessages(null)
        }
    }

    fun onHomeContentScrollChange(recyclerView: RecyclerView) {
        if (recyclerView.computeVerticalScrollOffset() > 10) {
            // Only the event that crosses the 10 px threshold changes state, so further scroll
            // events in the same region do not restart the animation.
            if (isCollapsing) {
                isCollapsing = false
                exchangeAnimator.cancel()
                ViewUtils.gone(viewBinding.tvPremium)
                ViewUtils.gone(viewBinding.tvPremiumOffExpand)
                // Labels are hidden before the narrowing run starts, while the reverse branch
                // shows them again before its run.
                exchangeAnimator.start()
            }
        } else {
            if (!isCollapsing) {
                isCollapsing = true
                ViewUtils.visible(viewBinding.tvPremium)
                ViewUtils.visible(viewBinding.tvPremiumOffExpand)
                exchangeAnimator.cancel()
                exchangeAnimator.start()
            }
        }
    }

}
