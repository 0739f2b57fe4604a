package com.elrovio.beautyplus.stack.counter;

import com.elrovio.beautymain.nativecontroller.ImageStackModel;

import java.util.List;

/**
 * Counts among the editor's steps.
 */
public class StackEditCounter {

    /** The steps that put an AR material on the picture (edit type 38). */
    public static int countArEdits(List<ImageStackModel> steps) {
        int count = 0;
        if (steps != null) {
            for (ImageStackModel step : steps) {
                if (step != null && step.getEditType() == 38) {
                    count++;
                }
            }
        }
        return count;
    }
}
