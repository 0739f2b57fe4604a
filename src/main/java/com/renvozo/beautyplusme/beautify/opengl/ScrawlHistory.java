/*
 * Keeps undo and redo state for scrawl steps over a ring of MAX_SIZE slot numbers starting at
 * startIndex. push first drops redo entries, then records the mode together with the slot it
 * started from and moves to the next slot. Once MAX_SIZE steps are held, it drops the oldest step.
 * undo and redo move the position within the stored steps without deleting them.
 */
package com.renvozo.beautyplusme.beautify.opengl;

import com.renvozo.beautyplusme.beautify.tune.AbsBaseScrawlGroup;

import java.util.ArrayList;
import java.util.List;

public class ScrawlHistory {
    public static final int NO_INDEX    = -1;
    public static final int MAX_SIZE    = 6;

    /**
     * indices and records always hold top + 1 entries; entry 0 is the starting slot with a NONE
     * step and is never removed.
     */
    private final List<Integer> indices;
    private final List<ScrawlStep> records;
    private final int startIndex;
    private final int wrapIndex;
    private int position = 0;
    private int top = 0;
    private int bottom = 0;

    public ScrawlHistory(int startIndex) {
        this.startIndex = startIndex;
        this.wrapIndex = startIndex + MAX_SIZE;
        indices = new ArrayList<>(MAX_SIZE + 1);
        records = new ArrayList<>(MAX_SIZE + 1);
        indices.add(this.startIndex);
        records.add(new ScrawlStep(NO_INDEX, AbsBaseScrawlGroup.ScrawlMode.NONE));
    }

    public void push(AbsBaseScrawlGroup.ScrawlMode mode) {
        while (position < top) {
            indices.remove(top);
            records.remove(top);
            top--;
        }
        Integer last = indices.get(position);
        records.add(new ScrawlStep(last, mode));
        // Slots wrap: with startIndex 10, the sixth push moves from slot 15 back to 10, and a
        // seventh moves to 11 while the oldest step, at entry 1, is dropped.
        last = last + 1;
        if (last >= wrapIndex) {
            last = startIndex;
        }
        indices.add(last);
        if (position < MAX_SIZE) {
            position++;
            top++;
        } else {
            indices.remove(1);
            records.remove(1);
        }
        int bottomThreshold = (position == MAX_SIZE)? 1 : 0;
        if (bottom > bottomThreshold) {
            bottom = bottomThreshold;
        }
    }

    public boolean canRedo() {
        return position < top;
    }

    public boolean canUndo() {
        return position > bottom;
    }

    public boolean hasMode(AbsBaseScrawlGroup.ScrawlMode mode) {
        if (position < records.size()) {
            for (int i = 0; i <= position; i++) {
                ScrawlStep step = records.get(i);
                if (step.getMode() == mode) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the slot stored in the current step, which is the slot that was current before that
     * step; NO_INDEX at position 0.
     */
    public int getCurrentMode() {
        return records.get(position).getIndex();
    }

    public int getPosition() {
        return position;
    }

    public int getCurrentIndex() {
        return indices.get(position);
    }

    public boolean isAtStart() {
        return position == 0;
    }

    public void redo() {
        if (canRedo()) {
            position++;
        }
    }

    public boolean undo() {
        if (canUndo()) {
            position--;
            return true;
        } else {
            return false;
        }
    }

}
