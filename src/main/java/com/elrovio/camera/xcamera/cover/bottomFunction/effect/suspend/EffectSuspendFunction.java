/*
 * Lists the suspend panels of the camera effect bar, pairing each with a lookup tag string and the
 * fragment class to open for it. The getters let callers build or find the matching fragment, and
 * the setters change a constant's pairing at runtime.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect.suspend;

import com.elrovio.camera.xcamera.cover.bottomFunction.BaseBottomSubFragment;
import com.elrovio.camera.xcamera.cover.bottomFunction.effect.filter.FilterSuspendFragment;

/**
 * Only Filter takes its fragment from the filter package; the other four use classes from this
 * package.
 */
public enum EffectSuspendFunction {
    Look("Suspend_Look", LookSuspendFragment.class),
    Beauty("Suspend_Beauty", BeautySuspendFragment.class),
    BeautyAcne("Suspend_Beauty_Acne", BeautyAcneSuspendFragment.class),
    Makeup("Suspend_Makeup", MakeupSuspendFragment.class),
    Filter("Suspend_Filter", FilterSuspendFragment.class);
    private String tag;
    private Class<? extends BaseBottomSubFragment> fgClass;

    EffectSuspendFunction(String tag, Class<? extends BaseBottomSubFragment> suspendFragmentClass) {
        this.tag = tag;
        this.fgClass = suspendFragmentClass;
    }

    public Class<? extends BaseBottomSubFragment> getFgClass() {
        return fgClass;
    }

    public String getTag() {
        return tag;
    }

    /**
     * An enum constant exists once per class loader, so a class or tag set here is seen by every
     * caller that uses this constant afterwards.
     */
    public void setFgClass(Class<? extends BaseBottomSubFragment> fgClass) {
        this.fgClass = fgClass;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
