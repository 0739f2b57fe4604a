/*
 * Carries one product's id, display price, currency code and raw price value as public strings.
 * The constructor assigns all four as given, and the fields stay writable afterward.
 */
package com.renvozo.ipstore.core.models;

import com.renvozo.ipstore.core.BaseModel;

public class ValidProductsModel implements BaseModel {

    public String ipProductId;// ip商品id
    public String price; // 商品价格
    public String currencyCode; // 币种
    public String priceValue;// 商品价格原始值

    public ValidProductsModel(String ipProductId, String price, String currencyCode, String priceValue) {
        this.ipProductId = ipProductId;
        this.price = price;
        this.currencyCode = currencyCode;
        this.priceValue = priceValue;
    }
}
