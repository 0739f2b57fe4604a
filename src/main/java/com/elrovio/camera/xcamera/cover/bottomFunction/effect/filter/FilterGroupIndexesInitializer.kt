/*
 * Each call creates a new, empty SparseIntArray, which maps Int keys to Int values without boxing
 * them.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter

import android.util.SparseIntArray

internal object FilterGroupIndexesInitializer : () -> SparseIntArray {
     override operator fun invoke(): SparseIntArray = SparseIntArray()
}
