package com.elrovio.beautyplus.setting.abtest;

/**
 * The A/B tests the app reads, by their code.
 */
public enum ABTestDataEnum {
    AI_EFFECT_TEST("ai_effect_test"),
    AI_EFFECT_REF("ai_effect_ref"),
    NEW_HOME_TEST_REF("new_home_test_ref"),
    HOME_SUBS_TEST_REF("home_subs_test_ref"),
    HOME_SUBS_TEST_A("home_subs_test_a"),
    HOME_SUBS_TEST_B("home_subs_test_b"),
    COLOR_PLUS_2_REF("color_plus_2_ref"),
    COLOR_PLUS_2_TEST("color_plus_2_test");

    private final String code;

    ABTestDataEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
