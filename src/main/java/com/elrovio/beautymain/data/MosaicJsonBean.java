/*
 * Gson model for a mosaic-material list response: an update string plus a list of MosaicMaterial
 * items, each filled from the snake_case keys in the SerializedName annotations. The outer class
 * extends BaseBean and adds only these two fields. Each MosaicMaterial holds identity, display
 * icons, download file and checksum, paid and availability flags, status, sort order, download
 * type and a goods id, with plain getters and setters.
 */
package com.elrovio.beautymain.data;

import com.google.gson.annotations.SerializedName;
import com.renvozo.template.bean.BaseBean;

import java.util.List;

public class MosaicJsonBean extends BaseBean {

    @SerializedName("update")
    private String update;

    @SerializedName("data")
    public List<MosaicMaterial> data;

    public List<MosaicMaterial> getData() {
        return this.data;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public static class MosaicMaterial {

        /**
         * This and every other field keeps its default null or zero when its key is missing from
         * the JSON, since Gson leaves absent fields untouched.
         */
        @SerializedName("m_id")
        private String materialId;
        @SerializedName("name")
        private String name;
        @SerializedName("icon")
        private String icon;
        @SerializedName("is_paid")
        private int paid;
        @SerializedName("is_available")
        private int available;
        @SerializedName("status")
        private int status;
        @SerializedName("sort")
        private int sort;
        @SerializedName("file")
        private String file;
        /**
         * Kept as the raw string from the response; nothing in this class checks it against a
         * file.
         */
        @SerializedName("material_md5")
        private String materialMd5;
        @SerializedName("paid_icon")
        private String paidIcon;

        @SerializedName("download_type")
        private int downloadType;

        /**
         * 商品id
         */
        @SerializedName("goods_id")
        private String goodsId;

        public int getDownloadType() {
            return downloadType;
        }

        public void setAvailable(int available) {
            this.available = available;
        }

        public void setMaterialMd5(String materialMd5) {
            this.materialMd5 = materialMd5;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMaterialMd5() {
            return materialMd5;
        }

        public String getMaterialId() {
            return materialId;
        }

        public String getName() {
            return name;
        }

        public String getPaidIcon() {
            return paidIcon;
        }

        public int getSort() {
            return sort;
        }

        public int getStatus() {
            return status;
        }

        public String getIcon() {
            return icon;
        }

        public void setDownloadType(int downloadType) {
            this.downloadType = downloadType;
        }

        public String getFile() {
            return file;
        }

        public void setPaid(int paid) {
            this.paid = paid;
        }

        /**
         * Returns the raw JSON integer despite the is prefix, so callers compare it to a number
         * rather than test it as a boolean.
         */
        public int isAvailable() {
            return available;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setPaidIcon(String paidIcon) {
            this.paidIcon = paidIcon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        /**
         * Like isAvailable, returns the stored is_paid integer unchanged.
         */
        public int isPaid() {
            return paid;
        }
    }
}
