/*
 * Applies a fixed chain of face-retouch and skin-smoothing effects in place on a NativeBitmap and
 * builds the parameter sets that drive them. applySkinBeauty runs applyFaceRetouch first, which
 * measures face brightness and returns it, then hands that value to applySkinSmoothing, where it
 * gates lip smoothing. Most effects run only when the face data holds at least one face and their
 * strength exceeds a tiny threshold. The create methods start from a constructor preset and
 * overwrite chosen fields by a degree factor or by skin type and option flags.
 */
package com.elrovio.beautymain.nativecontroller;

import android.graphics.Bitmap;

import core.framework.app.AppContextHolder;

import com.elrovio.materialmanager.PhotoSegmentProvider;
import com.elrovio.util.ArFeatureUtil;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.photosegment.MTPhotoSegment;
import com.renvozo.core.processor.BeautyProcessor;
import com.renvozo.core.processor.EyeBrightProcessor;
import com.renvozo.core.processor.EyeZoomProcessor;
import com.renvozo.core.processor.FaceNeckBrightnessProcessor;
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
import com.renvozo.library.util.Debug.Debug;

import java.io.Serializable;

public class SkinBeautyProcessor {

    /**
     * Settings read by the two apply methods: the f fields are effect strengths, the b fields
     * switch whole steps on or off, and the two nose ints are passed as is to the nose step.
     */
    public static class SkinBeautyParameter implements Serializable {

        /**
         * Kept fixed so serialized instances still deserialize after compatible class changes.
         */
        private static final long serialVersionUID = 2681686536690064253L;


        /**
         * 脸型压缩
         */
        private float fFaceSlim = 0;

        /**
         * 眼睛放大
         */
        private float fEyeZoom = 0;
        /**
         * 增强色彩
         */
        private float fAdvanceColor = 0;
        /**
         * 滋润唇部
         */
        private float fMoistenLip = 0;
        /**
         * 去黑眼圈
         */
        private float fRemoveBlackEye = 0;
        /**
         * 牙齿美白
         */
        private float fTeethWhiten = 0;
        /**
         * 明亮双眼
         */
        private float fEyeBrighten = 0;

        /**
         * 肤色美化的皮肤类型
         */
        private SkinType nSkinTuneID = SkinType.SKIN_TYPE_NONE;
        /**
         * 肤色美化的混合参数
         */
        private float nSkinTuneAlpha = 0;
        /**
         * 鼻部阴影
         */
        private int nNoseShadow = 0;
        /**
         * 高光
         */
        private int nNoseHighlight = 0;


        /**
         * 自动祛斑
         */
        private boolean bAutoFleckCleaner = false;

        /**
         * 自动对比度
         */
        private boolean bAutoContrast = false;

        /**
         * 清除油光
         */
        private boolean bCleanShiny = false;

        /**
         * In applyFaceRetouch the chosen value has no effect on the image; it selects the branch
         * in createSkinParameterForType.
         */
        public enum SkinType {
            SKIN_TYPE_NONE,//无

            SKIN_TYPE_FAIR,

            SKIN_TYPE_CREAM,

            SKIN_TYPE_GOLDEN,

            SKIN_TYPE_TAN,

            SKIN_TYPE_BRONZE,

            SKIN_TYPE_MAHOGANY
        }

        /**
         * Type 1 gives the milder preset with no eye zoom; any other value, including 0, gives the
         * stronger one. Both enable spot cleaning and auto contrast and set a nose shadow of -25.
         */
        public SkinBeautyParameter(int type) {
            if (type == 1) {
                fFaceSlim = 0.2f;
                fEyeZoom = 0.0f;
                fAdvanceColor = 0.2f;
                fMoistenLip = 0.4f;
                fRemoveBlackEye = 0.2f;
                fTeethWhiten = 0.3f;
                fEyeBrighten = 0.3f;
                nSkinTuneID = SkinType.SKIN_TYPE_NONE;
                nSkinTuneAlpha = 1.0f;
                bAutoFleckCleaner = true;
                bAutoContrast = true;
                bCleanShiny = false;
                nNoseShadow = -25;
                nNoseHighlight = 25;
            } else {
                fFaceSlim = 0.5f;
                fEyeZoom = 0.325f;
                fAdvanceColor = 0.5f;
                fMoistenLip = 0.8f;
                fRemoveBlackEye = 0.5f;
                fTeethWhiten = 0.3f;
                fEyeBrighten = 0.3f;
                nSkinTuneID = SkinType.SKIN_TYPE_NONE;
                nSkinTuneAlpha = 1.0f;
                bAutoFleckCleaner = true;
                bAutoContrast = true;
                bCleanShiny = false;
                nNoseShadow = -25;
                nNoseHighlight = 45;
            }
        }

        public float getfAdvanceColor() {
            return fAdvanceColor;
        }

        public float getfEyeBrighten() {
            return fEyeBrighten;
        }

        public float getfEyeZoom() {
            return fEyeZoom;
        }

        public float getfFaceSlim() {
            return fFaceSlim;
        }

        public float getfMoistenLip() {
            return fMoistenLip;
        }

        public float getfRemoveBlackEye() {
            return fRemoveBlackEye;
        }

        public float getfTeethWhiten() {
            return fTeethWhiten;
        }

        public int getnNoseHighlight() {
            return nNoseHighlight;
        }

        public int getnNoseShadow() {
            return nNoseShadow;
        }

        public float getnSkinTuneAlpha() {
            return nSkinTuneAlpha;
        }

        public SkinType getnSkinTuneID() {
            return nSkinTuneID;
        }

        public boolean isbAutoContrast() {
            return bAutoContrast;
        }

        public boolean isbAutoFleckCleaner() {
            return bAutoFleckCleaner;
        }

        public boolean isbCleanShiny() {
            return bCleanShiny;
        }

        public void setbAutoContrast(boolean bAutoContrast) {
            this.bAutoContrast = bAutoContrast;
        }

        public void setbAutoFleckCleaner(boolean bAutoFleckCleaner) {
            this.bAutoFleckCleaner = bAutoFleckCleaner;
        }

        public void setbCleanShiny(boolean bCleanShiny) {
            this.bCleanShiny = bCleanShiny;
        }

        public void setfAdvanceColor(float fAdvanceColor) {
            this.fAdvanceColor = fAdvanceColor;
        }

        public void setfEyeBrighten(float fEyeBrighten) {
            this.fEyeBrighten = fEyeBrighten;
        }

        public void setfEyeZoom(float fEyeZoom) {
            this.fEyeZoom = fEyeZoom;
        }

        public void setfFaceSlim(float fFaceSlim) {
            this.fFaceSlim = fFaceSlim;
        }

        public void setfMoistenLip(float fMoistenLip) {
            this.fMoistenLip = fMoistenLip;
        }

        public void setfRemoveBlackEye(float fRemoveBlackEye) {
            this.fRemoveBlackEye = fRemoveBlackEye;
        }

        public void setfTeethWhiten(float fTeethWhiten) {
            this.fTeethWhiten = fTeethWhiten;
        }

        public void setnNoseHighlight(int nNoseHighlight) {
            this.nNoseHighlight = nNoseHighlight;
        }

        public void setnNoseShadow(int nNoseShadow) {
            this.nNoseShadow = nNoseShadow;
        }

        public void setnSkinTuneAlpha(float nSkinTuneAlpha) {
            this.nSkinTuneAlpha = nSkinTuneAlpha;
        }

        public void setnSkinTuneID(SkinType nSkinTuneID) {
            this.nSkinTuneID = nSkinTuneID;
        }

    }


    /**
     * Returns false for a null param without touching the image; otherwise the result reflects
     * only the smoothing stage, since retouch returns a brightness, not a status.
     */
    public static boolean applySkinBeauty(NativeBitmap img, FaceData faceData, InterPoint features,
                                          SkinBeautyParameter param, int badgeGenderCount, float alpha) {

        if (param != null) {
            int  faceBright = applyFaceRetouch(img, faceData, features, param, badgeGenderCount);
            return applySkinSmoothing(img, faceData, features, faceBright, param, badgeGenderCount, alpha);
        }
        return false;
    }

    public static int applyFaceRetouch(NativeBitmap img, FaceData faceData, InterPoint features,
                                       SkinBeautyParameter param, int badgeGenderCount) {
        // Stays 0 when brightness cannot be read, which later skips lip smoothing because 0 is not
        // above 75.
        int faceBrightThreshold =  0;
        if (param != null) {
            // Only the fourth element is used, and only when the array has more than three
            // entries.
            int[] faceBright = MteBaseEffectUtil.avgFaceBright(img, faceData, 0);
            if (faceBright != null && faceBright.length > 3){
                faceBrightThreshold = faceBright[3];
            }
            /**
             * 下面是美颜
             */
            if (faceData != null && faceData.getFaceCount() > 0 && param.bAutoFleckCleaner) {

                // Same spot removal either way; the extra true argument is passed only when the AR
                // feature check reports enabled for the app context.
                if (ArFeatureUtil.isEnabled(AppContextHolder.getContext())) {
                    RemoveSpotsProcessor.autoRemoveSpots2(img, faceData, features, 1.0f, true);
                } else {
                    RemoveSpotsProcessor.autoRemoveSpots2(img, faceData, features, 1.0f);
                }
            }
            /**
             * 下面是美型
             */
            if (faceData != null && faceData.getFaceCount() > 0) {
                // A strength of 0 or below skips the call entirely.
                if (param.fEyeZoom > 0.0f) {
                    EyeZoomProcessor.autoZoomEye(img, features, param.fEyeZoom);
                }
                if (param.fFaceSlim > 0.0f) {
                    FaceSlimProcessor.autoSlimFace(img, features, param.fFaceSlim);
                }
            }
            /**
             * 增强色彩
             *
             */
            if (param.bAutoContrast) {
                // Runs even without faces, with faceData passed as is, possibly null.
                BeautyProcessor.autoContrast(img, 1.0f, faceData);
            }
            // Strengths at or below 1e-05 count as off; e.g. 0.00001 skips the step.
            if (faceData != null && faceData.getFaceCount() > 0 && param.fAdvanceColor > 1e-05f) {
                BeautyProcessor.advanceColor(img, faceData, param.fAdvanceColor);
            }
            /**
             * 下面是美妆
             */
            /*
             * 牙齿美白
             */
            if (faceData != null && faceData.getFaceCount() > 0 && param.fTeethWhiten > 1e-05f) {
                TeethBeautyProcessor.autoTeethBeautyOptim(img, features, faceData, param.fTeethWhiten, true);
            }

            /*
             * 明亮双眼
             */
            if (faceData != null && faceData.getFaceCount() > 0 && param.fEyeBrighten > 1e-05f) {
                EyeBrightProcessor.autoBrightEyeOstu(img, faceData, features, param.fEyeBrighten);
            }
            /*
             * 高光
             */
            if (faceData != null && faceData.getFaceCount() > 0 && badgeGenderCount == 1) {
                FacialFeature3DProcessor.highLightFace3D(img, null, faceData, features, faceBrightThreshold, 1.0f);
            }
            /*
             * 颈部美白
             */
            if (img != null && img.getWidth() != 0 && img.getHeight() != 0 && faceData != null && faceData.getFaceCount() > 0) {
                MTPhotoSegment matting = PhotoSegmentProvider.obtainPhotoSegment();
                // The mask is handed to the neck step, then its Bitmap is recycled and the
                // segmenter released; both must stay after faceNeckBrightness, which reads the
                // mask.
                Bitmap result = matting.Run(img.getImage(), MTPhotoSegment.ResultType.CommonResult, true);
                FaceNeckBrightnessProcessor.faceNeckBrightness(img, result, faceData, 20);
                if (result != null) {
                    result.recycle();
                }
                matting.release();
            }

            /*
             * 肤色调整：目前不做实际处理
             */
            if (param.nSkinTuneID != SkinBeautyParameter.SkinType.SKIN_TYPE_NONE) {
                param.nSkinTuneID.ordinal();
            }

        }

        // Returned so applySkinSmoothing can gate lip smoothing on the same measurement.
        return faceBrightThreshold;
    }

    /**
     * Edits img in place. Returns true when every step completes, and false on a null param or any
     * exception, in which case img may already hold some of the edits.
     */
    public static boolean applySkinSmoothing(NativeBitmap img, FaceData faceData, InterPoint features, int faceAvgBrightness,
                                             SkinBeautyParameter param, int badgeGenderCount, float alpha) {

        if (param != null) {
            NativeBitmap orgImg = null;
            try {
                // A copy is kept only when the result will be blended back; e.g. alpha 0.6 copies
                // and blends, while 1.0 or 0.995 skips both.
                if (alpha< 0.99f){
                    orgImg = img.copy();
                }

                if (faceData != null && faceData.getFaceCount() > 0 && param.fRemoveBlackEye > 1e-06f) {
                    RemoveBlackEyeProcessor.autoRemoveBlackEye(img, faceData, features, param.fRemoveBlackEye);
                }
                // Runs on every call, with or without faces, at a fixed strength of 1.0.
                BeautyProcessor.skinBeautyInternational(img, faceData, features, badgeGenderCount, 1.0f);

                /*
                 * 滋润唇部
                 */
                if (faceData != null && faceData.getFaceCount() > 0 && param.fMoistenLip > 1e-05f && faceAvgBrightness > 75) {
                    LipSmoothProcessor.lipSmooth(img, faceData, features, param.fMoistenLip);
                }

                // The blend covers dark-circle removal, skin beautification and lip smoothing; the
                // color adjustment and nose step below run after it at full strength.
                if (orgImg != null ){
                    //alphamix
                    MixingUtil.alphaMix(img, orgImg, alpha);
                    orgImg.recycle();
                    // Clearing the reference keeps the catch block from recycling the same copy a
                    // second time if a later step throws.
                    orgImg = null;
                }
                BeautyProcessor.skinColorAdjust(img, 0.5f);
                // Only a positive highlight enables the nose step; the shadow rides along, so
                // highlight 0 skips it even with a nonzero shadow.
                if (faceData != null && faceData.getFaceCount() > 0 && param.nNoseHighlight > 0) {
                    FacialFeature3DProcessor.noseRover(img, faceData, features, param.nNoseShadow, param.nNoseHighlight);
                }
            }catch (Exception e){
                Debug.c(e);
                if (orgImg != null) {
                    orgImg.recycle();
                }
                return false;
            }

            return true;
        }
        return false;

    }


    /**
     * Values 0 and 1 overwrite the constructor preset with degree-scaled strengths; any other
     * value returns the constructor's stronger preset unchanged and ignores degree. Auto contrast
     * keeps the constructor's true in every case.
     */
    public static SkinBeautyParameter createSkinParameter(int single_or_multi, float degree) {

        SkinBeautyParameter skin_Param = new SkinBeautyParameter(single_or_multi);

        if (single_or_multi == 0) {
            //Skin
            skin_Param.setfFaceSlim(degree * 0.65f);
            skin_Param.setfEyeZoom(degree * 0.60f);
            skin_Param.setfAdvanceColor(degree * 0.5f);
            skin_Param.setfMoistenLip(0.0f);
            skin_Param.setfRemoveBlackEye(0.0f);
            skin_Param.setfTeethWhiten(0.0f);
            skin_Param.setfEyeBrighten(degree * 0.6f);
            skin_Param.setnSkinTuneID(SkinBeautyParameter.SkinType.SKIN_TYPE_NONE);
            skin_Param.setnSkinTuneAlpha(0.0f);
            skin_Param.setnNoseShadow(0);
            skin_Param.setnNoseHighlight(0);
            skin_Param.setbAutoFleckCleaner(true);
            skin_Param.setbCleanShiny(false);
        } else if (single_or_multi == 1) {
            // Example: degree 0.5 gives face slim 0.2, eye zoom 0.25, advance color 0.2 and eye
            // brighten about 0.33.
            skin_Param.setfFaceSlim(degree * 0.4f);
            skin_Param.setfEyeZoom(degree * 0.50f);
            skin_Param.setfAdvanceColor(degree * 0.4f);
            skin_Param.setfMoistenLip(0.0f);
            skin_Param.setfEyeBrighten(degree * 0.667f);

            skin_Param.setfRemoveBlackEye(0.0f);
            skin_Param.setfTeethWhiten(0.0f);
            skin_Param.setnSkinTuneID(SkinBeautyParameter.SkinType.SKIN_TYPE_NONE);
            skin_Param.setnSkinTuneAlpha(0.0f);
            skin_Param.setnNoseShadow(0);
            skin_Param.setnNoseHighlight(0);
            skin_Param.setbAutoFleckCleaner(true);
            skin_Param.setbCleanShiny(false);
        }
        return skin_Param;
    }

    /**
     * @param single_or_multi 单人/多人预设
     * @param type 素体
     * @param params 依次为：强力美型、强力增色、去黑眼圈、祛斑、滋润唇部
     */
    public static SkinBeautyParameter createSkinParameterForType(int single_or_multi, SkinBeautyParameter.SkinType type,
                                                                 boolean... params) {
        // Fields a branch does not set, such as the nose shadow of -25, auto contrast and eye
        // brighten, keep the constructor preset.
        SkinBeautyParameter skin_param = new SkinBeautyParameter(single_or_multi);
        float strong = 0.0f;
        float mid = 0.0f;
        float low = 0.0f;
        float mediun = 0.0f;
        {
            strong = 0.5f;
            mid = 0.3f;
            mediun = 0.4f;
            low = 0.2f;
        }
        boolean strong_smoothing = false;
        boolean strong_enhance_color = false;
        boolean remove_blackeye = false;
        boolean clear_spots = false;
        boolean moisten_lips = false;
        // Flags are read by position; with fewer than five, the out-of-range read throws and is
        // caught, leaving that flag and all later ones false. E.g. passing (true, true) enables
        // only strong smoothing and strong color.
        try {
            strong_smoothing = params[0];
            strong_enhance_color = params[1];
            remove_blackeye = params[2];
            clear_spots = params[3];
            moisten_lips = params[4];
        }catch (Exception e){
            // 参数不足时，其余开关保持false
        }
        // type must be non-null; switching on a null enum throws NullPointerException.
        switch (type) {
            // Only the spot flag is applied; every other field keeps the preset.
            case SKIN_TYPE_NONE:
                skin_param.setbAutoFleckCleaner(clear_spots);
                break;
            // Example: flags (true, false, true, true, false) give face slim 0.4, eye zoom 0.3,
            // dark-circle removal 0.3, spot cleaning on, lips 0, nose highlight 25 and advance
            // color 0.2; CREAM sets the same values.
            case SKIN_TYPE_FAIR:
                skin_param.setfFaceSlim(strong_smoothing ? 0.4f : 0.2f);
                skin_param.setfEyeZoom(strong_smoothing ? 0.3f : 0);

                skin_param.setfRemoveBlackEye(remove_blackeye ? 0.3f : 0f);

                skin_param.setbAutoFleckCleaner(clear_spots);
                skin_param.setfMoistenLip(moisten_lips ? mediun : 0f);
                skin_param.setnSkinTuneID(type);
                skin_param.setnSkinTuneAlpha(1.0f);
                skin_param.setnNoseHighlight(25);
                skin_param.setfAdvanceColor(strong_enhance_color ? strong : low);
                break;
            case SKIN_TYPE_CREAM:
                skin_param.setfFaceSlim(strong_smoothing ? 0.4f : 0.2f);
                skin_param.setfEyeZoom(strong_smoothing ? 0.3f : 0);

                skin_param.setfRemoveBlackEye(remove_blackeye ? 0.3f : 0f);

                skin_param.setbAutoFleckCleaner(clear_spots);
                skin_param.setfMoistenLip(moisten_lips ? mediun : 0f);
                skin_param.setnSkinTuneID(type);
                skin_param.setnSkinTuneAlpha(1.0f);
                skin_param.setnNoseHighlight(25);
                skin_param.setfAdvanceColor(strong_enhance_color ? strong : low);
                break;
            // Unlike FAIR and CREAM, eye zoom falls back to low (0.2) instead of 0, nose highlight
            // is 10, and the non-strong color is mid (0.3); TAN matches.
            case SKIN_TYPE_GOLDEN:
                skin_param.setfFaceSlim(strong_smoothing ? 0.4f : 0.2f);
                skin_param.setfEyeZoom(strong_smoothing ? 0.3f : low);

                skin_param.setfRemoveBlackEye(remove_blackeye ? 0.3f : 0f);

                skin_param.setbAutoFleckCleaner(clear_spots);
                skin_param.setfMoistenLip(moisten_lips ? mediun : 0f);
                skin_param.setnSkinTuneID(type);
                skin_param.setnSkinTuneAlpha(1.0f);
                skin_param.setnNoseHighlight(10);
                skin_param.setfAdvanceColor(strong_enhance_color ? strong : mid);
                break;
            case SKIN_TYPE_TAN:
                skin_param.setfFaceSlim(strong_smoothing ? 0.4f : 0.2f);
                skin_param.setfEyeZoom(strong_smoothing ? 0.3f : low);

                skin_param.setfRemoveBlackEye(remove_blackeye ? 0.3f : 0f);

                skin_param.setbAutoFleckCleaner(clear_spots);
                skin_param.setfMoistenLip(moisten_lips ? mediun : 0f);
                skin_param.setnSkinTuneID(type);
                skin_param.setnSkinTuneAlpha(1.0f);
                skin_param.setnNoseHighlight(10);
                skin_param.setfAdvanceColor(strong_enhance_color ? strong : mid);
                break;
            // Dark-circle removal is forced to 0 whatever its flag says, and highlight 0 turns the
            // nose step off; MAHOGANY matches.
            case SKIN_TYPE_BRONZE:
                skin_param.setfFaceSlim(strong_smoothing ? 0.4f : 0.2f);
                skin_param.setfEyeZoom(strong_smoothing ? mid : 0);

                skin_param.setfRemoveBlackEye(0f);

                skin_param.setbAutoFleckCleaner(clear_spots);
                skin_param.setfMoistenLip(moisten_lips ? mediun : 0f);
                skin_param.setnSkinTuneID(type);
                skin_param.setnSkinTuneAlpha(1.0f);
                skin_param.setnNoseHighlight(0);
                skin_param.setfAdvanceColor(strong_enhance_color ? strong : low);
                break;
            case SKIN_TYPE_MAHOGANY:
                skin_param.setfFaceSlim(strong_smoothing ? 0.4f : 0.2f);
                skin_param.setfEyeZoom(strong_smoothing ? mid : 0);

                skin_param.setfRemoveBlackEye(0f);

                skin_param.setbAutoFleckCleaner(clear_spots);
                skin_param.setfMoistenLip(moisten_lips ? mediun : 0f);
                skin_param.setnSkinTuneID(type);
                skin_param.setnSkinTuneAlpha(1.0f);
                skin_param.setnNoseHighlight(0);
                skin_param.setfAdvanceColor(strong_enhance_color ? strong : low);
                break;
            // Reached by no current SkinType value; the preset would be returned unchanged.
            default:
                break;
        }
        return skin_param;
    }

}
