package com.renvozo.mtlab.beautyplus.magicpen;

/**
 * What a pen view tells its screen: the picture is on the surface, the strokes were cleared, a
 * stroke was drawn into the picture, and a finger went down or up.
 */
public interface MagicPenCallback {
    void onSurfaceReady();

    void onPenCleared();

    void onStrokeFinished();

    void onPenStart();

    void onPenEnd();
}
