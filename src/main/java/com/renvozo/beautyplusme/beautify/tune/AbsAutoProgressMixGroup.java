package com.renvozo.beautyplusme.beautify.tune;

import android.content.Context;

/**
 * A scrawl group that also has an automatic mode: setMixStrength shows the effect over the whole
 * image at that strength (the mask is filled), painting works on top of it.
 */
public abstract class AbsAutoProgressMixGroup extends AbsBaseScrawlGroup {

    public AbsAutoProgressMixGroup(Context context) {
        super(context);
    }

    public void setBrushWidth(float width) {
        brushWidth = width;
    }

    /**
     * The automatic strength, 0..1: the whole mask is painted and the effect mixed in by strength.
     */
    public void setMixStrength(float strength) {
        mixStrength = Math.max(0f, Math.min(1f, strength));
        fillMask();
        setMaskBitmap(effectBitmap, true);
    }

    /**
     * Back to painting at full strength with an empty mask.
     */
    public void resetMix() {
        mixStrength = 1f;
        clearMask();
    }

    /**
     * Drops the painted state that was kept for undo.
     */
    public void releaseFramebuffer() {
        clearMask();
    }

    /**
     * An empty mask: no automatic strength is shown any more, the next strokes paint at full strength.
     */
    public void clearScrawlAsync() {
        resetMix();
    }
}
