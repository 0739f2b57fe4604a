/*
 * Maps the numeric push channel ids 0 to 10 to enum constants and classifies them by id.
 * getPushChannel turns a stored id back into a constant, the two TokenInfo helpers test a token's
 * channel, and isValid checks a raw id without needing a constant.
 */
package com.renvozo.pushkit.sdk.info;

public enum PushChannel {
    NONE(0), GE_TUI(1), XIAO_MI(2), APNS(3), FCM(4), MT_PUSH(5),
    HUA_WEI(6), MEI_ZU(7), OPPO(8), VIVO(9),
    PUSH_10(10);


    int channelId = 0;

    PushChannel(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Scans values() in order, and an unknown id such as 42 falls back to NONE, so the result is
     * never null.
     */
    public static PushChannel getPushChannel(int channelId) {
        for (PushChannel channel : PushChannel.values()) {
            if (channel.channelId == channelId) {
                return channel;
            }
        }
        return PushChannel.NONE;
    }

    public static boolean isManufactor(PushChannel channel) {
        if (channel == null) {
            return false;
        }
        int channelId = channel.getPushChannelId();
        // True only for ids 2, 6, 7, 8 and 9; ids 0, 1, 3, 4, 5 and 10 give false.
        return channelId == PushChannel.XIAO_MI.getPushChannelId() || channelId == HUA_WEI.getPushChannelId()
                || channelId == MEI_ZU.getPushChannelId() || channelId == OPPO.getPushChannelId() || channelId == VIVO
                .getPushChannelId();
    }

    public static boolean isManufactor(TokenInfo tokenInfo) {
        if (tokenInfo != null && tokenInfo.pushChannel != null) {
            return isManufactor(tokenInfo.pushChannel);
        }
        return false;
    }

    public static boolean isMeitu(TokenInfo tokenInfo) {
        // Matches only id 5, and a null token or null channel gives false.
        if (tokenInfo != null && tokenInfo.pushChannel != null && tokenInfo.pushChannel.getPushChannelId() == MT_PUSH
                .getPushChannelId()) {
            return true;
        }
        return false;
    }

    public static boolean isValid(int channelId) {
        // Accepts 1 through 9 except 3, so 4 passes while 0, negatives, 3 and 10 fail.
        if (channelId <= NONE.getPushChannelId() || channelId > VIVO.getPushChannelId() || APNS.getPushChannelId() == channelId) {
            return false;
        }
        return true;
    }

    public int getPushChannelId() {
        return channelId;
    }
}
