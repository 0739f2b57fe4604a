package com.elrovio.billing;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A stored Play purchase (table PURCHASE): its product id (SKU), purchase token, receipt,
 * signature and item type ("inapp" or "subs").
 */
@Entity(tableName = "PURCHASE")
public class BillingEntity {

    @PrimaryKey
    @ColumnInfo(name = "_ID")
    private int id;

    @NonNull
    @ColumnInfo(name = "ACCESS_TOKEN")
    private String purchaseToken;

    @NonNull
    @ColumnInfo(name = "SKU")
    private String productId;

    @ColumnInfo(name = "RECEIPT")
    private String receipt;

    @ColumnInfo(name = "SIGNATURE")
    private String signature;

    @ColumnInfo(name = "ITEM_TYPE")
    private String itemType;

    public BillingEntity(@NonNull String productId, @NonNull String purchaseToken, String itemType) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.itemType = itemType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @NonNull
    public String getProductId() {
        return productId;
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }
}
