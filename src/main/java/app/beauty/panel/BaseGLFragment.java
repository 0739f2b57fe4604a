/*
 * Base fragment that holds a GL effect controller and a surface view, and routes apply and cancel
 * through the controller's surface callback. runAfterRelease registers a SurfaceReadyCallback that
 * later posts the runnable to the UI thread, or it runs the runnable at once when no controller is
 * set. Apply pushes a stack entry through PushStackTask when logPageEvent reports changes.
 * Otherwise apply, like cancel, defers to the parent implementation through the superApplyChanges
 * and superCancelChanges bridges used by the helper runnables.
 */
package app.beauty.panel;

import android.os.Bundle;
import android.view.View;

import app.beautify.scrawl.BaseEffectController;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.beautify.widget.UpShowView;

public class BaseGLFragment extends BeautyFragmentBase {

    protected BaseEffectController glController;

    protected MTGLSurfaceView glView;
    protected UpShowView upShowView;

    /**
     * 在GL控制器回调后于UI线程执行动作，没有控制器时直接执行
     *
     * @param runnable 任务
     */
    void runAfterRelease(Runnable runnable) {
        if (glController == null) {
            runnable.run();
            return;
        }
        glController.setGlListener(new SurfaceReadyCallback(this, runnable));
    }

    protected boolean logPageEvent() {
        return glController != null && glController.hasChanges();
    }

    protected void initReadyBarrier() {
        return;
    }

    protected void startPreload() {
        return;
    }

    public void setGlView(MTGLSurfaceView glView) {
        this.glView = glView;
    }

    protected void setGlController(BaseEffectController glController) {
        this.glController = glController;
    }

    @Override
    protected void cancelChanges() {
        // The state listener is notified first, before any deferred work runs.
        if (listener != null) {
            listener.onStateChange();
        }
        runAfterRelease(new StopRunnable(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        upShowView = view.findViewById(R.id.up_show_view);
    }

    @Override
    protected void applyChanges() {
        if (listener != null) {
            listener.onStateChange();
        }
        // With changes, PushStackTask records them and then finishes through runAfterRelease.
        // Without changes, only the preload and the parent apply step run.
        if (logPageEvent()) {
            new PushStackTask(this, activity, false).startTask();
        } else {
            runAfterRelease(new StopRefreshRunnable(this));
        }
    }

    // 供辅助类调用父类的实现
    void superApplyChanges() {
        super.applyChanges();
    }

    void superCancelChanges() {
        super.cancelChanges();
    }
}
