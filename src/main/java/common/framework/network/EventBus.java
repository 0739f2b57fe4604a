package common.framework.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Requests to the app's account server, by event type. No account server is set up in this build,
 * so every request answers onError on the main thread.
 */
public class EventBus {

    public static Request subscribe(Class<?> event) {
        return new Request(event);
    }

    public static class Request {
        private final Class<?> event;

        Request(Class<?> event) {
            this.event = event;
        }

        public <T> void execute(ResultCallback<T> callback) {
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.onError(new IOException("no account server for " + event.getSimpleName())));
        }
    }
}
