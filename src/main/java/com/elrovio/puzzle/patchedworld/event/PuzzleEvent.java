package com.elrovio.puzzle.patchedworld.event;

import com.elrovio.cloudalbum.bean.CAImageInfo;

/**
 * A picture put in a slot of the collage being chosen.
 */
public class PuzzleEvent {

    private final int slot;
    private final CAImageInfo image;

    public PuzzleEvent(int slot, CAImageInfo image) {
        this.slot = slot;
        this.image = image;
    }

    public int getSlot() {
        return slot;
    }

    public CAImageInfo getImage() {
        return image;
    }
}
