package com.renvozo.hwbusinesskit.core.bean;

import java.io.Serializable;

/**
 * 远程配置中的平台：名称、类型、展示次数
 */
public class RemotePlatform implements Serializable {

    private String platform;
    private String type = AdSlot.TYPE_NATIVE;
    private int show_times;
    private int max_show_times;

    public String getPlatform() {
        return platform;
    }

    public String getType() {
        return type;
    }

    public int getShow_times() {
        return show_times;
    }

    public int getMaxShowTimes() {
        return max_show_times;
    }
}
