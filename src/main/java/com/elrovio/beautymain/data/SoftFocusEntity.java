/*
 * Describes one defocus effect: an id from the EFFECT_ constants 101 to 109, an intensity with its
 * bounds, a preview resource, a statistics id, kernel and gamma settings, plus download state and
 * progress. getEffectName turns the id into a localized label through the app context, and
 * getStatisticsEffectName turns it into a fixed Chinese label. The two path getters give asset
 * locations. copy duplicates the effect settings but resets the download fields.
 */
package com.elrovio.beautymain.data;

import android.content.Context;

import core.framework.app.AppContextHolder;
import com.elrovio.materialmanager.ImageSegmentExecutor;
import com.renvozo.beautyplusme.R;

import java.io.Serializable;

public class SoftFocusEntity implements Serializable {
    public final static int EFFECT_FLARE = 101;
    public final static int EFFECT_DYNAMIC = 102;
    public final static int EFFECT_SWIRL = 103;
    public final static int EFFECT_HEXAGON = 104;
    public final static int EFFECT_HEART = 105;
    public final static int EFFECT_DROP = 106;
    public final static int EFFECT_FSOFT_FOCUS = 107;
    public final static int EFFECT_RADIAL = 108;
    public final static int EFFECT_MOSAIC = 109;

    public int mEffectId;
    public int mEffectIntensity;
    public int mMaxIntensity;
    public int mMinIntensity;
    public String mPreviewRes;
    /**
     * Starts at 0, which is also the value every copy has, since copy does not carry it over.
     */
    public int downloadState = 0;
    public int downloadProgress;
    public String mStaticsId;

    public String Kernel;
    public int gamma;

    /**
     * Copies all effect fields except downloadState and downloadProgress, so a copy starts at 0
     * for both. The String fields are shared, not duplicated.
     */
    public SoftFocusEntity copy() {
        SoftFocusEntity entity = new SoftFocusEntity();
        entity.mEffectId = mEffectId;
        entity.mEffectIntensity = mEffectIntensity;
        entity.mPreviewRes = mPreviewRes;
        entity.mStaticsId = mStaticsId;
        entity.mMaxIntensity = mMaxIntensity;
        entity.mMinIntensity = mMinIntensity;
        entity.Kernel = Kernel;
        entity.gamma = gamma;
        return entity;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public int getDownloadState() {
        return downloadState;
    }

    /**
     * Returns an empty string both when no app context is available and when mEffectId matches
     * none of the constants, so callers cannot tell these cases apart.
     */
    public String getEffectName(){
        Context context = AppContextHolder.getContext();
        if (context == null) return "";

        switch (mEffectId){
            case EFFECT_FLARE:
                return context.getString(R.string.beauty_defocus_flare);
            case EFFECT_DYNAMIC:
                return context.getString(R.string.beauty_defocus_dynamic);
            case EFFECT_SWIRL:
                return context.getString(R.string.beauty_defocus_swirl);
            case EFFECT_HEXAGON:
                return context.getString(R.string.beauty_defocus_hexagon);
            case EFFECT_HEART:
                return context.getString(R.string.beauty_defocus_heart);
            case EFFECT_DROP:
                return context.getString(R.string.beauty_defocus_drop);
            case EFFECT_FSOFT_FOCUS:
                return context.getString(R.string.beauty_defocus_soft_focus);
            case EFFECT_RADIAL:
                return context.getString(R.string.beauty_defocus_radial);
            case EFFECT_MOSAIC:
                return context.getString(R.string.beauty_defocus_mosaic);
            default:
                return "";
        }
    }

    /**
     * Labels here are literal and do not depend on locale. The method still returns an empty
     * string when the app context is missing, as well as for unknown ids.
     */
    public String getStatisticsEffectName() {
        if (AppContextHolder.getContext() == null) return "";

        switch (mEffectId) {
            case EFFECT_FLARE:
                return "光斑";
            case EFFECT_DYNAMIC:
                return "动感";
            case EFFECT_SWIRL:
                return "旋焦";
            case EFFECT_HEXAGON:
                return "六边形";
            case EFFECT_HEART:
                return "爱心";
            case EFFECT_DROP:
                return "水滴";
            case EFFECT_FSOFT_FOCUS:
                return "柔焦";
            case EFFECT_RADIAL:
                return "放射";
            case EFFECT_MOSAIC:
                return "马赛克";
            default:
                return "";
        }
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
    public String getLutPath(){
        return "style/defocus";
    }


    /**
     * Only the swirl effect (103) reads its kernel from ImageSegmentExecutor's path. Every other
     * id, including unknown ones, uses the same style/defocus folder that getLutPath always
     * returns.
     */
    public String getKernelPath(){
        if(mEffectId== EFFECT_SWIRL){
            return ImageSegmentExecutor.getDefocusStylePath();
        }
        return "style/defocus";
    }
}
