/*
 * Stores the paid status of AR materials as a Room row in AR_MATERIAL_PAID_INFO, filled from JSON
 * by Gson. The JSON keys "items" and "paid_info" land in ignored in-memory fields. strikeBox
 * flattens them into the stored GOODS_ID and ITEMS columns, so it has to run after parsing and
 * before the object is saved. Room reads rows back through the six-argument constructor, which
 * leaves the ignored fields null.
 */
package com.renvozo.template.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.utils.GsonProvider;

import java.util.List;

@Entity(tableName = "AR_MATERIAL_PAID_INFO")
public class ArMaterialPaidInfo extends BaseBean {

    @Ignore
    public ArMaterialPaidInfo() {
    }

    /**
     * Wraps the "paid_info" object; only its goods id is kept, and strikeBox copies it into
     * goodsId.
     */
    public class GoodsInfo {
        @SerializedName("goods_id")
        private String goodsId;

        public GoodsInfo(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }
    }

    /**
     * One element of the JSON "items" array; strikeBox serializes the whole list back into a JSON
     * string for the ITEMS column.
     */
    public class PaidItem {
        @SerializedName("number")
        private int number;
        @SerializedName("sample_picture")
        private String samplePicture;

        public PaidItem(int number, String samplePicture) {
            this.number = number;
            this.samplePicture = samplePicture;
        }

        public int getNumber() {
            return number;
        }

        public String getSamplePicture() {
            return samplePicture;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setSamplePicture(String samplePicture) {
            this.samplePicture = samplePicture;
        }
    }

    @PrimaryKey
    @ColumnInfo(name = "_id")
    private Long id;
    @ColumnInfo(name = "NUMBER")
    @SerializedName("number")
    private int number;
    @ColumnInfo(name = "CATEGORY_NUMBER")
    @SerializedName("category_number")
    private int categoryNumber;
    @ColumnInfo(name = "GOODS_ID")
    private String goodsId;
    /**
     * Mapped from JSON "_items", not "items", so the parsed array goes to paidItems while this
     * column is written by strikeBox.
     */
    @ColumnInfo(name = "ITEMS")
    @SerializedName("_items")
    private String items;
    @ColumnInfo(name = "IS_PAID")
    private int isPaid; //2-付费组

    @Ignore
    @SerializedName("items")
    private List<PaidItem> paidItems;

    @Ignore
    @SerializedName("paid_info")
    private GoodsInfo paidInfo;

    public int getCategoryNumber() {
        return categoryNumber;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public Long getId() {
        return id;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public String getItems() {
        return items;
    }

    public int getNumber() {
        return number;
    }

    /**
     * True only for the value 2, so 0, 1 or any other value reads as unpaid.
     */
    public boolean isPaid() {
        return this.isPaid == 2;
    }

    public void setCategoryNumber(int categoryNumber) {
        this.categoryNumber = categoryNumber;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * If paid_info was absent, goodsId keeps whatever it held before. A null or empty item list is
     * stored as an empty string; otherwise the list is serialized with the shared Gson instance.
     */
    public void strikeBox() {
        if (this.paidInfo != null) {
            setGoodsId(paidInfo.getGoodsId());
        }
        String json;
        if (this.paidItems != null && !this.paidItems.isEmpty()) {
            json = GsonProvider.getGson().toJson(this.paidItems);
        } else {
            json = "";
        }
        setItems(json);
    }

    @Ignore
    public ArMaterialPaidInfo(Long id) {
        this.id = id;
    }

    public ArMaterialPaidInfo(Long id, int number, int categoryNumber, String goodsId, String items, int isPaid) {
        this.id = id;
        this.number = number;
        this.categoryNumber = categoryNumber;
        this.goodsId = goodsId;
        this.items = items;
        this.isPaid = isPaid;
    }
}
