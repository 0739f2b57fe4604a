/*
 * A home feed row shows a title above a horizontal strip of filter materials, and it reports
 * clicks, module shows and per-card exposures. Binding sets the title, pads the inner list,
 * replaces the adapter's items and scrolls to the position that the scroll listener saved in the
 * row item's extras. Visibility arrives through onModuleShowStateChange, which stores the lesser
 * of the row's state and the inner list's state in contentRvShowState. analyzeContentShow then
 * gets a state for each child card and reports exposure only where the combined state is 2.
 * Scrolling runs that check again, so exposure follows horizontal movement while the row stays
 * visible.
 */
package com.elrovio.home.material

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrovio.beautyplus.databinding.ItemHomeFilterMaterialBinding
import com.elrovio.home.BaseHomeModuleVH
import com.elrovio.home.HomeConstants
import com.elrovio.home.InnerRecyclerView
import com.elrovio.home.entity.ContentModule
import com.elrovio.home.entity.MaterialEntity
import com.elrovio.util.ImageLoader
import com.elrovio.util.ShowState
import com.elrovio.util.ViewUtils
import com.elrovio.util.common.ColorUtils
import com.elrovio.util.common.ViewHolderCallback
import com.elrovio.widget.recyclerview.BaseItem
import com.elrovio.widget.recyclerview.BaseRecyclerViewAdapter
import com.elrovio.widget.recyclerview.BaseViewHolder
import com.elrovio.widget.recyclerview.EffectBuilder
import com.renvozo.beautyplusme.R
import kotlin.math.min
import com.elrovio.beautyplus.R as AppR

class HomeFilterModuleVH(
    context: Context,
    parent: ViewGroup
) : BaseHomeModuleVH<ContentModule>(context, parent, R.layout.item_home_material_module) {

    /**
     * Inner list show state, capped by the row's own state. While it is 0, analyzeContentShow
     * returns at once, so no card exposure is reported before onModuleShowStateChange sets a
     * non-zero value.
     */
    private var contentRvShowState: Int = 0

    /**
     * One adapter serves this holder for its whole life; each rebind replaces its items instead of
     * creating a new adapter.
     */
    private var mMaterialAdapter = BaseRecyclerViewAdapter(context)

    init {
        val layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)

        itemView.findViewById<InnerRecyclerView>(AppR.id.rvMaterial)
            .run {
                this.layoutManager = layoutManager
                adapter = mMaterialAdapter
                addItemDecoration(ItemSpaceDecoration())
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Each scroll event checks exposure again, so cards scrolled into view
                        // while the row is visible get reported.
                        analyzeContentShow()
                        // Remember the scroll position in the item so a rebind can restore it
                        val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                        item?.putExtra(keyCenterPosition, position)
                    }
                })
            }

        mMaterialAdapter.setOnEntityClickListener(
            MaterialEntity::class.java,
            object : BaseRecyclerViewAdapter.OnItemClickListener<MaterialEntity> {
                // Forwards the click to the view model, then reports 1-based positions: the row's
                // adapterPosition + 1 and the card's position + 1. For example, the third card in
                // the fifth row is reported as 5 and 3. The method returns true whether or not
                // material is null.
                override fun onItemClick(position: Int, material: MaterialEntity?): Boolean {
                    material?.run {
                        viewModel.onClickFilterMaterial(activity, this)

                        viewModel.homeEventReporter.reportMaterialClick(
                            adapterPosition + 1,
                            this@HomeFilterModuleVH.item.entity,
                            position + 1,
                            this
                        )
                    }

                    return true
                }
            })
    }

    /**
     * Lets ViewUtils.dispatchChildShowState walk the inner list's children and call back once per
     * holder with that child's state.
     */
    fun analyzeContentShow() {
        if (contentRvShowState == 0) {
            return
        }

        itemView.findViewById<InnerRecyclerView>(AppR.id.rvMaterial)
            .run {
                ViewUtils.dispatchChildShowState(this,
                    true,
                    object : ViewHolderCallback<Int, RecyclerView.ViewHolder> {
                        override fun call(
                            viewShowState: Int,
                            holder: RecyclerView.ViewHolder?
                        ) {
                            holder?.apply {
                                // Here item is the row's item, because RecyclerView.ViewHolder has
                                // no item of its own. A row without a material list throws instead
                                // of being skipped.
                                val materialCount = item?.entity?.materialList?.size
                                    ?: throw NullPointerException()
                                val pos = this@apply.adapterPosition

                                // adapterPosition is -1 for a holder without a bound position, and
                                // a stale holder can point past a shorter list; both cases are
                                // skipped.
                                if (pos < 0 || materialCount <= pos) {
                                    return
                                }
                                val material = item?.entity?.materialList?.get(
                                    this@apply.adapterPosition
                                ) ?: throw NullPointerException()

                                // A card counts as fully shown only if both it and the list are at
                                // 2. For example, a card at 2 in a list capped at 1 gives 1, and
                                // nothing is reported.
                                val showState = min(viewShowState, contentRvShowState)
                                if (showState == 2) {
                                    // The exposure report uses the row's layoutPosition, while the
                                    // click report uses its adapterPosition.
                                    viewModel.homeEventReporter.reportMaterialExposure(
                                        this@HomeFilterModuleVH.layoutPosition + 1,
                                        this@HomeFilterModuleVH.item.entity,
                                        this@apply.adapterPosition + 1,
                                        material
                                    )
                                }

                            }
                        }
                    })
            }

    }

    override fun onBindViewHolder(position: Int, item: BaseItem<ContentModule>?, payloads: MutableList<Any>?) {
        super.onBindViewHolder(position, item, payloads)
        itemView.findViewById<TextView>(AppR.id.tvTitle)
            .apply {
                text = item?.entity?.title
            }

        ViewUtils.setHorizontalPadding(
            itemView.findViewById<InnerRecyclerView>(AppR.id.rvMaterial),
            HomeConstants.contentPadding()
        )

        // Rebuilds the card list from the row's materialList, with every entry bound by
        // MaterialVH.
        mMaterialAdapter.updateItems(
            EffectBuilder
                .create()
                .add(item?.entity?.materialList, MaterialVH::class.java)
                .build(),
            false
        )

        // Restores the saved scroll position. It falls back to 0 when the extra is missing or is
        // not an Int, so a newly bound row starts at the first card.
        itemView.findViewById<InnerRecyclerView>(AppR.id.rvMaterial).scrollToPosition(
            (item?.getExtra(keyCenterPosition) as? Int) ?: 0
        )
    }

    override fun onModuleShowStateChange(@ShowState viewShowState: Int) {
        // State 1 reports a module show, state 2 reports both a show and a full show, and state 0
        // reports nothing.
        when (viewShowState) {
            1 -> {
                viewModel.homeEventReporter.reportModuleShow(
                    this@HomeFilterModuleVH.layoutPosition + 1,
                    item.entity
                )
            }

            2 -> {
                viewModel.homeEventReporter.reportModuleShow(
                    this@HomeFilterModuleVH.layoutPosition + 1,
                    item.entity
                )

                viewModel.homeEventReporter.reportModuleFullShow(
                    this@HomeFilterModuleVH.layoutPosition + 1,
                    item.entity
                )
            }

        }


        // Resetting to 0 stops scroll-driven exposure reports until the row becomes visible again.
        if (viewShowState == 0) {
            contentRvShowState = 0
        } else {
            // Caps the row state by the inner list's own state. For example, a row at 2 whose list
            // is at 1 stores 1; analyzeContentShow still runs, but no card can reach 2.
            contentRvShowState = viewShowState.coerceAtMost(
                ViewUtils.getShowState(itemView.findViewById<InnerRecyclerView>(AppR.id.rvMaterial))
            )
            analyzeContentShow()
        }
    }

    /**
     * Binds one material card: name, name color, image with a tinted placeholder, and a paid
     * badge.
     */
    class MaterialVH(
        context: Context,
        parent: ViewGroup
    ) : BaseViewHolder<MaterialEntity>(context, parent, R.layout.item_home_filter_material) {
        init {
            // The binding is only used here to run pending bindings; the views are then looked up
            // with findViewById.
            ItemHomeFilterMaterialBinding.bind(itemView)
                .executePendingBindings()
        }

        override fun onBindViewHolder(position: Int, item: BaseItem<MaterialEntity>?, payloads: MutableList<Any>?) {
            super.onBindViewHolder(position, item, payloads)

            item?.entity?.run {
                // A null color string falls back to black. The same color, blended with white at
                // 0.3, tints the image placeholder.
                val nameColor = color?.let {
                    ViewUtils.parseColor(it)
                } ?: Color.BLACK

                setNameColor(nameColor)

                itemView.findViewById<TextView>(AppR.id.tvName)
                    .apply {
                        text = name
                    }

                ImageLoader
                    .with(mContext)
                    .load(imageUrl)
                    .placeholder(
                        HomeConstants.createPlaceholder(
                            ColorUtils.blendColor(
                                nameColor,
                                Color.WHITE,
                                0.3f
                            )
                        )
                    )
                    .transform(HomeConstants.imageTransformation())
                    .fadeDuration(400)
                    .into(itemView.findViewById<ImageView>(AppR.id.ivImage))

                // Setting resource 0 clears the badge, so a recycled holder that last showed a
                // paid card does not keep its icon.
                if (isPaid) {
                    itemView.findViewById<ImageView>(AppR.id.ivIap)
                        .setImageResource(R.drawable.home_iap_filter_icon)
                } else {
                    itemView.findViewById<ImageView>(AppR.id.ivIap)
                        .setImageResource(0)
                }
            }

        }

        fun setNameColor(color: Int) {
            itemView.findViewById<TextView>(AppR.id.tvName)
                .apply { setTextColor(color) }
        }
    }

    /**
     * Adds HomeConstants.itemSpace() to the right of every card, including the last one, and
     * leaves the other sides unchanged.
     */
    class ItemSpaceDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.right = HomeConstants.itemSpace()
        }
    }

}
