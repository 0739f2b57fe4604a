/*
 * Static pass-throughs to the SDK's CacheManager. They look up the cached copy of a URL either as
 * a stream, optionally dropping expired entries, or from a URL plus request headers as an untyped
 * object, and expose two deprecated cache queries.
 */
package com.renvozo.webview.core;

import com.tencent.smtt.sdk.CacheManager;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public class CacheUtils {

    public static InputStream getCacheFile(String url, boolean removeExpired) {
        return CacheManager.getCacheFile(url, removeExpired);
    }

    public static Object getCacheFile(String url, Map<String, String> headers) {
        return CacheManager.getCacheFile(url, headers);
    }

    @Deprecated
    public static boolean isCacheDisabled() {
        return CacheManager.cacheDisabled();
    }

    @Deprecated
    public static File getCacheFileBaseDir() {
        return CacheManager.getCacheFileBaseDir();
    }

}
