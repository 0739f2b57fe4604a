/*
 * Each call yields a new, empty ArrayList of Filter, so state is not shared between callers.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter

import com.renvozo.template.bean.Filter

internal object NormalFiltersInitializer : () -> ArrayList<Filter> {
    override operator fun invoke(): ArrayList<Filter> = arrayListOf()
}
