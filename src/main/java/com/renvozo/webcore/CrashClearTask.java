/*
 * Runnable wrapper so WebCoreManager can hand crash reporting to its helper executor.
 */
package com.renvozo.webcore;

final class CrashClearTask implements Runnable {
    @Override
    public void run() {
        WebCoreManager.reportCrash();
    }
}
