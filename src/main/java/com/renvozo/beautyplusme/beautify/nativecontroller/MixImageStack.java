/*
 * Merges two histories into one undo order: native bitmap steps kept by an ImageStack in its own
 * ".OpenGL" directory, capped at MAX_STEPS, and scrawl steps kept by a ScrawlHistory. mStepQueue
 * holds one ToggleIntPair per combined step, whose flag is true for a scrawl step and whose int is
 * that stack's position after the push. The constructor pushes the original image as step 1;
 * setOpenGLStack must be called before any method that uses the scrawl history. Each undo pops the
 * last combined entry once its own stack has undone.
 */
package com.renvozo.beautyplusme.beautify.nativecontroller;

import com.renvozo.beautyplusme.beautify.opengl.ScrawlHistory;
import com.renvozo.beautyplusme.beautify.tune.AbsBaseScrawlGroup;
import com.renvozo.core.types.NativeBitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MixImageStack implements Serializable {
    public static final int MAX_STEPS = 5;

    private ImageStack mImageStack;
    private ScrawlHistory mOpenGLStack;
    private List<ToggleIntPair> mStepQueue;

    private int mStatePosition;
    /**
     * Lowest combined position canUndo allows; after 7 steps it is max(7 - 5, 1) = 2.
     */
    private int mBeginPosition;

    public MixImageStack(NativeBitmap original) {
        mStepQueue = new ArrayList<>();
        mStatePosition = 0;
        mBeginPosition = 0;

        mImageStack = new ImageStack();
        mImageStack.initStackData(".OpenGL", MAX_STEPS);
        addNativeStep(original);
    }

    /**
     * 处理过程中，用于添加NativeBitmap处理的状态
     */
    public void addNativeStep(NativeBitmap bitmap) {
        mStatePosition += 1;

        int beginPosition = Math.max(mStatePosition - MAX_STEPS, 1);
        if (beginPosition > mBeginPosition) {
            mBeginPosition = beginPosition;
        }

        mImageStack.pushCacheImage(bitmap, null);
        // Pairs false with the native stack's new position; only the real image is cached, and the
        // show image stays null.
        mStepQueue.add(new ToggleIntPair(false, mImageStack.getCurrentStatePosition()));
    }

    /**
     * 处理过程中，用于添加OpenGL处理过程中的状态
     */
    public void addOpenGLStep(AbsBaseScrawlGroup.ScrawlMode mode) {
        mStatePosition += 1;

        int beginPosition = Math.max(mStatePosition - MAX_STEPS, 1);
        if (beginPosition > mBeginPosition) {
            mBeginPosition = beginPosition;
        }

        mOpenGLStack.push(mode);
        mStepQueue.add(new ToggleIntPair(true, mOpenGLStack.getPosition()));

    }

    /**
     * Checks only the combined counter; nativeUndo and openGLUndo check their own stacks instead.
     */
    public boolean canUndo() {
        return mStatePosition > mBeginPosition;
    }

    public NativeBitmap getLastNativeBitmap() {
        return mImageStack.getCurrentRealCacheImage();
    }

    /**
     * 获取处理的类型
     *
     * @return 0为原图，含Native步骤时置1，含OpenGL步骤时置2
     */
    public int getProcessType() {
        if (isCurrentStepOri()) {
            return 0;
        }

        int type = 0;
        if (mStatePosition <= mStepQueue.size()) {
            // Starts at 2 to skip the original; entries original, native, scrawl give 1 | 2 = 3.
            for (int i = 2; i <= mStatePosition; i++) {
                if (mStepQueue.get(i - 1).isEnabled()) {
                    type = type | 2;
                } else {
                    type = type | 1;
                }
            }
        }

        return type;
    }

    public boolean isCurrentStepOri() {
        return mStatePosition == 1;
    }

    public boolean isEraserUsed() {
        return mOpenGLStack.hasMode(AbsBaseScrawlGroup.ScrawlMode.ERASER);
    }

    public boolean isLastStepOpenGL() {
        if (mStepQueue.isEmpty() || mStatePosition > mStepQueue.size()) {
            return false;
        }

        return mStepQueue.get(mStatePosition - 1).isEnabled();
    }

    public boolean isNativeStackOri() {
        return mImageStack.getCurrentStatePosition() == 1;
    }

    public boolean isOpenGLStackOri() {
        return mOpenGLStack.isAtStart();
    }

    /**
     * 自身处理中的还原操作
     */
    public boolean nativeUndo() {
        // Removes the current combined entry without checking its flag, so call it only when
        // isLastStepOpenGL is false; openGLUndo needs the opposite.
        if (!mImageStack.canUndo()) {
            return false;
        }

        if (mImageStack.undo()) {
            mStepQueue.remove(mStatePosition - 1);
            mStatePosition -= 1;
            return true;
        }

        return false;
    }

    /**
     * 还原上一步，并将缓存图片读入bitmap
     */
    public boolean nativeUndo(NativeBitmap bitmap) {
        if (!mImageStack.canUndo()) {
            return false;
        }

        if (mImageStack.undo(bitmap, null)) {
            mStepQueue.remove(mStatePosition - 1);
            mStatePosition -= 1;
            return true;
        }

        return false;
    }

    public void openGLUndo() {
        if (!mOpenGLStack.canUndo()) {
            return;
        }

        if (mOpenGLStack.undo()) {
            mStepQueue.remove(mStatePosition - 1);
            mStatePosition -= 1;
        }
    }

    /**
     * 替换当前Native步骤的缓存图片
     */
    public boolean replaceNativeStep(NativeBitmap real) {
        // Refused while the native stack cannot undo, which includes its first position, so the
        // original image's file is never overwritten here.
        if (!mImageStack.canUndo()) {
            return false;
        }

        return mImageStack.replaceCacheImage(real, null);
    }

    public void setOpenGLStack(ScrawlHistory stack) {
        mOpenGLStack = stack;
    }

}
