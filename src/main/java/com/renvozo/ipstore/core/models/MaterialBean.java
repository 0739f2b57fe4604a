/*
 * Plain data holder for one downloadable material item: the ids of its partner and product,
 * display text, the price as text and as a number, and resource links and size. Every getter
 * returns the stored field as it is, and every setter assigns without checks, so any field is null
 * until set.
 */
package com.renvozo.ipstore.core.models;

import com.renvozo.ipstore.core.BaseModel;

/**
 * @description: 素材bean
 */

public class MaterialBean implements BaseModel {
    /**
     * 素材ID
     */
    private Integer id;
    /**
     * IP伙伴ID
     */
    private Integer idIpPartner;
    /**
     * IP产品ID
     */
    private Integer idIpProduct;
    /**
     * 素材描述
     */
    private String materialDes;
    /**
     * 素材名称
     */
    private String materialName;
    /**
     * 内购id
     */
    private String productMallId;
    /**
     * 产品价格
     */
    private String productPrice;
    /**
     * 产品价格（数值）
     */
    private Integer productPriceInt;
    /**
     * 素材图标
     */
    private String resourceIcon;
    /**
     * 素材大小
     */
    private Integer resourceSize;
    /**
     * 预览图
     */
    private String resourceThumb;
    /**
     * 素材下载地址
     */
    private String resourceUrl;

    /**
     * Returns a boxed Integer, so callers comparing ids should use equals rather than ==, which
     * compares references outside the small cached range.
     */
    public Integer getId() {
        return id;
    }

    public Integer getIdIpPartner() {
        return idIpPartner;
    }

    public Integer getIdIpProduct() {
        return idIpProduct;
    }

    public String getMaterialDes() {
        return materialDes;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getProductMallId() {
        return productMallId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    /**
     * Kept separately from getProductPrice and never cross-checked against it, so the two can
     * disagree. Unboxing a null result into an int throws NullPointerException.
     */
    public Integer getProductPriceInt() {
        return productPriceInt;
    }

    public String getResourceIcon() {
        return resourceIcon;
    }

    /**
     * Null when unset, so unbox the value only after a null check.
     */
    public Integer getResourceSize() {
        return resourceSize;
    }

    public String getResourceThumb() {
        return resourceThumb;
    }

    /**
     * Stored as a plain String; no URL parsing or validation happens here.
     */
    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdIpPartner(Integer idIpPartner) {
        this.idIpPartner = idIpPartner;
    }

    public void setIdIpProduct(Integer idIpProduct) {
        this.idIpProduct = idIpProduct;
    }

    public void setMaterialDes(String materialDes) {
        this.materialDes = materialDes;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setProductMallId(String productMallId) {
        this.productMallId = productMallId;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductPriceInt(Integer productPriceInt) {
        this.productPriceInt = productPriceInt;
    }

    public void setResourceIcon(String resourceIcon) {
        this.resourceIcon = resourceIcon;
    }

    public void setResourceSize(Integer resourceSize) {
        this.resourceSize = resourceSize;
    }

    public void setResourceThumb(String resourceThumb) {
        this.resourceThumb = resourceThumb;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
