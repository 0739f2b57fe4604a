/*
 * Shows a home-feed module with a title and a horizontally paging list of materials, in which the
 * centered material is enlarged and its theme color tints the module background. The outer holder
 * binds the module, passes its materials to a BaseRecyclerViewAdapter as MaterialVH items, and
 * listens to the pager layout manager and to scroll state. When scrolling stops, the target
 * position is stored in the adapter under scrollPayloadKey and the matching MaterialVH animates
 * up; while scrolling the stored value is -1 and the item shrinks. Position callbacks blend the
 * background color, and scrolls and show-state changes drive the reporting calls. The chosen
 * center index is saved in the item's extras so that a rebind restores it.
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
import com.elrovio.beautyplus.databinding.ItemHomeAr2ModuleBinding
import com.elrovio.beautyplus.databinding.ItemHomeArMaterial2Binding
import com.elrovio.home.BaseHomeModuleVH
import com.elrovio.home.HomeConstants
import com.elrovio.home.InnerRecyclerView
import com.elrovio.home.entity.ContentModule
import com.elrovio.home.entity.MaterialEntity
import com.elrovio.util.ImageLoader
import com.elrovio.util.ShowState
import com.elrovio.util.ViewUtils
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
import com.elrovio.beautyplus.R as BeautyPlusR
import com.renvozo.library.util.display.DensityUtil

class HomeAr2ModuleVH(context: Context, parent: ViewGroup) : BaseHomeModuleVH<ContentModule>(context, parent, R.layout.item_home_ar2_module) {

    companion object {
        /**
         * Vertical lift applied at full magnification: the extra height from scaling plus 18.5dp,
         * times 0.46. For example, a 500px material height and 37px for 18.5dp give -(100 + 37) *
         * 0.46 ≈ -63px.
         */
        private val translationY =
            -(HomeConstants.materialHeight() * (selectedScale - 1) + DensityUtil.dpToPxFloat(18.5F)) * 0.46f
        /**
         * Adapter extra shared with MaterialVH: it holds the adapter position to magnify, or -1
         * while the list is moving.
         */
        const val scrollPayloadKey = "PAYLOAD_SCROLL_STATE_CHANGE"
        const val selectedScale = 1.2f
    }

    private var materialAdapter = BaseRecyclerViewAdapter(context)
    /**
     * Mirrors the module's show state (0, 1 or 2), capped by the inner list's own show state; 0
     * turns exposure reporting off.
     */
    private var magnifyIndex = 0

    /**
     * Holds the last background color applied by applyOffset, which is the start point of the next
     * blend.
     */
    private var currentOffset = 0
    private var layoutManager = InfinitePagerLayoutManager().apply {
        isFlingEnabled = true
    }

    /**
     * Drives the 0 to 1 progress used to blend from the old background color to the new one over
     * 200ms.
     */
    private val colorTransition = ValueAnimator()

    init {
        ItemHomeAr2ModuleBinding.bind(itemView).executePendingBindings()
        // Each position reported by the layout manager selects that material with an animated
        // color change.
        layoutManager.positionListener = object : ArMaterialGroupCallback<Int> {
            override fun onCallback(pos: Int) {
                selectMaterial(pos, true)
            }
        }

        itemView.findViewById<InnerRecyclerView>(BeautyPlusR.id.rvMaterial)?.apply {
            this.layoutManager = this@HomeAr2ModuleVH.layoutManager
            adapter = materialAdapter
            addItemDecoration(SpacingDecoration())
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Once the list is idle, record the settled position so holders bound later
                    // also magnify it, and animate the visible holder at that position.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        materialAdapter.putExtra(scrollPayloadKey, this@HomeAr2ModuleVH.layoutManager.targetPosition)
                        itemView.findViewById<InnerRecyclerView>(BeautyPlusR.id.rvMaterial)!!
                            .findViewHolderForAdapterPosition(this@HomeAr2ModuleVH.layoutManager.targetPosition)
                            ?.let { it as? MaterialVH }
                            ?.updateMagnifyIndex(this@HomeAr2ModuleVH.layoutManager.targetPosition)
                    } else {
                        // Any non-idle state clears the magnified index, so the holder at the
                        // current target shrinks back while the user scrolls.
                        materialAdapter.putExtra(scrollPayloadKey, -1)
                        itemView.findViewById<InnerRecyclerView>(BeautyPlusR.id.rvMaterial)!!
                            .findViewHolderForAdapterPosition(this@HomeAr2ModuleVH.layoutManager.targetPosition)
                            ?.let { it as? MaterialVH }
                            ?.updateMagnifyIndex(-1)
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Each scroll step re-runs exposure reporting for the holders now on screen.
                    updateMagnify()
                }
            })
        }

        colorTransition.duration = 200
        colorTransition.setFloatValues(0f, 1f)
        materialAdapter.setOnItemClickListener(MaterialEntity::class.java,
            object :
                BaseRecyclerViewAdapter.OnItemClickListener<MaterialEntity> {
                override fun onItemClick(pos: Int, material: MaterialEntity?): Boolean {
                    // A null material is consumed without any action.
                    material ?: return true
                    viewModel.onClickArMaterial(activity, material)
                    viewModel.homeEventReporter
                        .reportMaterialClick(adapterPosition + 1, item.entity, pos + 1, material)
                    return true
                }
            })

    }

    fun updateMagnify() {
        // A hidden module (show state 0) reports no exposures.
        if (magnifyIndex == 0) return
        itemView.findViewById<InnerRecyclerView>(BeautyPlusR.id.rvMaterial)!!.let {
            ViewUtils.traverseViewHolders(it, true,
                object : ViewHolderCallback<Int, RecyclerView.ViewHolder?> {
                    override fun call(index: Int, holder: RecyclerView.ViewHolder?) {
                        if (holder == null) return
                        val count = item?.entity?.materialList?.size!!
                        // Skips holders that have no adapter position or whose position falls
                        // outside the material list.
                        if (holder.adapterPosition < 0 || count <= holder.adapterPosition) return
                        val material = item?.entity?.materialList?.get(holder.adapterPosition)!!
                        // Reports only when both the traversal index and magnifyIndex are at least
                        // 2 and one of them equals 2. With magnifyIndex 1 nothing is reported, and
                        // with magnifyIndex 2 any holder whose index is 2 or more is reported.
                        if (index.coerceAtMost(magnifyIndex) == 2) {
                            viewModel.homeEventReporter
                                .reportMaterialExposure(layoutPosition + 1, item.entity, holder.adapterPosition + 1, material)
                        }
                    }
                })
        }
    }

    private fun selectMaterial(index: Int, animate: Boolean) {
        // Returns quietly when the item, entity or list is missing. A material without themeColor
        // keeps the current background.
        val material = item?.entity?.materialList?.get(index) ?: return
        material.themeColor?.let {
            applyOffset(ViewUtils.parseColor(it), animate)
        }
        // Saves the center index so that onBindViewHolder can restore it after recycling.
        item.putExtra(keyCenterPosition, index)
    }

    override fun onBindViewHolder(position: Int, item: BaseItem<ContentModule>?, payloads: MutableList<Any>?) {
        super.onBindViewHolder(position, item, payloads)
        itemView.findViewById<TextView>(BeautyPlusR.id.tvTitle)!!.text = item?.entity?.title
        materialAdapter.setItems(
            EffectBuilder
                .create()
                .add(
                    item?.entity?.materialList,
                    MaterialVH::class.java
                ).build(), false
        )
        // Circular paging is enabled only with three or more materials.
        layoutManager.isCircular = materialAdapter.itemCount >= 3
        // Falls back to the first material when no center index has been saved.
        val selected = item?.getExtra(keyCenterPosition) as? Int ?: 0
        selectMaterial(selected, false)
        // Set before scrolling so that the holders bound for this position read it and show as
        // magnified straight away.
        materialAdapter.putExtra(scrollPayloadKey, selected)
        itemView.findViewById<InnerRecyclerView>(BeautyPlusR.id.rvMaterial)!!.scrollToPosition(selected)
        ImageLoader.with(context)
            .loadResource(R.drawable.home_material_2_background)
            .into(itemView.findViewById<CircleImageView>(BeautyPlusR.id.civBackground)!!)
    }

    override fun onModuleShowStateChange(@ShowState viewShowState: Int) {
        when (viewShowState) {
            1 -> {
                viewModel.homeEventReporter.reportModuleShow(layoutPosition + 1, item.entity)
            }
            2 -> {
                viewModel.homeEventReporter.reportModuleShow(layoutPosition + 1, item.entity)
                viewModel.homeEventReporter.reportModuleFullShow(layoutPosition + 1, item.entity)
            }
            else -> {}
        }
        if (viewShowState == 0) {
            // Reset so that updateMagnify stops reporting while the module is off screen.
            magnifyIndex = 0
        } else {
            // Caps the module state by the inner list's state, so full exposure needs both to be
            // fully shown.
            magnifyIndex = viewShowState.coerceAtMost(
                ViewUtils.getShowState(itemView.findViewById<InnerRecyclerView>(BeautyPlusR.id.rvMaterial)!!)
            )
            updateMagnify()
        }
    }

    private fun applyOffset(targetColor: Int, animate: Boolean) {
        if (animate) {
            // A new blend starts from whatever color is currently shown, even partway through a
            // previous transition.
            val start = currentOffset
            val end = targetColor
            // The old listener captured the previous start and end, so it is removed and the
            // animator is stopped before reuse.
            colorTransition.removeAllUpdateListeners()
            colorTransition.cancel()
            colorTransition.start()
            colorTransition.addUpdateListener { animator ->
                val progress = animator?.animatedValue as Float
                currentOffset = ColorUtils.blendColor(start, end, progress)
                // Masking with 0x80FFFFFF keeps the RGB and sets alpha to 0x80 or 0 depending on
                // the top alpha bit. For example, opaque 0xFF336699 becomes 0x80336699, about half
                // transparent.
                ViewUtils.setBackgroundColor(itemView.findViewById<LinearLayout>(BeautyPlusR.id.llContent)!!, currentOffset and 0x80FFFFFF.toInt())
            }
        } else {
            // The non-animated path stops any running blend so that it cannot overwrite the color
            // set here.
            colorTransition.removeAllUpdateListeners()
            colorTransition.cancel()
            currentOffset = targetColor
            ViewUtils.setBackgroundColor(itemView.findViewById<LinearLayout>(BeautyPlusR.id.llContent)!!, currentOffset and 0x80FFFFFF.toInt())
        }
    }


    /**
     * Shows one material card. Its magnified look (background, label and paid icon alpha, scale
     * and lift) is driven by a single progress value from 0 to 1.
     */
    class MaterialVH(context: Context, parent: ViewGroup) : BaseViewHolder<MaterialEntity>(context, parent, R.layout.item_home_ar_material2) {

        private val animator: ValueAnimator = ValueAnimator()
        /**
         * The last applied progress, which is the start of the next animation and lets repeated
         * requests for the same state be skipped.
         */
        private var animateProgress: Float = 0f

        init {
            ItemHomeArMaterial2Binding.bind(itemView).executePendingBindings()
            animator.addUpdateListener { animator ->
                applyAnimateProgress(animator.animatedValue as Float)
            }
            animator.duration = 200

            // The pivot is top-center, so scaling grows the card downward from its top edge while
            // translationY lifts it.
            itemView.rootView.pivotX = HomeConstants.materialWidth() / 2f
            itemView.rootView.pivotY = 0f
        }

        override fun onBindViewHolder(position: Int, item: BaseItem<MaterialEntity>?, payloads: MutableList<Any>?) {
            super.onBindViewHolder(position, item, payloads)
            // Materials without themeColor use black for the card background.
            val color = item?.entity?.themeColor?.let { ViewUtils.parseColor(it) } ?: Color.BLACK
            ViewUtils.setBackgroundColor(itemView.findViewById<View>(BeautyPlusR.id.vBackGround)!!, color)
            ImageLoader.with(context)
                .load(item?.entity?.imageUrl)
                .placeholder(
                    HomeConstants.createPlaceholder(
                        ColorUtils.blendColor(color, -1, 0.3f)
                    )
                )
                .transform(HomeConstants.imageTransformation())
                .crossFade(400)
                .into(itemView.findViewById<ImageView>(BeautyPlusR.id.ivImage)!!)

            // Reads the index the outer holder shared through the adapter; if it is absent, -1
            // means no card is magnified.
            val magnifyIndex = recyclerAdapter.getExtra(scrollPayloadKey) as? Int ?: -1
            // Resource 0 clears the paid icon for free materials.
            itemView.findViewById<ImageView>(BeautyPlusR.id.ivIap)!!.setImageResource(if (item?.entity?.isPaid == true) {
                R.drawable.home_iap_filter_icon
            } else 0)
            // The bound state is applied without animation so a recycled card doesn't animate from
            // its previous state.
            updateMagnifyIndex(magnifyIndex, false)
        }

        fun updateMagnifyIndex(magnifyIndex: Int, animation: Boolean = true) {
            // Only the card whose adapter position equals the requested index goes to full
            // magnification.
            val end = if (magnifyIndex == adapterPosition) 1f else 0f
            animator.cancel()
            // Nothing happens when the card is already at the target progress, so repeated idle
            // callbacks don't restart the animation.
            if (end != animateProgress) {
                if (animation) {
                    animator.setFloatValues(animateProgress, end)
                    animator.start()
                } else {
                    applyAnimateProgress(end)
                }
            }
        }

        /**
         * Progress 0.5 gives alpha 0.5, scale 1.1 and half of the full lift.
         */
        private fun applyAnimateProgress(progress: Float) {
            animateProgress = progress
            itemView.findViewById<View>(BeautyPlusR.id.vBackGround)!!.alpha = progress
            itemView.findViewById<AutoFitTextView>(BeautyPlusR.id.tvTryNow)!!.alpha = progress
            itemView.findViewById<ImageView>(BeautyPlusR.id.ivIap)!!.alpha = progress
            (1 + (selectedScale - 1) * progress)
                .let {
                    itemView.scaleX = it
                    itemView.scaleY = it
                    itemView.translationY = translationY * progress
                }
        }
    }

    /**
     * Adds 1.5dp on each side of every item, so adjacent items are 3dp apart.
     */
    class SpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.right = DensityUtil.dpToPx(1.5f)
            outRect.left = DensityUtil.dpToPx(1.5f)
        }
    }
}
