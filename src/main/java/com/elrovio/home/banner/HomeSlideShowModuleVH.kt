/*
 * Shows a module's slideshow items in an endless horizontal pager with a page indicator, and
 * advances one page every 3 seconds. The layout manager's position callback keeps the indicator in
 * step and stores the centre page in the item's extras, so a rebind can scroll back to it. It also
 * reports the content show and restarts the timer. Auto-scroll runs only while three conditions
 * hold: there is more than one item, the last show state was not 0, and the activity is resumed.
 * The show state comes from onModuleShowStateChange, resume state from onActivityResume and
 * onActivityPause. Dragging cancels the pending advance, and reaching idle schedules it again.
 */
package com.elrovio.home.banner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrovio.beautyplus.databinding.PagerBannerViewBinder
import com.elrovio.home.BaseHomeModuleVH
import com.elrovio.home.HomeConstants
import com.elrovio.home.entity.ContentModule
import com.elrovio.home.entity.SlideshowItem
import com.elrovio.util.ImageLoader
import com.elrovio.util.ShowState
import com.elrovio.util.ThreadUtils
import com.elrovio.util.ViewUtils
import com.elrovio.util.common.ArMaterialGroupCallback
import com.elrovio.widget.infiniteview.InfinitePagerLayoutManager
import com.elrovio.widget.recyclerview.BaseItem
import com.elrovio.widget.recyclerview.BaseRecyclerViewAdapter
import com.elrovio.widget.recyclerview.BaseViewHolder
import com.renvozo.beautyplusme.R
import com.renvozo.library.util.display.DensityUtil
import kotlinx.android.synthetic.main.item_home_pager_module.view.*
import kotlinx.android.synthetic.main.item_pager_banner.view.*

class HomeSlideShowModuleVH(context: Context, parent: ViewGroup) : BaseHomeModuleVH<ContentModule>(context, parent, R.layout.item_home_pager_module) {

    // Its itemCount controls the indicator and decides whether auto-scroll may run.
    var mPagerAdapter = BaseRecyclerViewAdapter(context)
    // Last state passed to onModuleShowStateChange. While it is 0, auto-scroll stops and no
    // content show is reported, and only state 2 reports the page shown.
    private var contentRvShowState = 0
    private var autoScrollRunnable: Runnable? = null
    // Set only by activity resume and pause. Auto-scroll neither starts nor reposts while it is
    // false.
    private var isResume = false

    init {

        ViewUtils.setHeight(itemView, HomeConstants.getSlideshowHeight())
        val mLayoutManager = InfinitePagerLayoutManager().apply {
            extraSpace = DensityUtil.dip2px(10f)
            positionListener = object : ArMaterialGroupCallback<Int> {
                override fun onCallback(t: Int) {
                    val pagerInt = t
                    itemView.idvPager.selectIndex = pagerInt
                    // Saved on the item rather than the holder, so onBindViewHolder can restore
                    // the page after the holder is recycled or rebound.
                    item.putExtra(keyCenterPosition, pagerInt)
                    analyzeContentShow()
                    // Every page change restarts the full 3-second wait.
                    startAutoScroll()
                }
            }
        }
        autoScrollRunnable = object : Runnable {
            override fun run() {
                // Wraps back to the first page: with 3 items, page 2 advances to 0.
                val index = (itemView.idvPager.selectIndex + 1) % mPagerAdapter.itemCount
                itemView.rvPager.smoothScrollToPosition(index)
                // Reposts itself only while the same conditions as startAutoScroll hold, so the
                // loop ends on its own once the module is hidden or the activity pauses.
                if (mPagerAdapter.itemCount > 1 && contentRvShowState != 0 && isResume) {
                    ThreadUtils.postDelayed(autoScrollRunnable, 3000L)
                }
            }

        }
        itemView.rvPager.adapter = mPagerAdapter
        itemView.rvPager.layoutManager = mLayoutManager
        itemView.rvPager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        // Cancels the pending advance so it does not pull the page away from the
                        // user's drag.
                        stopAutoScroll()
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        startAutoScroll()
                    }
                }
            }
        })
        itemView.rvPager.setItemViewCacheSize(0)


        mPagerAdapter.setOnEntityClickListener(SlideshowItem::class.java, object : BaseRecyclerViewAdapter.OnItemClickListener<SlideshowItem> {
            override fun onItemClick(id: Int, entity: SlideshowItem?): Boolean {
                viewModel.onClickSlideshow(activity, entity!!)
                // id is the zero-based slide index, so the first slide is reported as 1.
                viewModel.homeEventReporter.reportContentClick(adapterPosition + 1, item.data, id + 1, entity)
                return true
            }
        })
    }

    override fun onModuleShowStateChange(@ShowState viewShowState: Int) {
        when (viewShowState) {
            0 -> stopAutoScroll()
            1 -> {
                viewModel.homeEventReporter.reportModuleShow(layoutPosition + 1, item.data)
            }
            2 -> {
                viewModel.homeEventReporter.reportModuleShow(layoutPosition + 1, item.data)
                viewModel.homeEventReporter.reportModuleFullShow(layoutPosition + 1, item.data)
            }
        }
        // Auto-scroll starts only when the state leaves 0. A change between 1 and 2 keeps the
        // timer already running.
        if(contentRvShowState != viewShowState){
            val lastShowState = contentRvShowState
            contentRvShowState = viewShowState
            if(lastShowState == 0){
                startAutoScroll()
            }
        }
        // Runs on every state call, so the current page is reported again each time state 2
        // arrives.
        analyzeContentShow()
    }

    private fun analyzeContentShow() {
        if(contentRvShowState == 0) return
        val selectIndex = itemView.idvPager.selectIndex
        val pagerSize = item?.data?.slideshowList?.size!!
        // Skips reporting when the stored index falls outside the current list, for example when
        // an extra survives from a longer list.
        if (selectIndex in 0 until pagerSize) {
            val slideshowItem = item?.data?.slideshowList?.get(selectIndex)!!
            if(contentRvShowState == 2){
                viewModel.homeEventReporter.reportContentShow(layoutPosition + 1, item.data, selectIndex + 1, slideshowItem)
            }
        }
    }

    private fun startAutoScroll() {
        if (autoScrollRunnable != null && mPagerAdapter.itemCount > 1 && contentRvShowState != 0 && isResume) {
            // Removing before posting keeps at most one advance pending, so repeated calls only
            // push the deadline back to 3 seconds from now.
            ThreadUtils.removeCallbacks(autoScrollRunnable)
            ThreadUtils.postDelayed(autoScrollRunnable, 3000L)
        }

    }

    private fun stopAutoScroll() {
        autoScrollRunnable?.apply {
            ThreadUtils.removeCallbacks(this)
        }
    }

    override fun onActivityResume() {
        isResume = true
        startAutoScroll()
    }

    override fun onActivityPause() {
        isResume = false
        stopAutoScroll()
    }

    override fun onBindViewHolder(position: Int, item: BaseItem<ContentModule>?, payloads: MutableList<Any>?) {
        super.onBindViewHolder(position, item, payloads)
        mPagerAdapter.updateItemEntities(item?.data?.slideshowList, PagerBannerViewHolder::class.java)
        // Restores the centre page saved by the position listener, or page 0 when no value has
        // been stored yet.
        val selectIndex = (item?.getExtra(keyCenterPosition) as? Int)?:0
        itemView.rvPager.scrollToPosition(selectIndex)
        // Drops any advance left over from the previous binding before deciding whether to start
        // one again.
        ThreadUtils.removeCallbacks(autoScrollRunnable)
        if (mPagerAdapter.itemCount > 1) {
            itemView.idvPager.setCount(mPagerAdapter.itemCount)
            itemView.idvPager.visibility = View.VISIBLE
            startAutoScroll()
        } else {
            // With zero or one slide, the indicator is hidden and auto-scroll is not started.
            itemView.idvPager.visibility = View.GONE
        }
        // Set after setCount so the selection applies to the indicator's current count.
        itemView.idvPager.selectIndex = selectIndex
    }

    // Binds one slide, loading its image with a placeholder whose colour depends on the slide's
    // position and a shared slideshow transform.
    class PagerBannerViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder<SlideshowItem>(context, parent, R.layout.item_pager_banner) {

        init {
            PagerBannerViewBinder.bind(itemView)
        }

        override fun onBindViewHolder(position: Int, item: BaseItem<SlideshowItem>?, payloads: MutableList<Any>?) {
            super.onBindViewHolder(position, item, payloads)
            ImageLoader.with(mContext).load(item?.data?.imageUrl).placeholder(HomeConstants.getPlaceholderDrawable(HomeConstants.getPlaceholderColor(position), 0f)).transform(HomeConstants.getSlideshowTransform()).fadeDuration(400).into(itemView.ivImage)
        }

    }

}
