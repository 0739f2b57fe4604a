/*
 * Builds the primary, render and resource EGL engines and coordinates their setup and teardown.
 * The constructor gives each engine a lifecycle, and when those lifecycles start they attach
 * render to primary and resource to render. prepareEglThreads must run before prepareEglCore,
 * because the flag it stores decides whether the resource engine is prepared, given a context and
 * released. releaseEglCore stops the outermost engine and waits on a two-party barrier until the
 * stop has passed down to primary.
 */
package engine.lifecycle;

import android.opengl.GLES20;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.renvozo.library.camera.util.DebugLog;

import app.media.graphics.render.engine.annotation.EglBound;
import engine.lifecycle.api.EngineApi;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

/**
 * EngineController
 */
public class EngineController implements EngineHost{

    /**
     * Static, so every controller shares one control thread, which is created on the first post.
     */
    private static LifecycleThread primaryEngine;
    private static Handler mainHandler;

    final PrimaryEglEngine primary;
    final RenderEglEngine render;
    EglEngineBase.StartCallback captureCallback;

    final ResourceEngine resource;
    private boolean eglPrepared;
    /**
     * Two parties: releaseEglCore and the primary engine's barrier lifecycle each arrive once per
     * stop.
     */
    final CyclicBarrier barrier = new CyclicBarrier(2);


    /**
     * Fields are named for the engine each lifecycle goes to, not for its class: PrimaryLifecycle
     * serves render and RenderLifecycle serves resource.
     */
    private EngineLifecycle barrierLifecycle = new BarrierLifecycle(this);
    private EngineLifecycle renderLifecycle = new PrimaryLifecycle(this);
    private EngineLifecycle resourceLifecycle = new RenderLifecycle(this);


    public EngineController() {
        this.primary = new PrimaryEglEngine();
        this.render = new RenderEglEngine();
        this.resource = new ResourceEngine();

        primary.setLifecycle(barrierLifecycle);
        render.setLifecycle(renderLifecycle);
        resource.setLifecycle(resourceLifecycle);
    }

    @Override
    @NonNull
    public EngineApi getApi() {
        return resource;
    }

    public void setCaptureCallback(EglEngineBase.StartCallback captureCallback) {
        this.captureCallback = captureCallback;
    }

    @MainThread
    @Override
    public void post(Runnable runnable) {
        if (primaryEngine == null) {
            primaryEngine = new LifecycleThread("LifecycleControlThread");
            primaryEngine.createThread();
            primaryEngine.startThread();
            mainHandler = primaryEngine.getHandler();
        }

        mainHandler.post(runnable);
    }

    public void prepareEglThreads(boolean eglPrepared) {
        if (DebugLog.isEnabled()) {
            DebugLog.log("MTEngine", "[LifeCycle]prepareEglThread start");
        }
        this.eglPrepared = eglPrepared;

        primary.prepareEgl();
        render.prepareEgl();
        if (eglPrepared) {
            resource.prepareEgl();
        }
        if (DebugLog.isEnabled()) {
            DebugLog.log("MTEngine", "[LifeCycle]prepareEglThread end");
        }
    }

    @Override
    @NonNull
    public EngineApi getRenderApi() {
        return render;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public EngineApi getPrimaryEngine() {
        return primary;
    }


    @EglBound
    public void prepareEglCore() {
        if (DebugLog.isEnabled()) {
            DebugLog.log("MTEngine", "[LifeCycle]prepareEglCore start");
        }
        //主线程没有EglContext, 所以设置为null
        primary.setEglContext(null);

        //RenderEngine创建好自己的Egl环境，并且共享主线程的
        render.setEglContext(primary.getRenderApi().getEglContext());

        //ResourceEngine创建自己的Egl环境，并且共享主线程的
        if (eglPrepared) {
            resource.setEglContext(primary.getRenderApi().getEglContext());
        }
        if (DebugLog.isEnabled()) {
            DebugLog.log("MTEngine", "[LifeCycle]prepareEglCore end prepare preview step(1/4)");
        }
    }

    @EglBound
    public void releaseEglCore() {
        if (DebugLog.isEnabled()) {
            DebugLog.log("MTEngine", "[LifeCycle]releaseEglCore start");
        }

        //重置barrier，用于阻塞stop过程
        barrier.reset();

        // Waits for the queued GL commands of this thread's context to complete before any engine
        // is stopped.
        GLES20.glFinish();

        //如果启用了ResourceEngine，则从ResourceEngine开始停止，否则从RenderEngine开始
        EglEngineBase rootLifecycle = eglPrepared ? resource : render;
        // Stopping starts at the outermost engine. The lifecycles' awaitBarrier methods then stop
        // render and primary in turn, and primary's lifecycle meets the barrier.
        rootLifecycle.onStop();

        try {
            // Returns only once the primary side also arrives; an interrupt or a broken barrier is
            // only printed.
            barrier.await();
            if (DebugLog.isEnabled()) {
                DebugLog.log("MTEngine", "[LifeCycle]releaseEglCore end stop preview step(1/4)");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the outermost engine first: resource if it was prepared, then render, then primary.
     */
    public void stopEngines() {
        if (eglPrepared) {
            resource.onRelease();
        }
        render.onRelease();
        primary.onRelease();
    }
}
