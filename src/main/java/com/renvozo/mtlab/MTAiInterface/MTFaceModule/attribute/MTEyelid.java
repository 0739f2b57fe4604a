/*
 * Per-eye eyelid classification: the outer object owns one Type record for each eye, and each
 * record holds a top code and three scores.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

public class MTEyelid {

    /**
     * Non-static inner class, so every instance needs an enclosing MTEyelid; the outer constructor
     * creates both left and right.
     */
    public class Type {

        public static final int MTEyelidNone = 0;

        public static final int MTEyelidSingle = 1;

        public static final int MTEyelidDouble = 2;

        public static final int MTEyelidDoubleInside = 3;

        public int top;

        public float singleScore;

        public float doubleScore;

        public float doubleInsideScore;

        public Type() {
            top = MTEyelidNone;
            singleScore = 0.0f;
            doubleScore = 0.0f;
            doubleInsideScore = 0.0f;
        }
    }

    public Type left;

    public Type right;

    public MTEyelid() {
        left = new Type();
        right = new Type();
    }
}
