package com.elrovio.util.common;

import java.io.File;

/**
 * Keys of image paths.
 */
public class ImagePathUtils {

    /** The file name without its extension: the same picture kept in two folders has one key. */
    public static String getPathKey(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
