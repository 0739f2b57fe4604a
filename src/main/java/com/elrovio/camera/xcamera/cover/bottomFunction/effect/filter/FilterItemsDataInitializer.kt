/*
 * Creates a new MutableLiveData for a list of BaseItem<Any>; it holds no list at all until a value
 * is set or posted.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter

import androidx.lifecycle.MutableLiveData
import com.elrovio.widget.recyclerview.BaseItem

internal object FilterItemsDataInitializer : () -> MutableLiveData<List<BaseItem<Any>>> {
    override operator fun invoke(): MutableLiveData<List<BaseItem<Any>>> =
        MutableLiveData<List<BaseItem<Any>>>()
}
