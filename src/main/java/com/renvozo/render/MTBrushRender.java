/*
 * Loads brush configurations and exposes their parameters as uniforms of Filter_AB_Subbrush.
 * loadBrush records the brush type and installs the parsed configuration through the overridden
 * setFilterData. That override reads details and light from the new data and then sends the brush
 * type again, so effectType matches the brush after each load. setDetails and setLight push
 * single-float uniforms directly.
 */
package com.renvozo.render;

import android.support.annotation.FloatRange;
import android.support.annotation.WorkerThread;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;

/**
 * 画笔滤镜
 */
public class MTBrushRender extends MTFilterGLRender
{
    private float light;
    private float details;
    private FilterData filterData;
    private BrushType brushType;

    public float getDetails()
    {
        return details;
    }

    /**
     * 细节粗细
     *
     * @param details 设置细节粗细
     */
    public void setDetails(@FloatRange(from = 0.0,
            to = 1.0) float details)
    {
        this.details = details;
        float mat[] = new float[1];
        mat[0] = this.details;
        changeUniformValue(MTFilterType.Filter_AB_Subbrush,
                "details",
                mat,
                MTFilterType.uvt_FLOAT);
    }

    public enum BrushType
    {
        Brush_Glow,    //发光画笔
        Brush_Matte,   //哑光画笔
        Brush_Glitter  //闪光画笔
    }

    /**
     * 设置画笔类型，闪光画笔不更新效果类型
     */
    public void setBrushType(BrushType type)
    {
        brushType = type;
        float mat[] = new float[1];
        // effectType is the enum ordinal, so Glow sends 0 and Matte sends 1; reordering the
        // constants changes what the shader receives. For Glitter nothing is sent, and the
        // previous effectType stays in effect.
        mat[0] = type.ordinal();
        if (brushType != BrushType.Brush_Glitter)
            changeUniformValue(MTFilterType.Filter_AB_Subbrush,
                    "effectType",
                    mat,
                    MTFilterType.uvt_INT);
    }

    /**
     * 加载画笔资源
     *
     * @param brushype  画笔类型
     * @param filterId  画笔id
     * @param assetPath 配置文件路径
     */
    @WorkerThread
    public void loadBrush(BrushType brushype,
                          String filterId,
                          String assetPath)
    {
        // The switch has the same effect as assigning brushype directly. brushType has to be set
        // before setFilterData runs, because setBrushType reads its ordinal there.
        switch (brushype)
        {
            case Brush_Glow:
                brushType = BrushType.Brush_Glow;
                break;
            case Brush_Matte:
                brushType = BrushType.Brush_Matte;
                break;
            case Brush_Glitter:
                brushType = BrushType.Brush_Glitter;
                break;
        }
        filterData = FilterDataHelper.parserFilterData(filterId,
                assetPath);
        setFilterData(filterData);
    }

    public float getLight()
    {
        return light;
    }

    /**
     * 设置画笔亮暗度
     *
     * @param light 画笔亮暗度
     */
    public void setLight(@FloatRange(from = 0.0,
            to = 1.0) float light)
    {
        this.light = light;
        float mat[] = new float[1];
        mat[0] = this.light;
        changeUniformValue(MTFilterType.Filter_AB_Subbrush,
                "light",
                mat,
                MTFilterType.uvt_FLOAT);
    }

    @Override
    @WorkerThread
    public boolean setFilterData(FilterData filter)
    {
        boolean isSetTeture = super.setFilterData(filter);
        // Defaults are read only when the data has a non-zero native instance; otherwise details
        // and light keep their previous values. Here they are only stored, not pushed as uniforms.
        if (filter != null && filter.nativeInstance != 0)
        {
            details = filter.getSubbrushGlow();
            light = filter.getSubbrushMatte();
        }
        setBrushType(brushType);
        return isSetTeture;
    }

    @Override
    public void setSubbrushMaskTexture(int path)
    {
        super.setSubbrushMaskTexture(path);
    }


}
