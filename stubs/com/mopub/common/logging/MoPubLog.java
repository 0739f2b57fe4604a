// Stands in for the MoPub ad SDK's log settings (its levels).
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        NONE, INFO, DEBUG
    }
}
