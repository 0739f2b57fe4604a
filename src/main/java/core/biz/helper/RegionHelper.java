package core.biz.helper;

import com.renvozo.beautyplusme.common.utils.CountryLocationHelper;

import core.framework.app.AppContextHolder;

/**
 * The region class of the device's country: 0 for A, 1 for B, 2 for C, 3 for D.
 */
public class RegionHelper {

    public static int getRegionType() {
        String code = CountryLocationHelper.getRegionCode(AppContextHolder.getAppContext(),
                CountryLocationHelper.getLocationOrDefault(AppContextHolder.getAppContext()));
        return "ABCD".indexOf(code);
    }
}
