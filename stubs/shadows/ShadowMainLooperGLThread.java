// Stand-in for the GL thread of android.opengl.GLSurfaceView (GLSurfaceView$GLThread: the thread
// with an EGL surface that drives the renderer, a device part the host cannot have). A Robolectric
// shadow of that thread that runs the renderer on the main looper instead: once the view has a
// size (and again when its layout changes), onSurfaceCreated and onSurfaceChanged(width, height),
// then onDrawFrame for each requestRender (requests made before a frame ran are one frame, as on
// the GL thread); queueEvent runs the event on the main looper before the next frame. The GL calls
// go to ShadowSoftGLES20. The view itself stays the real GLSurfaceView.
package shadows;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

@Implements(className = "android.opengl.GLSurfaceView$GLThread", isInAndroidSdk = false)
public class ShadowMainLooperGLThread {

    @RealObject
    private Thread thread;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean listening;
    private boolean exited;
    private boolean surfaceCreated;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean framePending;

    private static Object field(Class<?> owner, Object object, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private GLSurfaceView view() {
        return ((WeakReference<GLSurfaceView>) field(thread.getClass(), thread, "mGLSurfaceViewWeakRef")).get();
    }

    /** The thread has nothing to run: frames and events go to the main looper. */
    @Implementation
    protected void run() {
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        // the first frame, drawn on a device once the surface is there, whatever the mode
        requestRender();
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        synchronized (this) {
            if (framePending || exited) {
                return;
            }
            framePending = true;
        }
        mainHandler.post(this::drawFrame);
    }

    @Implementation
    protected void requestRenderAndNotify(Runnable finishDrawing) {
        requestRender();
        if (finishDrawing != null) {
            mainHandler.post(finishDrawing);
        }
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        if (event == null) {
            throw new IllegalArgumentException("r must not be null");
        }
        mainHandler.post(event);
    }

    @Implementation
    protected void surfaceCreated() {
        requestRender();
    }

    @Implementation
    protected void surfaceDestroyed() {
        surfaceCreated = false;
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
        requestRender();
    }

    @Implementation
    protected void onWindowResize(int width, int height) {
        requestRender();
    }

    @Implementation
    protected void requestExitAndWait() {
        synchronized (this) {
            exited = true;
        }
    }

    @Implementation
    protected void requestReleaseEglContextLocked() {
    }

    private void drawFrame() {
        synchronized (this) {
            framePending = false;
        }
        GLSurfaceView view = view();
        if (view == null) {
            return;
        }
        if (!listening) {
            // the surface comes (or changes size) with the view's layout: a frame then, as on a device
            listening = true;
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    requestRender();
                }
            });
        }
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(GLSurfaceView.class, view, "mRenderer");
        if (renderer == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        if (!surfaceCreated) {
            surfaceCreated = true;
            renderer.onSurfaceCreated(null, null);
        }
        if (surfaceWidth != view.getWidth() || surfaceHeight != view.getHeight()) {
            surfaceWidth = view.getWidth();
            surfaceHeight = view.getHeight();
            renderer.onSurfaceChanged(null, surfaceWidth, surfaceHeight);
        }
        renderer.onDrawFrame(null);
    }
}
