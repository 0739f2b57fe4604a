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
    COLOR_PLUS_2_TEST("color_plus_2_test"),
    DECORATION_TEST("decoration_test"),
    BEAUTY_MAKEUP_3_REF("beauty_makeup_3_ref"),
    BEAUTY_MAKEUP_3_TEST_A("beauty_makeup_3_test_a"),
    BEAUTY_MAKEUP_3_TEST_B("beauty_makeup_3_test_b");

    private final String code;

    ABTestDataEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The group reported with a page's events: the test's code when this device is in it. */
    public String getGroupName() {
        return com.elrovio.beautyplus.util.BeautyUtil.isInAbTest(code) ? code : "none";
    }
}
