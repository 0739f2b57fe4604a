/*
 * Base class for tools that edit a private copy of the manager's image with their own undo stack.
 * The constructor copies the manager's real and show bitmaps into source, result and backup, and
 * initStack must then seed the stack. run restores the image from before an unreplaced run result,
 * calls execute and pushes or replaces the top state, so repeated runs overwrite one state.
 * applyParams calls prepare and applyEffect and always pushes a new state.
 */
package com.renvozo.beautyplusme.beautify.nativecontroller;

import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.util.Debug.Debug;

public abstract class StackedProcessor<A, M> extends BaseImageProcessor {

    /**
     * If the manager holds no image, every field stays null and only a debug message is written.
     */
    public StackedProcessor(String cacheString, int stackSize) {
        manager = BeautifyManager.getInstance();
        NativeBitmap mNativeRealBitmap = manager.getRealBitmap();
        NativeBitmap mNativeSaveBitmap = manager.getShowBitmap();
        if (mNativeRealBitmap != null && mNativeSaveBitmap != null) {
            sourceBitmap = mNativeRealBitmap.copy();
            resultBitmap = mNativeSaveBitmap.copy();
            backupBitmap = resultBitmap.copy();
            cachePath = cacheString;
            this.stackSize = stackSize;
            imageStack = new ImageStack();
            hasProcessed = false;

        }else {
            Debug.d(StackedProcessor.class.getName(), ">>>real or show is null ? ");
        }
    }

    /**
     * The first run pushes a state and later runs replace it while hasProcessed holds, so three
     * runs in a row leave one undo step.
     */
    protected boolean applyResult(A... objects) {
        resultBitmap = sourceBitmap.scale(manager.getScaledWidth(),
                manager.getScaledHeight());
        if (hasProcessed) {
            imageStack.replaceCacheImage(sourceBitmap, resultBitmap);
        } else {
            imageStack.pushCacheImage(sourceBitmap, resultBitmap, new ImageStackModel(1));
        }
        hasProcessed = true;
        modified = true;
        return true;

    }

    /**
     * Always pushes a state and clears hasProcessed, so a following run starts a new state instead
     * of replacing this one.
     */
    protected boolean recordState(M... objects) {
        resultBitmap = sourceBitmap.scale(manager.getScaledWidth(),
                manager.getScaledHeight());
        hasProcessed = false;
        imageStack.pushCacheImage(sourceBitmap, resultBitmap, new ImageStackModel(2));
        modified = true;
        return true;

    }

    protected abstract boolean applyEffect(M... objects);

    protected abstract boolean execute(A... objects);

    public boolean run(A... objects) {
        boolean bRet = revertToPrevious(objects);

        if (bRet) {
            bRet = execute(objects);
        }
        if (bRet) {
            bRet = applyResult(objects);
        }
        return bRet;
    }

    public boolean applyParams(M... objects) {
        boolean bRet = prepare(objects);
        if (bRet) {
            bRet = applyEffect(objects);
        }
        if (bRet) {
            bRet = recordState(objects);
        }
        return bRet;

    }

    /**
     * Acts only after an unreplaced run: it frees the edited source and takes the stack's previous
     * real image, so each run starts from the image before the last run.
     */
    protected boolean revertToPrevious(A... objects) {
        if (hasProcessed) {
            if (sourceBitmap != null) {
                sourceBitmap.recycle();
            }
            sourceBitmap = imageStack.getPrevRealCacheImage();
        }
        return true;
    }

    protected boolean prepare(M... objects) {
        return true;
    }

    public int getProcessType() {
        return imageStack.getProcessType();
    }

    /**
     * Sets the stack's cache folder and size and pushes the untouched copies as its first state.
     * Does nothing when the constructor found no image.
     */
    public void initStack() {
        if(imageStack != null) {
            imageStack.initStackData(cachePath, stackSize);
            imageStack.pushCacheImage(sourceBitmap,resultBitmap);
        }
    }
}
