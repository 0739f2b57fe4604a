/*
 * Serializable settings for one makeup material. parseFromArMaterial copies the id, title, core
 * type and lock flag from an ArMaterial and leaves every other field at its default, while copy
 * duplicates all fields. The camera getters decide which camera a material needs from arCoreType,
 * the lock flag and the id. Equality uses only the id and the makeup type.
 */
package com.elrovio.camera.param;

import com.elrovio.util.ArMaterialUtils;
import com.renvozo.template.bean.ArMaterial;

import java.io.Serializable;
import java.util.Objects;

/**
 * 美妆参数
 *
 */
public class MakeupParam implements Serializable {

    private long mId;
    private String mName;
    private String mPlistPath;
    private String mResourcePath;
    /**
     * Defaults for params built by parseFromArMaterial, which sets none of these four fields, the
     * paths, the sound flag or the suit flags.
     */
    private int mMaxFaceCount = 5;
    private String mDefaultArString = "Happy";
    private int mMakeupType = 21;
    private float alpha = -1;
    private int arCoreType = 0;

    private boolean isSuitSingleConfig;

    private boolean isCloseSuitOtherEffect;
    /**
     * 是否有音效播放
     */
    private boolean mSoundEffect = false;
    /**
     * 素材打开时，是否需要把摄像头锁定为后置摄像头
     */
    private boolean isLockCamera = false;

    public MakeupParam() {
    }

    public static MakeupParam parseFromArMaterial(ArMaterial arMaterial) {
        MakeupParam makeupParam = new MakeupParam();
        makeupParam.setId(arMaterial.getId());
        makeupParam.setName(arMaterial.getTitle());
        makeupParam.setArCoreType(arMaterial.getArCoreType());
        // Only the value 1 locks the camera; any other value, including 0, leaves it unlocked.
        makeupParam.setLockCamera(arMaterial.getIsLockCamera() == 1);
        return makeupParam;
    }

    public int getArCoreType() {
        return arCoreType;
    }

    public boolean isArCore() {
        // Any nonzero core type counts, not only the value 4 that isForceFrontCamera tests.
        return arCoreType != 0;
    }

    public boolean isForceBackCamera() {
        // Reads the same flag as isLockCamera.
        return isLockCamera;
    }

    /**
     * 是否需要把摄像头强制设置为前置摄像头
     */
    public boolean isForceFrontCamera() {
        // Requires core type 4 and an id that ArMaterialUtils does not exempt. The id is narrowed
        // to int, so only its low 32 bits reach the exemption check.
        return arCoreType == 4 && !ArMaterialUtils.isFrontCameraExempt((int) mId);
    }

    public void setArCoreType(int arCoreType) {
        this.arCoreType = arCoreType;
    }

    public String getDefaultArString() {
        return mDefaultArString;
    }

    public void setDefaultArString(String defaultArString) {
        mDefaultArString = defaultArString;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getPlistPath() {
        return mPlistPath;
    }

    public void setPlistPath(String plistPath) {
        mPlistPath = plistPath;
    }

    public String getResourcePath() {
        return mResourcePath;
    }

    public void setResourcePath(String resourcePath) {
        mResourcePath = resourcePath;
    }


    public int getMaxFaceCount() {
        return mMaxFaceCount;
    }

    public void setMaxFaceCount(int maxFaceCount) {
        mMaxFaceCount = maxFaceCount;
    }

    public int getMakeupType() {
        return mMakeupType;
    }

    public void setMakeupType(int makeupType) {
        mMakeupType = makeupType;
    }


    public boolean isSuitSingleConfig() {
        return isSuitSingleConfig;
    }

    public void setSuitSingleConfig(boolean suitSingleConfig) {
        isSuitSingleConfig = suitSingleConfig;
    }

    public boolean isCloseSuitOtherEffect() {
        return isCloseSuitOtherEffect;
    }

    public void setCloseSuitOtherEffect(boolean closeSuitOtherEffect) {
        isCloseSuitOtherEffect = closeSuitOtherEffect;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean getSoundEffect() {
        return mSoundEffect;
    }

    public void setSoundEffect(boolean bSoundEffect) {
        this.mSoundEffect = bSoundEffect;
    }

    public void setLockCamera(boolean lockCamera) {
        isLockCamera = lockCamera;
    }

    public boolean isLockCamera() {
        return isLockCamera;
    }

    /**
     * Copies every field declared in this class by direct assignment, so the String fields are
     * shared between the original and the copy.
     */
    public MakeupParam copy() {
        MakeupParam makeupParam = new MakeupParam();
        makeupParam.mId = mId;
        makeupParam.mName = mName;
        makeupParam.mPlistPath = mPlistPath;
        makeupParam.mResourcePath = mResourcePath;
        makeupParam.mMaxFaceCount = mMaxFaceCount;
        makeupParam.mDefaultArString = mDefaultArString;
        makeupParam.mMakeupType = mMakeupType;
        makeupParam.alpha = alpha;
        makeupParam.arCoreType = arCoreType;
        makeupParam.mSoundEffect = mSoundEffect;
        makeupParam.isSuitSingleConfig = isSuitSingleConfig;
        makeupParam.isCloseSuitOtherEffect = isCloseSuitOtherEffect;
        makeupParam.isLockCamera = isLockCamera;
        return makeupParam;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Exact class comparison, so an instance of a subclass never equals a MakeupParam.
        if (o == null || MakeupParam.class != o.getClass()) {
            return false;
        }
        MakeupParam that = (MakeupParam) o;
        // Two params with the same id and makeup type are equal even when their names, paths,
        // alpha or flags differ. hashCode hashes the same two fields, so a set or map keeps only
        // one of them.
        return mId == that.mId
                && mMakeupType == that.mMakeupType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mMakeupType);
    }
}
