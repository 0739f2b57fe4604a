/*
 * Cheek classification record: with no constructor, top starts at 0 (MTCheekNone) and both scores
 * start at zero.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

public class MTCheek {

    public static final int MTCheekNone = 0;

    public static final int MTCheekHigh = 1;

    public static final int MTCheekFlat = 2;

    public int top;

    public float highScore;

    public float flatScore;
}
