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

    // camera2x: the settings a saved selfie was taken with become the camera's next start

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
}
