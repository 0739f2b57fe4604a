package remote.core.app;

import android.content.Context;
import android.text.TextUtils;

/**
 * Where the app's remote settings come from: app id, project id and the fetch endpoint, read from
 * the app's resources (remote_app_id, remote_project_id, remote_endpoint).
 */
public final class RemoteOptions {
    private final String appId;
    private final String projectId;
    private final String endpoint;

    public RemoteOptions(String appId, String projectId, String endpoint) {
        this.appId = appId;
        this.projectId = projectId;
        this.endpoint = endpoint;
    }

    /** Null when the app declares no app id. */
    public static RemoteOptions fromResource(Context context) {
        String appId = string(context, "remote_app_id");
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return new RemoteOptions(appId, string(context, "remote_project_id"), string(context, "remote_endpoint"));
    }

    private static String string(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public String getAppId() {
        return appId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
