package com.renvozo.library.renderarch.arch.input.camerainput;

/**
 * Counts the frames that the camera input renders, when enabled.
 */
public class FrameCounter {
    private final boolean enabled;
    private long frames;

    FrameCounter(boolean enabled) {
        this.enabled = enabled;
    }

    void onFrame() {
        if (enabled) {
            frames++;
        }
    }

    public long getFrameCount() {
        return frames;
    }

    public static class a_2 {
        private boolean enabled;

        public a_2 a(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public FrameCounter a() {
            return new FrameCounter(enabled);
        }
    }
}
