/*
 * Unlike most initializers in this package, it builds nothing itself: it returns whatever
 * obtainFilterDeleteEvent gives on BeautyFilterManager.getInstance(), typed as a FilterGroup
 * event.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter

import com.elrovio.beautyfilter.BeautyFilterManager
import com.elrovio.beautyfilter.NoStickLiveData
import com.renvozo.template.bean.FilterGroup

internal object FilterGroupProgressChangeInitializer : ()->NoStickLiveData<FilterGroup> {
    override operator fun invoke(): NoStickLiveData<FilterGroup> =
        BeautyFilterManager.getInstance().obtainFilterDeleteEvent()
}
