/*
 * Maps each bottom function to a string tag and the BaseBottomSubFragment subclass that shows it;
 * callers look up the class through getFgClass. Each tag equals its constant's name.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction;

import com.elrovio.beautyplus.armaterial.ArGiphyFragment;
import com.elrovio.beautyplus.fragment.MovieEffectFragment;
import com.elrovio.camera.montage.MontageAdjustFragment;
import com.elrovio.camera.montage.MontageDressFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.search.ArSearchFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.effect.EffectFragment;

/**
 * 描述：底部功能与对应Fragment的枚举
 */
public enum BottomFunction {
    AR("AR", ArFragment.class),
    AR_SEARCH("AR_SEARCH", ArSearchFragment.class),
    AR_GIPHY("AR_GIPHY", ArGiphyFragment.class),

    /**
     * 已废弃
     */
    @Deprecated
    MOVIE_EFFECT("MOVIE_EFFECT", MovieEffectFragment.class),

    MONTAGE_DRESS("MONTAGE_DRESS", MontageDressFragment.class),
    MONTAGE_ADJUST("MONTAGE_ADJUST", MontageAdjustFragment.class),
    EFFECT("EFFECT", EffectFragment.class),
    ;

    private String tag;
    private Class<? extends BaseBottomSubFragment> fgClass;

    BottomFunction(String tag, Class<? extends BaseBottomSubFragment> fgClass) {
        this.tag = tag;
        this.fgClass = fgClass;
    }

    public Class<? extends BaseBottomSubFragment> getFgClass() {
        return fgClass;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Enum constants are single shared instances, so this setter and setTag change the value for
     * every later lookup in the process.
     */
    public void setFgClass(Class<? extends BaseBottomSubFragment> fgClass) {
        this.fgClass = fgClass;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
