/*
 * Draws a vertical slider as a thumb between two thin rounded bars and turns vertical touch
 * positions into a progress value from minProgress to maxProgress, higher near the top. Every
 * position change goes through updateRectF, which clamps the y, computes and snaps the progress,
 * notifies the listener, picks the color and lays out the three rectangles that onDraw paints. The
 * bar starts fully transparent; show() fades it in and schedules a fade out, and touches count
 * only while it is fully opaque, each one postponing the fade out. Size changes put the thumb back
 * at defaultProgress.
 */
package com.elrovio.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.elrovio.camera.util.XAnimator
import com.elrovio.camera.util.XAnimatorCaculateValuer
import com.elrovio.util.ResourceUtils
import com.renvozo.beautyplusme.R
import com.renvozo.library.util.display.DensityUtil

class ExposureSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val seekColor = Color.WHITE

    private val normalColor = Color.YELLOW

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var thumbOffset = DensityUtil.dp2px(3f)

    private var barRadius = DensityUtil.dp2px(1f).toFloat()

    /**
     * Half the drawable's intrinsic width, read on every access; all clamping and mapping use it.
     */
    private val thumbRadius: Float
        get() {
            return thumbDrawable.intrinsicWidth / 2f
        }

    /**
     * Starts equal to defaultProgress, so the reset done at first layout finds no change and calls
     * no listener.
     */
    private var progress = 50

    private var minProgress = 0

    private var maxProgress = 100

    private val downRectF = RectF()

    private val upRectF = RectF()

    private val thumbRectF = RectF()

    private var viewWidth = 0

    private var viewHeight = 0

    private var defaultProgress = 50

    var onProgressChangeListener: OnProgressChangeListener? = null

    private var thumbDrawable = ResourceUtils.getDrawable(R.drawable.thumb_export_seekbar_white_icon)

    /**
     * Holds the alpha range both animators interpolate; show() and each animation end set it.
     */
    private var alphaValuer = XAnimatorCaculateValuer()

    private var showAnimator = XAnimator.create(0f, 1f).addListener(object : XAnimator.FloatAnimatorListener {
        override fun onUpdate(ratio: Float, value: Float) {
            // Alpha comes from alphaValuer's range, not the animator's value; show() starts the
            // range from the alpha reached, and on end it restarts from there for the dismiss.
            currentAlpha = alphaValuer.calculate(ratio)
            invalidate()
        }

        override fun onAnimationEnd(floatAnimator: XAnimator?) {
            alphaValuer.setRange(currentAlpha, 0f)
        }

        override fun onAnimationStart(floatAnimator: XAnimator?) {
        }

        override fun onAnimationCancel(floatAnimator: XAnimator?) {
        }
    }).setDuration(300)

    private var dismissAnimator = XAnimator.create(1f, 0f).addListener(object : XAnimator.FloatAnimatorListener {
        override fun onUpdate(ratio: Float, value: Float) {
            currentAlpha = alphaValuer.calculate(ratio)
            invalidate()
        }

        override fun onAnimationEnd(floatAnimator: XAnimator?) {
            alphaValuer.setRange(currentAlpha, 0f)
        }

        override fun onAnimationStart(floatAnimator: XAnimator?) {
        }

        override fun onAnimationCancel(floatAnimator: XAnimator?) {
        }
    }).setDuration(300)

    /**
     * Zero at start, so the bar is invisible and ignores touches until show() runs.
     */
    private var currentAlpha = 0f


    init {
        paint.color = normalColor
        paint.alpha = (currentAlpha * 255).toInt()
    }

    private fun getThumbOffset(): Float {
        return thumbOffset.toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.apply {
            // One alpha fades bar and thumb together; the thumb is drawn between the two bar
            // pieces.
            paint.alpha = (currentAlpha * 255).toInt()
            thumbDrawable.alpha = (currentAlpha * 255).toInt()
            drawRoundRect(downRectF, barRadius, barRadius, paint)
            thumbDrawable.setBounds(thumbRectF.left.toInt(), thumbRectF.top.toInt(), thumbRectF.right.toInt(), thumbRectF.bottom.toInt())
            thumbDrawable.draw(this)
            drawRoundRect(upRectF, barRadius, barRadius, paint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // onSizeChanged, run just before, resets the thumb to defaultProgress on a real size
        // change; here only a size not yet held does, so a dragged position stays across a relayout.
        if (right - left != viewWidth || bottom - top != viewHeight) onInitSize(right - left, bottom - top)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        onInitSize(w, h)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches are only handled while the bar is fully visible
        return if (isEnabled && currentAlpha == 1f) {
            // An accepted touch cancels a pending or running fade out.
            dismissAnimator.cancel()
            event?.let {
                // Every action, including UP and CANCEL, moves the thumb to the touch's y and
                // reports it with fromUser true.
                updateRectF(it.y, true)
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Returning here leaves onTouchEvent at once, consuming DOWN and MOVE so
                        // the rest of the gesture keeps arriving.
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        // Lifting the finger restarts the fade out 2500 ms later; the event then
                        // also reaches the default View handling below.
                        dismissAnimator.cancel()
                        dismissAnimator.startDelay = 2500L
                        dismissAnimator.start()
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        dismissAnimator.cancel()
                        dismissAnimator.startDelay = 2500L
                        dismissAnimator.start()
                    }
                    else -> {}
                }
            }
            super.onTouchEvent(event)
        } else {
            super.onTouchEvent(event)
        }
    }

    fun show() {
        dismissAnimator.cancel()
        showAnimator.cancel()
        // Fades from the alpha reached so far, so calling show() mid-fade carries on without a
        // jump.
        alphaValuer.setRange(currentAlpha, 1f)
        showAnimator.start()
        // The fade out is queued at once with a 2800 ms delay, 2500 ms after the 300 ms fade in
        // would end, unless a touch cancels it.
        dismissAnimator.startDelay = 2800L
        dismissAnimator.start()
    }

    private fun setProgress(value:Int) {
        val top = process2Y(value)
        updateRectF(top, false)
    }

    // Maps a progress value to the thumb's vertical center
    private fun process2Y(value: Int): Float {
        // Example: with viewHeight 200 and offset plus radius 20, the usable span is 160, so value
        // 50 of 0..100 gives 50/100*160+20 = 100, the vertical middle.
        return value.toFloat() / (maxProgress - minProgress) * (viewHeight - (getThumbOffset() + thumbRadius) * 2) + getThumbOffset() + thumbRadius
    }

    private fun updateRectF(top: Float, fromUser:Boolean) {
        val centerX = viewWidth / 2f
        var mTop = top
        // Clamps the center so the thumb and its gap stay inside the view.
        if (mTop < (getThumbOffset() + thumbRadius)) {
            mTop = getThumbOffset() + thumbRadius
        } else if (mTop > (viewHeight - getThumbOffset() - thumbRadius)){
            mTop = viewHeight - getThumbOffset() - thumbRadius
        }
        // Same example: y 60 gives (60-20)*100/160 = 25 measured from the top, inverted below to
        // 75; the conversion to Int truncates toward zero.
        var newProgress = ((mTop - thumbRadius - getThumbOffset()) * (maxProgress - minProgress) / (viewHeight - (getThumbOffset() + thumbRadius) * 2)).toInt()

        // Progress grows upwards, so invert the value measured from the top
        newProgress = maxProgress - newProgress
        // Snap to the default progress when close to it
        if (newProgress in (defaultProgress - 2)..(defaultProgress + 2)) {
            newProgress = defaultProgress
            mTop = process2Y(newProgress)
        }
        if (this.progress != newProgress) {
            this.progress = newProgress
            // On entering the default value the listener gets onProgressDefault before
            // onProgressChanged; if the progress is unchanged neither fires.
            if (progress == defaultProgress) {
                onProgressChangeListener?.onProgressDefault(progress)
            }
            onProgressChangeListener?.onProgressChanged(progress,fromUser)
        }
        // White marks the default value, yellow any other; the SRC_IN color filter tints the thumb
        // drawable to match the bars.
        if (progress == defaultProgress) {
            paint.color = seekColor
            thumbDrawable.setColorFilter(seekColor, PorterDuff.Mode.SRC_IN)
        } else {
            paint.color = normalColor
            thumbDrawable.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN)
        }
        thumbRectF.set(centerX - thumbRadius, mTop - thumbRadius, centerX + thumbRadius, mTop + thumbRadius)
        // downRectF runs from the top to the gap above the thumb and upRectF from the gap below it
        // to the bottom, leaving the thumb in an opening of the bar.
        downRectF.set(centerX - barRadius, 0f, centerX + barRadius, mTop - thumbRadius - getThumbOffset())
        upRectF.set(centerX - barRadius, mTop + thumbRadius + getThumbOffset(), centerX + barRadius, viewHeight.toFloat())
        invalidate()
    }

    /**
     * Stores the size and puts the thumb back at defaultProgress, notifying the listener only if
     * the progress changed.
     */
    fun onInitSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        setProgress(defaultProgress)
    }

    interface OnProgressChangeListener {
        fun onProgressChanged(progress:Int, fromUser: Boolean)
        fun onProgressDefault(progressDefault:Int)
    }
}
