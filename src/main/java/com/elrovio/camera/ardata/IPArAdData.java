/*
 * Holds an ad slot's configuration: its id, on/off switch, slot types, display mode and a list of
 * delivery platforms, each with its own type, show count, test id and list of ad ids. The
 * snake_case field names are used as written, so when the shared Gson serializes the object they
 * become the JSON keys. toString returns that JSON rather than a field dump.
 */
package com.elrovio.camera.ardata;

import com.renvozo.webview.utils.GsonProvider;

import java.io.Serializable;
import java.util.List;

public final class IPArAdData implements Serializable {

    /**
     * A non-static inner class that implements Serializable, so each instance carries a reference
     * to its enclosing IPArAdData; serialization works only because the outer class is
     * Serializable as well.
     */
    public final class Platform implements Serializable {
        private String platform;
        private String type;
        private int show_times;
        private List<AdId> ad_ids;
        private String test_id;

        public void setAdIds(List<AdId> mAdIds) {
            ad_ids = mAdIds;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setShowimes(int showimes) {
            this.show_times = showimes;
        }

        public void setTestId(String testId) {
            test_id = testId;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public final class AdId implements Serializable{
        private String ad_id;

        public String getAdId() {
            return ad_id;
        }

        public void setAdId(String adId) {
            ad_id = adId;
        }
    }

    // 广告位id
    private String ad_slot_id;
    // 是否展示广告
    private boolean ad_switch;
    // 广告类型
    private List<String> ad_slot_types;
    // 投放渠道
    private List<Platform> platforms;
    // 广告显示方式
    private int mode;

    public String getAdSlotId() {
        return ad_slot_id;
    }

    public boolean getAdSwitch() {
        return ad_switch;
    }

    public int getMode() {
        return mode;
    }

    public List<Platform> getPlatforms() {
        return platforms;
    }

    public void setAdSlotId(String ad_slot_id) {
        this.ad_slot_id = ad_slot_id;
    }

    /**
     * Slot types can be set but no getter exposes them; they still appear in the toString JSON.
     */
    public void setAdSlotTypes(List<String> ad_slot_types) {
        this.ad_slot_types = ad_slot_types;
    }

    public void setAdswitch(boolean ad_switch) {
        this.ad_switch = ad_switch;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPlatforms(List<Platform> platforms) {
        this.platforms = platforms;
    }

    @Override
    public String toString() {
        return GsonProvider.getGson().toJson(this);
    }
}
