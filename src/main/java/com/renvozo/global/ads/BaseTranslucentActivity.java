/*
 * Activity base that applies window options in a fixed order: the full-screen flag, then the
 * requested orientation, then optionally a translucent theme without a title bar.
 */
package com.renvozo.global.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

public class BaseTranslucentActivity extends Activity {

    public void applyWindowSettings(int reqOrientation, boolean fullScreen, boolean translucent) {
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.setRequestedOrientation(reqOrientation);

        if (translucent) {
            setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Every orientation request is routed here and also turns on full screen;
        // applyWindowSettings calls the superclass method directly, so it does not loop back into
        // this override.
        applyWindowSettings(requestedOrientation, true, false);
    }
}
