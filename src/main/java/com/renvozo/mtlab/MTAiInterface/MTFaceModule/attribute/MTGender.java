/*
 * Gender result holding a top code and one score per gender; the constructor starts it at
 * MTGenderNone with zero scores.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

public class MTGender {

    public static final int MTGenderNone = 0;

    public static final int MTGenderMale = 1;

    public static final int MTGenderFemale = 2;

    public int top;

    public float maleScore;

    public float femaleScore;

    public MTGender() {
        top = MTGenderNone;
        maleScore = 0.0f;
        femaleScore = 0.0f;
    }
}
