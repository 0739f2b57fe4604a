package lib.shared.media.render.gl.egl;

import d.f.d.b.a.d.RenderEngineConfig;

/**
 * The camera screen's render engine: made by the activity, started in onCreate and stopped and
 * released in onDestroy.
 */
public class RenderConfig extends RenderEngineConfig {
    private boolean debugEnabled;
    private boolean running;

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void initialize() {
        running = true;
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }

    public void release() {
        running = false;
        shutdown();
    }
}
