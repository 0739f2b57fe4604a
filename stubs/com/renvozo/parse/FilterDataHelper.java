// Stand-in for the native filter library's configuration parser (a JNI library that cannot be
// had): it records which filter configuration was asked for.
package com.renvozo.parse;

public class FilterDataHelper {

    public static FilterData parserFilterData(String filterId, String configPath) {
        return new FilterData(filterId, configPath, 0);
    }

    public static FilterData parserFilterData(String secondaryPath, String configPath, int filterId, int filterIndex) {
        return new FilterData(String.valueOf(filterId), configPath, filterIndex);
    }
}
