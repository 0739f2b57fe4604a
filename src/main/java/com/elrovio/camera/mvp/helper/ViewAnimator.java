package com.elrovio.camera.mvp.helper;

import android.view.View;

import androidx.databinding.ViewStubProxy;

/**
 * Shows and hides camera views, at once or with a short fade or slide; view stubs are inflated on
 * first use.
 */
public class ViewAnimator {

    private static final long DURATION = 200L;

    public static void show(View view) {
        if (view != null) {
            view.animate().cancel();
            view.setAlpha(1f);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.animate().cancel();
            view.setVisibility(View.GONE);
        }
    }

    public static boolean isShowing(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Fades the view in from transparent. */
    public static void showAnimated(View view) {
        if (view != null && (!isShowing(view) || view.getAlpha() < 1f)) {
            view.animate().cancel();
            if (!isShowing(view)) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate().alpha(1f).setDuration(DURATION).setListener(null).start();
        }
    }

    /** Fades the view out, then hides it. */
    public static void fadeOut(View view) {
        if (view != null && isShowing(view)) {
            view.animate().alpha(0f).setDuration(DURATION).withEndAction(() -> {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }).start();
        }
    }

    /** Shows the view sliding up from below its place. */
    public static void slideIn(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setTranslationY(view.getHeight());
            view.animate().translationY(0f).setDuration(DURATION).start();
        }
    }

    public static void inflate(ViewStubProxy proxy) {
        if (!proxy.isInflated()) {
            proxy.getViewStub().inflate();
        }
    }

    /** The stub's view, inflated if it was not. */
    public static View create(ViewStubProxy proxy) {
        inflate(proxy);
        return proxy.getRoot();
    }

    public static void show(ViewStubProxy proxy) {
        show(create(proxy));
    }

    /** Hides the stub's view; a stub never inflated stays as it is. */
    public static void hide(ViewStubProxy proxy) {
        if (proxy.isInflated()) {
            hide(proxy.getRoot());
        }
    }
}
