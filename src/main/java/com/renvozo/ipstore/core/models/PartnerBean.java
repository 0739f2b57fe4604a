package com.renvozo.ipstore.core.models;

import com.renvozo.ipstore.core.BaseModel;

/**
 * A partner whose IP (characters, brand) a store product uses.
 */
public class PartnerBean implements BaseModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
