/*
 * Reads age, gender and race from a face feature's attribute map, and converts lists of detected
 * faces into a FaceData object. toFaceData passes a detection result's features and detect size to
 * convertFaceFeatures without normalization. convertFaceFeatures can also divide coordinates by
 * the detect size. getAge, getGender and getRace stand apart and use different defaults from the
 * conversion.
 */
package app.util;

import com.renvozo.core.types.FaceData;
import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.face.ext.MTFaceData;

import java.util.ArrayList;

/**
 * 人脸数据中的属性相关工具类
 */
public class FaceDataUtils {
    /**
     * Gender constants double as indices into the attribute array in getGender and as its switch
     * cases.
     */
    public static final int GENDER_UNDEFINED = -1;
    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;

    /**
     * Race constants play the same role in getRace.
     */
    public static final int RACE_UNDEFINED = -1;
    public static final int RACE_WHITE = 0;
    public static final int RACE_YELLOW = 1;
    public static final int RACE_BLACK = 2;

    /**
     * A missing age gives 20; a present one is truncated, so 27.8 becomes 27.
     */
    public static int getAge(MTFaceFeature feature) {
        Float age = feature.attributes.get("MTFACE_ATTR_AGE");
        return age == null ? 20 : age.intValue();
    }

    public static FaceData.MTGender getGender(MTFaceFeature feature) {
        Float[] attrs = new Float[2];
        attrs[GENDER_MALE] = feature.attributes.get("MTFACE_ATTR_GENDER_male");
        attrs[GENDER_FEMALE] = feature.attributes.get("MTFACE_ATTR_GENDER_female");
        // Any missing score gives UNDEFINE_GENDER.
        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i] == null) {
                return FaceData.MTGender.UNDEFINE_GENDER;
            }
        }
        int i = 0;
        // Keeps the index of the highest score, and on a tie the earlier index stays, so equal
        // scores give MALE. Example: male 0.4 and female 0.6 give FEMALE.
        for (int j = 1; j < attrs.length; j++) {
            if (attrs[i] < attrs[j]) {
                i = j;
            }
        }
        switch (i) {
            case GENDER_MALE:
                return FaceData.MTGender.MALE;
            case GENDER_FEMALE:
                return FaceData.MTGender.FEMALE;
            default:
                return FaceData.MTGender.UNDEFINE_GENDER;
        }
    }

    public static FaceData.MTRace getRace(MTFaceFeature feature) {
        Float[] attrs = new Float[3];
        attrs[RACE_WHITE] = feature.attributes.get("MTFACE_ATTR_RACE_white");
        attrs[RACE_YELLOW] = feature.attributes.get("MTFACE_ATTR_RACE_yellow");
        attrs[RACE_BLACK] = feature.attributes.get("MTFACE_ATTR_RACE_black");
        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i] == null) {
                return FaceData.MTRace.UNDEFINE_SKIN_RACE;
            }
        }
        int i = 0;
        // The highest score wins, with ties favouring the earlier index in the order white,
        // yellow, black: scores 0.2, 0.5, 0.5 give YELLOW_SKIN_RACE.
        for (int j = 1; j < attrs.length; j++) {
            if (attrs[i] < attrs[j]) {
                i = j;
            }
        }
        switch (i) {
            case RACE_BLACK:
                return FaceData.MTRace.BLACK_SKIN_RACE;
            case RACE_YELLOW:
                return FaceData.MTRace.YELLOW_SKIN_RACE;
            case RACE_WHITE:
                return FaceData.MTRace.WHITE_SKIN_RACE;
            default:
                return FaceData.MTRace.UNDEFINE_SKIN_RACE;
        }
    }

    /**
     * 将MTFaceData数据转换成FaceData
     *
     * @param data 返回的MTFaceData数据
     * @return 返回的FaceData数据
     */
    public static FaceData toFaceData(MTFaceData data) {
        // Null input returns null, whereas convertFaceFeatures never returns null.
        if (data == null) {
            return null;
        }
        FaceData faceData = new FaceData();
        convertFaceFeatures(data.getFaceFeautures(), faceData, data.getDetectWidth(), data.getDetectHeight(), false);
        return faceData;
    }

    /**
     * 将人脸数据填充入FaceData中
     *
     * @param mtFaceFeatures 人脸数据
     * @param faceData       待填充的FaceData，如果为null将返回新的FaceData
     * @param detectWidth    原人脸识为图片宽度
     * @param detectHeight   原人脸识为图片高度
     * @param isNormalize    是否进行归一化
     * @return 填充后的FaceData
     */
    public static FaceData convertFaceFeatures(ArrayList<MTFaceFeature> mtFaceFeatures, FaceData faceData, int detectWidth, int detectHeight, boolean isNormalize) {
        // A fresh FaceData is created when none is given; a null feature list returns it without
        // setting the detect size.
        if (faceData == null) {
            faceData = new FaceData();
        }

        if (mtFaceFeatures == null) {
            return faceData;
        }

        faceData.setDetectWidth(detectWidth);
        faceData.setDetectHeight(detectHeight);

        for (int i = 0; i < mtFaceFeatures.size(); i++) {
            FaceData.MTGender gender = FaceData.MTGender.UNDEFINE_GENDER;
            if (mtFaceFeatures.get(i).attributes.containsKey("MTFACE_ATTR_GENDER_male") && mtFaceFeatures.get(i).attributes.containsKey("MTFACE_ATTR_GENDER_female")) {
                float male = mtFaceFeatures.get(i).attributes.get("MTFACE_ATTR_GENDER_male");
                float female = mtFaceFeatures.get(i).attributes.get("MTFACE_ATTR_GENDER_female");
                // Gender is set only when both scores are non-negative, and female must be
                // strictly greater, so equal scores give MALE; a negative or missing score leaves
                // UNDEFINE_GENDER.
                if (male >= 0 && female >= 0) {//-1 is unspecified.
                    gender = (female > male) ? FaceData.MTGender.FEMALE : FaceData.MTGender.MALE;
                }
            }
            // Age stays -1 when absent or negative and is otherwise truncated, unlike getAge's
            // default of 20.
            int age = -1;
            if (mtFaceFeatures.get(i).attributes.containsKey("MTFACE_ATTR_AGE")) {
                float temp = mtFaceFeatures.get(i).attributes.get("MTFACE_ATTR_AGE");
                if (temp >= 0) {//-1 is unspecified.
                    age = (int) temp;
                }
            }
            // Race is not read from the attributes here, so every face is added with
            // UNDEFINE_SKIN_RACE.
            FaceData.MTRace race = FaceData.MTRace.UNDEFINE_SKIN_RACE;
            // Points are flattened as x,y pairs: point j goes to indices 2j and 2j+1, so 3 points
            // fill 6 floats.
            float[] facePoints = new float[mtFaceFeatures.get(i).facePoints.length * 2];
            for (int j = 0; j < mtFaceFeatures.get(i).facePoints.length; j++) {
                if (isNormalize) {
                    // Normalizing divides x by the detect width and y by the detect height, so x
                    // 540 in a 1080-wide image becomes 0.5.
                    facePoints[j * 2] = mtFaceFeatures.get(i).facePoints[j].x / detectWidth;
                    facePoints[(j * 2) + 1] = mtFaceFeatures.get(i).facePoints[j].y / detectHeight;
                } else {
                    facePoints[j * 2] = mtFaceFeatures.get(i).facePoints[j].x;
                    facePoints[(j * 2) + 1] = mtFaceFeatures.get(i).facePoints[j].y;
                }
            }
            if (isNormalize) {
                // Bounds are normalized the same way, left and width by the detect width and top
                // and height by the detect height, while the detect size itself is still passed
                // unscaled.
                faceData.addMTFaceFeatureToFaceData(faceData.nativeInstance(),
                        detectWidth,
                        detectHeight,
                        mtFaceFeatures.get(i).ID,
                        mtFaceFeatures.get(i).faceBounds.left / detectWidth,
                        mtFaceFeatures.get(i).faceBounds.top / detectHeight,
                        mtFaceFeatures.get(i).faceBounds.width() / detectWidth,
                        mtFaceFeatures.get(i).faceBounds.height() / detectHeight,
                        facePoints,
                        mtFaceFeatures.get(i).rollAngle,
                        mtFaceFeatures.get(i).yawAngle,
                        mtFaceFeatures.get(i).pitchAngle,
                        gender.id,
                        age,
                        race.id);
            } else {
                // Without normalization the bounds and points stay in detect-image pixels.
                faceData.addMTFaceFeatureToFaceData(faceData.nativeInstance(),
                        detectWidth,
                        detectHeight,
                        mtFaceFeatures.get(i).ID,
                        mtFaceFeatures.get(i).faceBounds.left,
                        mtFaceFeatures.get(i).faceBounds.top,
                        mtFaceFeatures.get(i).faceBounds.width(),
                        mtFaceFeatures.get(i).faceBounds.height(),
                        facePoints,
                        mtFaceFeatures.get(i).rollAngle,
                        mtFaceFeatures.get(i).yawAngle,
                        mtFaceFeatures.get(i).pitchAngle,
                        gender.id,
                        age,
                        race.id);
            }
        }
        // Returns the object passed in, or the one created above, now holding one added face per
        // feature.
        return faceData;
    }
}
