// Stand-in for the push SDK's TokenInfo: a push token and the channel that issued it.
package com.renvozo.pushkit.sdk.info;

public class TokenInfo {
    public String deviceToken;
    public PushChannel pushChannel;

    public TokenInfo(String deviceToken, PushChannel pushChannel) {
        this.deviceToken = deviceToken;
        this.pushChannel = pushChannel;
    }
}
