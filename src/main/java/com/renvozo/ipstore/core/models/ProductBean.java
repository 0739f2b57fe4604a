/*
 * Groups the material list and partner list of one product. The getters return the same List
 * references that were set, so changes made through them alter the bean, and each list is null
 * until set.
 */
package com.renvozo.ipstore.core.models;

import com.renvozo.ipstore.core.BaseModel;

import java.util.List;

/**
 * @description: IP 商品素材 bean
 */

public class ProductBean implements BaseModel {
    private List<MaterialBean> materials;
    private List<PartnerBean> partners;

    public List<MaterialBean> getMaterials() {
        return materials;
    }

    public List<PartnerBean> getPartners() {
        return partners;
    }

    public void setMaterials(List<MaterialBean> materials) {
        this.materials = materials;
    }

    public void setPartners(List<PartnerBean> partners) {
        this.partners = partners;
    }
}
