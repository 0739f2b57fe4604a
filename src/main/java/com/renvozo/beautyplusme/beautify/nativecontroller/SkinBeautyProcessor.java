/*
 * Builds parameter sets for automatic face beautification and applies them to a NativeBitmap in
 * place, in two passes. applyPreProcess measures face brightness, then runs spot removal, eye
 * zoom, slimming, contrast, skin colour, teeth and eye brightening, builds a skin mask and, for
 * type 1, a 3D highlight, and returns the brightness. applyPostProcess uses that brightness to
 * gate lip smoothing, and its strength blend covers only dark-circle removal, skin smoothing and
 * lip smoothing. Per-feature steps are skipped when faceData is null or has no face, while
 * contrast, the skin mask, skin smoothing and colour adjustment run regardless.
 */
package com.renvozo.beautyplusme.beautify.nativecontroller;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.processor.BeautyProcessor;
import com.renvozo.core.processor.EyeBrightProcessor;
import com.renvozo.core.processor.EyeZoomProcessor;
import com.renvozo.core.processor.FaceSlimProcessor;
import com.renvozo.core.processor.FacialFeature3DProcessor;
import com.renvozo.core.processor.LipSmoothProcessor;
import com.renvozo.core.processor.MteBaseEffectUtil;
import com.renvozo.core.processor.RemoveBlackEyeProcessor;
import com.renvozo.core.processor.RemoveSpotsProcessor;
import com.renvozo.core.processor.TeethBeautyProcessor;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.core.util.MixingUtil;

public class SkinBeautyProcessor {

    /**
     * Strengths are floats, and a step counts as off when its strength is at or below a small
     * threshold. Both factory methods start from the constructor's preset and then overwrite some
     * fields.
     */
    public static class SkinBeautyParameter {
        /**
         * 瘦脸度
         */
        public float slimStrength = 0f;

        /**
         * 大眼
         */
        public float eyeZoomStrength = 0f;

        /**
         * 提亮肤色
         */
        public float colorStrength = 0f;

        /**
         * 唇部平滑
         */
        public float lipSmoothStrength = 0f;

        /**
         * 去黑眼圈
         */
        public float removeBlackEyeStrength = 0f;

        /**
         * 美牙
         */
        public float teethStrength = 0f;

        /**
         * 增亮眼睛
         */
        public float eyeBrightStrength = 0f;

        public enum SkinType {
            SkinTypeNone,
            SkinTypeFair,
            SkinTypeCream,
            SkinTypeGolden,
            SkinTypeTan,
            SkinTypeBronze,
            SkinTypeMahogany
        }

        /**
         * 肤色类型
         */
        public SkinType skinType = SkinType.SkinTypeNone;


        /**
         * The constructor and every skin-type branch set it to 1.0; createParameters sets it to 0
         * for levels 0 and 1.
         */
        public float weight = 0f;

        /**
         * 鼻翼修饰
         */
        public int noseParam = 0;

        /**
         * 鼻梁
         */
        public int noseSize = 0;

        /**
         * 祛斑祛痘
         */
        public boolean removeSpots = false;

        /**
         * When true, applyPreProcess runs contrast on the whole image even when no face was found.
         */
        public boolean autoContrast = false;


        public boolean denoise = false;

        /**
         * Level 1 gets the milder preset and every other value, including 0 and negatives, gets
         * the stronger one: for example eye zoom 0.325 against 0.0 and nose size 45 against 25.
         * Both presets turn on spot removal and contrast.
         */
        public SkinBeautyParameter(int nBeautyLevel) {
            if (nBeautyLevel != 1) {
                slimStrength = 0.5f;
                eyeZoomStrength = 0.325f;
                colorStrength = 0.5f;
                lipSmoothStrength = 0.8f;
                removeBlackEyeStrength = 0.5f;
                teethStrength = 0.3f;
                eyeBrightStrength = 0.3f;
                skinType = SkinType.SkinTypeNone;
                weight = 1.0f;
                autoContrast = true;
                noseParam = -25;
                noseSize = 45;
            } else {
                slimStrength = 0.2f;
                eyeZoomStrength = 0.0f;
                colorStrength = 0.2f;
                lipSmoothStrength = 0.4f;
                removeBlackEyeStrength = 0.2f;
                teethStrength = 0.3f;
                eyeBrightStrength = 0.3f;
                skinType = SkinType.SkinTypeNone;
                weight = 1.0f;
                autoContrast = true;
                noseParam = -25;
                noseSize = 25;
            }
            removeSpots = true;
            denoise = false;
        }
    }

    /**
     * Levels 0 and 1 replace the face strengths with fixed multiples of weight. For example, level
     * 0 with weight 0.5 gives slim 0.325, eye zoom 0.3, colour 0.25 and eye brightening 0.3. Lip,
     * dark-circle and teeth work are switched off, and weight and nose are cleared. Any other
     * level returns the constructor preset unchanged, weight argument ignored.
     */
    public static SkinBeautyParameter createParameters(int nBeautyLevel, float weight) {
        SkinBeautyParameter skinBeautyParameter = new SkinBeautyParameter(nBeautyLevel);

        switch (nBeautyLevel) {
            case 0:
                skinBeautyParameter.slimStrength = 0.65f * weight;
                skinBeautyParameter.eyeZoomStrength = 0.6f * weight;
                skinBeautyParameter.colorStrength = 0.5f * weight;
                skinBeautyParameter.lipSmoothStrength = 0.0f;
                skinBeautyParameter.removeBlackEyeStrength = 0.0f;
                skinBeautyParameter.teethStrength = 0.0f;
                skinBeautyParameter.eyeBrightStrength = 0.6f * weight;
                break;
            case 1:
                skinBeautyParameter.slimStrength = 0.4f * weight;
                skinBeautyParameter.eyeZoomStrength = 0.5f * weight;
                skinBeautyParameter.colorStrength = 0.4f * weight;
                skinBeautyParameter.lipSmoothStrength = 0.0f;
                skinBeautyParameter.removeBlackEyeStrength = 0.0f;
                skinBeautyParameter.teethStrength = 0.0f;
                skinBeautyParameter.eyeBrightStrength = 0.667f * weight;
                break;
            default:
                return skinBeautyParameter;
        }

        skinBeautyParameter.skinType = SkinBeautyParameter.SkinType.SkinTypeNone;
        skinBeautyParameter.weight = 0;
        skinBeautyParameter.noseParam = 0;
        // A nose size of 0 makes applyPostProcess skip the nose step.
        skinBeautyParameter.noseSize = 0;
        skinBeautyParameter.removeSpots = true;
        skinBeautyParameter.denoise = false;
        return skinBeautyParameter;
    }

    /**
     * Flags are read by position: intermediate, colour, eyes, dark, slim. bDark sets removeSpots
     * and bEnableSlim sets lipSmoothStrength. Fields that no branch sets, such as the teeth and
     * eye brightening strengths, noseParam and autoContrast, keep the constructor's values.
     */
    public static SkinBeautyParameter createSkinTypeParameters(int beautyLevel, SkinBeautyParameter.SkinType skinType, boolean... bInter) {
        SkinBeautyParameter skinBeautyParameter = new SkinBeautyParameter(beautyLevel);
        boolean bIntermediat = false;
        boolean bEnableColor = false;
        boolean bEnableEyes = false;
        boolean bDark = false;
        boolean bEnableSlim = false;
        final float defaultValue = 0.5f;
        final float lowValue = 0.2f;
        final float highValue = 0.4f;
        final float differentValue = 0.3f;
        // Reads stop at the first missing index. For example, passing (true, false) sets only
        // intermediate; reading the third entry throws, and the catch leaves eyes, dark and slim
        // false. A null array is caught the same way.
        try {
            bIntermediat = bInter[0];
            bEnableColor = bInter[1];
            bEnableEyes = bInter[2];
            bDark = bInter[3];
            bEnableSlim = bInter[4];
        } catch (Exception e) {
            // flags that were not passed stay false
        }
        // With no flags, Fair and Cream give slim 0.2, no eye zoom, colour 0.2 and nose 25. Golden
        // and Tan give eye zoom 0.2, colour 0.3 and nose 10. Bronze and Mahogany give colour 0.2,
        // nose 0 and never remove dark circles. A null skinType throws at the switch.
        switch (skinType) {

            case SkinTypeCream:
            case SkinTypeFair:
                skinBeautyParameter.slimStrength = (bIntermediat ? highValue : lowValue);
                skinBeautyParameter.eyeZoomStrength = (bIntermediat ? 0.3f : 0.f);
                skinBeautyParameter.removeBlackEyeStrength = (bEnableEyes ? differentValue : 0);
                skinBeautyParameter.skinType = skinType;
                skinBeautyParameter.removeSpots = bDark;
                skinBeautyParameter.lipSmoothStrength = bEnableSlim ? 0.4f : 0.0f;
                skinBeautyParameter.weight = 1.0f;
                skinBeautyParameter.noseSize = 25;
                skinBeautyParameter.colorStrength = bEnableColor ? defaultValue : 0.2f;
                break;
            case SkinTypeTan:
            case SkinTypeGolden:
                skinBeautyParameter.slimStrength = (bIntermediat ? highValue : lowValue);
                skinBeautyParameter.eyeZoomStrength = (bIntermediat ? 0.3f : lowValue);
                skinBeautyParameter.removeBlackEyeStrength = (bEnableEyes ? differentValue : 0);
                skinBeautyParameter.skinType = skinType;
                skinBeautyParameter.removeSpots = bDark;
                skinBeautyParameter.lipSmoothStrength = bEnableSlim ? 0.4f : 0.0f;
                skinBeautyParameter.weight = 1.0f;
                skinBeautyParameter.noseSize = 10;
                skinBeautyParameter.colorStrength = bEnableColor ? defaultValue : differentValue;
                break;
            case SkinTypeMahogany:
            case SkinTypeBronze:
                skinBeautyParameter.slimStrength = (bIntermediat ? highValue : lowValue);
                skinBeautyParameter.eyeZoomStrength = (bIntermediat ? differentValue : 0.0f);
                skinBeautyParameter.removeBlackEyeStrength = 0;
                skinBeautyParameter.skinType = skinType;
                skinBeautyParameter.removeSpots = bDark;
                skinBeautyParameter.lipSmoothStrength = bEnableSlim ? 0.4f : 0.0f;
                skinBeautyParameter.weight = 1.0f;
                skinBeautyParameter.noseSize = 0;
                skinBeautyParameter.colorStrength = bEnableColor ? defaultValue : lowValue;
                break;
            // Keeps every constructor strength and changes only removeSpots.
            case SkinTypeNone:
                skinBeautyParameter.removeSpots = bDark;
                break;
            default:
                break;
        }
        return skinBeautyParameter;
    }

    /**
     * Returns 0 and leaves the image untouched when the parameters are null. type only gates the
     * 3D highlight, which runs for type 1; processSkinBeauty passes the beauty level here.
     */
    public static int applyPreProcess(NativeBitmap inputImage, FaceData faceData, InterPoint ip, SkinBeautyParameter skinBeautyParameter, int type) {

        int gbl_bright = 0;
        if (skinBeautyParameter != null) {

            // Brightness is read before any edit, as the fourth array entry. A missing or short
            // array gives 0, which later keeps lip smoothing off because that step needs more than
            // 75.
            int[] bright = MteBaseEffectUtil.avgFaceBright(inputImage, faceData, 0);
            if (bright == null || bright.length <= 3) {
                gbl_bright = 0;

            } else {

                gbl_bright = bright[3];
            }

            if (faceData != null && faceData.getFaceCount() > 0) {
                if (skinBeautyParameter.removeSpots) {
                    // Spot removal here uses a fixed strength of 1, not a value from the
                    // parameters.
                    RemoveSpotsProcessor.autoRemoveSpots2(inputImage,
                            faceData,
                            ip,
                            1, true);
                }
            }

            if (faceData != null && faceData.getFaceCount() > 0) {
                if (skinBeautyParameter.eyeZoomStrength > 0) {
                    EyeZoomProcessor.autoZoomEye(inputImage, ip, skinBeautyParameter.eyeZoomStrength);
                }
                if (skinBeautyParameter.slimStrength > 0) {
                    FaceSlimProcessor.autoSlimFace(inputImage, ip, skinBeautyParameter.slimStrength);
                }
            }

            if (skinBeautyParameter.autoContrast) {
                BeautyProcessor.autoContrast(inputImage, 1.0f, faceData);
            }

            if (faceData != null && faceData.getFaceCount() > 0) {
                // Strengths at or below 1e-5 count as zero, so tiny positive values leave the step
                // off.
                if (skinBeautyParameter.colorStrength > 1e-5f) {
                    BeautyProcessor.advanceColor(inputImage, faceData, skinBeautyParameter.colorStrength);
                }
            }
            if (faceData != null && faceData.getFaceCount() > 0) {
                if (skinBeautyParameter.teethStrength > 1e-5f) {
                    TeethBeautyProcessor.autoTeethBeautyOptim(inputImage, faceData, ip, skinBeautyParameter.teethStrength);
                }
            }
            if (faceData != null && faceData.getFaceCount() > 0) {
                if (skinBeautyParameter.eyeBrightStrength > 1e-5f) {
                    EyeBrightProcessor.autoBrightEyeOstu(inputImage, faceData, ip, skinBeautyParameter.eyeBrightStrength);
                }
            }
            // The mask is built for every image, with or without faces, after the geometry and
            // colour edits above it.
            MteBaseEffectUtil.createSkinMask(inputImage, faceData, 0);
            if (faceData != null && faceData.getFaceCount() > 0 && type == 1) {
                FacialFeature3DProcessor.highLightFace3D(inputImage, null, faceData, ip, gbl_bright, 1.0f);
            }
            switch (skinBeautyParameter.skinType) {
                case SkinTypeCream:
                case SkinTypeFair:
                    break;

                case SkinTypeTan:
                case SkinTypeGolden:
                    break;

                case SkinTypeMahogany:
                case SkinTypeBronze:

                    break;
                case SkinTypeNone:
                default:
                    break;
            }

        }
        return gbl_bright;

    }

    /**
     * Returns false only for null parameters and otherwise true. Below a strength of 0.99, a copy
     * is taken before dark-circle removal and mixed back by alphaMix after lip smoothing, so the
     * strength covers those three steps; colour adjustment and the nose step run after the mix.
     */
    public static boolean applyPostProcess(NativeBitmap inputImage, FaceData faceData, InterPoint ip, int gbl_Bright, SkinBeautyParameter skinBeautyParameter, int nBeautyLevel, float beautyStrength) {

        boolean bRet = false;
        if (skinBeautyParameter != null) {
            NativeBitmap backupImage = null;
            // From 0.99 up no copy is made and the three steps stay unblended.
            if (beautyStrength < 0.99f) {
                backupImage = inputImage.copy();
            }

            if (faceData != null && faceData.getFaceCount() > 0) {
                if (skinBeautyParameter.removeBlackEyeStrength > 1e-6f) {
                    RemoveBlackEyeProcessor.autoRemoveBlackEye(inputImage, faceData, ip, skinBeautyParameter.removeBlackEyeStrength);
                }
            }
            // Skin smoothing always runs, with no face check, at a fixed 1.0 and with the level
            // passed through.
            BeautyProcessor.skinBeautyInternational(inputImage, faceData, ip, nBeautyLevel, 1.0f);
            if (faceData != null && faceData.getFaceCount() > 0) {
                // Lip smoothing also needs a measured brightness above 75; a failed measurement
                // returns 0 and so keeps it off.
                if (skinBeautyParameter.lipSmoothStrength > 1e-5f && gbl_Bright > 75) {
                    LipSmoothProcessor.lipSmooth(inputImage, faceData, ip, skinBeautyParameter.lipSmoothStrength, 0.8f);
                }

            }
            if (backupImage != null) {
                // An exception from the mix is printed and the remaining steps still run.
                try {
                    MixingUtil.alphaMix(inputImage, backupImage, beautyStrength);
                    backupImage.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            BeautyProcessor.skinColorAdjust(inputImage, 0.5f);
            if (faceData != null && faceData.getFaceCount() > 0) {
                if (skinBeautyParameter.noseSize > 0) {

                    FacialFeature3DProcessor.noseRover(inputImage, faceData, ip, skinBeautyParameter.noseParam, skinBeautyParameter.noseSize);
                }

            }
            bRet = true;
        }
        return bRet;
    }

    /**
     * The level serves as the pre-pass type, so only level 1 gets the 3D highlight, and is also
     * passed to skin smoothing.
     */
    public static boolean processSkinBeauty(NativeBitmap inputImage, FaceData faceData, InterPoint ip, SkinBeautyParameter skinBeautyParameter, int nBeautyLevel, float beautyStrength) {
        boolean bRet = false;
        if (skinBeautyParameter != null) {
            int gbl_bright = applyPreProcess(inputImage, faceData, ip, skinBeautyParameter, nBeautyLevel);
            bRet = applyPostProcess(inputImage, faceData, ip, gbl_bright, skinBeautyParameter, nBeautyLevel, beautyStrength);
        }
        return bRet;
    }
}
