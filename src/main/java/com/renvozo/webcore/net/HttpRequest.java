package com.renvozo.webcore.net;

import android.net.Uri;

/**
 * A GET request: the base url with its query parameters.
 */
public class HttpRequest {
    private final String url;

    private HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public static class RequestBuilder {
        private final Uri.Builder builder;

        public RequestBuilder(String url) {
            builder = Uri.parse(url).buildUpon();
        }

        public RequestBuilder addParam(String key, String value) {
            builder.appendQueryParameter(key, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(builder.build().toString());
        }
    }
}
