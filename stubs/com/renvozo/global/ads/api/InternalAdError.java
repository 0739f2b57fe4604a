/*
 * Stand-in for the in-house ad exchange SDK's error type (that SDK's core is not in the project): a code and a message.
 */
package com.renvozo.global.ads.api;

public class InternalAdError {

    public static final int NO_FILL = 3;

    private final int errorCode;
    private final String errorMessage;

    public InternalAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
