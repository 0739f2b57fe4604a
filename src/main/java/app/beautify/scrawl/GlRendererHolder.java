/*
 * Sets up a GL view with an OpenGL ES 2.0 context, a new ImageRenderer that wraps a TuneRenderer,
 * and a gesture listener. It then offers calls that change the shown bitmap and trigger redraws.
 * Bitmaps come from the caller or from the BeautifyManager singleton's original or real bitmap.
 * Each change is followed by requestRender so the new image is drawn.
 */
package app.beautify.scrawl;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.nativecontroller.BeautifyManager;
import com.renvozo.beautyplusme.beautify.opengl.ImageRenderer;
import com.renvozo.beautyplusme.beautify.opengl.MTGLBaseListener;
import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.beautify.tune.TuneRenderer;
import com.renvozo.core.types.NativeBitmap;

public class GlRendererHolder {
    private MTGLSurfaceView glView;
    protected Context context;
    private ImageRenderer renderer;

    public GlRendererHolder(Context context, MTGLSurfaceView glView) {
        this.context = context;
        this.glView = glView;
        // Requests an ES 2.0 context; this comes before the renderer is attached.
        glView.setEGLContextClientVersion(2);
        renderer = new ImageRenderer(new TuneRenderer(context));
        glView.setMTGLRenderer(renderer);
        bindListener();
        glView.requestRender();
    }

    private void bindListener() {
        MTGLBaseListener gestureBaseListener = new MTGLBaseListener(context, glView);
        glView.setGLViewListener(gestureBaseListener);
    }

    /**
     * Shows the manager's original bitmap; if the manager returns null, the view is left
     * unchanged.
     */
    public void refreshPreview() {
        NativeBitmap image = BeautifyManager.getInstance().getOriginalBitmap();
        if (image != null) {
            renderer.setBitmapAlt(image.getImage(), true);
            glView.requestRender();
        }
    }

    public void setGlListener(MTGLSurfaceView.ResetCallback callback) {
        glView.resetTransform(callback);
    }

    public void setBitmap(NativeBitmap nativeBitmap) {
        if (nativeBitmap == null) return;
        renderer.setBitmapAlt(nativeBitmap.getImage(), true);
        glView.requestRender();
    }

    /**
     * Shows the manager's real bitmap instead; a null result again leaves the view as it is.
     */
    public void showStackBitmap() {
        NativeBitmap stackBitmap = BeautifyManager.getInstance().getRealBitmap();
        if (stackBitmap != null) {
            renderer.setBitmapAlt(stackBitmap.getImage(), true);
            glView.requestRender();
        }
    }

    public void redraw() {
        glView.requestRender();
    }

    /**
     * 重置GL处理的所有参数
     */
    public void resetRenderer() {
        // Puts a fresh TuneRenderer in as the tune group and binds a new gesture listener, so a
        // group and listener set up earlier no longer apply.
        renderer.setTuneGroup(new TuneRenderer(context));
        bindListener();
    }
}
