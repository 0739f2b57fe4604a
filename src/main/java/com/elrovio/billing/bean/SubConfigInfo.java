/*
 * Gson-mapped model of a subscription config response: the top-level data object becomes a
 * ConfigData, which carries picture and corner marker strings, a title, start and end strings,
 * countdown and status ints, and one Monthly and one Annually plan entry. The classes only hold
 * values; no method parses, checks or derives anything, so a key missing from the JSON leaves its
 * field at null or 0. All three levels implement Serializable, so the whole tree can be written
 * with Java serialization as long as every nested type stays Serializable.
 */
package com.elrovio.billing.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 该类用于Sub Config请求数据的映射
 */
public class SubConfigInfo implements Serializable {
    /**
     * The JSON key is data, not configData; the field can be renamed freely only while this
     * annotation stays.
     */
    @SerializedName("data")
    private ConfigData configData;

    public ConfigData getConfigData() {
        return configData;
    }

    public void setConfigData(ConfigData configData) {
        this.configData = configData;
    }

    public static class ConfigData implements Serializable {
        private Annually annually;

        @SerializedName("bkg_pic")
        private String bgPic;

        @SerializedName("corner_marker_circle")
        private String cornerMarkerCircle;

        @SerializedName("corner_marker_square")
        private String cornerMarkerSquare;

        /**
         * Start and end are kept as raw strings; nothing here parses them, so their format is
         * whatever the response sends.
         */
        @SerializedName("ended_at")
        private String endedAt;

        /**
         * Held as an int rather than a boolean, so the response must send a number here; Gson
         * rejects true or false for an int field.
         */
        @SerializedName("has_countdown")
        private int hasCountdown;

        @SerializedName("main_title_pic")
        private String mainTitlePic;

        private Monthly monthly;

        @SerializedName("started_at")
        private String startedAt;

        private int status;

        private String title;

        public Annually getAnnually() {
            return annually;
        }

        public String getBgPic() {
            return bgPic;
        }

        public String getCornerMarkerCircle() {
            return cornerMarkerCircle;
        }

        public String getCornerMarkerSquare() {
            return cornerMarkerSquare;
        }

        public String getEndedAt() {
            return endedAt;
        }

        public int getHasCountdown() {
            return hasCountdown;
        }

        public String getMainTitlePic() {
            return mainTitlePic;
        }

        public Monthly getMonthly() {
            return monthly;
        }

        public String getStartedAt() {
            return startedAt;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public void setAnnually(Annually annually) {
            this.annually = annually;
        }

        public void setBgPic(String bgPic) {
            this.bgPic = bgPic;
        }

        public void setCornerMarkerCircle(String cornerMarkerCircle) {
            this.cornerMarkerCircle = cornerMarkerCircle;
        }

        public void setCornerMarkerSquare(String cornerMarkerSquare) {
            this.cornerMarkerSquare = cornerMarkerSquare;
        }

        public void setEndedAt(String endedAt) {
            this.endedAt = endedAt;
        }

        public void setHasCountdown(int hasCountdown) {
            this.hasCountdown = hasCountdown;
        }

        public void setMainTitlePic(String mainTitlePic) {
            this.mainTitlePic = mainTitlePic;
        }

        public void setMonthly(Monthly monthly) {
            this.monthly = monthly;
        }

        public void setStartedAt(String startedAt) {
            this.startedAt = startedAt;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Monthly plan entry; its fields and JSON keys match Annually one for one, with product_id
         * mapped to productId.
         */
        public static class Monthly implements Serializable {
            private String badge;

            private String desc;

            /**
             * Read straight from JSON as a float; no range or scale is checked, so 0 also results
             * when the key is absent.
             */
            private float discount;

            @SerializedName("product_id")
            private String productId;

            private int status;

            public String getBadge() {
                return badge;
            }

            public String getDesc() {
                return desc;
            }

            public float getDiscount() {
                return discount;
            }

            public String getProductId() {
                return productId;
            }

            public int getStatus() {
                return status;
            }

            public void setBadge(String badge) {
                this.badge = badge;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setDiscount(float discount) {
                this.discount = discount;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }

        /**
         * Annually plan entry with the same shape as Monthly; they are separate classes, so a
         * change to one is not carried over to the other.
         */
        public static class Annually implements Serializable {
            private String badge;

            private String desc;

            private float discount;

            /**
             * As in Monthly, only product_id needs a mapping; the other keys equal the field
             * names.
             */
            @SerializedName("product_id")
            private String productId;

            private int status;

            public String getBadge() {
                return badge;
            }

            public String getDesc() {
                return desc;
            }

            public float getDiscount() {
                return discount;
            }

            public String getProductId() {
                return productId;
            }

            public int getStatus() {
                return status;
            }

            public void setBadge(String badge) {
                this.badge = badge;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setDiscount(float discount) {
                this.discount = discount;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
