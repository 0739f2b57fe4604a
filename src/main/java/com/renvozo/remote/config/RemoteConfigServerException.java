package com.renvozo.remote.config;

/**
 * The remote-settings server answered with an error status.
 */
public class RemoteConfigServerException extends RemoteConfigException {
    private final int httpStatusCode;

    public RemoteConfigServerException(int httpStatusCode, String message) {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
