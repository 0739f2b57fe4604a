package com.renvozo.beautyplusme.beautify.tune;

import android.content.Context;

/**
 * The brush group of the eye and teeth tools.
 */
public class BrushTuneGroup extends AbsAutoProgressMixGroup {
    public BrushTuneGroup(Context context) {
        super(context);
    }
}
