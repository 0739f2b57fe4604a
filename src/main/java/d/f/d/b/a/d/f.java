package d.f.d.b.a.d;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The render engine's configuration and its render thread: work given to b().a(task) runs there,
 * one task at a time, in order.
 */
public class f {

    /** Runs tasks on the render thread. */
    public static class a_2 {
        private final ExecutorService thread = Executors.newSingleThreadExecutor();

        public void a(Runnable task) {
            thread.execute(task);
        }

        void shutdown() {
            thread.shutdown();
        }
    }

    private final a_2 renderThread = new a_2();

    public a_2 b() {
        return renderThread;
    }

    protected void shutdown() {
        renderThread.shutdown();
    }
}
