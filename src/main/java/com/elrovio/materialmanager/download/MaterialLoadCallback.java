package com.elrovio.materialmanager.download;

import com.renvozo.template.bean.Filter;

/**
 * Told when a material the camera waited for (a filter's model download) is ready or not.
 */
public interface MaterialLoadCallback {

    /**
     * @param filter  the filter the material belongs to (may be null)
     * @param isExist whether the material is there now
     */
    void onLoaded(Filter filter, boolean isExist);
}
