/*
 * A LinkMovementMethod that maps a touch on a TextView to the ClickableSpan under the finger,
 * greys that span while pressed and fires its onClick on release. DOWN adds a light-grey
 * BackgroundColorSpan and selects the span's range. MOVE or UP removes that exact highlight and
 * the selection, and UP also calls onClick. Touches that hit no span clear the selection and
 * return false.
 */
package com.renvozo.beautyplusme.flipped.widget;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 可点击文字，处理事件的类
 */

public class ClickableSpanMovementMethod extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static LinkMovementMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableSpanMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Converts view coordinates to layout coordinates by subtracting padding and adding
            // scroll: a touch at y 40 with 10 px top padding and 100 px scroll maps to layout y
            // 130.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();
            //得到TextView对应的文本布局
            Layout layout = widget.getLayout();
            //根据textview的层属性y坐标，获得所在的行数，然后根据x坐标得到对应所在的字符的偏移。
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Start and end both equal the touched offset, so only spans covering that character
            // are found; when several overlap, just the first is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            //如果ClickableSpan数组大小不为0，就说明获取到了点击事件。
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    //回调click方法。
                    link[0].onClick(widget);
                    // The highlight is cleared by removing the grey span added on DOWN.
                    int start = buffer.getSpanStart(link[0]);
                    int end = buffer.getSpanEnd(link[0]);
                    clearHighlight(buffer, start, end);
                    Selection.removeSelection(buffer);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    //设置文本背景颜色。
                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.LTGRAY);
                    int start = buffer.getSpanStart(link[0]);
                    int end = buffer.getSpanEnd(link[0]);
                    // The grey span gets exactly the link's bounds; clearHighlight relies on both
                    // the colour and these bounds to find it again.
                    buffer.setSpan(backgroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //将点击事件点中到的Span区域选中。
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // Any movement counts as leaving the press: highlight and selection are
                    // dropped, though a later UP on a span still fires onClick.
                    int start = buffer.getSpanStart(link[0]);
                    int end = buffer.getSpanEnd(link[0]);
                    clearHighlight(buffer, start, end);
                    Selection.removeSelection(buffer);
                }

                return true;
            } else {
                //如果没有查询到ClickableSpan 就说明没有点到文本
                Selection.removeSelection(buffer);
                return false;
            }
        }
        // ACTION_CANCEL and other actions are not consumed and leave the buffer as it is.
        return false;
    }

    private static void clearHighlight(Spannable buffer, int start, int end) {
        // Only grey spans matching the given range exactly are removed, so other background
        // colours, or grey spans with other bounds, stay.
        BackgroundColorSpan[] spans = buffer.getSpans(start, end, BackgroundColorSpan.class);
        for (BackgroundColorSpan span : spans) {
            if (span.getBackgroundColor() == Color.LTGRAY
                    && buffer.getSpanStart(span) == start && buffer.getSpanEnd(span) == end) {
                buffer.removeSpan(span);
            }
        }
    }

}
