/*
 * Controls the Filter_BlurAlong effect. loadFilterData reads config 1006 on a worker thread, keeps
 * its default alpha and turns on the blur-along mask. After that, the blur kind and an on/off
 * switch are written as single-value uniforms.
 */
package com.renvozo.render;

import android.support.annotation.WorkerThread;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;

public class MTBlurAlongRender extends MTFilterGLRender
{
    private float blurAlongAlpha;
    private BlurAlongType blurType;
    private int blurLevel;
    private FilterData filterData;

    @WorkerThread
    public void loadFilterData()
    {
        filterData = FilterDataHelper.parserFilterData("1006",
                "glfilter/1006/drawArray1.plist");
        blurAlongAlpha = filterData.getBlurAlongAlpha();
        setFilterData(filterData);
        isNeedBlurAlongMask(true);
    }

    /**
     * 设置模糊类型
     *
     * @param blurType ： blur模糊类型
     * @param blurD    模糊程度
     */
    public void setBlurType(BlurAlongType blurType,
                            int blurD)
    {
        this.blurType = blurType;
        this.blurLevel = blurD;
        // Blur_Normal sends 1 and Blur_Line sends 2. The float array carries the number, but the
        // uniform is tagged as an int.
        int type = 0;
        switch (blurType)
        {
            case Blur_Normal:
                type = 1;
                break;
            case Blur_Line:
                type = 2;
                break;
            default:
                type = 0;
                break;
        }
        float mat[] = new float[1];
        mat[0] = type;
        changeUniformValue(MTFilterType.Filter_BlurAlong,
                "blurtype",
                mat,
                MTFilterType.uvt_INT);
    }

    /**
     * 是否开启模糊的渲染
     */
    public void setBlurAlongEnabled(boolean enabled)
    {
        // Disabled writes 0. Enabled writes the configured alpha, which stays 0 until
        // loadFilterData has run.
        float alpha = 0.0f;
        if (enabled)
            alpha = blurAlongAlpha;
        float mat[] = new float[1];
        mat[0] = alpha;
        changeUniformValue(MTFilterType.Filter_BlurAlong,
                "alpha",
                mat,
                MTFilterType.uvt_FLOAT);
    }

    /**
     * 模糊的类型
     */
    public static enum BlurAlongType
    {
        Blur_Normal,    // 普通模糊
        Blur_Line       // 线性模糊
    }
}
