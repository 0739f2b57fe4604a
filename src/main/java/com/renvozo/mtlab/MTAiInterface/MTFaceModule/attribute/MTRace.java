/*
 * Race result with a top code and three scores; without a constructor, top defaults to 0, which is
 * MTRaceNone.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

public class MTRace {

    public static final int MTRaceNone = 0;

    public static final int MTRaceWhite = 1;

    public static final int MTRaceYellow = 2;

    public static final int MTRaceBlack = 3;

    public int top;

    public float whilteScore;

    public float yellowScore;

    public float blackScore;
}
