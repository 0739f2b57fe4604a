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

    public static class Builder {
        private boolean enabled;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public FrameCounter build() {
            return new FrameCounter(enabled);
        }
    }
}
