/*
 * Handles files under a private app directory named "tbs": it reads and writes a core_info
 * properties file in its share folder, checks for a core_share folder, and opens another package's
 * context. Failures are swallowed, so callers get null, an empty Properties or a silent no-op
 * instead of an exception.
 */
package com.renvozo.webcore.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class CoreFiles {
    /**
     * Any failure, such as a package that is not installed, gives null.
     */
    public static Context createPackageContext(Context context, String packageName) {
        try {
            return context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
            return null;
        }
    }

    public static File getCoreInfoFile(Context context) {
        // getDir creates the "tbs" directory if needed, but the share subfolder is not created
        // here.
        File coreDir = context.getDir("tbs", Context.MODE_PRIVATE);
        File coreShareDir = new File(coreDir, "share");
        return new File(coreShareDir, "core_info");
    }

    /**
     * If the share folder does not exist, opening the stream fails and nothing is written; every
     * error is discarded.
     */
    public static void saveCoreInfo(Context context, Properties properties) {
        FileOutputStream output = null;
        try {
            File file = getCoreInfoFile(context);
            output = new FileOutputStream(file);
            properties.store(output, "");
        } catch (Throwable e) {
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    public static File getCoreShareDir(Context context) {
        if (context == null) {
            return null;
        }

        File coreDir = context.getDir("tbs", Context.MODE_PRIVATE);
        File coreExtractDir = new File(coreDir, "core_share");
        // Null for a missing path or one that is not a directory, as well as for a null context.
        return coreExtractDir.isDirectory() ? coreExtractDir : null;
    }

    public static Properties loadCoreInfo(Context context) {
        File file = getCoreInfoFile(context);
        Properties p = new Properties();
        FileInputStream input = null;
        try {
            // A missing file leaves p empty, just like a read error, so callers cannot tell the
            // two apart.
            if (file.exists()) {
                input = new FileInputStream(file);
                p.load(input);
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return p;
    }

}
