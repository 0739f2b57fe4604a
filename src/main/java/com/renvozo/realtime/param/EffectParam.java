/*
 * Holds the settings for one effect: id, level, strength, target type, and an optional config,
 * sub-filter list and FilterParams. One constructor takes the id from a FilterConfig, and the
 * other takes id, level and strength directly. Defaults are written first in each constructor and
 * then overwritten by the arguments.
 */
package com.renvozo.realtime.param;

import com.renvozo.realtime.util.FilterParams;

import java.util.ArrayList;

public class EffectParam
{
    private EffectParam$RealFilterTargetType targetType;
    private int effectId;
    private int level;
    private float strength;
    private FilterConfig config;
    private ArrayList<SubFilterParam> subFilters;
    private FilterParams params;
    
    /**
     * effectId comes from config, or is 0 when config is null; level stays 0 and strength stays
     * 0.8.
     */
    public EffectParam(FilterConfig config, FilterParams params, EffectParam$RealFilterTargetType targetType)
    {
        this.targetType = EffectParam$RealFilterTargetType.MT_TAKE_PHOTO;
        this.effectId = 0;
        this.level = 0;
        this.strength = 0.8f;
        this.config = null;
        this.subFilters = null;
        this.config = config;
        this.params = params;
        this.effectId = config != null ? config.getId() : 0;
        this.targetType = targetType;
    }
    
    public EffectParam(int effectID, int level, FilterParams params, EffectParam$RealFilterTargetType targetType, float strength)
    {
        this.targetType = EffectParam$RealFilterTargetType.MT_TAKE_PHOTO;
        this.effectId = 0;
        this.level = 0;
        this.strength = 0.8f;
        this.config = null;
        this.subFilters = null;
        this.effectId = effectID;
        this.level = level;
        this.params = params;
        this.targetType = targetType;
        this.strength = strength;
    }
    
    public FilterConfig getConfig()
    {
        return config;
    }
    
    public void setStrength(float strength) {
        this.strength = strength;
    }
    
    public void setLevel(int level) {
        this.level = level;
    }
    
    public void setTargetType(EffectParam$RealFilterTargetType targetType) {
        this.targetType = targetType;
    }
    
    /**
     * A null config, or one with a negative id, is still stored but leaves effectId unchanged.
     */
    public void setConfig(FilterConfig config)
    {
        this.config = config;
        if (config != null && config.getId() >= 0)
        {
            this.effectId = config.getId();
        }
    }
    
    public void setParams(FilterParams params)
    {
        this.params = params;
    }
    
    /**
     * A null or empty list is ignored and the previous list is kept, so this call cannot reset
     * subFilters to null.
     */
    public void setSubFilters(ArrayList<SubFilterParam> subFilters)
    {
        if (subFilters != null && subFilters.size() > 0)
        {
            this.subFilters = subFilters;
        }
    }
    
    public ArrayList<SubFilterParam> getSubFilters()
    {
        return subFilters;
    }
    
    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public FilterParams getParams() {
        return params;
    }

    public EffectParam$RealFilterTargetType getTargetType() {
        return targetType;
    }

    public int getEffectId() {
        return effectId;
    }

    public int getLevel() {
        return level;
    }

    public float getStrength() {
        return strength;
    }
}
