/*
 * Gson-mapped record of one subscription purchase: an auto-renew flag, cancel reason and payment
 * state as numbers, and country, currency, kind, order id, linked purchase token, price and start,
 * expiry and cancellation times as strings. The class only stores values; the payment state
 * constants name the values 0, 1 and 2 as pending, received and free trial, and no method here
 * compares against them.
 */
package com.elrovio.billing.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 该类用于Sub请求数据的映射
 */
public class SubInfo {
    @SerializedName("autoRenewing")
    private boolean autoRenewing;

    /**
     * Starts at -1 so an absent cancelReason differs from a reason of 0; Gson keeps this value
     * because it builds objects through the implicit no-arg constructor.
     */
    @SerializedName("cancelReason")
    private int cancelReason = -1;

    @SerializedName("countryCode")
    private String countryCode;

    /**
     * Times and the price arrive as strings, so callers must parse them, for example with
     * Long.parseLong, and handle null when a key is missing.
     */
    @SerializedName("expiryTimeMillis")
    private String expiryTimeMillis;

    @SerializedName("kind")
    private String kind;

    @SerializedName("linkedPurchaseToken")
    private String linkedPurchaseToken;

    @SerializedName("orderId")
    private String orderId;

    /**
     * Defaults to 0, which equals PAYMENT_STATE_PENDING, so a missing paymentState reads as
     * pending.
     */
    @SerializedName("paymentState")
    private int paymentState;

    @SerializedName("priceAmountMicros")
    private String priceAmountMicros;

    @SerializedName("priceCurrencyCode")
    private String priceCurrencyCode;

    @SerializedName("startTimeMillis")
    private String startTimeMillis;

    @SerializedName("userCancellationTimeMillis")
    private String userCancellationTimeMillis;

    public int getCancelReason() {
        return cancelReason;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public String getKind() {
        return kind;
    }

    public String getLinkedPurchaseToken() {
        return linkedPurchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPaymentState() {
        return paymentState;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getStartTimeMillis() {
        return startTimeMillis;
    }

    public String getUserCancellationTimeMillis() {
        return userCancellationTimeMillis;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setCancelReason(int cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setExpiryTimeMillis(String expiryTimeMillis) {
        this.expiryTimeMillis = expiryTimeMillis;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLinkedPurchaseToken(String linkedPurchaseToken) {
        this.linkedPurchaseToken = linkedPurchaseToken;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentState(int paymentState) {
        this.paymentState = paymentState;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setStartTimeMillis(String startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public void setUserCancellationTimeMillis(String userCancellationTimeMillis) {
        this.userCancellationTimeMillis = userCancellationTimeMillis;
    }

    /**
     * 付费类型：等待
     */
    public static final int PAYMENT_STATE_PENDING = 0;

    /**
     * 付费类型：已付款
     */
    public static final int PAYMENT_STATE_RECEIVED = 1;

    /**
     * 付费类型：试用期
     */
    public static final int PAYMENT_STATE_FREE_TRIAL = 2;
}
