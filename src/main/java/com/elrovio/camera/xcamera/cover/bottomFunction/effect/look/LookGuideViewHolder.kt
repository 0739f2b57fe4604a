/*
 * Shows one look-guide list item: the item's entity is an Int that is passed straight to the image
 * loader and drawn into ivGuide.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.look

import android.content.Context
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.elrovio.beautyplus.databinding.ItemLookGuideBinding
import com.elrovio.util.ImageLoader
import com.elrovio.widget.recyclerview.BaseItem
import com.elrovio.widget.recyclerview.BaseViewHolder
import com.renvozo.beautyplusme.R

class LookGuideViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder<Int>(context, parent, R.layout.item_look_guide) {

    /**
     * The binding is created only when mViewBinding is first read, which happens after itemView
     * has been inflated; the cast fails if the layout's binding is of a different class.
     */
    private val viewBindingDelegate = lazy { DataBindingUtil.bind<ViewDataBinding>(itemView) as ItemLookGuideBinding }

    val mViewBinding by viewBindingDelegate

    override fun onBindViewHolder(position: Int, item: BaseItem<Int>?, payloads: MutableList<Any>?) {
        super.onBindViewHolder(position, item, payloads)
        // item!! throws if the adapter binds a null item.
        ImageLoader.with(context).load(item!!.entity).into(mViewBinding.ivGuide)
    }
}
