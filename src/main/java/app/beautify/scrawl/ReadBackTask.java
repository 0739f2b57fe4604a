/*
 * Runnable for the renderer's end queue: it copies the rendered pixels into a bitmap and then
 * releases the semaphore that the caller of renderAndWait is blocked on.
 */
package app.beautify.scrawl;

import com.renvozo.core.types.NativeBitmap;

import java.util.concurrent.Semaphore;

class ReadBackTask implements Runnable {
    final BaseEffectController owner;
    final NativeBitmap bitmap;
    final Semaphore done;

    ReadBackTask(BaseEffectController owner, NativeBitmap bitmap, Semaphore done) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.done = done;
    }

    @Override
    public void run() {
        owner.renderer.readPixelsTo(bitmap);
        done.release();
    }
}
