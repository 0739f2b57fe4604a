package com.renvozo.beautyplusme.advertisiting;

import java.util.List;

/**
 * One ad slot's remote config value, as JSON: switch, interval, pull mode and platforms.
 */
public class FireBaseAdConfig {

    public boolean ad_switch;
    public int interval_times;
    public int mode;
    public List<FireBasePlatformData> platforms;
}
