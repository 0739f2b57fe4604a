/*
 * Describes detected glasses along five separate aspects: type, shape, frame, thickness and size.
 * Each aspect is a non-static inner class with its own code constants, a top field and score
 * fields. The outer constructor builds one of each aspect, so no aspect reference starts out null.
 * Each aspect starts at its own None code (0) with zero scores. Callers reach the codes through
 * the aspect class, for example MTGlasses.Frame.FrameHalfFrame.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

public class MTGlasses {

    public class Type{

        public static final int TypeNone = 0;

        public static final int TypeNoGlass = 1;

        public static final int TypeNormal = 2;

        public static final int TypeSunglasses = 3;

        public int top;

        public float glassScore;

        public float normalGlassesScore;

        public float sunGlassesScore;

        /**
         * Every aspect constructor follows this pattern: top is set to that aspect's None code (0)
         * and every score is set to zero.
         */
        public Type() {
            this.top = TypeNone;
            this.glassScore = 0.0f;
            this.normalGlassesScore = 0.0f;
            this.sunGlassesScore = 0.0f;
        }
    }

    /**
     * Shape keeps no score for ShapeNone or ShapeNoGlass; only its three named shapes carry
     * scores.
     */
    public class Shape{

        public static final int ShapeNone = 0;

        public static final int ShapeNoGlass = 1;

        public static final int ShapeOtherShapes = 2;

        public static final int ShapeSquare = 3;

        public static final int ShapeCircle = 4;

        public int top;

        public float otherShapesScore;

        public float squareScore;

        public float circleScore;

        public Shape() {
            this.top = ShapeNone;
            this.otherShapesScore = 0.0f;
            this.squareScore = 0.0f;
            this.circleScore = 0.0f;
        }
    }

    public class Frame{

        public static final int FrameNone = 0;

        public static final int FrameNoGlass = 1;

        public static final int FrameNoFrame = 2;

        public static final int FrameFullFrame = 3;

        public static final int FrameHalfFrame = 4;

        public int top;

        public float noFrameScore;

        public float fullFrameScore;

        public float halfFrameScore;

        public Frame() {
            this.top = FrameNone;
            this.noFrameScore = 0.0f;
            this.fullFrameScore = 0.0f;
            this.halfFrameScore = 0.0f;
        }
    }

    /**
     * Thickness, like Size, keeps scores only for its two concrete values.
     */
    public class Thickness{

        public static final int ThicknessNone = 0;

        public static final int ThicknessNoGlass = 1;

        public static final int ThicknessThin = 2;

        public static final int ThicknessThick = 3;

        public int top;

        public float thicknessThinScore;

        public float thicknessThickScore;

        public Thickness() {
            this.top = ThicknessNone;
            this.thicknessThinScore = 0.0f;
            this.thicknessThickScore = 0.0f;
        }
    }

    public class Size{

        public static final int SizeNone = 0;

        public static final int SizeNoGlass = 1;

        public static final int SizeLarge = 2;

        public static final int SizeSmall = 4;

        public int top;

        public float sizeLargeScore;

        public float sizeSmallScore;

        public Size() {
            this.top = SizeNone;
            this.sizeLargeScore = 0.0f;
            this.sizeSmallScore = 0.0f;
        }
    }

    public Type type;

    public Shape shape;

    public Frame frame;

    public Thickness thickness;

    public Size size;

    /**
     * All five aspects must be created here, because inner classes can only be built with an
     * enclosing MTGlasses instance, as in outer.new Frame().
     */
    public MTGlasses(){
        this.type = new Type();
        this.shape = new Shape();
        this.frame = new Frame();
        this.thickness = new Thickness();
        this.size = new Size();
    }
}
