/*
 * Shows a dialog that pages through five LOOK sample images in an endlessly looping RecyclerView,
 * with a dot indicator that follows the current page. A timer moves to the next page every two
 * seconds. Touching the list pauses it, and lifting the finger starts it again. The confirm button
 * passes the click to onClickListener and then dismisses. dismiss, dismissAllowingStateLoss and
 * onDestroyView each stop the timer.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.look

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import common.base.BaseDialog
import com.elrovio.beautyplus.databinding.DialogLookGuideBinding
import com.elrovio.camera.util.XTimerTools
import com.elrovio.util.common.ArMaterialGroupCallback
import com.elrovio.widget.infiniteview.InfinitePagerLayoutManager
import com.elrovio.widget.recyclerview.BaseRecyclerViewAdapter
import com.elrovio.widget.recyclerview.EffectBuilder
import com.renvozo.beautyplusme.R
import com.renvozo.library.util.display.DensityUtil

class LookGuideDialog : BaseDialog<DialogLookGuideBinding>() {

    val adapter by lazy {
        BaseRecyclerViewAdapter(context)
    }

    val layoutManager by lazy {
        InfinitePagerLayoutManager(true)
    }
    /**
     * Set while a finger is down or moving on the list; the timer tick checks it and skips that
     * scroll.
     */
    var isTouch = false

    // Scrolls to the next page every 2 seconds, wrapping back to the first, unless the user is touching
    val timer by lazy {
        XTimerTools.createTimer({
            if (isTouch) return@createTimer
            val targetPosition = layoutManager.targetPosition
            // Positions 0 to 4 match the five images added in bindView; for example, target 3
            // moves to 4 and target 4 moves to 0.
            val toPosition = if (targetPosition >= 4) 0 else targetPosition + 1
            layoutManager.smoothScrollToPosition(mBinding.rv,null,toPosition)
        },2 * 1000L)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun bindView() {
        // Keeps the highlighted dot in step with the page the layout manager reports; null
        // positions are ignored.
        layoutManager.setPositionListener(ArMaterialGroupCallback<Int>{
            it?.let {
                mBinding.indicator.setSelectIndex(it)
            }
        })
        layoutManager.setExtraSpace(1)
        mBinding.rv.layoutManager = layoutManager
        mBinding.rv.adapter = adapter
        // DOWN and MOVE pause the timer and stop parent views from taking the gesture; any other
        // action, such as UP or CANCEL, resumes the timer and lets parents intercept again.
        mBinding.rv.setOnTouchListener { _, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN,MotionEvent.ACTION_MOVE ->{
                    timer.stop()
                    isTouch = true
                    mBinding.rv.requestDisallowInterceptTouchEvent(true)
                }
                else -> {
                    isTouch = false
                    timer.start()
                    mBinding.rv.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Returning false still lets the RecyclerView handle the touch itself, so manual
            // swiping keeps working.
            false
        }
        // Five drawables, which matches the indicator count of 5 and the timer's wrap after
        // position 4.
        adapter.updateItemEntities(EffectBuilder.create()
            .addEntities(listOf(R.drawable.icon_look_blink,
                R.drawable.icon_look_film,
                R.drawable.icon_look_honey,
                R.drawable.icon_look_gray,
                R.drawable.icon_look_black), LookGuideViewHolder::class.java)
            .build())
        mBinding.indicator.setPointRadius(DensityUtil.dpToPx(3.5f))
        mBinding.indicator.setPointMargin(DensityUtil.dpToPxInt(9f))
        // The selected dot is opaque black; unselected dots are the same black with alpha 0x30.
        mBinding.indicator.setSelectColor(0xff000000L.toInt())
        mBinding.indicator.setNormalColor(0x30000000)
        mBinding.indicator.setCount(5)

        mBinding.btnConfirm.setOnClickListener {
            // The listener is told first, then the dialog closes even if state has already been
            // saved.
            onClickListener?.onClick(it)
            dismissAllowingStateLoss()
        }
        mBinding.ivClose.setOnClickListener { dismissAllowingStateLoss() }

        // Starts automatic paging once the list, adapter and indicator are set up.
        timer.start()
    }

    override fun dismiss() {
        super.dismiss()
        timer.stop()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        timer.stop()
    }

    override fun getLayoutId() = R.layout.dialog_look_guide

    var onClickListener : View.OnClickListener? = null

    override fun onDestroyView() {
        // Stopped before the view is torn down so that no later tick scrolls the destroyed
        // RecyclerView.
        timer.stop()
        super.onDestroyView()
    }

}
