/*
 * Fetches filter id 0 from the manager, or falls back to a new Filter(0, "") when the lookup
 * returns null.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter

import com.elrovio.beautyfilter.BeautyFilterManager
import com.renvozo.template.bean.Filter
import com.renvozo.template.bean.FilterGroup

internal object OriginFilterInitializer : ()-> Filter {
    override operator fun invoke(): Filter{
        return BeautyFilterManager.getInstance().getFilterById(0)?.apply {
            // Only the fetched filter is changed here, and in place: it gets a new group numbered
            // 0 and alpha 0, while the fallback skips this step.
            filterGroup = FilterGroup().apply { number = 0 }
            alpha = 0
        } ?: Filter(0, "")
    }
}
