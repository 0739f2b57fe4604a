// Stand-in for the Tencent X5 CacheManager: the platform WebView keeps no cache that can be read,
// so no cached file is found.
package com.tencent.smtt.sdk;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public class CacheManager {
    public static InputStream getCacheFile(String url, boolean removeExpired) {
        return null;
    }

    public static Object getCacheFile(String url, Map<String, String> headers) {
        return null;
    }

    public static boolean cacheDisabled() {
        return true;
    }

    public static File getCacheFileBaseDir() {
        return null;
    }
}
