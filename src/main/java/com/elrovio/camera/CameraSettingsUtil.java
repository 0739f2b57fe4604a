package com.elrovio.camera;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The camera's beauty settings.
 */
public class CameraSettingsUtil {

    /** A makeup (beauty) slot, an index into the 14 makeup strengths. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MkingType {
    }

    // The settings a saved selfie was taken with become the camera's next start

    private static final String PREFS = "camera_settings";

    /** The default strength of a beauty slot (0 for all but the AI beauty slot 1, which is 50). */
    public static int getDefaultValue(android.content.Context context, int type) {
        return type == 1 ? 50 : 0;
    }

    public static void saveSettings(android.content.Context context,
                                    com.elrovio.camera.fastcapture.SelfiePhotoData photoData, boolean fromVideo) {
        if (photoData == null || photoData.ismFromAlbum()) {
            return;
        }
        app.settings.CameraConfig.setPictureFilterId(context, photoData.getFilterId());
        android.content.SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFS, android.content.Context.MODE_PRIVATE).edit();
        editor.putInt("beauty_level", photoData.getmBeautyLevel());
        editor.apply();
    }

    // The selfie camera's first-use guide to its settings

    /** Tells where the camera's settings are, once: the guide flag is cleared as it shows. */
    public static void showGuide(androidx.fragment.app.FragmentActivity activity) {
        core.base.helper.AppInitUtil.setShowGuide(activity, false);
        com.elrovio.widget.dialog.alert.GuideDialog dialog = new com.elrovio.widget.dialog.alert.GuideDialog.Builder()
                .setTitle(activity.getString(com.renvozo.beautyplusme.R.string.camera_settings_guide_title))
                .setContent(activity.getString(com.renvozo.beautyplusme.R.string.camera_settings_guide))
                .setPositiveText(activity.getString(com.renvozo.beautyplusme.R.string.ok))
                .build();
        dialog.show(activity.getSupportFragmentManager(), "CameraSettingsGuide");
    }
}
