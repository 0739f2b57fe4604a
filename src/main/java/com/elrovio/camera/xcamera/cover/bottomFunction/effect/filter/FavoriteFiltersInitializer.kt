/*
 * Each call returns a new, empty mutable list of Filter, so state is not shared between callers.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter

import com.renvozo.template.bean.Filter

internal object FavoriteFiltersInitializer : () -> ArrayList<Filter> {
    override operator fun invoke(): ArrayList<Filter> = arrayListOf()
}
