package common.config.prefs;

import android.content.Context;

/**
 * One-off guides already shown: the collage screen's proportion guide.
 */
public class GuideConfig {

    private static final String PREFS = "guide_config";
    private static final String KEY_PUZZLE_GUIDE = "puzzle_guide_shown";

    public static boolean isPuzzleGuideShown(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PUZZLE_GUIDE, false);
    }

    public static void setPuzzleGuideShown(Context context, boolean shown) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PUZZLE_GUIDE, shown).apply();
    }
}
