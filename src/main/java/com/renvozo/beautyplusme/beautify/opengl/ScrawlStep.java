/*
 * Immutable pair of the slot number that was current before a scrawl step and the mode that step
 * used, as ScrawlHistory stores it.
 */
package com.renvozo.beautyplusme.beautify.opengl;

import com.renvozo.beautyplusme.beautify.tune.AbsBaseScrawlGroup;

public class ScrawlStep {
    private int index = -1;
    private AbsBaseScrawlGroup.ScrawlMode mode;

    public ScrawlStep(int index, AbsBaseScrawlGroup.ScrawlMode mode) {
        this.index = index;
        this.mode = mode;
    }

    public int getIndex() {
        return index;
    }

    public AbsBaseScrawlGroup.ScrawlMode getMode() {
        return mode;
    }
}
