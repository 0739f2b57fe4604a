package com.elrovio.camera.xcamera.cover.tips

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renvozo.template.bean.Filter

/**
 * The tips that the camera's covers ask [TipsCover] to show at the top of the preview: a text with
 * its own showing time, a plain text, or the name of a picked filter.
 */
class TipsViewModel : ViewModel() {

    /**
     * A tip value and how long (ms) it stays shown once faded in.
     */
    class TipsLiveData<T>(private val duration: Long) : MutableLiveData<T>() {
        fun duration(): Long = duration
    }

    private val tipsEvent = MutableLiveData<Pair<String, Long>>()

    private val textTipsEvent = TipsLiveData<String>(TIPS_DURATION)

    private val filterTipsEvent = TipsLiveData<Filter>(TIPS_DURATION)

    fun tipsEvent(): MutableLiveData<Pair<String, Long>> = tipsEvent

    fun textTipsEvent(): TipsLiveData<String> = textTipsEvent

    fun filterTipsEvent(): TipsLiveData<Filter> = filterTipsEvent

    fun show(tips: String) {
        textTipsEvent.value = tips
    }

    companion object {
        const val TIPS_DURATION = 1000L
    }
}
