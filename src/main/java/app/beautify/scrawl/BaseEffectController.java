/*
 * Base for the editing controllers: it attaches a tune group to the GL view's renderer and keeps a
 * bitmap taken from the BeautifyManager singleton. It also reads the rendered frame back from the
 * GL thread. renderAndWait puts a ReadBackTask at the end of the renderer's queue, asks for a
 * render, and blocks on a semaphore until the task has copied the pixels and released it.
 * applyModel builds on this to hand the current view to the native manager. showOriginal and
 * showRedraw switch the group's show mode and redraw.
 */
package app.beautify.scrawl;

import android.content.Context;
import android.os.Looper;

import com.renvozo.beautyplusme.beautify.nativecontroller.BeautifyManager;
import com.renvozo.beautyplusme.beautify.nativecontroller.ImageStackModel;
import com.renvozo.beautyplusme.beautify.opengl.ImageRenderer;
import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.beautify.tune.BaseTuneGroup;
import com.renvozo.core.types.NativeBitmap;

import java.util.concurrent.Semaphore;

public abstract class BaseEffectController {
    protected boolean enabled = true;
    protected Context context;
    protected MTGLSurfaceView glView;
    protected ImageRenderer renderer;
    protected BeautifyManager nativeProcessor;
    /**
     * Holds the manager's real bitmap as it was at construction; the width and height getters read
     * it and return 0 when it is null.
     */
    protected NativeBitmap baseBitmap;
    protected BaseTuneGroup tuneGroup;

    public BaseEffectController(Context context, BaseTuneGroup tuneGroup, MTGLSurfaceView glView) {
        this.context = context;
        this.tuneGroup = tuneGroup;
        this.glView = glView;
        this.renderer = glView.getMTGLRenderer();
        renderer.setTuneGroup(tuneGroup);
        nativeProcessor = BeautifyManager.getInstance();
        baseBitmap = nativeProcessor.getRealBitmap();
    }

    public void applyModel(ImageStackModel applyModel) {
        // This must run off the UI thread, because renderAndWait throws there; the read-back
        // bitmap and the model are then passed to the manager together.
        NativeBitmap bitmap = NativeBitmap.createBitmap();
        renderAndWait(bitmap);
        nativeProcessor.setBitmapWithModel(bitmap, applyModel);
    }

    public void setGlListener(MTGLSurfaceView.ResetCallback callback) {
        glView.resetTransform(callback);
    }

    public void renderAndWait(final NativeBitmap outBitmap) {
        // Returns without rendering when any input is missing, so the caller's bitmap stays
        // untouched.
        if (outBitmap == null || renderer == null || glView == null) return;

        // Blocking the main thread here would wait on a render that the GL thread carries out, so
        // the call is refused.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Do not call this method from the UI thread!");
        }

        // Starts with zero permits, so acquire blocks until ReadBackTask releases once.
        final Semaphore renderFinishedSemaphore = new Semaphore(0);

        renderer.addToEndQueue(new ReadBackTask(this, outBitmap, renderFinishedSemaphore));

        // Queuing alone draws nothing; the render request makes the GL thread draw the frame and
        // then run the end-queued task.
        glView.requestRender();

        try {
            // If the wait is interrupted, the stack trace is printed and the method returns
            // without knowing whether outBitmap was filled.
            renderFinishedSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract boolean hasChanges();

    public int getBitmapHeight() {
        if (baseBitmap != null)
            return baseBitmap.getHeight();
        else
            return 0;
    }

    public int getBitmapWidth() {
        if (baseBitmap != null)
            return baseBitmap.getWidth();
        else
            return 0;
    }

    public boolean hasSavedSteps() {
        // The answer comes from the manager's face detection, not from any step count.
        return nativeProcessor.hasFace();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void showOriginal() {
        tuneGroup.setShowMode(BaseTuneGroup.ShowMode.SHOW_ORI);
        glView.requestRender();
    }

    public void showRedraw() {
        tuneGroup.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
        glView.requestRender();
    }

}
