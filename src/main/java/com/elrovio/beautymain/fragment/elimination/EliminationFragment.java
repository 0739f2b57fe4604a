package com.elrovio.beautymain.fragment.elimination;

import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.renvozo.core.types.NativeBitmap;

import core.beauty.module.edit.BeautySubmoduleFragment;
import core.beauty.module.edit.Effects;

/**
 * Elimination pen: smooths away small details (passers-by, blemishes) over the picture.
 */
public class EliminationFragment extends BeautySubmoduleFragment {

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_ELIMINATION;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        return Effects.clarity(bitmap, -strength);
    }
}
