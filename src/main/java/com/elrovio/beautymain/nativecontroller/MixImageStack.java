/*
 * Keeps one undo/redo history across two stacks, a native image stack and an OpenGL stack, so
 * steps of either kind share one order. Adding a step advances a 1-based position, drops the redo
 * tail of the shared list and records which stack holds the step and its index there. The caller
 * routes undo and redo to the right stack using isLastStepOpenGL and isNextStepOpenGL, and the
 * position moves only when that stack succeeds. setOpenGLStack must be called before any OpenGL
 * step, undo or redo.
 */
package com.elrovio.beautymain.nativecontroller;

import com.elrovio.beautymain.opengl.OpenGLStack;
import com.elrovio.beautymain.tune.AbsBaseScrawlGroup;
import com.renvozo.core.types.NativeBitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MixImageStack implements Serializable {

    /**
     * One entry per history position; index i holds the step for position i + 1.
     */
    private List<MixImageStackModel> mStepQueue;
    /**
     * 1-based current position; the source image pushed by the constructor is position 1.
     */
    private int mStatePosition;
    /**
     * Lowest position undo may return to; it trails the newest position by MAX_STEPS, so at most
     * five undos are offered.
     */
    private int mBeginPosition;
    //jni栈
    private ImageStack mImageStack;
    //fbo栈
    private OpenGLStack mOpenGLStack;
    //最大步数
    public static final int MAX_STEPS = 5;

    public MixImageStack(NativeBitmap srcImg) {
        mStepQueue = new ArrayList<>();
        mStatePosition = 0;
        mBeginPosition = 0;
        mImageStack = new ImageStack();
        mImageStack.initStackData(".OpenGL", MAX_STEPS);
        // Pushing the source image makes position 1 and raises mBeginPosition to 1, so a fresh
        // stack cannot undo.
        addNativeStep(srcImg, null);
    }

    public void setOpenGLStack(OpenGLStack openGLStack) {
        mOpenGLStack = openGLStack;
    }

    public void addNativeStep(NativeBitmap img, ImageStackModel model) {
        mStatePosition++;
        // Example: at position 7 this gives max(2, 1) = 2, so undo stops five steps back; the
        // bound only ever grows.
        int startPosition = Math.max(mStatePosition - MAX_STEPS, 1);
        if (startPosition > mBeginPosition) {
            mBeginPosition = startPosition;
        }
        mImageStack.pushCacheImage(img, null, model);
        // Removes every entry from index mStatePosition - 1 on, i.e. redo steps left over after
        // undo; e.g. size 4 with new position 3 removes indices 3 and 2 before the add.
        for (int i = mStepQueue.size() - 1; i >= mStatePosition - 1; i--) {
            mStepQueue.remove(i);
        }
        mStepQueue.add(mStatePosition - 1, new MixImageStackModel(false, mImageStack.getCurrentStatePosition()));
    }

    public void addOpenGLStep(AbsBaseScrawlGroup.ScrawlMode scrawlMode) {
        mStatePosition++;

        int startPosition = Math.max(mStatePosition - MAX_STEPS, 1);
        if (startPosition > mBeginPosition) {
            mBeginPosition = startPosition;
        }
        mOpenGLStack.addStep(scrawlMode);
        for (int i = mStepQueue.size() - 1; i >= mStatePosition - 1; i--) {
            mStepQueue.remove(i);
        }
        mStepQueue.add(mStatePosition - 1, new MixImageStackModel(true, mOpenGLStack.getCurrentStep()));
    }

    /**
     * Swaps the native stack's current image without moving any position; refused while the native
     * stack cannot undo.
     */
    public boolean replaceNativeStep(NativeBitmap img) {
        if (!mImageStack.canUndo()) {
            return false;
        }
        return mImageStack.replaceCacheImage(img, null);
    }

    /**
     * The shared position moves back only when the native stack both allows and completes the
     * undo.
     */
    public boolean nativeUndo() {
        //pop
        if (mImageStack.canUndo()) {
            if (mImageStack.undo()) {
                mStatePosition--;
                return true;
            } else {
                return false;
            }
        } else return false;
    }

    public boolean nativeUndo(NativeBitmap oriImg) {
        //pop
        if (mImageStack.canUndo()) {
            if (mImageStack.undo(oriImg, null)) {
                mStatePosition--;
                return true;
            } else {
                return false;
            }
        } else return false;
    }

    /**
     * Failure is silent here, unlike the native variants; the position changes only on success.
     */
    public void openGLUndo() {
        if (mOpenGLStack.canUndo()) {
            if (mOpenGLStack.undo()) {
                mStatePosition--;
            }
        }
    }

    public boolean nativeRedo(NativeBitmap oriImg) {
        if (mImageStack.canRedo()) {
            if (mImageStack.redo(oriImg, null)) {
                mStatePosition++;
                return true;
            } else {
                return false;
            }
        } else return false;
    }

    public void openGLRedo() {
        if (mOpenGLStack.canRedo()) {
            if (mOpenGLStack.redo()) {
                mStatePosition++;
            }
        }
    }

    /**
     * Returns the list object itself, so changes made through it alter the history.
     */
    public List<MixImageStackModel> getMixStepList() {
        return mStepQueue;
    }

    public List<ImageStackModel> getNativeAnalyticsStepQueue() {
        return mImageStack.getAnalyticsStepQueue();
    }


    /**
     * Example: position 3 with begin 1 can undo; position 1 cannot.
     */
    public boolean canUndo() {
        return mStatePosition > mBeginPosition;
    }

    public boolean canRedo() {
        return mStatePosition < mStepQueue.size();
    }

    public boolean isNativeStackOri() {
        return mImageStack.getCurrentStatePosition() == 1;
    }

    public boolean isOpenGLStackOri() {
        return mOpenGLStack.isCurrentStepOri();
    }

    public boolean isCurrentStepOri() {
        return mStatePosition == 1;
    }

    /**
     * The entry at index mStatePosition is the step a redo would restore.
     */
    public boolean isNextStepOpenGL() {
        if (mStepQueue.isEmpty() || mStatePosition > mStepQueue.size()) {
            return false;
        } else if (mStatePosition == mStepQueue.size()) {
            return false;
        } else {
            return mStepQueue.get(mStatePosition).isGLStep();
        }
    }

    /**
     * Index mStatePosition - 1 is the current step, which tells which stack an undo must go to.
     */
    public boolean isLastStepOpenGL() {
        if (mStepQueue.isEmpty() || mStatePosition > mStepQueue.size()) {
            return false;
        } else {
            return mStepQueue.get(mStatePosition - 1).isGLStep();
        }
    }

    public NativeBitmap getLastNativeBitmap() {
        return mImageStack.getCurrentRealCacheImage();
    }
}
