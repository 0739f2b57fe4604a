// Stand-in for the native video engine's application (MTMV core, a JNI library that cannot be
// had): it keeps the output surface size that the confirm screen sets.
package com.renvozo.mtmvcore.application;

public class MTMVCoreApplication {

    private int surfaceWidth;
    private int surfaceHeight;

    public void setSurfaceWidth(int width) {
        surfaceWidth = width;
    }

    public void setSurfaceHeight(int height) {
        surfaceHeight = height;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }
}
