package d.f.d.b.a.d;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The render engine's configuration and its render thread: work given to
 * getRenderThread().post(task) runs there, one task at a time, in order.
 */
public class RenderEngineConfig {

    /** Runs tasks on the render thread. */
    public static class RenderThread {
        private final ExecutorService thread = Executors.newSingleThreadExecutor();
        private final List<Runnable> held = new ArrayList<>();
        private boolean paused;

        public synchronized void post(Runnable task) {
            if (paused) {
                held.add(task);
            } else {
                thread.execute(task);
            }
        }

        synchronized void pause() {
            paused = true;
        }

        synchronized void resume() {
            paused = false;
            for (Runnable task : held) {
                thread.execute(task);
            }
            held.clear();
        }

        void shutdown() {
            thread.shutdown();
        }
    }

    private final RenderThread renderThread = new RenderThread();

    public RenderThread getRenderThread() {
        return renderThread;
    }

    /** Pauses the render thread: tasks given meanwhile wait for resumeRenderThread(). */
    public void pauseRenderThread() {
        renderThread.pause();
    }

    /** Resumes the render thread and runs the tasks that waited. */
    public void resumeRenderThread() {
        renderThread.resume();
    }

    protected void shutdown() {
        renderThread.shutdown();
    }
}
