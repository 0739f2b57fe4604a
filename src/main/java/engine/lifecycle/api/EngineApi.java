/*
 * Engine contract combining state queries, handler access, session access, lifecycle listener
 * registration and start; the controller returns its engines through it.
 */
package engine.lifecycle.api;

import android.support.annotation.NonNull;

import app.media.graphics.render.egl.EngineSession;
import engine.lifecycle.LifecycleListener;

/**
 * Description:EngineApi
 */
public interface EngineApi extends EngineInfo, EngineHandlerHost {

    EngineSession getPrimaryApi();

    EngineSession getRenderApi();

    void addListener(@NonNull LifecycleListener listener);

    void removeListener(@NonNull LifecycleListener listener);

    String getTag();

    void start();
}
