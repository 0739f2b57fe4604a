package com.elrovio.puzzle.patchedworld.model;

/**
 * The seven collage proportions the screen offers, 1080 pixels wide; FIRST is the one a collage
 * starts with.
 */
public final class WorldSizes {

    public static final WorldSizeInfo FIRST = new WorldSizeInfo("3:4", 1080, 1440);
    public static final WorldSizeInfo SECOND = new WorldSizeInfo("1:1", 1080, 1080);
    public static final WorldSizeInfo THIRD = new WorldSizeInfo("4:3", 1080, 810);
    public static final WorldSizeInfo FOURTH = new WorldSizeInfo("9:16", 1080, 1920);
    public static final WorldSizeInfo FIFTH = new WorldSizeInfo("16:9", 1080, 608);
    public static final WorldSizeInfo SIXTH = new WorldSizeInfo("2:3", 1080, 1620);
    public static final WorldSizeInfo SEVENTH = new WorldSizeInfo("3:2", 1080, 720);

    private WorldSizes() {
    }
}
