/*
 * Creates a new MutableLiveData whose value pairs a Filter with a Boolean flag; no value is set
 * when it is created.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter

import androidx.lifecycle.MutableLiveData
import com.renvozo.template.bean.Filter

internal object SelectFilterDataInitializer : () -> MutableLiveData<Pair<Filter, Boolean>> {
    override operator fun invoke(): MutableLiveData<Pair<Filter, Boolean>> = MutableLiveData<Pair<Filter, Boolean>>()
}
