package com.elrovio.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps run one after another: start() runs the first, and each step calls next() on the action
 * when it is done (at once, after a dialog, after a download), which runs the following one. A step
 * that never calls next() stops the chain there.
 */
public class DelayedAction {

    /** One step; it gets the action to call next() on. */
    public interface Callback {
        void onEvent(DelayedAction action);
    }

    /** A step written as a listener. */
    public interface Listener extends Callback {
    }

    private final List<Callback> steps = new ArrayList<>();
    private int nextIndex;

    public DelayedAction addStep(Callback step) {
        if (step != null) {
            steps.add(step);
        }
        return this;
    }

    public DelayedAction add(Callback step) {
        return addStep(step);
    }

    public void start() {
        nextIndex = 0;
        next();
    }

    /** Runs the next step; nothing when all have run. */
    public void next() {
        if (nextIndex < steps.size()) {
            steps.get(nextIndex++).onEvent(this);
        }
    }
}
