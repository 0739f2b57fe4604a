package com.renvozo.beautyplusme.beautify.tune;

import android.content.Context;

/**
 * The plain tune group: shows the image as it is.
 */
public class TuneRenderer extends BaseTuneGroup {
    public TuneRenderer(Context context) {
        super(context);
    }
}
