package d.f.d.b.a.d;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The render engine's configuration and its render thread: work given to b().a(task) runs there,
 * one task at a time, in order.
 */
public class RenderEngineConfig {

    /** Runs tasks on the render thread. */
    public static class a_2 {
        private final ExecutorService thread = Executors.newSingleThreadExecutor();
        private final List<Runnable> held = new ArrayList<>();
        private boolean paused;

        public synchronized void a(Runnable task) {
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

    private final a_2 renderThread = new a_2();

    public a_2 b() {
        return renderThread;
    }

    /** Pauses the render thread: tasks given meanwhile wait for Y(). */
    public void c0() {
        renderThread.pause();
    }

    /** Resumes the render thread and runs the tasks that waited. */
    public void Y() {
        renderThread.resume();
    }

    protected void shutdown() {
        renderThread.shutdown();
    }
}
