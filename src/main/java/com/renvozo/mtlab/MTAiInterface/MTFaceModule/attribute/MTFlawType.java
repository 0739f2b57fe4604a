/*
 * Integer codes for skin flaw categories, with 0 used for the healthy case; the class keeps no
 * instance state.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

public class MTFlawType {

    public static final int MTFlawHealth = 0;

    public static final int MTFlawSplash = 1;

    public static final int MTFlawNevus = 2;

    public static final int MTFlawAcne = 3;

    public static final int MTFlawAcneMark = 4;
}
