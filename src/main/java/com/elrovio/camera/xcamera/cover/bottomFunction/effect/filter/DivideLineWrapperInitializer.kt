/*
 * Each call returns a new list that already holds a single 0, never an empty one.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter

internal object DivideLineWrapperInitializer : () -> ArrayList<Int> {
    override operator fun invoke(): ArrayList<Int> = arrayListOf(0)
}
