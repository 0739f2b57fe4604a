/*
 * Stand-in for the in-house ad exchange SDK's video events (that SDK's core is not in the project): the event names a video card reports.
 */
package com.renvozo.global.ads.imp;

public class AdEvents {

    public static final int IMPRESSION = 1;
    public static final int FINISHED = 2;
    public static final int LEARN_MORE = 3;
    public static final int REPLAY = 4;
    public static final int SKIP = 5;
}
