package com.renvozo.library.tools.resource;

import core.framework.app.AppContextHolder;

/**
 * Dimension resources of the running app, in pixels.
 */
public class DimenUtil {

    public static float getDimension(int id) {
        return AppContextHolder.getContext().getResources().getDimension(id);
    }
}
