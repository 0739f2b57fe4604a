package core.framework.app;

import android.app.Application;
import android.content.Context;

/**
 * Holds the running application, attached by it as soon as its base context is set.
 */
public final class AppContextHolder {

    private static Application application;

    private AppContextHolder() {
    }

    public static void attach(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context get() {
        return application;
    }
}
