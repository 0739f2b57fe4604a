/*
 * Produces diagnostic output about where a native library lives: it lists the app's base and split
 * APK paths, opens each as a zip and scans entries under lib/<abi>/ for every ABI the device
 * supports, and in the report variant also checks the installed native library directory and
 * hashes each match. isVM64 asks the runtime through reflection whether the process is 64-bit,
 * with each reflective Method.invoke passed as a closure through the BeautyPlusSettings aspect's
 * around advice. The join point descriptors that advice receives are built once in the static
 * initializer.
 */
package com.renvozo.secret;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.elrovio.beautyplus.aspect.BeautyPlusSettings;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LinkerTest {

    static {
        preClinit();
    }
    private static JoinPoint.StaticPart joinPointGetRuntime;
    private static JoinPoint.StaticPart joinPointIs64Bit;

    private static void preClinit() {
        Factory factory = new Factory("LinkerTest.java", LinkerTest.class);
        // Both descriptors describe a call to Method.invoke(Object, Object[]) with its declared
        // exceptions; the last argument differs so each call site gets its own static part.
        joinPointGetRuntime = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 186);
        joinPointIs64Bit = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 191);
    }

    /**
     * Opening a source is attempted at most this many times, back to back with no delay, before
     * the source is skipped.
     */
    private static final int MAX_TRIES = 30;
    
    /**
     * Logs the native library entries of every APK for each supported ABI.
     */
    public static void findAPKWithLibrary(Context context) {

        // Base APK first, then any split APKs, so a library packaged in a split is found too.
        final String[] sources = sourceDirectories(context);
        ZipFile apk = null;
        for (final String source : sources) {

            // retry opening the APK up to MAX_TRIES times
            for (int tries = 0; tries < MAX_TRIES; tries++) {
                try {
                    Log.e("LinkerTest", "sourceDir = " + source);
                    // A successful open leaves the retry loop; if all tries fail, apk stays null
                    // and this source is skipped.
                    apk = new ZipFile(new File(source), ZipFile.OPEN_READ);
                    break;
                } catch (final IOException e) {
                    e.printStackTrace();
                    continue;
                }
            }

            if (apk != null) {
                for (final String abi : supportedAbis()) {

                    // For abi "arm64-v8a" this gives "lib/arm64-v8a/" on Android, where the
                    // separator is '/'.
                    final String prefix = "lib" + File.separatorChar + abi
                            + File.separatorChar;
                    // A fresh enumeration is taken for each ABI because an Enumeration can be
                    // walked only once.
                    final Enumeration<? extends ZipEntry> entries = apk
                            .entries();
                    while (entries.hasMoreElements()) {
                        final ZipEntry entry = entries.nextElement();
                        final String name = entry.getName();
                        if (name.startsWith(prefix)) {
                            Log.e("LinkerTest", "" + entry.getName());

                        }
                    }
                }
                closeSilently(apk);
                // Reset so that a later source which never opens is skipped instead of scanning
                // this closed zip again.
                apk = null;
            }
        }
    }
    

    private static void closeSilently(final Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 利用系统获取方法，获取apk的source路径，为兼容多apk
     */

    private static String[] sourceDirectories(final Context context) {
        final ApplicationInfo ai = context.getApplicationInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && ai.splitSourceDirs != null
                && ai.splitSourceDirs.length != 0) {
            // Slot 0 holds the base APK and the splits follow; with two splits the result has
            // three paths.
            final String[] sourceDirectories = new String[ai.splitSourceDirs.length + 1];
            sourceDirectories[0] = ai.sourceDir;
            System.arraycopy(ai.splitSourceDirs, 0, sourceDirectories, 1,
                    ai.splitSourceDirs.length);
            return sourceDirectories;
        } else
            return new String[] { ai.sourceDir };
    }

    @SuppressWarnings("deprecation")
    private static String[] supportedAbis() {
        // SUPPORTED_ABIS is listed in order of preference; on older releases, or if it is empty,
        // the deprecated CPU_ABI and CPU_ABI2 fields are used, adding CPU_ABI2 only when it is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final String[] supportedAbis = Build.SUPPORTED_ABIS;
            if (supportedAbis.length > 0)
                return supportedAbis;
        }
        if (!TextUtils.isEmpty(Build.CPU_ABI2))
            return new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
        else
            return new String[] { Build.CPU_ABI };
    }

    /**
     * Builds a report on where the given native library is found and its md5 values.
     *
     * @param libName  eg: mtcrypt
     */
    public static String findAPKWithLibrary(Context context, String libName) {
        final StringBuilder sb = new StringBuilder();
        String nativeLibraryPath = context.getApplicationInfo().nativeLibraryDir;
        sb.append("nativeLibraryDir is " + nativeLibraryPath + "\n");
        File file = new File(nativeLibraryPath);
        if (file.exists()) {
            File[] files = file.listFiles();
            boolean has = false;
            if (files != null && files.length > 0) {
                for (File f : files) {
                    // A substring test on the full path, so any file whose path contains libName,
                    // such as libmtcrypt.so for "mtcrypt", counts, and several matches each add a
                    // line. If the directory is missing or empty, no line about it is added.
                    if (f.getAbsolutePath().contains(libName)) {
                        sb.append("has lib " + libName + " in nativeLibraryDir md5: " +  FileMd5.getFileMD5(f) + "\n");
                        has = true;
                    }
                }
                if (!has) {
                    sb.append("has no lib " + libName + " in nativeLibraryDir" + "\n");
                }
            }
        }

        final String[] sources = sourceDirectories(context);
        ZipFile apk = null;
        for (final String source : sources) {

            // retry opening the APK up to MAX_TRIES times
            for (int tries = 0; tries < MAX_TRIES; tries++) {
                try {
                    // Appended on every attempt, so a source that fails several opens appears once
                    // per try in the report.
                    sb.append(source + "\n");
                    apk = new ZipFile(new File(source), ZipFile.OPEN_READ);
                    break;
                } catch (final IOException e) {
                    e.printStackTrace();
                    continue;
                }
            }

            if (apk != null) {
                for (final String abi : supportedAbis()) {
                    Enumeration<? extends ZipEntry> zipEntryEnumeration = apk.entries();
                    boolean has = false;
                    if (zipEntryEnumeration != null) {
                        while (zipEntryEnumeration.hasMoreElements()) {
                            ZipEntry entry = zipEntryEnumeration.nextElement();
                            String entryName = entry.getName();
                            String prefix = "lib" + File.separatorChar + abi + File.separatorChar;
                            // Matches any entry whose name contains both the ABI folder and
                            // libName, so a library nested deeper or with a longer name also
                            // counts.
                            if (!TextUtils.isEmpty(entryName) && entryName.contains(prefix) && entryName.contains(libName)) {
                                sb.append(abi + " has lib " + libName + " in apk");
                                InputStream inputStream = null;
                                try {
                                    inputStream = apk.getInputStream(entry);
                                    // The stream is closed in finally whether hashing succeeds or
                                    // throws; a hashing failure leaves the line without an md5 but
                                    // still marks the library as found.
                                    sb.append(" md5: " + FileMd5.getInputStreamMD5(inputStream, false));
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                } finally {
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                sb.append("\n");
                                has = true;
                            }
                        }
                    }


                    if (!has) {
                        sb.append(abi + " has no lib " + libName + " in apk\n");
                    }
                }
                closeSilently(apk);
                apk = null;
            }
        }

        sb.append("isVM64: " + isVM64() + "\n");
        return sb.toString();
    }

    /**
     * getRuntime is static, so it is invoked with a null target, and its result is then the target
     * for is64Bit. A null runtime, a non-Boolean result or any Throwable on the way gives false.
     */
    public static boolean isVM64() {
        try {
            Class<?> clazz = Class.forName("dalvik.system.VMRuntime");
            Method method = clazz.getDeclaredMethod("getRuntime");
            // reflective calls are routed through the aspect's around advice
            Object[] args = new Object[]{};
            JoinPoint joinPoint = Factory.makeJP(joinPointGetRuntime, null, method, null, args);
            // The closure carries method, target, arguments and join point in that order; the
            // advice decides whether and how its run method performs the real invoke.
            Object object = BeautyPlusSettings.aspectOf().aroundInvoke(new LinkerTestGetRuntimeClosure(new Object[]{method, null, args, joinPoint}).linkClosureAndJoinPoint(16));
            if (object == null) {
                return false;
            }
            method = clazz.getDeclaredMethod("is64Bit");
            Object[] is64BitArgs = new Object[]{};
            JoinPoint is64BitJoinPoint = Factory.makeJP(joinPointIs64Bit, null, method, object, is64BitArgs);
            object = BeautyPlusSettings.aspectOf().aroundInvoke(new LinkerTestIs64BitClosure(new Object[]{method, object, is64BitArgs, is64BitJoinPoint}).linkClosureAndJoinPoint(16));
            if (object instanceof Boolean) {
                return (boolean) object;
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * The join point parameter is not used; the method only performs the reflective call the
     * closure defers to it.
     */
    static final Object invokeGetRuntime(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    static final Object invokeIs64Bit(Method method, Object target, Object[] args, JoinPoint joinPoint) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }
}
