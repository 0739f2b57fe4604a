package com.elrovio.beautyplus.stack.checker;

import com.elrovio.beautymain.nativecontroller.ImageStackModel;

import java.util.List;

/**
 * Questions about the editor's steps.
 */
public class StackEditChecker {

    /** Whether a step of the given edit type is among the steps (none for a null list). */
    public static boolean containsEditType(List<ImageStackModel> steps, int editType) {
        if (steps == null) {
            return false;
        }
        for (ImageStackModel step : steps) {
            if (step != null && step.getEditType() == editType) {
                return true;
            }
        }
        return false;
    }
}
