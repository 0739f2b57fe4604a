package com.renvozo.libmtsns.framwork.core;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.renvozo.libmtsns.common.model.SnsResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A social network the app can sign in to and share on. Each platform class gets its settings
 * (app key, ...) through setPlatformConfig before it is used; requests go in through doAction and
 * their results come back to the request's listener and to the platform's own listener.
 */
public abstract class BasePlatform {

    private static final Map<Class<? extends BasePlatform>, PlatformConfig> CONFIGS = new HashMap<>();

    private final WeakReference<Activity> activityRef;
    private SnsRequestListener requestListener;

    public BasePlatform(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public static void setPlatformConfig(Class<? extends BasePlatform> platform, PlatformConfig config) {
        CONFIGS.put(platform, config);
    }

    public PlatformConfig getConfig() {
        return CONFIGS.get(getClass());
    }

    /** The activity the platform works for, or null once it is gone or finishing. */
    public Activity getActivity() {
        Activity activity = activityRef.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    public Activity getContext() {
        return activityRef.get();
    }

    /** Usable while its activity lives and its settings are set. */
    public boolean isInitialized() {
        return getActivity() != null && getConfig() != null;
    }

    public void setRequestListener(SnsRequestListener listener) {
        this.requestListener = listener;
    }

    /** Sends a request to the network; its result comes to request.listener. */
    public void doAction(@NonNull PlatformRequest request) {
        dispatchRequest(request);
    }

    protected void notifyResult(int requestCode, SnsResult result, Object... objects) {
        if (requestListener != null) {
            requestListener.onResult(this, requestCode, result, objects);
        }
    }

    protected void notifyResult(int requestCode, SnsResult result, SnsRequestListener listener, Object... objects) {
        if (listener != null) {
            listener.onResult(this, requestCode, result, objects);
        }
        notifyResult(requestCode, result, objects);
    }

    public abstract boolean isLoggedIn();

    public abstract void logout();

    public abstract int[] getRequestCodes();

    public abstract void cancelRequest(int requestCode);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    protected abstract void dispatchRequest(@NonNull PlatformRequest request);

    protected abstract void login(ActionCallback callback);

    protected abstract SnsResult buildResult(int requestCode);

    /** Told when a login has completed. */
    public interface ActionCallback {
        void onComplete();
    }

    /** One request to a platform: what it is (request code), for whom (listener) and its content. */
    public abstract static class PlatformRequest {
        public SnsRequestListener listener;
        public String imageUrl;
        public String caption;

        protected abstract int getRequestCode();
    }
}
