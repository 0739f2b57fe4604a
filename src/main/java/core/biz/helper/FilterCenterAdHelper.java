package core.biz.helper;

import com.elrovio.backend.bean.FilterCenterAd;

import java.util.List;

/**
 * The filter center's banners. They come with the backend's data, which this app does not
 * request, so there are none.
 */
public class FilterCenterAdHelper {

    public static List<FilterCenterAd> getFilterCenterAds() {
        return null;
    }
}
