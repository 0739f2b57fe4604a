/*
 * Binds one look material in the effect list. A full bind loads the icon, tints three background
 * views with the material's uiColor and sets its title. Every bind then refreshes the download,
 * selection and new-badge state. When payloads are non-empty, the first part is skipped, so the
 * adapter can post state-only changes without reloading the image or colors.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.look

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.elrovio.beautyplus.databinding.ItemLookBinding
import com.elrovio.util.ImageLoader
import com.elrovio.util.ViewUtils
import com.elrovio.widget.recyclerview.BaseItem
import com.elrovio.widget.recyclerview.BaseViewHolder
import com.renvozo.beautyplusme.R
import com.renvozo.template.bean.LookMaterial
import java.util.Locale

class LookViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder<LookMaterial>(context, parent, R.layout.item_look) {

    /**
     * The binding is created on first access and is shared by the full bind and refreshState.
     */
    private val viewBindingDelegate = lazy { DataBindingUtil.bind<ViewDataBinding>(itemView) as ItemLookBinding }

    val mViewBinding by viewBindingDelegate

    override fun onBindViewHolder(position: Int, item: BaseItem<LookMaterial>?, payloads: MutableList<Any>?) {
        super.onBindViewHolder(position, item, payloads)
        // A null item or entity makes the whole bind do nothing, so the views keep whatever a
        // previous item set.
        item?.entity?.let {
            if (payloads.isNullOrEmpty()) {
                // The icon URL loads behind a placeholder. For built-in looks, the bundled icon
                // from buildIconRequest is shown as a thumbnail first; for other looks, thumbnail
                // receives null.
                val glideRequestProxy = ImageLoader.with(context).loadUrl(it.icon)
                        .placeholder(R.drawable.filter_default)
                        .thumbnail(buildIconRequest(it))
                glideRequestProxy.into(mViewBinding.ivIcon)
                // Color.parseColor throws IllegalArgumentException when uiColor is not a
                // recognized color string, which ends the bind there.
                mViewBinding.rflBackground.delegate.setBackgroundColor(Color.parseColor(it.uiColor))
                mViewBinding.rflName.delegate.setBackgroundColor(Color.parseColor(it.uiColor))
                mViewBinding.rflMask.delegate.setBackgroundColor(Color.parseColor(it.uiColor))
                mViewBinding.tvName.text = it.title
            }
            refreshState(position, item, payloads)
        }
    }

    private fun refreshState(position: Int, item: BaseItem<LookMaterial>, payloads: MutableList<Any>?) {
        var isSelect = false
        // Order matters here. The downloading branch hides ifvSelect, but the selection check
        // below runs afterwards and shows it again for a selected item. The downloaded branch
        // leaves ifvSelect for that check to decide.
        if (item.entity.isDownloading()) {
            mViewBinding.cdpvProgress.progress = item.entity.downloadProgress
            ViewUtils.show(mViewBinding.cdpvProgress)
            ViewUtils.hide(mViewBinding.ifvDownload)
            ViewUtils.hide(mViewBinding.ifvSelect)
        } else if (item.entity.isDownload()) {
            ViewUtils.hide(mViewBinding.cdpvProgress)
            ViewUtils.hide(mViewBinding.ifvDownload)
        } else {
            ViewUtils.show(mViewBinding.ifvDownload)
            ViewUtils.hide(mViewBinding.cdpvProgress)
        }

        if (item.isSelected() ) {
            isSelect = true
            ViewUtils.show(mViewBinding.ifvSelect)
        } else {
            ViewUtils.hide(mViewBinding.ifvSelect)
        }
        // rflMask follows the selection state exactly, so a selected item always has the tinted
        // mask shown.
        if (isSelect) {
            ViewUtils.show(mViewBinding.rflMask)
        } else {
            ViewUtils.hide(mViewBinding.rflMask)
        }
        // isNew() is an Int flag, and only the value 1 shows the badge.
        if (item.entity.isNew()==1) {
            ViewUtils.show(mViewBinding.ivNew)
        } else {
            ViewUtils.hide(mViewBinding.ivNew)
        }
    }

    // Built-in looks use their bundled icon as the thumbnail request.
    private fun buildIconRequest(material: LookMaterial): ImageLoader? {
        // A flag of 0 gives no thumbnail. Any other value builds a path from onlineId and the
        // lowercased title; for example, onlineId 12 and title "Soft" give
        // look_material/12/icon/soft.jpg. A null title puts the text "null" into the path.
        if (material.isInside() == 0) {
            return null
        }
        return ImageLoader.with(context).load("look_material/${material.onlineId}/icon/${material.title?.lowercase(Locale.getDefault())}.jpg")
    }
}
