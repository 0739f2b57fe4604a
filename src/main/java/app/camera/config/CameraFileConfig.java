/*
 * Constants for saving photos: the public DCIM Camera folder path with a trailing slash, a
 * filename prefix and the JPEG extension.
 */
package app.camera.config;

import android.os.Environment;

public class CameraFileConfig {

    public static final String cameraDirectory
            = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/";

    public static final String filePrefix = "MTCAMERA_";

    public static final String fileExtension = ".jpg";
}
