package com.renvozo.hwbusinesskit.core.statistics;

/**
 * 一次平台加载失败的记录，用于展示失败时的统计
 */
public class StatisticsData {

    private final String platform;
    private final String subPlatform;
    private final int loadFailedErrorCode;

    public StatisticsData(String platform, String subPlatform, int loadFailedErrorCode) {
        this.platform = platform;
        this.subPlatform = subPlatform;
        this.loadFailedErrorCode = loadFailedErrorCode;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSubPlatform() {
        return subPlatform;
    }

    public int getLoadFailedErrorCode() {
        return loadFailedErrorCode;
    }
}
