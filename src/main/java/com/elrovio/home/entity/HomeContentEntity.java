package com.elrovio.home.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The home screen's content: its modules in order, the logo and the header's colours.
 */
public class HomeContentEntity {

    @SerializedName("modules")
    private List<ContentModule> modules;
    @SerializedName("logo_url")
    private String logoUrl;
    @SerializedName("setting_color")
    private String settingColor;
    @SerializedName("bg_color")
    private String bgColor;

    public List<ContentModule> getModules() {
        return modules;
    }

    public void setModules(List<ContentModule> modules) {
        this.modules = modules;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getSettingColor() {
        return settingColor;
    }

    public String getBgColor() {
        return bgColor;
    }
}
