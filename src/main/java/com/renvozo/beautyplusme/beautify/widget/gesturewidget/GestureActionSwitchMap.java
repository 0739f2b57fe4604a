/*
 * Holds one lookup table per gesture action enum, each mapping a constant's ordinal() to a fixed
 * case number that starts at 1. The tables are filled once, when the class is initialized. A
 * lookup indexes a table with action.ordinal() and gets a number that stays the same if the enum's
 * constants are reordered. A slot that was never assigned keeps the int default 0, which is not
 * one of the numbers handed out here.
 */
package com.renvozo.beautyplusme.beautify.widget.gesturewidget;

class GestureActionSwitchMap {
    /**
     * Sized by values().length, so every SingleTapAction ordinal has a slot and indexing with any
     * constant's ordinal() cannot go out of bounds.
     */
    static final int[] $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$SingleTapAction = new int[GestureImageView.SingleTapAction.values().length];
    /**
     * DoubleTapAction uses the same six names and the same numbers 1 to 6 as SingleTapAction.
     */
    static final int[] $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$DoubleTapAction = new int[GestureImageView.DoubleTapAction.values().length];
    /**
     * LongPressAction also maps its six constants to 1 to 6 in the same order as the two tap
     * tables, so code for all three can share the same numbering.
     */
    static final int[] $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$LongPressAction = new int[GestureImageView.LongPressAction.values().length];
    /**
     * ScrollAction has three numbered constants: SINGLE_POINTER_DRAG is 1, MULTIPLE_POINTERS_DRAG
     * is 2 and NONE is 3.
     */
    static final int[] $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$ScrollAction = new int[GestureImageView.ScrollAction.values().length];
    /**
     * PinchAction has two numbered constants: SCALE is 1 and NONE is 2.
     */
    static final int[] $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$PinchAction = new int[GestureImageView.PinchAction.values().length];

    static {
        // Each assignment has its own try, so if a named constant is absent from the enum at run
        // time, the NoSuchFieldError is swallowed and only that slot stays 0, while the rest of
        // the table is still filled and class initialization still succeeds.
        try {
            // The numbers do not follow the ordinals: if SCALE were declared second, with ordinal
            // 1, this would still store 1 at index 1 and NONE's slot would hold 2.
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$PinchAction[GestureImageView.PinchAction.SCALE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$PinchAction[GestureImageView.PinchAction.NONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Scroll numbering restarts at 1 because each table has its own independent numbering.
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$ScrollAction[GestureImageView.ScrollAction.SINGLE_POINTER_DRAG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$ScrollAction[GestureImageView.ScrollAction.MULTIPLE_POINTERS_DRAG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$ScrollAction[GestureImageView.ScrollAction.NONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$LongPressAction[GestureImageView.LongPressAction.ZOOM_IN_TO_MAX_SCALE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$LongPressAction[GestureImageView.LongPressAction.ZOOM_OUT_TO_MIN_SCALE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$LongPressAction[GestureImageView.LongPressAction.ZOOM_IN_STEP_BY_STEP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$LongPressAction[GestureImageView.LongPressAction.ZOOM_OUT_STEP_BY_STEP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$LongPressAction[GestureImageView.LongPressAction.RESTORE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            // In the three six-constant tables NONE always gets the last number, 6, and RESTORE
            // gets 5.
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$LongPressAction[GestureImageView.LongPressAction.NONE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            // The double-tap table is filled in the same order as the long-press table, with the
            // same numbers.
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$DoubleTapAction[GestureImageView.DoubleTapAction.ZOOM_IN_TO_MAX_SCALE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$DoubleTapAction[GestureImageView.DoubleTapAction.ZOOM_OUT_TO_MIN_SCALE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$DoubleTapAction[GestureImageView.DoubleTapAction.ZOOM_IN_STEP_BY_STEP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$DoubleTapAction[GestureImageView.DoubleTapAction.ZOOM_OUT_STEP_BY_STEP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$DoubleTapAction[GestureImageView.DoubleTapAction.RESTORE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$DoubleTapAction[GestureImageView.DoubleTapAction.NONE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            // For SingleTapAction, a constant declared first, with ordinal 0, gets 1 only if it is
            // ZOOM_IN_TO_MAX_SCALE. Whatever its position, ZOOM_OUT_TO_MIN_SCALE maps to 2, and so
            // on down to NONE at 6.
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$SingleTapAction[GestureImageView.SingleTapAction.ZOOM_IN_TO_MAX_SCALE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$SingleTapAction[GestureImageView.SingleTapAction.ZOOM_OUT_TO_MIN_SCALE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$SingleTapAction[GestureImageView.SingleTapAction.ZOOM_IN_STEP_BY_STEP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$SingleTapAction[GestureImageView.SingleTapAction.ZOOM_OUT_STEP_BY_STEP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$SingleTapAction[GestureImageView.SingleTapAction.RESTORE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$gesturewidget$GestureImageView$SingleTapAction[GestureImageView.SingleTapAction.NONE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
