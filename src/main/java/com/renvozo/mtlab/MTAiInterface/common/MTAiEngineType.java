/*
 * Defines named constants for an AI engine layer: ten integer module identifiers and a set of
 * string keys that name single models, grouped by blank lines into face, hand, animal, body,
 * segmentation, skin and food sections. Nothing here runs or holds state; every member is a
 * compile-time constant, so callers read the values directly and the compiler copies them into the
 * calling classes. Because of that copying, a value changed here reaches callers only once they
 * are recompiled too. Nothing in the class links a string key to a module integer; any pairing
 * rests on the name prefix alone.
 */
package com.renvozo.mtlab.MTAiInterface.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Declares no constructor, so Java supplies a public no-argument one; since every member is
 * static, an instance carries nothing and the constants are read through the class name.
 */
public class MTAiEngineType {

    /**
     * Module identifiers run from 0 to 9 in steps of one, with no gaps or repeats, so each number
     * stands for exactly one module and all ten can sit together as case labels in one switch.
     */
    public static final int FACE_MODULE=0;
    public static final int HAND_MODULE=1;
    public static final int ANIMAL_MODULE=2;
    public static final int BODY_MODULE=3;
    public static final int SEGMENT_MODULE=4;
    public static final int SKIN_MODULE=5;
    public static final int FOOD_MODULE=6;
    /**
     * The string sections below have no prefix matching this module or the two after it.
     * Segmentation keys use PHOTOSEG and REALTIMESEG rather than the SEGMENT word of module 4.
     */
    public static final int SCENERYBOUNDARYLINE_MODULE=7;
    public static final int MATERIALTRACKING_MODULE=8;
    public static final int SHOULDER_MODULE=9;

    /**
     * Empty annotation with SOURCE retention: the compiler drops it, so it leaves no trace in
     * class files and cannot be found by reflection at runtime. It declares no elements and
     * restricts no values, so marking a parameter with it records intent only. Outside this class
     * it is written MTAiEngineType.Params.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Params{}



    /**
     * Face model keys. Each value is the exact text of its own identifier, so a key printed or
     * compared as text reads the same as in source; editing the identifier without the string, or
     * the reverse, breaks that one-to-one reading. Several share a stem with a variant suffix,
     * such as FA with HEAVY, MEDIUM and LIGHT, AGE beside AGE_FAST, and NECK beside NECK_CONFIG,
     * and each of these is a separate key.
     */
    public static final String MTAIENGINE_MODEL_FACE_MUSTACHE = "MTAIENGINE_MODEL_FACE_MUSTACHE";
    public static final String MTAIENGINE_MODEL_FACE_GLASSES =  "MTAIENGINE_MODEL_FACE_GLASSES";
    public static final String MTAIENGINE_MODEL_FACE_FR = "MTAIENGINE_MODEL_FACE_FR";
    public static final String MTAIENGINE_MODEL_FACE_PART = "MTAIENGINE_MODEL_FACE_PART";
    public static final String MTAIENGINE_MODEL_FACE_BEAUTY = "MTAIENGINE_MODEL_FACE_BEAUTY";
    public static final String MTAIENGINE_MODEL_FACE_GENDER = "MTAIENGINE_MODEL_FACE_GENDER";
    public static final String MTAIENGINE_MODEL_FACE_NECK = "MTAIENGINE_MODEL_FACE_NECK";
    public static final String MTAIENGINE_MODEL_FACE_NECK_CONFIG = "MTAIENGINE_MODEL_FACE_NECK_CONFIG";
    public static final String MTAIENGINE_MODEL_FACE_FA_HEAVY = "MTAIENGINE_MODEL_FACE_FA_HEAVY";
    public static final String MTAIENGINE_MODEL_FACE_FA_MEDIUM = "MTAIENGINE_MODEL_FACE_FA_MEDIUM";
    public static final String MTAIENGINE_MODEL_FACE_FA_LIGHT= "MTAIENGINE_MODEL_FACE_FA_LIGHT";
    public static final String MTAIENGINE_MODEL_FACE_FD = "MTAIENGINE_MODEL_FACE_FD";
    public static final String MTAIENGINE_MODEL_FACE_RACE= "MTAIENGINE_MODEL_FACE_RACE";
    public static final String MTAIENGINE_MODEL_FACE_AGE = "MTAIENGINE_MODEL_FACE_AGE";
    public static final String MTAIENGINE_MODEL_FACE_AGE_FAST = "MTAIENGINE_MODEL_FACE_AGE_FAST";
    public static final String MTAIENGINE_MODEL_FACE_EMOTION = "MTAIENGINE_MODEL_FACE_EMOTION";
    public static final String MTAIENGINE_MODEL_FACE_CHEEK = "MTAIENGINE_MODEL_FACE_CHEEK";
    public static final String MTAIENGINE_MODEL_FACE_JAW = "MTAIENGINE_MODEL_FACE_JAW";
    public static final String MTAIENGINE_MODEL_FACE_EYELID = "MTAIENGINE_MODEL_FACE_EYELID";
    public static final String MTAIENGINE_MODEL_FACE_REFINE_EYES = "MTAIENGINE_MODEL_FACE_REFINE_EYES";
    public static final String MTAIENGINE_MODEL_FACE_REFINE_MOUTH = "MTAIENGINE_MODEL_FACE_REFINE_MOUTH";
    public static final String MTAIENGINE_MODEL_FACE_EAR = "MTAIENGINE_MODEL_FACE_EAR";



    /**
     * Hand model keys: a POSE key and a GESTURE key, the latter also in A and B variants, four
     * keys in all.
     */
    public static final String  MTAIENGINE_MODEL_HAND_POSE = "MTAIENGINE_MODEL_HAND_POSE";
    public static final String MTAIENGINE_MODEL_HAND_GESTURE = "MTAIENGINE_MODEL_HAND_GESTURE";
    public static final String MTAIENGINE_MODEL_HAND_GESTURE_A = "MTAIENGINE_MODEL_HAND_GESTURE_A";
    public static final String MTAIENGINE_MODEL_HAND_GESTURE_B = "MTAIENGINE_MODEL_HAND_GESTURE_B";


    /**
     * Animal module keys: two names, each with a MARK1 and a MARK2 variant.
     */
    public static final String MTAIENGINE_MODEL_ANIMAL_IRONMAN_MARK1 = "MTAIENGINE_MODEL_ANIMAL_IRONMAN_MARK1";
    public static final String MTAIENGINE_MODEL_ANIMAL_IRONMAN_MARK2 = "MTAIENGINE_MODEL_ANIMAL_IRONMAN_MARK2";
    public static final String MTAIENGINE_MODEL_ANIMAL_SPIDERMAN_MARK1 = "MTAIENGINE_MODEL_ANIMAL_SPIDERMAN_MARK1";
    public static final String MTAIENGINE_MODEL_ANIMAL_SPIDERMAN_MARK2 = "MTAIENGINE_MODEL_ANIMAL_SPIDERMAN_MARK2";

    /**
     * Body keys: CONTOUR and POSE each appear plain and with A and B suffixes, while BOUND appears
     * only with A and B, which gives eight keys.
     */
    public static final String MTAIENGINE_MODEL_BODY_CONTOUR = "MTAIENGINE_MODEL_BODY_CONTOUR";
    public static final String MTAIENGINE_MODEL_BODY_BOUND_A = "MTAIENGINE_MODEL_BODY_BOUND_A";
    public static final String MTAIENGINE_MODEL_BODY_BOUND_B = "MTAIENGINE_MODEL_BODY_BOUND_B";
    public static final String MTAIENGINE_MODEL_BODY_POSE = "MTAIENGINE_MODEL_BODY_POSE";
    public static final String MTAIENGINE_MODEL_BODY_CONTOUR_A = "MTAIENGINE_MODEL_BODY_CONTOUR_A";
    public static final String MTAIENGINE_MODEL_BODY_CONTOUR_B = "MTAIENGINE_MODEL_BODY_CONTOUR_B";
    public static final String MTAIENGINE_MODEL_BODY_POSE_A = "MTAIENGINE_MODEL_BODY_POSE_A";
    public static final String MTAIENGINE_MODEL_BODY_POSE_B = "MTAIENGINE_MODEL_BODY_POSE_B";


    /**
     * Segmentation keys form eight adjacent pairs, sixteen keys in all. Each target (WHOLEBODY,
     * HALFBODY, HAIR, CW, SKIN, SKY, FACIAL, FACECONTOUR) appears once with PHOTOSEG and once with
     * REALTIMESEG, and a new target placed here keeps that pattern only if it gets both.
     */
    public static final String MTAIENGINE_MODEL_PHOTOSEG_WHOLEBODY = "MTAIENGINE_MODEL_PHOTOSEG_WHOLEBODY";
    public static final String MTAIENGINE_MODEL_REALTIMESEG_WHOLEBODY = "MTAIENGINE_MODEL_REALTIMESEG_WHOLEBODY";
    public static final String MTAIENGINE_MODEL_PHOTOSEG_HALFBODY = "MTAIENGINE_MODEL_PHOTOSEG_HALFBODY";
    public static final String MTAIENGINE_MODEL_REALTIMESEG_HALFBODY= "MTAIENGINE_MODEL_REALTIMESEG_HALFBODY";
    public static final String MTAIENGINE_MODEL_PHOTOSEG_HAIR = "MTAIENGINE_MODEL_PHOTOSEG_HAIR";
    public static final String MTAIENGINE_MODEL_REALTIMESEG_HAIR = "MTAIENGINE_MODEL_REALTIMESEG_HAIR";
    public static final String MTAIENGINE_MODEL_PHOTOSEG_CW = "MTAIENGINE_MODEL_PHOTOSEG_CW";
    public static final String MTAIENGINE_MODEL_REALTIMESEG_CW = "MTAIENGINE_MODEL_REALTIMESEG_CW";
    public static final String MTAIENGINE_MODEL_PHOTOSEG_SKIN = "MTAIENGINE_MODEL_PHOTOSEG_SKIN";
    public static final String MTAIENGINE_MODEL_REALTIMESEG_SKIN = "MTAIENGINE_MODEL_REALTIMESEG_SKIN";
    public static final String MTAIENGINE_MODEL_PHOTOSEG_SKY =  "MTAIENGINE_MODEL_PHOTOSEG_SKY";
    public static final String MTAIENGINE_MODEL_REALTIMESEG_SKY =  "MTAIENGINE_MODEL_REALTIMESEG_SKY";
    public static final String MTAIENGINE_MODEL_PHOTOSEG_FACIAL =  "MTAIENGINE_MODEL_PHOTOSEG_FACIAL";
    public static final String MTAIENGINE_MODEL_REALTIMESEG_FACIAL =  "MTAIENGINE_MODEL_REALTIMESEG_FACIAL";
    public static final String MTAIENGINE_MODEL_PHOTOSEG_FACECONTOUR =  "MTAIENGINE_MODEL_PHOTOSEG_FACECONTOUR";
    public static final String MTAIENGINE_MODEL_REALTIMESEG_FACECONTOUR =  "MTAIENGINE_MODEL_REALTIMESEG_FACECONTOUR";

    /**
     * First skin group: each key either ends in FRONT or has no side suffix, as with SKINTONE,
     * EYEWRINKLE and CROWSFEET. NASOLABIALFOLDS and CROWSFEET here are different keys from
     * NASOLABIALFOLDS_FRONT and CROWSFEET_FRONT in the next group, since their strings differ.
     */
    public static final String MTAIENGINE_MODEL_SKIN_SKINTONE = "MTAIENGINE_MODEL_SKIN_SKINTONE";
    public static final String  MTAIENGINE_MODEL_SKIN_FOREHEAD_WRINKLE = "MTAIENGINE_MODEL_SKIN_FOREHEAD_WRINKLE";
    public static final String  MTAIENGINE_MODEL_SKIN_EYEWRINKLE = "MTAIENGINE_MODEL_SKIN_EYEWRINKLE";
    public static final String  MTAIENGINE_MODEL_SKIN_ACNEMARK_FRONT = "MTAIENGINE_MODEL_SKIN_ACNEMARK_FRONT";
    public static final String  MTAIENGINE_MODEL_SKIN_NASOLABIALFOLDS = "MTAIENGINE_MODEL_SKIN_NASOLABIALFOLDS";
    public static final String  MTAIENGINE_MODEL_SKIN_PANDAEYE_FRONT = "MTAIENGINE_MODEL_SKIN_PANDAEYE_FRONT";
    public static final String  MTAIENGINE_MODEL_SKIN_PANDAEYE_CLASSIFER_FRONT = "MTAIENGINE_MODEL_SKIN_PANDAEYE_CLASSIFER_FRONT";
    public static final String  MTAIENGINE_MODEL_SKIN_CROWSFEET = "MTAIENGINE_MODEL_SKIN_CROWSFEET";
    public static final String  MTAIENGINE_MODEL_SKIN_ACNE_FRONT = "MTAIENGINE_MODEL_SKIN_ACNE_FRONT";
    public static final String  MTAIENGINE_MODEL_SKIN_PORES_CHEEK_FRONT = "MTAIENGINE_MODEL_SKIN_PORES_CHEEK_FRONT";
    public static final String  MTAIENGINE_MODEL_SKIN_PORES_FRONTHEAD_FRONT = "MTAIENGINE_MODEL_SKIN_PORES_FRONTHEAD_FRONT";



    /**
     * Second skin group: most keys end in BACK, but FOREHEAD_FRONT, NASOLABIALFOLDS_FRONT and
     * CROWSFEET_FRONT sit here too, and EYEFINELINE and NEVUS carry no side suffix. The two FLAW
     * keys end in BACK_ETECTOR, and since value and identifier match, a caller must use that exact
     * text.
     */
    public static final String  MTAIENGINE_MODEL_SKIN_ACNEMARK_BACK = "MTAIENGINE_MODEL_SKIN_ACNEMARK_BACK";
    public static final String  MTAIENGINE_MODEL_SKIN_PANDAEYE_FINEGRAINED_CLASSIFER_BACK = "MTAIENGINE_MODEL_SKIN_PANDAEYE_FINEGRAINED_CLASSIFER_BACK";
    public static final String  MTAIENGINE_MODEL_SKIN_ROSACEA_FOREHEAD_BACK = "MTAIENGINE_MODEL_SKIN_ROSACEA_FOREHEAD_BACK";
    public static final String  MTAIENGINE_MODEL_SKIN_FOREHEAD_FRONT = "MTAIENGINE_MODEL_SKIN_FOREHEAD_FRONT";
    public static final String  MTAIENGINE_MODEL_SKIN_NASOLABIALFOLDS_FRONT = "MTAIENGINE_MODEL_SKIN_NASOLABIALFOLDS_FRONT";
    public static final String  MTAIENGINE_MODEL_SKIN_BLACKHEAD_BACK = "MTAIENGINE_MODEL_SKIN_BLACKHEAD_BACK";
    public static final String  MTAIENGINE_MODEL_SKIN_ROSACEA_NOSE_BACK = "MTAIENGINE_MODEL_SKIN_ROSACEA_NOSE_BACK";
    public static final String  MTAIENGINE_MODEL_SKIN_CROWSFEET_FRONT = "MTAIENGINE_MODEL_SKIN_CROWSFEET_FRONT";
    public static final String  MTAIENGINE_MODEL_SKIN_ROSACEA_CHIN_BACK = "MTAIENGINE_MODEL_SKIN_ROSACEA_CHIN_BACK";
    public static final String  MTAIENGINE_MODEL_SKIN_PORES_CHEEKS_BACK = "MTAIENGINE_MODEL_SKIN_PORES_CHEEKS_BACK";
    public static final String  MTAIENGINE_MODEL_SKIN_ROSACEA_CHEEK_BACK = "MTAIENGINE_MODEL_SKIN_ROSACEA_CHEEK_BACK";
    public static final String  MTAIENGINE_MODEL_SKIN_EYEFINELINE = "MTAIENGINE_MODEL_SKIN_EYEFINELINE";
    public static final String  MTAIENGINE_MODEL_SKIN_PORES_BETWEENBROW_BACK = "MTAIENGINE_MODEL_SKIN_PORES_BETWEENBROW_BACK";
    public static final String  MTAIENGINE_MODEL_SKIN_PORES_FOREHEAD_BACK = "MTAIENGINE_MODEL_SKIN_PORES_FOREHEAD_BACK";
    public static final String MTAIENGINE_MODEL_SKIN_FLAW_FD2_BACK_ETECTOR = "MTAIENGINE_MODEL_SKIN_FLAW_FD2_BACK_ETECTOR";
    public static final String  MTAIENGINE_MODEL_SKIN_EYEBAG_SEGMENTER_BACK = "MTAIENGINE_MODEL_SKIN_EYEBAG_SEGMENTER_BACK";
    public static final String  MTAIENGINE_MODEL_SKIN_NEVUS = "MTAIENGINE_MODEL_SKIN_NEVUS";
    public static final String  MTAIENGINE_MODEL_SKIN_PORES_CHEEKS_SEGMENTER_BACK = "MTAIENGINE_MODEL_SKIN_PORES_CHEEKS_SEGMENTER_BACK";
    public static final String  MTAIENGINE_MODEL_SKIN_PORES_ALLFOREHEAD_SEGMENTER_BACK = "MTAIENGINE_MODEL_SKIN_PORES_ALLFOREHEAD_SEGMENTER_BACK";
    public static final String  MTAIENGINE_MODEL_SKIN_TEARTHROUGH_BACK = "MTAIENGINE_MODEL_SKIN_TEARTHROUGH_BACK";
    public static final String MTAIENGINE_MODEL_SKIN_FLAW_FFC_BACK_ETECTOR = "MTAIENGINE_MODEL_SKIN_FLAW_FFC_BACK_ETECTOR";


    /**
     * Food keys close the class: one for CLASSIFY and one for DETECTOR, following the same rule
     * that each value repeats its identifier.
     */
    public static final String MTAIENGINE_MODEL_FOOD_CLASSIFY = "MTAIENGINE_MODEL_FOOD_CLASSIFY";
    public static final String MTAIENGINE_MODEL_FOOD_DETECTOR = "MTAIENGINE_MODEL_FOOD_DETECTOR";


}
