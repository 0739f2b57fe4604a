/*
 * Binds a home-feed module that shows a title and a horizontal row of AR materials, and reports
 * module and per-material exposure. The outer holder fills the row through its own adapter, whose
 * entries are bound by the nested MaterialVH and spaced by SpacingItemDecoration. Visibility
 * arrives through onModuleShowStateChange, which stores a clamped state in contentRvShowState.
 * analyzeContentShow reads that state after each visibility change and on every scroll, reporting
 * materials that are fully visible. The scroll listener also saves a scroll position into the
 * bound item's extras, which onBindViewHolder reads back to restore the row.
 */
package com.elrovio.home.material

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrovio.beautyplus.databinding.ItemArMaterialBinding
import com.elrovio.home.BaseHomeModuleVH
import com.elrovio.home.HomeConstants
import com.elrovio.home.entity.ContentModule
import com.elrovio.home.entity.MaterialEntity
import com.elrovio.util.ImageLoader
import com.elrovio.util.ShowState
import com.elrovio.util.ViewUtils
import com.elrovio.util.applyRecyclerStyle
import com.elrovio.util.common.ColorUtils
import com.elrovio.util.common.ViewHolderCallback
import com.elrovio.util.forEachVisibleHolder
import com.elrovio.util.parseColor
import com.elrovio.widget.recyclerview.BaseItem
import com.elrovio.widget.recyclerview.BaseRecyclerViewAdapter
import com.elrovio.widget.recyclerview.BaseViewHolder
import com.elrovio.widget.recyclerview.EffectBuilder
import com.renvozo.beautyplusme.R
import com.renvozo.library.util.display.DensityUtil
import kotlin.math.min
import kotlinx.android.synthetic.main.item_home_ar_material.view.ivIap
import kotlinx.android.synthetic.main.item_home_ar_material.view.ivIcon
import kotlinx.android.synthetic.main.item_home_ar_material.view.ivImage
import kotlinx.android.synthetic.main.item_home_ar_material.view.tvName
import kotlinx.android.synthetic.main.item_home_material_module.view.rvMaterial
import kotlinx.android.synthetic.main.item_home_material_module.view.tvTitle

class HomeArModuleVH(context: Context, parent: ViewGroup) : BaseHomeModuleVH<ContentModule>(context, parent, R.layout.item_home_material_module) {

    /**
     * One adapter lives for the holder's lifetime and is reused across binds; each bind replaces
     * its contents through setData.
     */
    private var mMaterialAdapter = BaseRecyclerViewAdapter(context)

    /**
     * Holds 0, 1 or 2 in the same sense as ShowState. Only onModuleShowStateChange writes it, and
     * 0 makes analyzeContentShow return at once.
     */
    private var contentRvShowState = 0

    init {
        // 初始化RecyclerView
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        itemView.rvMaterial.layoutManager = layoutManager
        itemView.rvMaterial.adapter = mMaterialAdapter
        itemView.rvMaterial.addItemDecoration(SpacingItemDecoration())
        // Every scroll recomputes material exposure and stores
        // findFirstCompletelyVisibleItemPosition in the item's extras under keyCenterPosition, so
        // rebinding the same item returns to that position.
        itemView.rvMaterial.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                analyzeContentShow()
                // 保存滑动位置
                item?.putExtra(keyCenterPosition, layoutManager.findFirstCompletelyVisibleItemPosition())
            }
        })

        // The reporter gets 1-based positions: the module's adapterPosition + 1 and the material's
        // position + 1. The listener returns true whether or not t is null.
        mMaterialAdapter.addItemClickListener(MaterialEntity::class.java,
            BaseRecyclerViewAdapter.OnItemClickListener { position, t ->
                if (t != null) {
                    viewModel.onClickArMaterial(activity, t)
                    viewModel.homeEventReporter.reportMaterialClick(adapterPosition + 1, item.data, position + 1, t)
                }
                true
            })
    }

    override fun onBindViewHolder(position: Int, item: BaseItem<ContentModule>?, payloads: MutableList<Any>?) {
        super.onBindViewHolder(position, item, payloads)
        // 设置标题
        itemView.tvTitle.text = item?.data?.title
        // 设置RecyclerView
        itemView.rvMaterial.applyRecyclerStyle(HomeConstants.getRecyclerConfig())
        // 设置数据源
        val materialList = item?.data?.materialList
        // filter wraps each entry of materialList in a list item bound by MaterialVH.
        val builder = EffectBuilder.create()
            .filter(materialList, MaterialVH::class.java)
        val list = builder.build()
        mMaterialAdapter.setData(list, false)
        // 设置RecyclerView滑动的位置
        val startPos = item?.getExtra(keyCenterPosition) as? Int ?: 0
        // Restores the first fully visible position saved by the scroll listener under
        // keyCenterPosition. It falls back to 0 when nothing is saved.
        itemView.rvMaterial.scrollToPosition(startPos)
    }

    // 在该函数中统计首页块曝光
    // 0: 不可见，1: 部分可见，2: 完全可见
    override fun onModuleShowStateChange(@ShowState viewShowState: Int) {
        // State 1 reports only a module show, and state 2 reports both show and full show. State 0
        // reports nothing. A report is sent on every call with state 1 or 2.
        when (viewShowState) {
            1 -> {
                viewModel.homeEventReporter.reportModuleShow(layoutPosition + 1, item.data)
            }
            2 -> {
                viewModel.homeEventReporter.reportModuleShow(layoutPosition + 1, item.data)
                viewModel.homeEventReporter.reportModuleFullShow(layoutPosition + 1, item.data)
            }
        }
        if (viewShowState == 0) {
            contentRvShowState = 0
        } else { // 计算RecyclerView中item的曝光百分比
            // Measures how much of the inner RecyclerView itself is on screen, separate from the
            // module's own state.
            val maxState = ViewUtils.getShowState(itemView.rvMaterial)
            // Clamp to both the module's own visibility and the list's own show state
            // for the list, so an item can't count as fully shown inside a partly shown module.
            contentRvShowState = minOf(viewShowState, maxState)
            analyzeContentShow()
        }

    }

    fun analyzeContentShow() {
        if (contentRvShowState == 0) { // 块不可见时不用分析
            return
        }
        // 获得滑动框中可见的item
        itemView.rvMaterial.forEachVisibleHolder(true, ViewHolderCallback { showState, holder ->
            // 当前RecyclerView本身的可见性，展示状态可见性取两者中最小的状态
            if (holder == null) {
                return@ViewHolderCallback
            }
            // 防止数组越界
            val materialCount = item?.data?.materialList?.size!!
            // adapterPosition is negative when the holder has no bound position. Positions at or
            // beyond the list size are skipped: with 5 materials, position 5 returns here.
            if (holder.adapterPosition < 0 || materialCount <= holder.adapterPosition) {
                return@ViewHolderCallback
            }
            val material = item?.data?.materialList?.get(holder.adapterPosition)!!
            // The holder's own state is capped by the list's state. For example, a holder fully
            // shown (2) inside a partly shown list (1) gives min 1, so no exposure is reported.
            if (min(showState, contentRvShowState) == 2) {
                viewModel.homeEventReporter.reportMaterialExposure(layoutPosition + 1, item.data, holder.adapterPosition + 1, material)
            }
        })

    }

    class SpacingItemDecoration internal constructor() : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Only the right edge gets HomeConstants.spacing, and the last item gets it too. Left,
            // top and bottom stay at zero.
            outRect.right = HomeConstants.spacing
        }
    }

    class MaterialVH(context: Context, parent: ViewGroup) : BaseViewHolder<MaterialEntity>(context, parent, R.layout.item_home_ar_material) {

        init {
            // Binds the data-binding object to the inflated view once, at creation, and flushes
            // its pending bindings right away.
            ItemArMaterialBinding.bind(itemView).executePendingBindings()
        }

        override fun onBindViewHolder(position: Int, item: BaseItem<MaterialEntity>?, payloads: MutableList<Any>?) {
            super.onBindViewHolder(position, item, payloads)
            val material = item?.data ?: return
            // 解析颜色
            val stringColor = material.color
            // A missing color string falls back to opaque black. That color then drives the icon,
            // the name text and the image overlay.
            val color = if (stringColor != null) {
                parseColor(stringColor)
            } else {
                Color.BLACK
            }
            itemView.tvName.text = material.name
            applyColor(color)
            ImageLoader.with(context)
                .load(material.imageUrl)
                .transform(HomeConstants.withOverlay(ColorUtils.blendColor(color, Color.WHITE, 0.3f)))
                .placeholder(HomeConstants.getPlaceholder())
                .fadeDuration(400)
                .into(itemView.ivImage)
            if (material.isIap) {
                itemView.ivIap.setImageResource(R.drawable.home_iap_filter_icon)
            } else {
                // Resource 0 clears the badge, so a recycled holder that last showed an IAP item
                // does not keep its icon.
                itemView.ivIap.setImageResource(0)
            }
        }

        fun applyColor(color: Int) {
            // The cast requires ivIcon's background to be a GradientDrawable. Stroke and fill are
            // set on that drawable directly.
            val drawable = itemView.ivIcon.background as GradientDrawable

            drawable.setStroke(DensityUtil.dip2px(1f), color)
            // The AND keeps the RGB bits and caps the alpha at 0x88. For example, 0xFF3366CC
            // becomes 0x883366CC, and Color.BLACK becomes 0x88000000.
            drawable.setColor(color and 0x88FFFFFF.toInt())
            itemView.tvName.setTextColor(color)
        }
    }

}
