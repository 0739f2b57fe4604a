// Stand-in for the crash-report SDK (com.tencent.bugly, not served by the registry): its test crash throws in
// Java, as the SDK's does.
package com.tencent.bugly.crashreport;

public class CrashReport {

    public static void testJavaCrash() {
        throw new RuntimeException("Test crash of the crash report");
    }
}
