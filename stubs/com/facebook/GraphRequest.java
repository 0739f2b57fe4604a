// Stand-in for the Facebook SDK's GraphRequest, and with it the Graph API: no network. A request
// is answered on the main thread from the signed-in user of the sign-in stand-in: "me" gives the
// user's id and name, "me/accounts" no pages, "me/feed" (POST) a new post id, "me/permissions"
// (DELETE) drops the current token's permissions. Without a token (current or access_token
// parameter) the answer is an OAuthException error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

public class GraphRequest {
    private static int nextPostId = 1;

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        final GraphResponse response = answer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null && parameters.getString("access_token") == null) {
            return new GraphResponse(null, new FacebookRequestError("OAuthException", "An active access token must be used"));
        }
        try {
            JSONObject json = new JSONObject();
            if ("me".equals(graphPath)) {
                json.put("id", accessToken.getUserId()).put("name", "Local user");
            } else if ("me/accounts".equals(graphPath)) {
                json.put("data", new JSONArray());
            } else if ("me/feed".equals(graphPath) && httpMethod == HttpMethod.POST) {
                json.put("id", "post-" + (nextPostId++));
            } else if ("me/permissions".equals(graphPath) && httpMethod == HttpMethod.DELETE) {
                AccessToken.setCurrentAccessToken(new AccessToken(accessToken.getToken(), accessToken.getUserId(),
                        Collections.<String>emptySet(), accessToken.getExpires()));
                json.put("success", true);
            } else {
                return new GraphResponse(null, new FacebookRequestError("GraphMethodException", "Unsupported request: " + graphPath));
            }
            return new GraphResponse(json, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError("GraphMethodException", e.getMessage()));
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
