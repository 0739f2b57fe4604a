package com.elrovio.home.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The home screen's content: its modules in order.
 */
public class HomeContentEntity {

    @SerializedName("modules")
    private List<ContentModule> modules;

    public List<ContentModule> getModules() {
        return modules;
    }

    public void setModules(List<ContentModule> modules) {
        this.modules = modules;
    }
}
