/*
 * Describes detected facial hair along four aspects: type, length, shape and thickness. Each
 * aspect is a non-static inner class holding its code constants, a top field for the chosen code
 * and one score per concrete value. The outer constructor creates all four, so none starts out
 * null. Each aspect starts at its None code (0) with zero scores.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule.attribute;

public class MTMustache {

    /**
     * Codes 0 and 1 separate no result from a no-mustache result. Of the four aspects, only Type
     * also keeps a score for the no-mustache case, in noMustacheScore.
     */
    public class Type{

        public static final int TypeNone = 0;

        public static final int TypeNoMustache = 1;

        public static final int TypeStubble = 2;

        public static final int TypeHaveMustache = 3;

        public int top;

        public float noMustacheScore;

        public float stubbleScore;

        public float mustacheScore;

        public Type() {
            this.top = TypeNone;
            this.noMustacheScore = 0.0f;
            this.stubbleScore = 0.0f;
            this.mustacheScore = 0.0f;
        }
    }

    /**
     * Shape has the widest code range, 0 to 6, with scores for its five concrete shapes.
     */
    public class Shape{

        public static final int ShapeNone = 0;

        public static final int ShapeNoMustache = 1;

        public static final int ShapeHalfGoatee = 2;

        public static final int ShapeFullGoatee = 3;

        public static final int ShapePencilThin = 4;

        public static final int ShapeFullBeard = 5;

        public static final int ShapeWhisker = 6;

        public int top;

        public float halfGoateeScore;

        public float fullGoateeScore;

        public float pencilThinScore;

        public float fullBeardScore;

        public float whiskerScore;

        public Shape() {
            this.top = ShapeNone;
            this.halfGoateeScore = 0.0f;
            this.fullGoateeScore = 0.0f;
            this.pencilThinScore = 0.0f;
            this.fullBeardScore = 0.0f;
            this.whiskerScore = 0.0f;
        }
    }

    /**
     * Length scores cover LengthShort, LengthMiddle and LengthLong, held in shotScore, middleScore
     * and longScore.
     */
    public class Length{

        public static final int LengthNone = 0;

        public static final int LengthNoMustache = 1;

        public static final int LengthShort = 2;

        public static final int LengthMiddle = 3;

        public static final int LengthLong = 4;

        public int top;

        public float shotScore;

        public float middleScore;

        public float longScore;

        public Length() {
            this.top = LengthNone;
            this.shotScore = 0.0f;
            this.middleScore = 0.0f;
            this.longScore = 0.0f;
        }
    }

    public class Thickness{

        public static final int ThicknessNone = 0;

        public static final int ThicknessNoMustache = 1;

        public static final int ThicknessThin = 2;

        public static final int ThicknessThick = 3;

        public int top;

        public float thinScore;

        public float thickScore;

        public Thickness() {
            this.top = ThicknessNone;
            this.thinScore = 0.0f;
            this.thickScore = 0.0f;
        }
    }

    public Type type;

    public Length length;

    public Shape shape;

    public Thickness thickness;

    /**
     * Inner aspect classes need an enclosing instance, so they are built here rather than by
     * callers. Creation order does not matter, since no aspect constructor reads another aspect.
     */
    public MTMustache(){
        this.type = new Type();
        this.length = new Length();
        this.shape = new Shape();
        this.thickness = new Thickness();
    }

}
