/*
 * Host contract that exposes the main and render engine APIs and a way to post work.
 */
package engine.lifecycle;

import android.support.annotation.NonNull;

import engine.lifecycle.api.EngineApi;

/**
 * Description:EngineHost
 */
public interface EngineHost {

    @NonNull
    EngineApi getApi();

    void post(Runnable runnable);

    @NonNull
    EngineApi getRenderApi();
}
