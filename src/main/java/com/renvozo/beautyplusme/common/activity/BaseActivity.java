/*
 * Base activity that records whether the screen is resumed or destroyed, and registers each
 * instance with ActivityStackManager from onCreate until onDestroy. It cancels pending toasts on
 * pause and reports app activation and deactivation to Facebook app events on resume and pause.
 * Once immersive full-screen mode has been turned on, it is applied again on every window focus
 * change. Subclasses must call through to these lifecycle methods, or the flags, the stack
 * registration and the event logging fall out of step.
 */
package com.renvozo.beautyplusme.common.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.component.mvp.MTActivity;
import com.android.component.mvp.fragment.container.AbstractComponentContainer;
import com.elrovio.utils.ToastUtils;
import com.facebook.appevents.AppEventsLogger;
import com.renvozo.beautyplusme.app.ActivityStackManager;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.common.utils.AppTools;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.library.util.Debug.Debug;
import app.analytics.FirebaseEventLogger;
import app.settings.AdConfigPrefs;
import lib.ui.view.ViewTouchUtils;

public class BaseActivity<T extends AbstractComponentContainer> extends MTActivity<T> {
    private static final String TAG = "BaseActivity";
    /**
     * Set only after super.onResume and cleared before super.onPause, so it is true only between
     * those two points.
     */
    protected boolean mResume = false;
    /**
     * Becomes true at the start of onDestroy and is never reset, because the instance is finished
     * from then on.
     */
    protected boolean mDestroy = false;
    /**
     * Latched to true by useImmersiveMode(true) and read on every focus change; no code path sets
     * it back to false.
     */
    private boolean mUseImmersiveMode = false;

    /**
     * SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing or panning when the soft keyboard
     * opens.
     */
    public void forbidKeyboardChange() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    public boolean isDestroy() {
        return mDestroy;
    }

    /**
     * Also true before the first onResume, because it only negates mResume.
     */
    public boolean isPause() {
        return !mResume;
    }

    public boolean isResume() {
        return mResume;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the stack holds only activities that have
        // not been destroyed.
        ActivityStackManager.getInstance().pushActivity(this);
        AppTools.ensureJniConfig(BeautyPlusMeApplication.getInstance());
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that code running during teardown already sees isDestroy()
        // return true.
        mDestroy = true;
        ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so isResume() is already false while the pause callbacks
        // run.
        mResume = false;
        ToastUtils.cancelToast();
        super.onPause();

        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onResume() {
        // The extra event is logged only when HWBusinessSDK reports that the app was opened
        // through an invoke.
        if (HWBusinessSDK.isFromInvoke()) {
            FirebaseEventLogger.logEvent(this, "ad_awake_page_show", null);
        }
        // Resets the app-wall shown status to false on every resume of any subclass.
        AdConfigPrefs.setAppWallShowStatus(this, false);
        super.onResume();
        // Set after super.onResume, so callbacks run inside super still see isPause() as true.
        mResume = true;

        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the immersive flags whenever focus changes, but only if immersive mode was
        // turned on earlier.
        useImmersiveMode(mUseImmersiveMode);
    }

    /**
     * 设置viewGroup是否启用多点触屏
     */
    protected void setViewGroupMultiTouchEnabled(boolean enable) {
        // Any failure, for example a root view that is not a ViewGroup and fails the cast, is
        // logged rather than thrown.
        try {
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView().getRootView();
            ViewTouchUtils.setMultiTouchEnabled(rootView, enable);
        } catch (Exception e) {
            Debug.logException(e);
        }
    }

    /**
     * 开启app沉浸式
     */

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void useImmersiveMode(boolean bUse) {
        // Calling this with false does nothing: it neither clears the flags nor resets
        // mUseImmersiveMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && bUse) {
            mUseImmersiveMode = true;
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            // Set the content to appear under the system bars so that the
                            // content doesn't resize when the system bars hide and show.
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
