/*
 * Integer severity codes for panda eyes, running from none (0) through mild and moderate to
 * serious (3).
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

public class MTPandaEyeLevel {

    public static final int MTPandaEyeLevelNone = 0;

    public static final int MTPandaEyeLevelMild = 1;

    public static final int MTPandaEyeLevelModerate = 2;

    public static final int MTPandaEyeSerious = 3;
}
