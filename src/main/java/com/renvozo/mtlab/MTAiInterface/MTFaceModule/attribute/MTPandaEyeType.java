/*
 * Integer codes 0 to 2 for three panda-eye kinds; the class keeps no instance state.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

public class MTPandaEyeType {

    public static final int MTEyeBloodVessel = 0;

    public static final int MTEyeShadow = 1;

    public static final int MTEyePigment = 2;
}
