/*
 * Binds a home feed module that shows filter materials in a horizontal pager, enlarges the
 * centered card and tints the module background toward that card's color. The infinite pager
 * layout manager reports each new center index to onSelectCenterIndex. That method saves the index
 * on the item and fades the theme color. Scroll state changes write the center index into the
 * adapter payload and tell the target MaterialVH to grow or shrink. On rebind, the saved index is
 * read back so the pager, payload and color resume without animation. Exposure reports combine the
 * module's show state with each visible card's own state.
 */
package com.elrovio.home.material

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrovio.beautyplus.R.id as Ids
import com.elrovio.beautyplus.databinding.ItemHomeFilter2ModuleBinding
import com.elrovio.beautyplus.databinding.ItemHomeFilterMaterial2Binding
import com.elrovio.comic.widget.StrokeTextView
import com.elrovio.home.BaseHomeModuleVH
import com.elrovio.home.HomeConstants
import com.elrovio.home.InnerRecyclerView
import com.elrovio.home.entity.ContentModule
import com.elrovio.home.entity.MaterialEntity
import com.elrovio.util.ViewUtils
import com.elrovio.util.ImageLoader
import com.elrovio.util.ShowState
import com.elrovio.util.common.ArMaterialGroupCallback
import com.elrovio.util.common.ColorUtils
import com.elrovio.util.common.ViewHolderCallback
import com.elrovio.widget.AutoFitTextView
import com.elrovio.widget.CircleImageView
import com.elrovio.widget.infiniteview.InfinitePagerLayoutManager
import com.elrovio.widget.recyclerview.BaseItem
import com.elrovio.widget.recyclerview.BaseRecyclerViewAdapter
import com.elrovio.widget.recyclerview.BaseViewHolder
import com.elrovio.widget.recyclerview.EffectBuilder
import com.renvozo.beautyplusme.R
import com.renvozo.library.util.display.DensityUtil

import kotlin.math.min

/**
 * Home module that shows filter materials in an infinite pager and tints its
 * background with the color of the centered material.
 */
class HomeFilter2ModuleVH(context: Context, parent: ViewGroup) :
    BaseHomeModuleVH<ContentModule>(context, parent, R.layout.item_home_filter2_module) {

    /**
     * Show state of the material list, capped by the module's state. 0 means hidden and makes
     * analyzeContentShow return at once, including on scroll callbacks.
     */
    private var contentRvShowState = 0

    private var materialAdapter: BaseRecyclerViewAdapter = BaseRecyclerViewAdapter(context)
    private var materialLayoutManager = InfinitePagerLayoutManager().apply { isFlingEnabled = true }

    /**
     * Color the background is tinted with now. It is the start point of the next animated
     * transition and stays 0 until a material with a color is first selected.
     */
    private var currentThemeColor: Int = 0
    /**
     * Single 0-to-1, 200 ms animator that every animated transition reuses. Each transition
     * installs its own update listener, so only the latest target color is painted.
     */
    private val colorTransition = ValueAnimator()

    override fun onBindViewHolder(position: Int, item: BaseItem<ContentModule>?, payloads: MutableList<Any>?) {
        super.onBindViewHolder(position, item, payloads)
        val titleText = item?.data?.title
        itemView.findViewById<TextView>(Ids.tvTitle).text = titleText

        val entity = item?.data?.materialList
        materialAdapter.setItems(EffectBuilder.create().withData(entity, MaterialVH::class.java).build(), false)
        // Wrapping is turned on only with three or more materials. With one or two cards the pager
        // scrolls linearly.
        materialLayoutManager.setCircular(materialAdapter.itemCount >= 3)

        // Restores the index saved by onSelectCenterIndex in the item's extras, defaulting to 0,
        // so a rebound module reopens on the same card.
        val centerIndex = item?.getExtra(keyCenterPosition) as? Int ?: 0
        // Not animated, so the tint snaps to the restored card instead of fading from whatever
        // color this recycled holder last showed.
        onSelectCenterIndex(centerIndex, false)
        // Set before the cards bind, because MaterialVH reads this payload in onBindViewHolder to
        // choose which card starts enlarged.
        materialAdapter.setPayload(payloadScrollStateChange, centerIndex)

        itemView.findViewById<InnerRecyclerView>(Ids.rvMaterial).scrollToPosition(centerIndex)

        val background = ImageLoader.with(context).loadResource(R.drawable.home_material_2_background)
        background.into(itemView.findViewById<CircleImageView>(Ids.civBackground))
    }

    override fun onModuleShowStateChange(@ShowState viewShowState: Int) {
        // State 1 reports only a show, state 2 reports a show and a full show, and any other state
        // reports nothing. Module positions are sent 1-based.
        when (viewShowState) {
            1 -> viewModel.homeEventReporter.reportModuleShow(layoutPosition + 1, item.data)
            2 -> {
                viewModel.homeEventReporter.reportModuleShow(layoutPosition + 1, item.data)
                viewModel.homeEventReporter.reportModuleFullShow(layoutPosition + 1, item.data)
            }
        }

        // Caching 0 while hidden makes later scroll callbacks skip material exposure reporting.
        if (viewShowState == 0) {
            contentRvShowState = 0
        } else {
            val rvContent = itemView.findViewById<InnerRecyclerView>(Ids.rvMaterial)
            // The module state is capped by the list's own show state. A result of 0 stops
            // analyzeContentShow from reporting anything.
            contentRvShowState = viewShowState.coerceAtMost(ViewUtils.getShowState(rvContent))
            analyzeContentShow()
        }
    }

    /**
     * Visits each visible card holder and reports an exposure when min(card state,
     * contentRvShowState) is 2, meaning both the module and the card are fully shown. It runs from
     * onModuleShowStateChange and on every scroll event.
     */
    fun analyzeContentShow() {
        if (contentRvShowState == 0) return
        val rvContent = itemView.findViewById<InnerRecyclerView>(Ids.rvMaterial)
        ViewUtils.forEachVisibleHolder(rvContent, true, object : ViewHolderCallback<Int, RecyclerView.ViewHolder> {
            override fun call(viewShowState: Int, holder: RecyclerView.ViewHolder?) {
                if (holder == null) return
                val dataSize = item?.data?.materialList!!.size
                // Skips holders with no adapter position (negative) and positions past the list,
                // for example position 4 when there are 4 materials.
                if (holder.adapterPosition < 0
                    || dataSize <= holder.adapterPosition
                ) return
                val materialEntity = item?.data?.materialList!![holder.adapterPosition]
                val showState = min(viewShowState, contentRvShowState)
                if (showState == 2) {
                    viewModel.homeEventReporter.reportMaterialExposure(layoutPosition + 1, item.data, holder.adapterPosition + 1, materialEntity)
                }
            }
        })
    }


    /**
     * The index must fall inside the material list, because get would throw otherwise. A material
     * with a null color still saves its index but leaves the tint unchanged.
     */
    private fun onSelectCenterIndex(index: Int, smooth: Boolean = true) {
        val materialEntity = item?.data?.materialList?.get(index)
        if (materialEntity != null) {
            materialEntity.color?.let { translateThemeColor(ViewUtils.parseColor(it), smooth) }
            item.putExtra(keyCenterPosition, index)
        }
    }

    private fun translateThemeColor(targetColor: Int, animate: Boolean = true) {
        if (animate) {
            // The start color is captured once, so every frame blends from the tint at the moment
            // the transition began, even though currentThemeColor changes each frame.
            val lastThemeColor = currentThemeColor
            colorTransition.run {
                // The old listener is removed and the animator cancelled before restarting, so an
                // earlier transition cannot keep painting its old target.
                removeAllUpdateListeners()
                cancel()
                start()
                addUpdateListener { animation ->
                    val fraction = animation?.animatedValue as Float
                    // With fraction 0.5, the color is halfway between the captured start color and
                    // the target.
                    currentThemeColor = ColorUtils.blendColor(lastThemeColor, targetColor, fraction)
                    // Keep only the top alpha bit so the background is at most half opaque
                    ViewUtils.setBackgroundColor(itemView.findViewById<LinearLayout>(Ids.llContent), currentThemeColor and 0x80FFFFFF.toInt())
                }
            }
        } else {
            // Stops any running transition so its next frame cannot overwrite the snapped color.
            colorTransition.removeAllUpdateListeners()
            colorTransition.cancel()
            currentThemeColor = targetColor
            ViewUtils.setBackgroundColor(itemView.findViewById<LinearLayout>(Ids.llContent), currentThemeColor and 0x80FFFFFF.toInt())
        }
    }

    /**
     * One filter card. An animateProgress from 0 to 1 moves masks, label alphas, scale and lift
     * between the resting look and the centered look.
     */
    class MaterialVH(context: Context, parent: ViewGroup) :
        BaseViewHolder<MaterialEntity>(context, parent, R.layout.item_home_filter_material2) {
        /**
         * Last progress applied. It is the start value of the next animation and lets
         * updateMagnifyIndex do nothing when the card is already at its target.
         */
        private var animateProgress = 0f
        private var animator = ValueAnimator()

        init {
            ItemHomeFilterMaterial2Binding.bind(itemView).executePendingBindings()
            animator.addUpdateListener {
                transViewByAnimateProgress(it.animatedValue as Float)
            }
            animator.duration = 200
            itemView.rootView.pivotX = HomeConstants.screenWidth() / 2f
            itemView.rootView.pivotY = 0f
        }

        override fun onBindViewHolder(position: Int, item: BaseItem<MaterialEntity>?, payloads: MutableList<Any>?) {
            super.onBindViewHolder(position, item, payloads)
            // A missing or null color falls back to black. The image placeholder is that color
            // blended 30% toward white.
            val color = item?.data?.color?.let { ViewUtils.parseColor(it) } ?: Color.BLACK
            ViewUtils.setBackgroundColor(itemView.findViewById<View>(Ids.vBackGround), color)
            itemView.findViewById<StrokeTextView>(Ids.tvFilterName).text = item?.data?.name

            ImageLoader.with(context).load(item?.data?.imageUrl)
                .placeholder(HomeConstants.createColorDrawable(ColorUtils.blendColor(color, Color.WHITE, 0.3f)))
                .cornerRadius(HomeConstants.cornerRadius())
                .fadeDuration(400)
                .into(itemView.findViewById<ImageView>(Ids.ivImage))

            // -1 means no card is centered. That is the value while the pager scrolls, and it is
            // also used when no payload is set.
            val centerIndex = adapter.getPayload(payloadScrollStateChange) as? Int ?: -1
            // Resource 0 clears the badge for materials that are not IAP.
            val iapSrc = if (item?.data?.isIap == true) R.drawable.home_iap_filter_icon else 0
            itemView.findViewById<ImageView>(Ids.ivIap).setImageResource(iapSrc)
            updateMagnifyIndex(centerIndex, false)
        }

        /**
         * The target is 1 only for the card whose adapter position equals centerIndex. Cancelling
         * first means an interrupted animation restarts from its current in-between progress
         * rather than jumping.
         */
        fun updateMagnifyIndex(centerIndex: Int, animate: Boolean = true) {
            val aimProgress = if (centerIndex == adapterPosition) 1f else 0f
            animator.cancel()
            if (aimProgress != animateProgress) {
                if (animate) {
                    animator.setFloatValues(animateProgress, aimProgress)
                    animator.start()
                } else {
                    transViewByAnimateProgress(aimProgress)
                }
            }
        }

        private fun transViewByAnimateProgress(progress: Float) {
            itemView.findViewById<View>(Ids.vTopMask).alpha = progress
            itemView.findViewById<View>(Ids.vMask).alpha = 1 - progress
            itemView.findViewById<View>(Ids.vBackGround).alpha = progress
            itemView.findViewById<AutoFitTextView>(Ids.tvTryNow).alpha = progress
            itemView.findViewById<ImageView>(Ids.ivIap).alpha = progress
            itemView.findViewById<StrokeTextView>(Ids.tvFilterName).alpha = progress
            // With centerScale 1.2, progress 0.5 gives scale 1.1 and half of centerTranslation.
            val scale = 1f + (centerScale - 1) * progress
            itemView.scaleX = scale
            itemView.scaleY = scale
            itemView.translationY = centerTranslation * progress
            animateProgress = progress
        }

    }

    /**
     * Adds 1.5 dp on each side of a card, so neighboring cards are 3 dp apart.
     */
    private class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = DensityUtil.dpToPx(1.5f)
            outRect.right = DensityUtil.dpToPx(1.5f)
        }
    }

    init {
        ItemHomeFilter2ModuleBinding.bind(itemView).executePendingBindings()
        // Called with the new center index. It animates the tint and saves the index for the next
        // rebind.
        materialLayoutManager.setPositionListener(object : ArMaterialGroupCallback<Int> {
            override fun onCallback(data: Int) {
                onSelectCenterIndex(data)
            }
        })

        itemView.findViewById<InnerRecyclerView>(Ids.rvMaterial)?.run {
            layoutManager = materialLayoutManager
            adapter = materialAdapter
            addItemDecoration(ItemSpacingDecoration())

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    analyzeContentShow()
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // When idle, the settled target becomes the payload and that card animates to
                    // enlarged. Any other state writes -1 and shrinks the target card, so nothing
                    // stays enlarged during a scroll. Other cards pick up the payload when they
                    // are bound.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        materialAdapter.setPayload(payloadScrollStateChange, materialLayoutManager.targetPosition)
                        (itemView.findViewById<InnerRecyclerView>(Ids.rvMaterial)
                            .findViewHolderForAdapterPosition(materialLayoutManager.targetPosition) as? MaterialVH)
                            ?.updateMagnifyIndex(materialLayoutManager.targetPosition)
                    } else {
                        materialAdapter.setPayload(payloadScrollStateChange, -1)
                        (itemView.findViewById<InnerRecyclerView>(Ids.rvMaterial)
                            .findViewHolderForAdapterPosition(materialLayoutManager.targetPosition) as? MaterialVH)
                            ?.updateMagnifyIndex(-1)
                    }
                }
            })
        }

        // Configured once here because translateThemeColor only restarts the animator and never
        // changes its range or duration.
        colorTransition.duration = 200
        colorTransition.setFloatValues(0f, 1f)

        materialAdapter.setItemClickListener(MaterialEntity::class.java, object : BaseRecyclerViewAdapter.OnItemClickListener<MaterialEntity> {
            override fun onItemClick(position: Int, material: MaterialEntity?): Boolean {
                if (material != null) {
                    viewModel.onClickFilterMaterial(activity, material)
                    // Module and material positions are reported 1-based. Returning true consumes
                    // the click.
                    viewModel.homeEventReporter.reportMaterialClick(adapterPosition + 1, item.data, position + 1, material)
                }
                return true
            }
        })
    }

    companion object {
        const val centerScale: Float = 1.2f

        /**
         * Lift for a fully centered card: 37% of 20 dp plus the extra width that scaling adds
         * (cardWidth × 0.2), negated to move the card up. For example, with 20 dp at 60 px and
         * cardWidth at 300 px, the lift is -(60 + 60) × 0.37 = -44.4 px.
         */
        val centerTranslation: Float = -(DensityUtil.dpToFloat(20f) + HomeConstants.cardWidth() * (centerScale - 1)) * 0.37f

        /**
         * Key of the adapter payload that holds the center index, or -1 while scrolling. The
         * module writes it and MaterialVH reads it.
         */
        const val payloadScrollStateChange = "PAYLOAD_SCROLL_STATE_CHANGE"
    }
}
