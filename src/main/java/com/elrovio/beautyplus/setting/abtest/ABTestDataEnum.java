package com.elrovio.beautyplus.setting.abtest;

/**
 * The A/B tests the app reads, by their code.
 */
public enum ABTestDataEnum {
    AI_EFFECT_TEST("ai_effect_test"),
    AI_EFFECT_REF("ai_effect_ref");

    private final String code;

    ABTestDataEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
