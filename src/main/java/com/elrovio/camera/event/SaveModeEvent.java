package com.elrovio.camera.event;

/**
 * Posted on the event bus when a save mode changes: the mode (-1 for none) and whether the picture
 * was saved.
 */
public class SaveModeEvent {

    public final int mode;
    public final boolean saved;

    public SaveModeEvent(int mode, boolean saved) {
        this.mode = mode;
        this.saved = saved;
    }
}
