package lib.http;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs HTTP requests on the calling thread with one shared client.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    private final OkHttpClient client = new OkHttpClient();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public HttpResponse execute(HttpRequest request) throws IOException {
        Request okRequest = new Request.Builder().url(request.getUrl()).method(request.getMethod(), null).build();
        try (Response response = client.newCall(okRequest).execute()) {
            ResponseBody body = response.body();
            return new HttpResponse(response.code(), body == null ? new byte[0] : body.bytes());
        }
    }
}
