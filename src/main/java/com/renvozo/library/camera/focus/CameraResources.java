/*
 * Holds fixed integer resource identifiers grouped by kind: one XML resource, five string
 * resources, single attributes, and styleable arrays with their index constants. Every nested
 * holder has a private constructor, so the groups are plain constant namespaces and cannot be
 * instantiated. Each styleable array repeats values from AttrRes, and each index constant gives
 * the position of one attribute inside its array, which is the usual Android layout for reading a
 * typed attribute array. Array contents and index constants must change together.
 */
package com.renvozo.library.camera.focus;

/**
 * Access to application resources for MTCamera
 */
public final class CameraResources {
    /**
     * The private constructor stops the outer holder from being instantiated; only the static
     * constants are meant to be used.
     */
    private CameraResources() {
    }

    /**
     * Convenience class for accessing XML resources of MTCamera
     */
    public static final class XmlRes {
        private XmlRes() {
        }

        public static final int mtcamera_security_programs = 2131820546;
    }

    /**
     * Five string resource identifiers, one per named system, with consecutive values.
     */
    public static final class StringRes2 {
        private StringRes2() {
        }

        public static final int mtcamera_system_htc = 2131624403;
        public static final int mtcamera_system_huawei = 2131624404;
        public static final int mtcamera_system_meizu = 2131624405;
        public static final int mtcamera_system_samsung = 2131624406;
        public static final int mtcamera_system_xiaomi = 2131624407;
    }

    /**
     * Convenience class for accessing attribute resources of MTCamera
     */
    public static final class AttrRes {
        private AttrRes() {
        }

        /**
         * These attribute identifiers reappear as entries of the StyleableRes arrays. Changing a
         * value here without changing the matching array entry breaks the link between the two.
         */
        public static final int brand = 2130968674;
        public static final int coverAnimDuration = 2130968790;
        public static final int coverBackgroundColor = 2130968791;
        public static final int coverColor = 2130968792;
        public static final int coverIcon = 2130968793;
        public static final int coverIconHeight = 2130968794;
        public static final int coverIconWidth = 2130968795;
        public static final int manufacturer = 2130969011;
        public static final int name = 2130969037;
        public static final int packageName = 2130969045;
        public static final int previewCoverAnimDuration = 2130969076;
        public static final int previewCoverAnimInterpolator = 2130969077;
        public static final int previewCoverColor = 2130969078;
        public static final int previewCoverIcon = 2130969079;
        public static final int previewCoverIconHeight = 2130969080;
        public static final int previewCoverIconWidth = 2130969081;
        public static final int surfaceCoverColor = 2130969179;
        public static final int type = 2130969270;
        public static final int value = 2130969277;
    }

    /**
     * Convenience class for accessing styleable attribute resources of MTCamera
     */
    public static final class StyleableRes {
        private StyleableRes() {
        }

        /**
         * The array holds the AttrRes values in the order of the index constants below, 13 in all.
         * For example, MTCameraLayout_coverAnimDuration = 0 selects MTCameraLayout[0], which
         * equals AttrRes.coverAnimDuration, and index 12 selects surfaceCoverColor.
         */
        public static final int[] MTCameraLayout = {2130968790, 2130968791, 2130968792, 2130968793, 2130968794,
                2130968795, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969179};
        /**
         * Each index must stay equal to its attribute's position in the array above. If either
         * side is reordered, reads return another attribute's value.
         */
        public static final int MTCameraLayout_coverAnimDuration = 0;
        public static final int MTCameraLayout_coverBackgroundColor = 1;
        public static final int MTCameraLayout_coverColor = 2;
        public static final int MTCameraLayout_coverIcon = 3;
        public static final int MTCameraLayout_coverIconHeight = 4;
        public static final int MTCameraLayout_coverIconWidth = 5;
        public static final int MTCameraLayout_previewCoverAnimDuration = 6;
        public static final int MTCameraLayout_previewCoverAnimInterpolator = 7;
        public static final int MTCameraLayout_previewCoverColor = 8;
        public static final int MTCameraLayout_previewCoverIcon = 9;
        public static final int MTCameraLayout_previewCoverIconHeight = 10;
        public static final int MTCameraLayout_previewCoverIconWidth = 11;
        public static final int MTCameraLayout_surfaceCoverColor = 12;

        /**
         * Six entries: brand, manufacturer, name, packageName, type and value from AttrRes,
         * indexed 0 to 5 by the constants below.
         */
        public static final int[] MTCameraSecurityProgram = {2130968674, 2130969011, 2130969037, 2130969045, 2130969270,
                2130969277};
        public static final int MTCameraSecurityProgram_brand = 0;
        public static final int MTCameraSecurityProgram_manufacturer = 1;
        public static final int MTCameraSecurityProgram_name = 2;
        public static final int MTCameraSecurityProgram_packageName = 3;
        public static final int MTCameraSecurityProgram_type = 4;
        public static final int MTCameraSecurityProgram_value = 5;
    }
}
