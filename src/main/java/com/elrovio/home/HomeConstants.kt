package com.elrovio.home

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.elrovio.camera.RoundedCornerTransformation
import com.elrovio.util.RecyclerStyle
import com.renvozo.library.util.display.DensityUtil

/**
 * Sizes, placeholders and image shapes of the home screen's modules.
 */
class HomeConstants {

    companion object {
        /** Gap between the items of a module's list. */
        val space: Int = DensityUtil.dpToPx(8f)
        val spacing: Int = DensityUtil.dpToPx(8f)

        private val placeholderColors = intArrayOf(0xFFF4E9E4.toInt(), 0xFFE6EEF5.toInt(), 0xFFF1ECF7.toInt(), 0xFFE8F3EC.toInt())

        fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

        fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

        fun contentPadding(): Int = DensityUtil.dpToPx(16f)

        /** Width of a module's content: the screen less the side paddings. */
        fun getContentWidth(): Int = screenWidth() - 2 * contentPadding()

        fun itemSpace(): Int = space

        fun cornerRadius(): Int = DensityUtil.dpToPx(12f)

        fun cardWidth(): Float = DensityUtil.dpToPxFloat(96f)

        fun materialWidth(): Int = DensityUtil.dpToPx(96f)

        fun materialHeight(): Float = DensityUtil.dpToPxFloat(120f)

        fun getFirstModuleTopMargin(): Int = DensityUtil.dpToPx(12f)

        fun getModuleSpacing(): Int = DensityUtil.dpToPx(20f)

        /** The slideshow banner is 2:1 across the content width. */
        fun getSlideshowHeight(): Int = getContentWidth() / 2

        fun getRecyclerConfig(): RecyclerStyle = RecyclerStyle(contentPadding(), contentPadding())

        /** Placeholder colours in turn, by the item's position. */
        fun getPlaceholderColor(position: Int): Int = placeholderColors[Math.floorMod(position, placeholderColors.size)]

        fun getPlaceholderDrawable(color: Int, radius: Float = cornerRadius().toFloat()): Drawable =
            GradientDrawable().apply {
                setColor(color)
                cornerRadius = radius
            }

        fun getDefaultBackground(position: Int): Drawable = getPlaceholderDrawable(getPlaceholderColor(position))

        fun getPlaceholder(): Drawable = getPlaceholderDrawable(getPlaceholderColor(0))

        fun createPlaceholder(color: Int): Drawable = getPlaceholderDrawable(color)

        fun createColorDrawable(color: Int): Drawable = ColorDrawable(color)

        fun imageTransformation(): Transformation<Bitmap> =
            MultiTransformation(CenterCrop(), RoundedCorners(cornerRadius()))

        fun getBannerTransform(): Transformation<Bitmap> = imageTransformation()

        fun getSlideshowTransform(): Transformation<Bitmap> = imageTransformation()

        /** Rounded picture under a translucent wash of the colour. */
        fun withOverlay(color: Int): Transformation<Bitmap> =
            MultiTransformation(CenterCrop(), RoundedCornerTransformation(cornerRadius()),
                OverlayTransformation(Color.argb(0x33, Color.red(color), Color.green(color), Color.blue(color))))
    }
}

/** Paints a colour over the picture (a translucent wash). */
private class OverlayTransformation(private val color: Int) : com.bumptech.glide.load.resource.bitmap.BitmapTransformation() {

    override fun transform(pool: com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool, toTransform: Bitmap,
                           outWidth: Int, outHeight: Int): Bitmap {
        val result = toTransform.copy(Bitmap.Config.ARGB_8888, true)
        android.graphics.Canvas(result).drawColor(color)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: java.security.MessageDigest) {
        messageDigest.update("com.elrovio.home.OverlayTransformation$color".toByteArray())
    }

    override fun equals(other: Any?): Boolean = other is OverlayTransformation && other.color == color

    override fun hashCode(): Int = color
}

/**
 * Set when the home content should be loaded again (after a warm return to the home page); the
 * next start of the home page loads it and clears the flag.
 */
var needRefreshContent = false
