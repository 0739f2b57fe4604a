/*
 * Integer run modes for the engine; the two-argument run passes VIDEO.
 */
package com.renvozo.mtlab.MTAiInterface;

public class MTAiEngineMode {
    public final static int IMAGE = 0;
    public final static int VIDEO = 1;
    public final static int VIDEO_IMAGE = 2;
}
