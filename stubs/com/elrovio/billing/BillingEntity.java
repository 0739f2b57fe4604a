/*
 * Stand-in for the app's record of a Play purchase (the Play billing service cannot be had here):
 * product id, purchase token and order id.
 */
package com.elrovio.billing;

public class BillingEntity {

    private final String productId;
    private final String purchaseToken;
    private final String orderId;

    public BillingEntity(String productId, String purchaseToken, String orderId) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }
}
