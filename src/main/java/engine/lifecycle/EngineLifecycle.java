/*
 * Adds start, stop, a barrier wait and handler injection on top of LifecycleListener; start and
 * the barrier wait are thread-bound.
 */
package engine.lifecycle;

import android.os.Handler;
import android.support.annotation.RestrictTo;

import app.media.graphics.render.engine.annotation.ThreadBound;

/**
 * Description:EngineLifecycle
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface EngineLifecycle extends LifecycleListener {

    @ThreadBound
    void onStart();

    void onStop();

    @ThreadBound
    void awaitBarrier();

    void setHandler(Handler handler);
}
