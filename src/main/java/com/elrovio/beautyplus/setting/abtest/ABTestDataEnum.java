package com.elrovio.beautyplus.setting.abtest;

import com.elrovio.beautyplus.util.BeautyUtil;

/**
 * The A/B tests the app reads, by their code.
 */
public enum ABTestDataEnum {
    AI_EFFECT_TEST("ai_effect_test"),
    AI_EFFECT_REF("ai_effect_ref"),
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
        return BeautyUtil.isInAbTest(code) ? code : "none";
    }
}
