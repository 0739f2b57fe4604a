package com.elrovio.camera.xcamera.provider;

import com.elrovio.utils.PrefsHelper;
import com.renvozo.template.bean.LookMaterial;

import core.framework.app.AppContextHolder;

/**
 * The camera's default look: the one used while the user has picked none (no look material, ready
 * to apply), and the last look the user applied, kept for the next start.
 */
public class DefaultLookProvider {

    private static final DefaultLookProvider INSTANCE = new DefaultLookProvider();
    private static final String KEY_LAST_LOOK = "LAST_LOOK_ONLINE_ID";

    public static DefaultLookProvider getInstance() {
        return INSTANCE;
    }

    public LookMaterial createDefault() {
        LookMaterial look = new LookMaterial();
        look.isInside = 1;
        look.isAvailable = 1;
        return look;
    }

    public void save(LookMaterial lookMaterial) {
        new PrefsHelper(AppContextHolder.getContext(), "LOOK_CONFIG").putLong(KEY_LAST_LOOK, lookMaterial.onlineId);
    }
}
