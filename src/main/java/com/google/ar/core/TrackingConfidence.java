/*
 * Maps the native integer confidence codes 0, 1 and 2 to enum constants and keeps each code in
 * nativeCode so it can be converted back.
 */
package com.google.ar.core;

import com.google.ar.core.exceptions.FatalException;

/**
 * The tracking confidence of a trackable.
 */
public enum TrackingConfidence {
    LEVEL_0(0),
    LEVEL_1(1),
    LEVEL_2(2),
    ;

    final int nativeCode;

    TrackingConfidence(int nativeCode) {
        this.nativeCode = nativeCode;
    }

    /**
     * Scans every constant; any unlisted code, such as 3, throws FatalException instead of
     * returning null.
     */
    static TrackingConfidence forNumber(int value) {
        for (TrackingConfidence confidence : values()) {
            if (confidence.nativeCode == value) {
                return confidence;
            }
        }
        throw new FatalException(
                "Unexpected value for native TrackingConfidence , value=" + value);
    }
}
