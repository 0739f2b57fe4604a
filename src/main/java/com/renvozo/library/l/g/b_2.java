package com.renvozo.library.l.g;

import java.io.File;

/**
 * File checks under their short names: m(path) tells whether the file is there.
 */
public class b_2 {

    public static boolean m(String path) {
        return path != null && new File(path).exists();
    }
}
