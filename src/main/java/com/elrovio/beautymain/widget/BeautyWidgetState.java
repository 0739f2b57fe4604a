package com.elrovio.beautymain.widget;

/**
 * What the editor's controls show: whether undo and redo are possible and whether the picture
 * differs from the original.
 */
public class BeautyWidgetState {

    private final boolean canUndo;
    private final boolean canRedo;
    private final boolean original;

    public BeautyWidgetState(boolean canUndo, boolean canRedo, boolean original) {
        this.canUndo = canUndo;
        this.canRedo = canRedo;
        this.original = original;
    }

    public boolean canUndo() {
        return canUndo;
    }

    public boolean canRedo() {
        return canRedo;
    }

    public boolean isOriginal() {
        return original;
    }
}
