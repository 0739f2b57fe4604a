/*
 * Renders one home-feed module as a title plus a horizontal, paged row of articles. The outer
 * holder builds one inner adapter in its constructor. On each bind it hands that adapter the
 * module's article list, and ArticleViewHolder instances draw each entry. Spacing between articles
 * comes from ItemSpaceDecoration, which is attached once at construction.
 */
package com.elrovio.home.article

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrovio.beautyplus.databinding.ItemHomeArticleBinding
import com.elrovio.beautyplus.databinding.ModuleHomeArticleBinding
import com.elrovio.home.BaseHomeModuleVH
import com.elrovio.home.HomeConstants
import com.elrovio.home.entity.ArticleItem
import com.elrovio.home.entity.ContentModule
import com.elrovio.util.ImageLoader
import com.elrovio.widget.infiniteview.InfinitePagerLayoutManager
import com.elrovio.widget.recyclerview.BaseItem
import com.elrovio.widget.recyclerview.BaseRecyclerViewAdapter
import com.elrovio.widget.recyclerview.BaseViewHolder
import com.renvozo.beautyplusme.R
import kotlinx.android.synthetic.main.item_home_article.view.*
import kotlinx.android.synthetic.main.item_home_article_module.view.*

/**
 * @Description:        文章列表模块
 */
class HomeArticleModuleVH(context: Context, parent: ViewGroup) :
    BaseHomeModuleVH<ContentModule>(context, parent, R.layout.item_home_article_module) {

    // Created once per holder and reused across binds; only its items change.
    var mPagerAdapter = BaseRecyclerViewAdapter(context)

    init {
        ModuleHomeArticleBinding.bind(itemView)
        itemView.rvArticle.adapter = mPagerAdapter
        itemView.rvArticle.layoutManager = InfinitePagerLayoutManager(false)
        // This is added in init rather than on bind, because each addItemDecoration call stacks
        // another set of offsets.
        itemView.rvArticle.addItemDecoration(ItemSpaceDecoration())

    }

    override fun onBindViewHolder(position: Int, item: BaseItem<ContentModule>?, payloads: MutableList<Any>?) {
        super.onBindViewHolder(position, item, payloads)
        itemView.tvTitle.text = item?.data?.title
        val list = item?.data?.articleList
        // Replaces the inner list on every bind, so a recycled holder shows only the articles of
        // the module now bound.
        mPagerAdapter.setItems(list, ArticleViewHolder::class.java)
    }


    class ItemSpaceDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Each item gets half the space on both sides, so two neighbours end up a full space
            // apart; with a space of 20, each side gets 10 and the gap between items is 20.
            outRect.left = HomeConstants.space / 2
            outRect.right = HomeConstants.space / 2
        }

    }

    class ArticleViewHolder(context: Context, parent: ViewGroup) :
        BaseViewHolder<ArticleItem>(context, parent, R.layout.item_home_article) {

        init {
            ItemHomeArticleBinding.bind(itemView).executePendingBindings()
        }


        override fun onBindViewHolder(
            position: Int,
            item: BaseItem<ArticleItem>?,
            payloads: MutableList<Any>?
        ) {
            super.onBindViewHolder(position, item, payloads)
            itemView.tvTile.text = item?.data?.title
            itemView.tvSummary.text = item?.data?.summary

            // The image request runs on every bind, so a recycled article view gets the current
            // item's picture.
            ImageLoader.with(context).load(item?.data?.imageUrl)
                .placeholder(0)
                .animate(400)
                .into(itemView.ivImage)
        }

    }
}
