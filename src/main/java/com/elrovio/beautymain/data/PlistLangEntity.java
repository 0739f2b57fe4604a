/*
 * Pairs one language key with its text value. The constants give the short codes zh, tw and en
 * that a langKey can hold, and both fields stay null until their setters run.
 */
package com.elrovio.beautymain.data;

import java.io.Serializable;

public class PlistLangEntity implements Serializable {
    public static final String LANG_ZH = "zh";
    public static final String LANG_TW = "tw";
    public static final String LANG_EN = "en";

    /**
     * 语言key
     */
    private String langKey;

    /**
     * 语言value
     */
    private String langValue;

    public PlistLangEntity() {
    }

    public String getLangKey() {
        return langKey;
    }

    public String getLangValue() {
        return langValue;
    }

    public void setLangKey(String langKey) {
        this.langKey = langKey;
    }

    public void setLangValue(String langValue) {
        this.langValue = langValue;
    }
}
