/*
 * Passes a list item's show-state value to its holder, but only when the holder is a
 * BaseHomeModuleVH; null and other holders are ignored.
 */
package com.elrovio.home

import androidx.recyclerview.widget.RecyclerView
import com.elrovio.util.common.ViewHolderCallback

object ModuleShowStateCallback : ViewHolderCallback<Int, RecyclerView.ViewHolder> {

    override fun call(viewShowState: Int, holder: RecyclerView.ViewHolder?) {
        if (holder is BaseHomeModuleVH<*>) {
            holder.onModuleShowStateChange(viewShowState)
        }
    }
}
