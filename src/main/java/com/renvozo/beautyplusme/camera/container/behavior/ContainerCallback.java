/*
 * An activity behavior whose create and attach callbacks do nothing. CameraTimingComponentFactory
 * uses it as the behavior type its component is bound to.
 */
package com.renvozo.beautyplusme.camera.container.behavior;

import android.app.Activity;
import android.os.Bundle;

import com.android.component.mvp.fragment.config.ActivityBehavior;

public class ContainerCallback extends ActivityBehavior {

    @Override
    public void onCreateActivity(Activity activity, Bundle bundle) {

    }

    @Override
    public void onAttachActivity(Activity activity) {

    }

}
