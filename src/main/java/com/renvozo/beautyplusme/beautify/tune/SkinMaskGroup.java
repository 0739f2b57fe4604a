package com.renvozo.beautyplusme.beautify.tune;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The skin colour group: the skin mask limits the effect to the skin, the lookup (mask type)
 * gives the tone, the strength mixes it in.
 */
public class SkinMaskGroup extends LookupTuneGroup {
    private Bitmap maskBitmap;
    private float maskStrength;

    public SkinMaskGroup(Context context) {
        super(context);
    }

    public void setMaskType(Context context, int maskType) {
        setLookup(context, maskType);
    }

    public void setMaskStrength(float strength) {
        maskStrength = strength;
        notifyDataUpdated();
    }

    public void setMaskBitmap(Bitmap bitmap, boolean recycle) {
        maskBitmap = bitmap;
        notifyDataUpdated();
    }
}
