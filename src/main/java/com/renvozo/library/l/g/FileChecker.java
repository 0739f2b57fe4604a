package com.renvozo.library.l.g;

import java.io.File;

/**
 * File checks: exists(path) tells whether the file is there.
 */
public class FileChecker {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
