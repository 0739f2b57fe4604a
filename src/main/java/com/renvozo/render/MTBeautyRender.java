/*
 * Drives a face-beautifying GL filter. applyBeautyType chooses the variant: it loads one of five
 * plist configurations, installs it, and records which filter type later uniform writes target.
 * Each setter stores its value and pushes it as a single-float uniform to that filter type, so
 * applyBeautyType should run before the setters; otherwise they address filter type 0. Skin and
 * whitening strengths are reset from the loaded configuration on every type change, while clarity
 * and face-colour values keep their last set values.
 */
package com.renvozo.render;

import android.support.annotation.FloatRange;
import android.support.annotation.WorkerThread;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;

/**
 * 美妍 滤镜
 */
public class MTBeautyRender extends MTFilterGLRender
{
    private float skinAlpha;
    private float whiteAlpha;
    private float clarityAlpha;
    private float faceColorAlpha;
    /**
     * Set only by applyBeautyType. Every uniform write in this class goes to this filter type.
     */
    private int filterType;
    private FilterData filterData;

    /** 美妍的类型 */
    public enum BeautyType
    {
        Beauty_ScaleBeautyLevel,    // 升降级美颜
        Beauty_ScaleBeauty,
        Beauty_MeiYanNew,           // 新美颜
        Beauty_Makeup,              // 美妆滤镜
        Beauty_Meiyan_Anatta
    }

    public float getClarityAlpha()
    {
        return clarityAlpha;
    }

    /**
     * 设置清晰度
     *
     * @param clarityAlpha 清晰度，范围0.0f--1.0f
     */
    public void setClarityAlpha(@FloatRange(from = 0.0,
            to = 1.0) float clarityAlpha)
    {
        this.clarityAlpha = clarityAlpha;
        float mat[] = new float[1];
        mat[0] = this.clarityAlpha;
        changeUniformValue(filterType,
                "clarityAlpha",
                mat,
                MTFilterType.uvt_FLOAT);
    }

    /**
     * 美妍类型
     */
    public void setBeautyType(BeautyType beautyType)
    {
        // Delegates to applyBeautyType, so it also parses a plist and should run off the UI
        // thread.
        applyBeautyType(beautyType);
    }

    /**
     * 设置美妍透明度
     *
     * @param b 是否开启
     */
    public void setBlendEnabled(boolean b)
    {
        // true writes 1.0 and false writes 0.0. The value is also kept in falpha before it is
        // sent.
        float alpha = 1.0f;
        if (!b)
            alpha = 0.0f;
        falpha = alpha;
        float mat[] = new float[1];
        mat[0] = falpha;
        changeUniformValue(filterType,
                "alpha",
                mat,
                MTFilterType.uvt_FLOAT);
    }

    public float getFaceColorAlpha()
    {
        return faceColorAlpha;
    }

    /**
     * 素颜透明度
     *
     * @param faceColorAlpha 素颜透明度
     */
    public void setFaceColorAlpha(@FloatRange(from = 0.0,
            to = 1.0) float faceColorAlpha)
    {
        this.faceColorAlpha = faceColorAlpha;
        float mat[] = new float[1];
        mat[0] = this.faceColorAlpha;
        changeUniformValue(filterType,
                "faceColorAlpha",
                mat,
                MTFilterType.uvt_FLOAT);
    }

    @WorkerThread
    public void applyBeautyType(BeautyType beautyType)
    {
        // ScaleBeautyLevel, ScaleBeauty, MeiYanNew and Makeup read drawArray1 to drawArray4 of
        // config 1005. Only the first of these targets Filter_MeiYan; the other three share
        // Filter_MeiYan_Normal. Meiyan_Anatta loads config 1009 for Filter_MeiYan_Anatta.
        switch (beautyType)
        {
            case Beauty_ScaleBeautyLevel:
                filterData = FilterDataHelper.parserFilterData("1005",
                        "glfilter/1005/drawArray1.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan;
                break;
            case Beauty_ScaleBeauty:
                filterData = FilterDataHelper.parserFilterData("1005",
                        "glfilter/1005/drawArray2.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan_Normal;
                break;
            case Beauty_MeiYanNew:
                filterData = FilterDataHelper.parserFilterData("1005",
                        "glfilter/1005/drawArray3.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan_Normal;
                break;
            case Beauty_Makeup:
                filterData = FilterDataHelper.parserFilterData("1005",
                        "glfilter/1005/drawArray4.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan_Normal;
                break;
            case Beauty_Meiyan_Anatta:
                filterData = FilterDataHelper.parserFilterData("1009",
                        "glfilter/1009/configuration.plist");
                setFilterData(filterData);
                filterType = MTFilterType.Filter_MeiYan_Anatta;
                break;
        }
        // These values come from the new configuration and overwrite anything set earlier through
        // setSkinAlpha and setWhiteAlpha. The uniforms themselves are not rewritten here.
        skinAlpha = filterData.getSkinAlpha();
        whiteAlpha = filterData.getWhiteAlpha();
    }

    public void setFaceColorEnabled(boolean enabled)
    {
        // Sends 1.0 or 0.0 to faceColorEnable and leaves the stored faceColorAlpha unchanged.
        float alpha = 1.0f;
        if (!enabled)
            alpha = 0.0f;
        float mat[] = new float[1];
        mat[0] = alpha;
        changeUniformValue(filterType,
                "faceColorEnable",
                mat,
                MTFilterType.uvt_FLOAT);
    }

    public float getSkinAlpha()
    {
        return skinAlpha;
    }

    public float getWhiteAlpha()
    {
        return whiteAlpha;
    }

    /**
     * 美妍程度
     *
     * @param skinAlpha the alpha of skin
     */
    public void setSkinAlpha(@FloatRange(from = 0.0,
            to = 1.0) float skinAlpha)
    {
        this.skinAlpha = skinAlpha;
        float mat[] = new float[1];
        mat[0] = this.skinAlpha;
        changeUniformValue(filterType,
                "skinAlpha",
                mat,
                MTFilterType.uvt_FLOAT);
        // skinOpacity receives the same value, so both uniform names stay equal whichever one the
        // loaded shader reads.
        changeUniformValue(filterType,
                "skinOpacity",
                mat,
                MTFilterType.uvt_FLOAT);
    }

    /**
     * 美白透明度
     *
     * @param whiteAlpha the alpha of whiting
     */
    public void setWhiteAlpha(@FloatRange(from = 0.0,
            to = 1.0) float whiteAlpha)
    {
        this.whiteAlpha = whiteAlpha;
        float mat[] = new float[1];
        mat[0] = this.whiteAlpha;
        changeUniformValue(filterType,
                "whiteAlpha",
                mat,
                MTFilterType.uvt_FLOAT);
        // As in setSkinAlpha, whiteOpacity receives the same value as whiteAlpha.
        changeUniformValue(filterType,
                "whiteOpacity",
                mat,
                MTFilterType.uvt_FLOAT);
    }
}
