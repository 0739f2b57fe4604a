package core.app.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The magic pen screen's last choices: mode, pen of each list (by pen id), eraser size position
 * and brush size.
 */
public class MagicPrefs {

    private static final String NAME = "magic_pen";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static int getMode(Context context) {
        return prefs(context).getInt("mode", 0);
    }

    public static void setMode(Context context, int mode) {
        prefs(context).edit().putInt("mode", mode).apply();
    }

    public static int getLivePosition(Context context) {
        return prefs(context).getInt("live_position", 0);
    }

    public static void setLivePosition(Context context, int position) {
        prefs(context).edit().putInt("live_position", position).apply();
    }

    public static int getFantasyPosition(Context context) {
        return prefs(context).getInt("fantasy_position", 0);
    }

    public static void setFantasyPosition(Context context, int position) {
        prefs(context).edit().putInt("fantasy_position", position).apply();
    }

    public static int getColorPosition(Context context) {
        return prefs(context).getInt("color_position", 0);
    }

    public static void setColorPosition(Context context, int position) {
        prefs(context).edit().putInt("color_position", position).apply();
    }

    public static int getEraserSizePosition(Context context) {
        return prefs(context).getInt("eraser_size_position", 2);
    }

    public static void setEraserSizePosition(Context context, int position) {
        prefs(context).edit().putInt("eraser_size_position", position).apply();
    }

    public static int getBrushSize(Context context) {
        return prefs(context).getInt("brush_size", 50);
    }

    public static void setBrushSize(Context context, int brushSize) {
        prefs(context).edit().putInt("brush_size", brushSize).apply();
    }
}
