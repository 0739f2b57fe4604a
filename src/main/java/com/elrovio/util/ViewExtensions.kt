package com.elrovio.util

import androidx.recyclerview.widget.RecyclerView
import com.elrovio.util.common.ViewHolderCallback

/** Lays the list out with the style's side paddings, scrolling under them. */
fun RecyclerView.applyRecyclerStyle(style: RecyclerStyle) {
    setPadding(style.paddingStart, paddingTop, style.paddingEnd, paddingBottom)
    clipToPadding = false
}

/** Calls back for each row on screen with its show state (see ViewUtils). */
fun RecyclerView.forEachVisibleHolder(onlyVisible: Boolean, callback: ViewHolderCallback<Int, RecyclerView.ViewHolder>) {
    ViewUtils.forEachVisibleHolder(this, onlyVisible, callback)
}

/** A colour written as text (black when it can't be read). */
fun parseColor(color: String?): Int = ViewUtils.parseColor(color)
