package core.base.render;

import android.graphics.Bitmap;

import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.renvozo.core.types.FaceData;

/**
 * Renders an effect on a shot's result picture, with the faces found in it.
 */
public interface EffectRenderer {

    void render(Bitmap bitmap, FaceData faceData, SelfiePhotoData photoData, boolean update);
}
