/*
 * Read-only bundle of display price strings for the monthly and yearly plans: current price, full
 * price and discount text for each, plus a user type and an int yearly discount value. It is
 * filled through the nested Builder, whose chained setters return the builder itself, and build()
 * copies each builder field into the final fields of a new instance. The emptiness checks use
 * TextUtils.isEmpty, which treats null and an empty string alike. The constants 1 and 2 label
 * monthly and yearly purchases.
 */
package com.elrovio.billing.bean;

import android.text.TextUtils;

import com.elrovio.billing.SubUserType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SubPriceInfo {

    private final String monthlyDiscount;

    private final String monthlyFullPrice;

    private final String monthlyPrice;

    private final SubUserType userType;

    private final String yearlyDiscount;

    private final int yearlyDiscountValue;

    private final String yearlyFullPrice;

    private final String yearlyPrice;

    /**
     * Fields left unset in the builder arrive as null, or 0 for the yearly discount value.
     */
    public SubPriceInfo(Builder builder) {
        userType = builder.userType;
        monthlyPrice = builder.monthlyPrice;
        yearlyPrice = builder.yearlyPrice;
        monthlyFullPrice = builder.monthlyFullPrice;
        yearlyFullPrice = builder.yearlyFullPrice;
        monthlyDiscount = builder.monthlyDiscount;
        yearlyDiscount = builder.yearlyDiscount;
        yearlyDiscountValue = builder.yearlyDiscountValue;
    }

    public String getMonthlyDiscount() {
        return monthlyDiscount;
    }

    public String getMonthlyFullPrice() {
        return monthlyFullPrice;
    }

    public String getMonthlyPrice() {
        return monthlyPrice;
    }

    public SubUserType getUserType() {
        return userType;
    }

    public String getYearlyDiscount() {
        return yearlyDiscount;
    }

    /**
     * Returns the stored int widened to float, e.g. 30 comes back as 30.0f; no scaling is applied.
     */
    public float getYearlyDiscountValue() {
        return yearlyDiscountValue;
    }

    public String getYearlyFullPrice() {
        return yearlyFullPrice;
    }

    public String getYearlyPrice() {
        return yearlyPrice;
    }

    /**
     * True only when both full prices are missing; either one being set makes it false.
     */
    public boolean isFullPriceEmpty() {
        return TextUtils.isEmpty(monthlyFullPrice) && TextUtils.isEmpty(yearlyFullPrice);
    }

    /**
     * True when either current price is missing, e.g. monthly set with yearly null gives true;
     * both must be set for false.
     */
    public boolean isPriceEmpty() {
        return TextUtils.isEmpty(monthlyPrice) || TextUtils.isEmpty(yearlyPrice);
    }

    public static class Builder {
        String monthlyDiscount;

        String monthlyFullPrice;

        String monthlyPrice;

        SubUserType userType;

        String yearlyDiscount;

        int yearlyDiscountValue;

        String yearlyFullPrice;

        String yearlyPrice;

        /**
         * The builder can be reused; each build() takes the values its fields hold at that moment.
         */
        public SubPriceInfo build() {
            return new SubPriceInfo(this);
        }

        public Builder setMonthlyDiscount(String monthlyDiscount) {
            this.monthlyDiscount = monthlyDiscount;
            return this;
        }

        public Builder setMonthlyFullPrice(String monthlyFullPrice) {
            this.monthlyFullPrice = monthlyFullPrice;
            return this;
        }

        public Builder setMonthlyPrice(String monthlyPrice) {
            this.monthlyPrice = monthlyPrice;
            return this;
        }

        public Builder setUserType(SubUserType userType) {
            this.userType = userType;
            return this;
        }

        public Builder setYearlyDiscount(String yearlyDiscount) {
            this.yearlyDiscount = yearlyDiscount;
            return this;
        }

        public Builder setYearlyDiscountValue(int yearlyDiscountValue) {
            this.yearlyDiscountValue = yearlyDiscountValue;
            return this;
        }

        public Builder setYearlyFullPrice(String yearlyFullPrice) {
            this.yearlyFullPrice = yearlyFullPrice;
            return this;
        }

        public Builder setYearlyPrice(String yearlyPrice) {
            this.yearlyPrice = yearlyPrice;
            return this;
        }
    }

    /**
     * 购买类型：月
     */
    public static final int PURCHASE_TYPE_MONTHLY = 1;

    /**
     * 购买类型：年
     */
    public static final int PURCHASE_TYPE_YEARLY = 2;

    /**
     * Source retention drops the annotation at compile time, so it guides tools only and lists no
     * allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseType {}
}
