package core.framework.data.source;

import com.elrovio.util.ActivityUtils;
import com.renvozo.template.bean.FilterOnlineDataWrapper;
import com.renvozo.webview.utils.GsonProvider;

import core.framework.app.AppContextHolder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The filter groups offered by the server ("filter/list" under the app's server address).
 */
public class FilterOnlineDataSource {

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Blocking; null when the server cannot be reached or answers no data.
     */
    public FilterOnlineDataWrapper getFilterOnlineData() {
        String url = ActivityUtils.getUrlPrefix(AppContextHolder.getAppContext()) + "/filter/list";
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return GsonProvider.getGson().fromJson(response.body().string(), FilterOnlineDataWrapper.class);
        } catch (Exception e) {
            return null;
        }
    }
}
