package com.renvozo.template.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The feedback topic tags offered above the message box, per language, from the remote setting
 * "feeback_type_fixed".
 */
public class FeedbackQuestions extends BaseBean {
    @SerializedName("default")
    private List<String> defaultList;
    @SerializedName("zh")
    private List<String> simplifiedChinese;
    @SerializedName("tw")
    private List<String> traditionalChinese;
    @SerializedName("jp")
    private List<String> japanese;
    @SerializedName("kor")
    private List<String> korean;
    @SerializedName("id")
    private List<String> indonesian;
    @SerializedName("ru")
    private List<String> russian;
    @SerializedName("th")
    private List<String> thai;
    @SerializedName("pt")
    private List<String> portuguese;
    @SerializedName("tr")
    private List<String> turkish;
    @SerializedName("es")
    private List<String> spanish;
    @SerializedName("vi")
    private List<String> vietnamese;

    public List<String> getDefault() {
        return defaultList;
    }

    public List<String> getSimplifiedChinese() {
        return simplifiedChinese;
    }

    public List<String> getTraditionalChinese() {
        return traditionalChinese;
    }

    public List<String> getJapanese() {
        return japanese;
    }

    public List<String> getKorean() {
        return korean;
    }

    public List<String> getIndonesian() {
        return indonesian;
    }

    public List<String> getRussian() {
        return russian;
    }

    public List<String> getThai() {
        return thai;
    }

    public List<String> getPortuguese() {
        return portuguese;
    }

    public List<String> getTurkish() {
        return turkish;
    }

    public List<String> getSpanish() {
        return spanish;
    }

    public List<String> getVietnamese() {
        return vietnamese;
    }
}
