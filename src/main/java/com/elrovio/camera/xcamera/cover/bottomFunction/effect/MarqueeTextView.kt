/*
 * Reports focus at all times, so focus-dependent TextView behaviour such as marquee scrolling acts
 * as if the view held input focus.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import kotlin.jvm.JvmOverloads

/**
 * <pre>
 *     desc  :  跑马灯文字（始终视为已获得焦点）
</pre> *
 */
class MarqueeTextView : TextView {
    /**
     * Generates the Java overloads needed for both XML inflation and construction from code.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr)

    override fun isFocused(): Boolean {
        return true
    }
}
