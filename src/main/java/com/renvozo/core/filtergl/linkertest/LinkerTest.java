/*
 * Diagnoses how an app's native libraries were packaged and installed. The first
 * findAPKWithLibrary logs each zip entry under lib/<abi>/ in the base and split APKs. The second
 * builds a text report of whether a named library is in nativeLibraryDir and in each ABI folder of
 * each APK, with MD5 sums, and whether the VM is 64-bit. Both walk the same path and ABI lists
 * from sourceDirectories and supportedAbis. isVM64 reaches dalvik.system.VMRuntime by reflection
 * and routes each Method.invoke through BeautyPlusSettings.aroundInvoke with a closure. The static
 * block must build the join point static parts before isVM64 runs.
 */
package com.renvozo.core.filtergl.linkertest;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.elrovio.beautyplus.aspect.BeautyPlusSettings;

import weaving.runtime.support.reflect.JoinPointFactory;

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

public class LinkerTest {

    /**
     * Each APK path gets up to 30 immediate open attempts, with no delay between them.
     */
    private static final int MAX_TRIES = 30;
    /**
     * The getRuntime call in isVM64 uses ajc$tjp_0, and the is64Bit call uses ajc$tjp_1.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        ajc$preClinit();
    }

    // Static parts of the join points for the two woven Method.invoke calls in isVM64
    private static void ajc$preClinit() {
        JoinPointFactory factory = new JoinPointFactory("LinkerTest.java", LinkerTest.class);
        // Both signatures describe Method.invoke(Object, Object[]) returning Object, with its
        // three declared exceptions.
        ajc$tjp_0 = factory.makeStaticPart("method-call",
                factory.makeMethodSignature("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 186);
        ajc$tjp_1 = factory.makeStaticPart("method-call",
                factory.makeMethodSignature("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1",
                "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException",
                "java.lang.Object"), 191);
    }

    // 资源释放
    private static void closeSilently(Closeable c) {
        // Null is accepted, so callers can pass a file that was never opened.
        if (c == null) {
            return;
        }

        try {
            c.close();
        } catch (IOException e) {
            // A failed close is only printed and never rethrown, so the caller goes on to the next
            // path.
            e.printStackTrace();
        }
    }

    /**
     * Lists entries only and returns nothing; the output goes to the log under the tag LinkerTest.
     */
    public static void findAPKWithLibrary(Context context) {
        ZipFile file = null;
        // 打开apk包含文件
        for (String path : sourceDirectories(context)) {
            int tries = 0;
            while (tries < MAX_TRIES) {
                tries++;
                try {
                    Log.e("LinkerTest", "sourceDir = " + path);
                    // A successful open breaks out of the retry loop. An IOException loops again
                    // until MAX_TRIES is reached.
                    file = new ZipFile(new File(path), ZipFile.OPEN_READ);
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // If all 30 attempts failed, file is still null and this path is skipped.
            if (file == null) continue;
            for (String abi : supportedAbis()) {
                // For abi "arm64-v8a", this gives "lib/arm64-v8a/", because File.separatorChar is
                // '/' on Android, which matches zip entry names.
                String libraryPrefix = "lib" + File.separatorChar + abi + File.separatorChar;
                // The entries are enumerated again for each ABI, so the work is the ABI count
                // times the entry count.
                Enumeration<? extends ZipEntry> e = file.entries();
                while (e.hasMoreElements()) {
                    ZipEntry entry = e.nextElement();
                    String name = entry.getName();
                    if (name.startsWith(libraryPrefix)) {
                        Log.e("LinkerTest", "" + name);
                    }
                }
            }
            closeSilently(file);
            // Resetting to null keeps a later path that never opens from reusing this closed file.
            file = null;
        }
    }

    /**
     * The joinPoint argument is unused. This body runs only the reflective call, reached through
     * LinkerTest$AjcClosure1.
     */
    static final Object invoke_aroundBody0(Method method, Object target, Object[] args, JoinPoint joinPoint)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    /**
     * Same as invoke_aroundBody0, but reached through LinkerTest$AjcClosure3 for the is64Bit call.
     */
    static final Object invoke_aroundBody2(Method method, Object target, Object[] args, JoinPoint joinPoint)
            throws IllegalAccessException, InvocationTargetException {
        return method.invoke(target, args);
    }

    // Both reflective calls go through the woven around advice
    public static boolean isVM64() {
        try {
            // The Throwable catch covers a missing class or method and anything thrown by the
            // advice, so every failure returns false.
            Class VMRuntime = Class.forName("dalvik.system.VMRuntime");
            Method getRuntime = VMRuntime.getDeclaredMethod("getRuntime");
            Object[] getRuntimeArgs = new Object[0];
            // getRuntime is static and takes no arguments, so the target is null and the argument
            // array is empty.
            JoinPoint getRuntimeJoinPoint = JoinPointFactory.makeJoinPoint(ajc$tjp_0, null, getRuntime, null, getRuntimeArgs);
            // Whatever aroundInvoke returns is used as the runtime instance.
            Object vmruntime = BeautyPlusSettings.aspectOf().aroundInvoke(
                    new LinkerTest$AjcClosure1(new Object[]{getRuntime, null, getRuntimeArgs, getRuntimeJoinPoint})
                            .linkClosureAndJoinPoint(16));
            // With a null runtime, is64Bit is never looked up and the answer is false.
            if (vmruntime == null) return false;
            Method is64bit = VMRuntime.getDeclaredMethod("is64Bit");
            Object[] is64bitArgs = new Object[0];
            // is64Bit is an instance method, so the runtime object from the first call is its
            // target.
            JoinPoint is64bitJoinPoint = JoinPointFactory.makeJoinPoint(ajc$tjp_1, null, is64bit, vmruntime, is64bitArgs);
            Object result = BeautyPlusSettings.aspectOf().aroundInvoke(
                    new LinkerTest$AjcClosure3(new Object[]{is64bit, vmruntime, is64bitArgs, is64bitJoinPoint})
                            .linkClosureAndJoinPoint(16));
            // Any result that is not a Boolean, null included, falls through to false.
            if (result instanceof Boolean) {
                return (Boolean) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the base APK first, then any split APKs on API 21+. For example, two splits give an
     * array of three.
     */
    private static String[] sourceDirectories(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        if (Build.VERSION.SDK_INT >= 21) {
            String[] splitSourceDirs = ai.splitSourceDirs;
            if (splitSourceDirs != null && splitSourceDirs.length != 0) {
                String[] dirs = new String[1 + splitSourceDirs.length];
                dirs[0] = ai.sourceDir;
                System.arraycopy(splitSourceDirs, 0, dirs, 1, splitSourceDirs.length);
                return dirs;
            }
        }
        return new String[]{ai.sourceDir};
    }

    /**
     * Uses SUPPORTED_ABIS on API 21+ when it is non-empty. Otherwise it uses CPU_ABI, plus
     * CPU_ABI2 only if that is not empty.
     */
    private static String[] supportedAbis() {
        if (Build.VERSION.SDK_INT >= 21) {
            if (Build.SUPPORTED_ABIS.length > 0) {
                return Build.SUPPORTED_ABIS;
            }
        }

        return TextUtils.isEmpty(Build.CPU_ABI2) ? new String[]{Build.CPU_ABI} : new String[]{Build.CPU_ABI, Build.CPU_ABI2};
    }

    /**
     * Returns a newline-separated report and also writes nothing to the log except stack traces.
     * Its last line comes from isVM64.
     */
    public static String findAPKWithLibrary(Context context, String targetLibName) {
        StringBuilder builder = new StringBuilder();
        String nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        builder.append("nativeLibraryDir is " + nativeLibraryDir + "\n");

        File fileDir = new File(nativeLibraryDir);
        // If the directory is missing or empty, the report has only the header line for it, with
        // neither a "has" nor a "has no" line.
        if (fileDir.exists()) {
            File[] files = fileDir.listFiles();
            if (files != null && files.length > 0) {
                boolean hasTargetLib = false;
                for (File file : files) {
                    // Matches a substring of the absolute path, so "foo" matches both libfoo.so
                    // and libfoo2.so, and each match gets its own line.
                    if (file.getAbsolutePath().contains(targetLibName)) {
                        builder.append("has lib " + targetLibName + " in nativeLibraryDir md5: " + FileMd5.getFileMD5(file)
                                + "\n");
                        hasTargetLib = true;
                    }
                }
                if (!hasTargetLib) {
                    builder.append("has no lib " + targetLibName + " in nativeLibraryDir\n");
                }
            }
        }

        // 打开apk包含文件
        ZipFile zipFile = null;

        for (String path : sourceDirectories(context)) {
            int tries = 0;
            while (tries < MAX_TRIES) {
                tries++;
                try {
                    // The path is appended on every attempt, so a path that fails three times and
                    // then opens appears four times.
                    builder.append(path + "\n");
                    zipFile = new ZipFile(new File(path), ZipFile.OPEN_READ);
                    break;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // zipFile is null here only when this path never opened, because it is reset after
            // each close.
            if (zipFile == null) continue;
            for (String abi : supportedAbis()) {
                Enumeration<? extends ZipEntry> e = zipFile.entries();
                // Reset for each ABI, so the "has no lib" line is reported per ABI.
                boolean haveTargetSo = false;
                if (e != null) {
                    while (e.hasMoreElements()) {
                        ZipEntry entry = e.nextElement();
                        String name = entry.getName();
                        String libraryPrefix = "lib" + File.separatorChar + abi + File.separatorChar;

                        // Uses contains, not startsWith, so the prefix and name may sit anywhere
                        // in the entry name.
                        if (!TextUtils.isEmpty(name) && name.contains(libraryPrefix) && name.contains(targetLibName)) {
                            haveTargetSo = true;
                            builder.append(abi + " has lib " + targetLibName + " in apk");
                            InputStream is = null;
                            try {
                                is = zipFile.getInputStream(entry);
                                // If hashing throws, the error is only printed, and the line still
                                // ends with the newline below.
                                builder.append(" md5: " + FileMd5.getInputStreamMD5(is,false));
                            } catch (Throwable e1) {
                                e1.printStackTrace();
                            } finally {
                                // The stream is closed even when hashing fails, which keeps one
                                // open stream per matched entry from piling up.
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                            builder.append("\n");
                        }
                    }

                }
                if (!haveTargetSo) {
                    builder.append(abi + " has no lib " + targetLibName + " in apk\n");
                }

            }
            closeSilently(zipFile);
            zipFile = null;
        }

        builder.append("isVM64: " + isVM64() + "\n");

        return builder.toString();
    }
}
