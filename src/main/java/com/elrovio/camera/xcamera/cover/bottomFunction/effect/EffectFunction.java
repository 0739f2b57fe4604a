/*
 * Lists the bottom effect tabs: look, beauty, makeup and filter. Each constant pairs a tag, a
 * resource id, a display name and the fragment class that the tab opens.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect;

import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.effect.beauty.BeautyFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter.CameraFilterFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.effect.look.LookFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.effect.makeup.NewMakeupFragment;
import com.elrovio.util.ResourceUtils;
import com.renvozo.beautyplusme.R;

public enum EffectFunction {
    /**
     * Each display name is resolved with ResourceUtils.getString when the enum class is first
     * initialised. It therefore stays fixed afterwards unless setName replaces it.
     */
    Look("LOOK", R.string.if_effect_tab_look, ResourceUtils.getString(R.string.camera_look), LookFragment.class)
    ,
    Beauty("BEAUTY", R.string.if_effect_tab_beauty, ResourceUtils.getString(R.string.camera_beauty), BeautyFragment.class)
    ,
    Makeup("MAKEUP", R.string.if_effect_tab_makeup, ResourceUtils.getString(R.string.camera_makeup), NewMakeupFragment.class)
    ,
    Filter("FILTER", R.string.if_effect_tab_filter, ResourceUtils.getString(R.string.camera_filter), CameraFilterFragment.class);

    private int drawableResource;
    private String name;
    private String tag;
    private Class<? extends BaseBottomSubFragment> fgClass;
    EffectFunction(String tag, int drawableResource, String name,
                   Class<? extends BaseBottomSubFragment> fgClass) {
        this.tag = tag;
        this.drawableResource = drawableResource;
        this.name = name;
        this.fgClass = fgClass;
    }

    public int getDrawableResource() {
        return drawableResource;
    }

    public Class<? extends BaseBottomSubFragment> getFgClass() {
        return fgClass;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Enum constants are single shared instances, so these setters change the value for every user
     * of the constant across the app.
     */
    public void setDrawableResource(int drawableResource) {
        this.drawableResource = drawableResource;
    }

    public void setFgClass(Class<? extends BaseBottomSubFragment> fgClass) {
        this.fgClass = fgClass;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
