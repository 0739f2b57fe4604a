/*
 * Stand-in for the in-house ad exchange SDK's player state callback (older player API) (that SDK's core is not in the project): the player state.
 */
package com.renvozo.global.ads.imp.player.listener;

public interface Mp4StateListener {

    void onStateChanged(int state);
}
