/*
 * Supplies a new MutableLiveData of Filter with no value set, so observers receive nothing until a
 * Filter is set or posted.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter

import androidx.lifecycle.MutableLiveData
import com.renvozo.template.bean.Filter

internal object FilterAlphaChangeDataInitializer :()->MutableLiveData<Filter>{
    override operator fun invoke(): MutableLiveData<Filter> = MutableLiveData<Filter>()
}
