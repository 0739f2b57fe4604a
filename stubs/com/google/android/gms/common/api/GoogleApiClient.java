/*
 * Stand-in for Google Play services' GoogleApiClient (Play services cannot be reached here), under
 * the short names its callers use: Builder.a(api) adds an API, a() builds, c() connects and d()
 * disconnects. It connects to nothing; isConnected() stays false.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private final List<Object> apis;
    private boolean connectRequested;

    private GoogleApiClient(List<Object> apis) {
        this.apis = apis;
    }

    public void c() {
        connectRequested = true;
    }

    public void d() {
        connectRequested = false;
    }

    public boolean isConnected() {
        return false;
    }

    public static class Builder {
        private final List<Object> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder a(Object api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient a() {
            return new GoogleApiClient(apis);
        }
    }
}
