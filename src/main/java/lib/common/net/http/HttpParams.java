package lib.common.net.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request for HttpClient: the url and its form parameters, in the order they were added.
 */
public class HttpParams {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void addParam(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void addParam(String key, int value) {
        addParam(key, String.valueOf(value));
    }

    public Map<String, String> getParams() {
        return params;
    }
}
