/*
 * Each call creates a new, empty MutableLiveData of Int, so callers never share one instance.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter

import androidx.lifecycle.MutableLiveData

internal object CheckStateEventInitializer :()-> MutableLiveData<Int> {
     override operator fun invoke(): MutableLiveData<Int> =  MutableLiveData<Int>()
}
