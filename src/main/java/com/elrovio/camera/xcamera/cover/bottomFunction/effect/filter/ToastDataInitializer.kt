/*
 * Creates a new MutableLiveData of nullable String, so null can be set as well as text.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter

import androidx.lifecycle.MutableLiveData

internal object ToastDataInitializer : ()-> MutableLiveData<String?> {
    override operator fun invoke(): MutableLiveData<String?> = MutableLiveData<String?>()
}
