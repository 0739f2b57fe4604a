package core.base.prefs;

import core.base.helper.AppFeatureFlags;
import core.framework.app.AppContextHolder;

/**
 * Montage feature switches.
 */
public class MontageConfig {

    private static final String KEY_CARTOON = "montage_cartoon";

    /** The cartoon montage (AR category 6): a feature switch, off unless set. */
    public static boolean isCartoonEnabled() {
        return AppFeatureFlags.isEnabled(AppContextHolder.getContext(), KEY_CARTOON);
    }
}
