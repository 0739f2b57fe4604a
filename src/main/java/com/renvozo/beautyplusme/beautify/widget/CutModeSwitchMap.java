/*
 * Holds a lookup table that turns each EditCropView.CutMode constant into a fixed case number from
 * 1 to 9. The table is filled once, when the class is first loaded, so switch code can branch on a
 * small int whatever the enum's ordinals are.
 */
package com.renvozo.beautyplusme.beautify.widget;

class CutModeSwitchMap {
    /**
     * Indexed by CutMode ordinal and sized from values().length, so any constant not listed below
     * keeps the default 0, which matches no case.
     */
    static final int[] $SwitchMap$com$meitu$beautyplusme$beautify$widget$EditCropView$CutMode = new int[EditCropView.CutMode.values().length];

    static {
        // Each assignment has its own try, so a constant missing at run time skips only its own
        // entry through NoSuchFieldError and the others still fill in.
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$EditCropView$CutMode[EditCropView.CutMode.MODE_ORIGINAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$EditCropView$CutMode[EditCropView.CutMode.MOED_FREE_CUT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$EditCropView$CutMode[EditCropView.CutMode.MOED_1_1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$EditCropView$CutMode[EditCropView.CutMode.MOED_2_3.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$EditCropView$CutMode[EditCropView.CutMode.MOED_3_2.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$EditCropView$CutMode[EditCropView.CutMode.MOED_3_4.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$EditCropView$CutMode[EditCropView.CutMode.MOED_4_3.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$EditCropView$CutMode[EditCropView.CutMode.MOED_9_16.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$meitu$beautyplusme$beautify$widget$EditCropView$CutMode[EditCropView.CutMode.MOED_16_9.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
