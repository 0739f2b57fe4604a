/*
 * Returns the object from BeautyFilterManager.getInstance() on every call instead of creating a
 * manager.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter

import com.elrovio.beautyfilter.BeautyFilterManager

internal object FilterManagerInitializer : () -> BeautyFilterManager {
    override operator fun invoke(): BeautyFilterManager = BeautyFilterManager.getInstance()
}
