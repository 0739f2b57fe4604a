package com.elrovio.mtmvcore;

/**
 * The playback state of a recorded video shown by VideoFragment: paused or playing, and whether
 * its sound is on. The host hears the player through Listener.
 */
public class VideoPlayback {

    private boolean paused;
    private boolean soundEnabled = true;

    public boolean isPaused() {
        return paused;
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public interface Listener {
        void onVideoPrepared();

        void onVideoStart();

        void onVideoPause();
    }
}
