/*
 * Makes a five-star label inside a text stand out.
 */
package com.renvozo.beautyplusme.common.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.elrovio.utils.DisplayUtil;
import com.renvozo.beautyplusme.R;

public class SpannableUtils {
    /**
     * Each label in R.array.five_star is looked up in turn. Only the first label found, at its
     * first occurrence, is set to 18 dp and bold. For example, if only the second label is
     * present, that span is returned. If no label matches, a plain builder of the content is
     * returned.
     */
    public static SpannableStringBuilder highlightFiveStar(Context context, String content) {
        for (String label : context.getResources().getStringArray(R.array.five_star)) {
            int index = content.indexOf(label);
            SpannableStringBuilder spannable = new SpannableStringBuilder(content);
            if (index != -1) {
                // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The size is passed in pixels after
                // converting 18 dp, and StyleSpan(1) is Typeface.BOLD.
                spannable.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, 18.0f)), index, index + label.length(), 33);
                spannable.setSpan(new StyleSpan(1), index, index + label.length(), 33);
                return spannable;
            }
        }
        return new SpannableStringBuilder(content);
    }
}
