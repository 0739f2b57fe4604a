/*
 * Stand-in for the Facebook Audience Network SDK (cannot be had here): the AdChoices badge of a native ad; a plain
 * empty frame here.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {

    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
