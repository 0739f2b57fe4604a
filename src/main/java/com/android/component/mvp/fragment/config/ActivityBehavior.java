/*
 * Feature whose subclasses receive an activity's creation, with saved state, and attachment
 * callbacks.
 */
package com.android.component.mvp.fragment.config;

import android.app.Activity;
import android.os.Bundle;

public abstract class ActivityBehavior implements Feature {

    public abstract void onCreateActivity(Activity activity, Bundle savedInstanceState);

    public abstract void onAttachActivity(Activity activity);
}
