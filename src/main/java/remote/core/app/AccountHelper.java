package remote.core.app;

import android.content.Context;

/**
 * The app's remote-settings client: made once, at process start, from the app's RemoteOptions.
 */
public final class AccountHelper {
    private static AccountHelper instance;

    private final Context context;
    private final RemoteOptions options;

    private AccountHelper(Context context, RemoteOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Returns the client, or null when the app declares no remote options. */
    public static synchronized AccountHelper initialize(Context context) {
        if (instance != null) {
            return instance;
        }
        RemoteOptions options = RemoteOptions.fromResource(context);
        if (options == null) {
            return null;
        }
        instance = new AccountHelper(context.getApplicationContext(), options);
        return instance;
    }

    public static synchronized AccountHelper getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public RemoteOptions getOptions() {
        return options;
    }
}
