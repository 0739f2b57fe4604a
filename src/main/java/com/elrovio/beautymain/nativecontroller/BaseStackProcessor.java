package com.elrovio.beautymain.nativecontroller;

import com.renvozo.core.types.NativeBitmap;

/**
 * A tool's work on the editor's picture: it takes working copies of the picture of the
 * {@link ImageStackHelper} (first: the full picture, second: the one shown), edits them with
 * process (params M) or on opening with onAutoProcess (params A), and applyStack makes the result
 * the editor's next state; cancel drops it.
 */
public abstract class BaseStackProcessor<A, M> {

    protected final String tag;
    protected final int maxStackSize;
    protected ImageStackHelper stack;
    protected NativeBitmap firstBitmap;
    protected NativeBitmap secondBitmap;
    private boolean processed;

    public BaseStackProcessor(String tag, int maxStackSize) {
        this.tag = tag;
        this.maxStackSize = maxStackSize;
        stack = ImageStackHelper.getInstance();
        NativeBitmap first = stack.getFirstImage();
        NativeBitmap second = stack.getSecondImage();
        if (first != null && second != null) {
            firstBitmap = first.copy();
            secondBitmap = second.copy();
        }
    }

    protected abstract boolean onProcess(M... params);

    protected abstract boolean onAutoProcess(A... params);

    /** Runs the tool's automatic step, if it has one, on opening. */
    @SafeVarargs
    public final boolean init(A... params) {
        if (firstBitmap == null) {
            return false;
        }
        if (onAutoProcess(params)) {
            processed = true;
            secondBitmap = firstBitmap.copy();
            return true;
        }
        return false;
    }

    @SafeVarargs
    public final boolean process(M... params) {
        if (firstBitmap == null) {
            return false;
        }
        if (onProcess(params)) {
            processed = true;
            secondBitmap = firstBitmap.copy();
            return true;
        }
        return false;
    }

    /** The picture to show: the working copy with what was processed so far. */
    public NativeBitmap getResultBitmap() {
        return secondBitmap;
    }

    /** Makes the processed picture the editor's next state; nothing happens when nothing was processed. */
    public boolean applyStack(boolean real, ImageStackModel model) {
        if (!processed || firstBitmap == null) {
            return false;
        }
        stack.pushBitmap(firstBitmap.copy(), real, model);
        processed = false;
        return true;
    }

    /** Drops what was processed; the editor's picture stays as it was. */
    public void cancel() {
        processed = false;
    }
}
