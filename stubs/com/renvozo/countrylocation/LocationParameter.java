/*
 * Stand-in for the country-location library's request settings: the lookup server's address, the
 * push token, the app id, the analytics channel, the timeout (ms) and whether to log. The
 * stand-in never calls the server.
 */
package com.renvozo.countrylocation;

public class LocationParameter {
    final String url;
    final String gcmToken;
    final int appId;
    final String channel;
    final int timeOut;
    final boolean showLog;

    public LocationParameter(String url, String gcmToken, int appId, Object extra, String channel,
                             int timeOut, boolean showLog) {
        this.url = url;
        this.gcmToken = gcmToken;
        this.appId = appId;
        this.channel = channel;
        this.timeOut = timeOut;
        this.showLog = showLog;
    }
}
