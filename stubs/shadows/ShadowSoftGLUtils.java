// Stand-in for the texture upload of android.opengl.GLUtils (its native side hands the bitmap's
// pixels to the GPU, a device part): a Robolectric shadow that gives the bitmap's pixels to the
// texture bound on the active unit of ShadowSoftGLES20.
package shadows;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLUtils.class)
public class ShadowSoftGLUtils {

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        ShadowSoftGLES20.upload(bitmap.getWidth(), bitmap.getHeight(), argb);
    }
}
