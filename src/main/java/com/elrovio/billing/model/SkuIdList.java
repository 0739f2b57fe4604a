package com.elrovio.billing.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The product ids the purchase server knows the user bought.
 */
public class SkuIdList {

    private final List<String> skuIds;

    public SkuIdList(List<String> skuIds) {
        this.skuIds = skuIds == null ? new ArrayList<>() : new ArrayList<>(skuIds);
    }

    public List<String> getSkuIds() {
        return skuIds;
    }
}
