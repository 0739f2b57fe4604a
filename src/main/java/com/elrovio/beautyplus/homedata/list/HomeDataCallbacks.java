package com.elrovio.beautyplus.homedata.list;

import com.elrovio.beautyplus.homedata.list.item.HomeDataItem;

import java.util.List;

/**
 * Callbacks of the home data list.
 */
public class HomeDataCallbacks {

    /** Hears the home data list when it is loaded. */
    public interface HomeDataListener {
        void forwardList(List<HomeDataItem> items);
    }
}
