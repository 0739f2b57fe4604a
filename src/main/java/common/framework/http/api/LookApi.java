package common.framework.http.api;

import com.elrovio.util.ActivityUtils;
import com.elrovio.util.TaskExecutor;
import com.google.gson.reflect.TypeToken;
import com.renvozo.template.bean.LookMaterial;
import com.renvozo.webview.utils.GsonProvider;

import java.util.List;

import common.framework.http.HttpResult;
import common.framework.http.ResultObserver;
import core.framework.app.AppContextHolder;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The look materials the server offers ("look/list" under the app's server address), asked with the
 * update key of the list the device has.
 */
public class LookApi {

    private final OkHttpClient client = new OkHttpClient();

    public void requestLookMaterials(final String updateKey, final ResultObserver<HttpResult<List<LookMaterial>>> observer) {
        TaskExecutor.executeNetwork(new Runnable() {
            @Override
            public void run() {
                HttpUrl url = HttpUrl.parse(ActivityUtils.getUrlPrefix(AppContextHolder.getAppContext()) + "/look/list");
                if (url == null) {
                    return;
                }
                Request request = new Request.Builder()
                        .url(url.newBuilder().addQueryParameter("update_key", updateKey).build()).build();
                HttpResult<List<LookMaterial>> result;
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    result = GsonProvider.getGson().fromJson(response.body().string(),
                            new TypeToken<HttpResult<List<LookMaterial>>>() { }.getType());
                } catch (Exception e) {
                    return;
                }
                observer.onNext(result);
            }
        });
    }
}
