package com.elrovio.beautyplus;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.renvozo.beautyplusme.app.ActivityStackManager;

/**
 * Base of the second-generation screens: window set-up, a loading dialog and liveness checks. Each
 * one is on ActivityStackManager's stack from create to destroy.
 */
public class BaseActivity extends AppCompatActivity {

    private Dialog loadingDialog;

    /**
     * Draws behind a transparent status bar.
     */
    protected void setupWindow() {
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Lets the window use the display cutout area on full-screen devices (unless the screen handles
     * the cutout itself).
     */
    protected void setupFullScreenWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isNotProcessCutout()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }
    }

    /** A screen that lays itself out around the cutout leaves the window's cutout mode alone. */
    protected boolean isNotProcessCutout() {
        return false;
    }

    protected void enableFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupFullScreenWindow();
    }

    protected void initStatusBar() {
        setupWindow();
    }

    /**
     * Called after setContentView: the content keeps clear of the status bar.
     */
    protected void initContentView() {
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setFitsSystemWindows(true);
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    public boolean isActivityResumed() {
        return getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
    }

    public boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    public void showLoading() {
        if (!isActivityAlive()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** A screen that draws its own top bar answers true: the window then has no title bar. */
    protected boolean isNoTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNoTitleBar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        ActivityStackManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().removeActivity(this);
        dismissLoading();
        super.onDestroy();
    }
}
