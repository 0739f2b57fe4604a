/*
 * Holds the two players a load can produce: the SpotXAdPlayer from onLoadedAds and the f_2 built
 * around the in-view frame. Either may be null, and the setters replace values without releasing
 * them.
 */
package com.renvozo.hwbusinesskit.spotx;

import com.brarevio.v4.SpotXAdPlayer;
import com.brarevio.v4.f_2;

public class SpotXContainer {

    private SpotXAdPlayer mSpotXAdPlayer;
    private f_2 mSpotXResizableAdPlayer;

    public SpotXAdPlayer getSpotXAdPlayer() {
        return mSpotXAdPlayer;
    }

    public f_2 getSpotXResizableAdPlayer() {
        return mSpotXResizableAdPlayer;
    }

    public void setSpotXAdPlayer(SpotXAdPlayer spotXAdPlayer) {
        mSpotXAdPlayer = spotXAdPlayer;
    }

    public void setSpotXResizableAdPlayer(f_2 spotXResizableAdPlayer) {
        mSpotXResizableAdPlayer = spotXResizableAdPlayer;
    }
}
