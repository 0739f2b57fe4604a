/*
 * Stand-in for the in-house ad exchange SDK's player progress callback (older player API) (that SDK's core is not in the project): duration and position.
 */
package com.renvozo.global.ads.imp.player.listener;

public interface Mp4ProgressListener {

    void onProgressChanged(int duration, int progress);
}
