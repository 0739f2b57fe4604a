/*
 * Draws a rounded rectangle filled with a six-color horizontal gradient whose colors can slide
 * sideways. The shader is built once at construction and spans three screen widths. startAnimate
 * moves translateX back and forth between 0 and minus two screen widths, and onDraw uses it to
 * shift the gradient under a fixed shape. onSizeChanged supplies the rectangle's size, and
 * cancelling the animation puts the stored shader back on the paint and redraws.
 */
package com.elrovio.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.renvozo.library.util.display.DensityUtil

class LinearGradient @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var translateX = 0f
    private var width: Int = 0
    private var height: Int = 0
    private var paint: Paint? = null
    private var defaultGradient: android.graphics.LinearGradient? = null
    private var animator: ValueAnimator? = null
    private val roundRect = RectF()
    /**
     * Default radius of 6dp, used as both the x and y radius of the rounded corners.
     */
    private var corner = DensityUtil.dpToPx(6f).toFloat()
    /**
     * Screen width in pixels, read once; the gradient length and scroll distance depend on it
     * rather than on the view's own width.
     */
    private val gradientWidth = DensityUtil.getScreenWidth()

    init {
        initGradient(gradientWidth)
    }
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint?.let {
            // The canvas moves by translateX and the rectangle is offset the opposite way, so the
            // shape stays at 0 and only the shader moves; with a 1080px screen and value 0.5,
            // translateX is -1080 and the middle third of the gradient shows.
            canvas?.translate(translateX,0f)
            roundRect.set(0f, 0f, width.toFloat(), height.toFloat())
            roundRect.offset(-translateX,0f)
            canvas?.drawRoundRect(roundRect, corner, corner, it)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateSize(width = w, height = h)
    }

    fun setCorner(corner: Float) {
        if (this.corner == corner) return
        this.corner = corner
        postInvalidate()
    }

    private fun initGradient(w: Int) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val colors = intArrayOf(
            0xFFFFC75C.toInt(),
            0xFFFFAB6C.toInt(),
            0xFFFF87F7.toInt(),
            0xFFB397FE.toInt(),
            0xFFFF88F2.toInt(),
            0xFFFFC55E.toInt()
        )
        val positions = floatArrayOf(0f, 0.1907f, 0.4148f, 0.6062f, 0.8278f, 1f)
        // The gradient spans three screen widths so it can be scrolled horizontally
        val gradient = android.graphics.LinearGradient(0f, 0f, w*3f, 0f, colors, positions, Shader.TileMode.CLAMP)
        defaultGradient = gradient
        paint?.shader = gradient
    }

    fun stopAnimate() {
        animator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
    }

    private fun updateSize(width: Int, height: Int) {
        // A zero dimension is ignored, so the last nonzero size stays in use.
        if (width == 0 || height == 0) return
        this.width = width
        this.height = height
        roundRect.set(0f, 0f, this.width.toFloat(), this.height.toFloat())
    }

    fun startAnimate() {
        // Calling this while the animation runs does nothing; the animator is created once and
        // reused after a cancel.
        if (animator != null && animator!!.isRunning) {
            return
        }
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(9000)
            animator?.repeatCount = ValueAnimator.INFINITE
            // REVERSE sweeps forward then back, each pass lasting 9000 ms, and this repeats
            // without end.
            animator?.repeatMode = ValueAnimator.REVERSE
            animator?.addUpdateListener {
                val value = it.animatedValue as Float
                // Shift the gradient left by up to two gradient widths
                translateX = -2* gradientWidth * value
                postInvalidate()
            }
            animator?.addListener(object : Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {}
                override fun onAnimationCancel(animation: Animator?) {
                    paint?.shader = defaultGradient
                    postInvalidate()
                }
                override fun onAnimationStart(animation: Animator?) {}

            })
        }
        animator?.start()
    }

}
