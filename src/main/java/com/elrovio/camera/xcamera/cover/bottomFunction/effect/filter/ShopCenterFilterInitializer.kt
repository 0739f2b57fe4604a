/*
 * Each call builds new Filter and FilterGroup objects with the filter id and the group number both
 * set to -100 and the group marked internal, and leaves every other field at its default.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter

import com.renvozo.template.bean.Filter
import com.renvozo.template.bean.FilterGroup

/**
 * <pre>
 *     desc  :假滤镜：商店中心
</pre> *
 */
internal object ShopCenterFilterInitializer : ()-> Filter {
    override operator fun invoke(): Filter {
        return Filter().apply {
            filterId = -100
            filterGroup = FilterGroup().apply {
                number = -100
                internal = true
            }
        }
    }
}
