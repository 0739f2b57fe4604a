/*
 * Carries an emotion result. top holds either one of the eight emotion constants or MTEmotionNone,
 * and each named score field matches one of those eight constants.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

public class MTEmotion {

    public static final int MTEmotionNone = 0;

    public static final int MTEmotionSad = 1;

    public static final int MTEmotionNeutral = 2;

    public static final int MTEmotionSmile = 3;

    public static final int MTEmotionLaugh = 4;

    public static final int MTEmotionSurprise = 5;

    public static final int MTEmotionFear = 6;

    public static final int MTEmotionAngry = 7;

    public static final int MTEmotionDisgust = 8;

    public int top;

    public float sadScore;

    public float neutralScore;

    public float smileScore;

    public float laughScore;

    public float surpriseScore;

    public float fearScore;

    public float angryScore;

    public float disgustScore;

    /**
     * Starts with no emotion selected and every score at zero, so a result that is never filled in
     * reads as MTEmotionNone.
     */
    public MTEmotion() {
        top = MTEmotionNone;
        sadScore = 0.0f;
        neutralScore = 0.0f;
        smileScore = 0.0f;
        laughScore = 0.0f;
        surpriseScore = 0.0f;
        fearScore = 0.0f;
        angryScore = 0.0f;
        disgustScore = 0.0f;
    }

}
