/*
 * Stand-in for the in-house ad exchange SDK's video player callbacks (that SDK's core is not in the project): player state and progress.
 */
package com.renvozo.global.ads.imp.player;

public class Mp4Callbacks {

    public interface Mp4StateListener {
        void onStateChanged(int state);
    }

    public interface Mp4ProgressListener {
        void onProgress(int duration, int position);
    }
}
