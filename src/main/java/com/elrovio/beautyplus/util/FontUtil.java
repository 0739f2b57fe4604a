package com.elrovio.beautyplus.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface of the icon texts. The app ships no font file, so this is the default typeface.
 */
public class FontUtil {

    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }
}
