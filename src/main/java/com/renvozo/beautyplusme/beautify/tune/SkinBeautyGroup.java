package com.renvozo.beautyplusme.beautify.tune;

import android.content.Context;

/**
 * The brush group of the skin smoothing tool.
 */
public class SkinBeautyGroup extends AbsAutoProgressMixGroup {
    public SkinBeautyGroup(Context context) {
        super(context);
    }
}
