package com.elrovio.beautymain.widget;

/**
 * A view the editor's picture surface is asked to take: the face to zoom to (its index in the
 * face hot areas; -1 for the whole picture), and what to do once the surface has taken it.
 */
public class BeautyWidgetState {

    private final int state;
    private final Runnable action;

    public BeautyWidgetState(int state, Runnable action) {
        this.state = state;
        this.action = action;
    }

    public int getState() {
        return state;
    }

    /** Runs the action (nothing when there is none). */
    public void run() {
        if (action != null) {
            action.run();
        }
    }
}
