/*
 * Gson-mapped default settings for beauty effects. The JSON keys come from each SerializedName,
 * grouped into nested sections. Getters clamp their float to its range and write the clamped value
 * back into the field, while setters store values unchanged. A missing key leaves a float at 0,
 * which is inside every range here. NaN fails both comparisons, so it is returned as is.
 */
package com.elrovio.camera.datas;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BeautyDefaultConfigVaule implements Serializable{
    /**
     * The format version number as read. Nothing here checks it.
     */
    @SerializedName("Version")
    public int version;

    /**
     * The audience the defaults apply to: age, country and gender, each kept as a raw string.
     */
    @SerializedName("Group")
    public Group group;

    @SerializedName("Face")
    public Face face;

    @SerializedName("SkinColorLight")
    public SkinColorLight skinColorLight;

    @SerializedName("Smooth")
    public Smooth smooth;

    @SerializedName("Beauty")
    public Beauty beauty;

    @SerializedName("MakeupDefault")
    public MakeupDefault makeupDefault;

    public final class Group implements Serializable {
        /**
         * 年龄 Age
         * 国家和地区区域标示 Country
         * 性别 Gender
         * */
        @SerializedName("Age")
        public String age;
        @SerializedName("Country")
        public String country;
        @SerializedName("Gender")
        public String gender;
    }

    /**
     * Face reshaping strengths. Jaw and nose height are clamped to -0.5..0.5, and the others to
     * 0..1.
     */
    public final class Face implements Serializable {
        /**
         * bigEyeValue      // 大眼 0-1
         * jawValue         // 下颌 -0.5-0.5
         * mouthValue       // 嘴巴 0-1
         * noseHeightValue  // 鼻高 -0.5-0.5
         * noseWidthValue   // 鼻廓 0-1
         * thinFaceValue    // 瘦脸 0-1
         *
         * */
        @SerializedName("Name")
        private String name;
        @SerializedName("BigEyeValue")
        private float bigEyeValue;
        @SerializedName("JawValue")
        private float jawValue;
        @SerializedName("MouthValue")
        private float mouthValue;
        @SerializedName("NoseHeightValue")
        private float noseHeightValue;
        @SerializedName("NoseWidthValue")
        private float noseWidthValue;
        @SerializedName("ThinFaceValue")
        private float thinFaceValue;

        /**
         * For example, 1.3 is stored and returned as 1.0, and -0.2 becomes 0.
         */
        public float getBigEyeValue() {
            if (bigEyeValue < 0){
                bigEyeValue = 0f;
            }
            if (bigEyeValue > 1f){
                bigEyeValue = 1f;
            }
            return bigEyeValue;
        }

        /**
         * The value is stored without a check, and the next get clamps it.
         */
        public void setBigEyeValue(float bigEyeValue) {
            this.bigEyeValue = bigEyeValue;
        }

        /**
         * Clamped to -0.5..0.5: -0.8 becomes -0.5 and 0.7 becomes 0.5.
         */
        public float getJawValue() {
            if (jawValue < -0.5){
                jawValue = -0.5f;
            }
            if (jawValue > .5f){
                jawValue = 0.5f;
            }
            return jawValue;
        }

        public void setJawValue(float jawValue) {
            this.jawValue = jawValue;
        }

        /**
         * Clamped to 0..1, with the result written back.
         */
        public float getMouthValue() {
            if (mouthValue < 0){
                mouthValue = 0f;
            }
            if (mouthValue > 1f){
                mouthValue = 1f;
            }
            return mouthValue;
        }

        public void setMouthValue(float mouthValue) {
            this.mouthValue = mouthValue;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Same -0.5..0.5 clamp as the jaw value.
         */
        public float getNoseHeightValue() {
            if (noseHeightValue < -0.5){
                noseHeightValue = -0.5f;
            }
            if (noseHeightValue > .5f){
                noseHeightValue = 0.5f;
            }
            return noseHeightValue;
        }

        public void setNoseHeightValue(float noseHeightValue) {
            this.noseHeightValue = noseHeightValue;
        }

        /**
         * Clamped to 0..1, with the result written back.
         */
        public float getNoseWidthValue() {
            if (noseWidthValue < 0){
                noseWidthValue = 0f;
            }
            if (noseWidthValue > 1f){
                noseWidthValue = 1f;
            }
            return noseWidthValue;
        }

        public void setNoseWidthValue(float noseWidthValue) {
            this.noseWidthValue = noseWidthValue;
        }

        /**
         * Clamped to 0..1, with the result written back.
         */
        public float getThinFaceValue() {
            if (thinFaceValue < 0){
                thinFaceValue = 0f;
            }
            if (thinFaceValue > 1f){
                thinFaceValue = 1f;
            }
            return thinFaceValue;
        }

        public void setThinFaceValue(float thinFaceValue) {
            this.thinFaceValue = thinFaceValue;
        }
    }

    /**
     * Whitening strength. This is the only group here whose range goes below zero.
     */
    public final class SkinColorLight implements Serializable {
        /**
         * 美白
         *  alpha -1.0-1.0
         *
         * */
        @SerializedName("Alpha")
        private float alpha;
        @SerializedName("Name")
        public String name;

        /**
         * Clamped to -1..1: -1.4 becomes -1 and 2 becomes 1.
         */
        public float getAlpha() {
            if (alpha < -1f){
                alpha = -1f;
            }
            if (alpha > 1f){
                alpha = 1f;
            }
            return alpha;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

    }

    /**
     * Skin smoothing strength and its name.
     */
    public final class Smooth implements Serializable {
        /**
         * 磨皮
         *  alpha 0-1
         * */
        @SerializedName("Alpha")
        private float alpha;
        @SerializedName("Name")
        public String name;

        /**
         * Clamped to 0..1, with the result written back.
         */
        public float getAlpha() {
            if (alpha < 0){
                alpha = 0f;
            }
            if (alpha > 1f){
                alpha = 1f;
            }
            return alpha;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

    }

    /**
     * Eye, dark circle and teeth strengths, which are clamped to 0..1, plus an acne-removal
     * switch.
     */
    public final class Beauty implements Serializable {
        /**
         * lightenEye         // 亮眼 0-1
         * removeBlackEye     // 去黑眼圈 0-1
         * whitenTeeth        // 美牙 0-1
         * removeBeverageAcneSwitch // 祛痘 开启或关闭
         * */
        @SerializedName("LightenEye")
        private float lightenEye;
        @SerializedName("RemoveBlackEye")
        private float removeBlackEye;
        @SerializedName("RemoveBeverageAndAcne")
        public boolean removeBeverageAcneSwitch;
        @SerializedName("WhitenTeeth")
        private float whitenTeeth;

        /**
         * Clamped to 0..1, with the result written back.
         */
        public float getLightenEye() {
            if (lightenEye < 0){
                lightenEye = 0f;
            }
            if (lightenEye > 1f){
                lightenEye = 1f;
            }
            return lightenEye;
        }

        public void setLightenEye(float lightenEye) {
            this.lightenEye = lightenEye;
        }

        /**
         * Clamped to 0..1, with the result written back.
         */
        public float getRemoveBlackEye() {
            if (removeBlackEye < 0){
                removeBlackEye = 0f;
            }
            if (removeBlackEye > 1f){
                removeBlackEye = 1f;
            }
            return removeBlackEye;
        }

        public void setRemoveBlackEye(float removeBlackEye) {
            this.removeBlackEye = removeBlackEye;
        }

        /**
         * Clamped to 0..1, with the result written back.
         */
        public float getWhitenTeeth() {
            if (whitenTeeth < 0){
                whitenTeeth = 0f;
            }
            if (whitenTeeth > 1f){
                whitenTeeth = 1f;
            }
            return whitenTeeth;
        }

        public void setWhitenTeeth(float whitenTeeth) {
            this.whitenTeeth = whitenTeeth;
        }

    }

    /**
     * Only whether makeup is on by default. A missing key leaves it false.
     */
    public final class MakeupDefault implements Serializable{
        /**
         * 美妆 开启或关闭
         * */
        @SerializedName("Switch")
        public boolean makeupSwitch;

    }
}
