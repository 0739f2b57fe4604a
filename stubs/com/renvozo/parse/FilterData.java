// Stand-in for the native filter library's FilterData (a JNI library that cannot be had): the
// parsed configuration of one GL filter, by its id and configuration path.
package com.renvozo.parse;

public class FilterData {
    /** Handle of the native object; 0, as none exists here. */
    public long nativeInstance = 0;
    private final String filterId;
    private final String configPath;
    private final int index;

    FilterData(String filterId, String configPath, int index) {
        this.filterId = filterId;
        this.configPath = configPath;
        this.index = index;
    }

    public String getFilterId() {
        return filterId;
    }

    public String getConfigPath() {
        return configPath;
    }

    public int getIndex() {
        return index;
    }

    private String darkStyle;

    public int getFilterID() {
        try {
            return Integer.parseInt(filterId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The filter's strength from its configuration: full, as none is read here. */
    public float getFilterAlpha() {
        return 1f;
    }

    public float getDarkAlpha() {
        return 0f;
    }

    public String getDarkStyle() {
        return darkStyle;
    }

    public void setDarkStyle(String darkStyle) {
        this.darkStyle = darkStyle;
    }

    public float getSkinAlpha() {
        return 0f;
    }

    public float getWhiteAlpha() {
        return 0f;
    }

    public float getBlurAlongAlpha() {
        return 0f;
    }

    public boolean isNeedBodyMask() {
        return false;
    }

    public boolean isNeedHairMask() {
        return false;
    }
}
