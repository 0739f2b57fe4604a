package com.renvozo.remote.config;

/**
 * A remote-settings call failed on this side (request, connection or reply parsing).
 */
public class RemoteConfigClientException extends RemoteConfigException {
    public RemoteConfigClientException(String message) {
        super(message);
    }

    public RemoteConfigClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
