package com.elrovio.beautyplus.styling;

import android.view.View;

import com.renvozo.library.util.display.DensityUtil;

/**
 * The look of a full-width home card: its content (the screen width less 36dp) sits centred, 18dp
 * in from each side.
 */
public class ViewStyler {

    public static void apply(View view) {
        int side = DensityUtil.dpToPx(18f);
        view.setPadding(side, view.getPaddingTop(), side, view.getPaddingBottom());
    }
}
