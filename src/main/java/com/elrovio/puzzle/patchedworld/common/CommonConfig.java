package com.elrovio.puzzle.patchedworld.common;

import com.elrovio.util.ClickUtil;

import java.util.List;

/**
 * What a collage is made from: the pictures, the size they are read at and where the collage is
 * saved; and how much the device can afford.
 */
public class CommonConfig {

    /** The pictures of one collage and its output. */
    public static class Config {
        /** The longest side, in pixels, that pictures are read at and the collage is saved at. */
        public int maxSize;
        /** False when one picture fills every cell. */
        public boolean multiImage;
        public boolean enabled;
        public String outputPath;
        public List<String> imagePaths;
    }

    /** 2 for a low-end CPU and low-end memory, 1 for either of them, 0 otherwise. */
    public static int getDeviceLevel() {
        int level = 0;
        if (ClickUtil.isLowEndCpu()) {
            level++;
        }
        if (ClickUtil.isLowEndMemory()) {
            level++;
        }
        return level;
    }
}
