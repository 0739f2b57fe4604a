/*
 * Serializable settings object holding an on/off switch, an interval count and per-platform
 * entries; toString prints them in brace form.
 */
package com.renvozo.beautyplusme.advertisiting;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class FireBaseAppWallConfig implements Serializable {

    public boolean ad_switch;
    public int interval_times;
    public List<PlatformConfig> platforms;

    @Override
    public String toString() {
        // A null platform list is printed as the word null instead of throwing.
        if(platforms!=null) {
            return "{ad_switch:" + ad_switch + ",interval_times:" + interval_times + ",platforms:" + Arrays.toString(platforms.toArray()) + "}";
        }
        else {
            return "{ad_switch:" + ad_switch + ",interval_times:" + interval_times + ",platforms:" + "null" + "}";
        }
    }
}
