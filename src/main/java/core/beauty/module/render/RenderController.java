package core.beauty.module.render;

import android.app.Activity;
import android.graphics.Bitmap;

import com.elrovio.beautymain.opengl.MTGLBaseListener;
import com.elrovio.beautymain.opengl.MTGLRenderer;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What the editor's picture view shows: the current picture, a tool's preview over it, or the
 * original while the compare button is held. Tools find it through their view.
 */
public class RenderController {

    private static final Map<MTGLSurfaceView, WeakReference<RenderController>> CONTROLLERS = new WeakHashMap<>();

    private final Activity activity;
    private final MTGLSurfaceView surfaceView;
    private NativeBitmap original;
    private NativeBitmap bitmap;
    private Bitmap preview;
    private boolean showOriginal;

    public RenderController(Activity activity, MTGLSurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        // The picture view draws through its renderer and pans/zooms through its listener.
        if (surfaceView != null && surfaceView.getMTGLRenderer() == null) {
            surfaceView.setEGLContextClientVersion(2);
            surfaceView.setMTGLRenderer(new MTGLRenderer());
            surfaceView.setGLViewListener(new MTGLBaseListener(activity, surfaceView));
        }
        synchronized (CONTROLLERS) {
            CONTROLLERS.put(surfaceView, new WeakReference<>(this));
        }
    }

    /** The controller of a picture view, or null. */
    public static RenderController of(MTGLSurfaceView surfaceView) {
        synchronized (CONTROLLERS) {
            WeakReference<RenderController> ref = CONTROLLERS.get(surfaceView);
            return ref == null ? null : ref.get();
        }
    }

    /** The picture to show; the first one given is kept as the original. */
    public synchronized void setBitmap(NativeBitmap bitmap) {
        if (original == null && bitmap != null) {
            original = bitmap.copy();
        }
        this.bitmap = bitmap;
        preview = null;
        requestRender();
    }

    public synchronized NativeBitmap getBitmap() {
        return bitmap;
    }

    public synchronized void setPreview(Bitmap preview) {
        this.preview = preview;
        requestRender();
    }

    public synchronized void resetPreview() {
        preview = null;
    }

    public synchronized void showOriginal() {
        showOriginal = true;
        requestRender();
    }

    public synchronized void showEffect() {
        showOriginal = false;
        requestRender();
    }

    /** What the view shows now. */
    public synchronized Bitmap getDisplayedBitmap() {
        if (showOriginal) {
            return original == null ? null : original.getImage();
        }
        if (preview != null) {
            return preview;
        }
        return bitmap == null ? null : bitmap.getImage();
    }

    /** Hands what is to be shown to the view's renderer and asks for a frame. */
    public void requestRender() {
        if (surfaceView != null && surfaceView.getMTGLRenderer() != null) {
            surfaceView.getMTGLRenderer().setBitmap(getDisplayedBitmap());
            surfaceView.requestRender();
        }
    }

    /** Runs the callback on the main thread once the view can draw; null only requests a frame. */
    public void runOnRenderReady(MTGLSurfaceView.RenderReadyCallback callback) {
        requestRender();
        if (callback != null) {
            activity.runOnUiThread(callback::onRenderReady);
        }
    }
}
