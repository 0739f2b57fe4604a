package com.elrovio.puzzle.patchedworld.model;

/**
 * A collage proportion: its name as the list shows it and the world size, in pixels, it gives.
 */
public class WorldSizeInfo {

    private final String name;
    private final int width;
    private final int height;

    public WorldSizeInfo(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
