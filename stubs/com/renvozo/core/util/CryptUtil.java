// Stand-in for the native image-processing library's asset reader: reads the asset as it is
// (no decoding); null when it is missing.
package com.renvozo.core.util;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CryptUtil {
    public static String deCryptFile2StringFromAssets(String path, boolean encrypted, AssetManager assets) {
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
