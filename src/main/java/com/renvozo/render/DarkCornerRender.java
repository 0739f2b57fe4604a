/*
 * Loads the 1007 filter configuration on a worker thread and keeps the alpha it specifies. It
 * toggles the effect by writing that alpha, or 0, into the alpha uniform of Filter_DarkCorner.
 * loadDarkCorner must run before applyDarkStyle, because filterData is assigned only there;
 * applyDarkStyle changes the style on that data and installs it again.
 */
package com.renvozo.render;

import android.support.annotation.WorkerThread;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;

public class DarkCornerRender extends MTFilterGLRender
{
    private float darkAlpha;
    private FilterData filterData;

    @WorkerThread
    public void loadDarkCorner()
    {
        filterData = FilterDataHelper.parserFilterData("1007",
                "glfilter/1007/drawArray.plist");
        darkAlpha = filterData.getDarkAlpha();
        setFilterData(filterData);
    }

    /**
     * 暗黑边角透明度
     *
     * @param alpha the alpha of DarkCorner
     */
    public void setCornerAlpha(float alpha)
    {
        float mat[] = new float[1];
        mat[0] = alpha;
        changeUniformValue(MTFilterType.Filter_DarkCorner,
                "alpha",
                mat,
                MTFilterType.uvt_FLOAT);
    }

    @WorkerThread
    public void applyDarkStyle(String darkStyle)
    {
        filterData.setDarkStyle(darkStyle);
        setFilterData(filterData);
    }

    /**
     * 设置是否渲染暗角滤镜
     *
     * @param enabled 是否渲染
     */
    public void setCornerEnabled(boolean enabled)
    {
        // darkAlpha is 0 until loadDarkCorner runs, so enabling the effect before then writes 0 as
        // well.
        setCornerAlpha(enabled ? darkAlpha : 0);
    }

    public float getDarkAlpha()
    {
        return darkAlpha;
    }
}
