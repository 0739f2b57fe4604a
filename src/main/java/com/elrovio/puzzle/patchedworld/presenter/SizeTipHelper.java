package com.elrovio.puzzle.patchedworld.presenter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The tip over the collage while the border slider moves: its name and value, hidden again when
 * the slider is let go.
 */
public class SizeTipHelper {

    private final View layout;
    private final TextView title;
    private final TextView value;

    public SizeTipHelper(View layout, TextView title, TextView value) {
        this.layout = layout;
        this.title = title;
        this.value = value;
    }

    public void show(Context context, String titleText, String valueText) {
        title.setText(titleText);
        value.setText(valueText);
        layout.setVisibility(View.VISIBLE);
    }

    public void commit(Context context) {
        layout.setVisibility(View.GONE);
    }
}
