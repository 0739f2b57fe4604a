package com.renvozo.webcore;

/**
 * Told of a web core crash recorded on an earlier run.
 */
public interface CrashReporter {
    void report(String type, String message);
}
