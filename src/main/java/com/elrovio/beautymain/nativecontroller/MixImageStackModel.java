/*
 * Records, for one position of the mixed undo history, whether the step lives in the OpenGL stack
 * and its index in that stack.
 */
package com.elrovio.beautymain.nativecontroller;

import java.io.Serializable;

public class MixImageStackModel implements Serializable {
    private boolean mIsGLStep;//某个状态步骤是 native堆栈 还是 openGL堆栈
    //构造时二者只设置其一
    private int mBmpIndex;//目标状态：native栈中某个bitmap所在的index
    private int mFboIndex;//目标状态：某个color fbo所在的index


    /**
     * @param isGLImg 是否是OpenGL栈的步骤
     * @param position jni堆栈position 或 GL堆栈的当前步数
     */
    public MixImageStackModel(boolean isGLImg, int position) {
        mIsGLStep = isGLImg;
        // Only the index for the chosen stack is stored; the other keeps its default 0.
        if (isGLImg) {
            mFboIndex = position;
        } else {
            mBmpIndex = position;
        }
    }

    public void setFboIndex(int FboIndex) {
        mFboIndex = FboIndex;
    }
    public void setBmpIndex(int bmpIndex) {
        mBmpIndex = bmpIndex;
    }
    /**
     * Changing the flag does not move the index, so the matching index setter must be called too.
     */
    public void setIsGLImg(boolean isGLImg) {
        mIsGLStep = isGLImg;
    }

    public boolean isGLStep() {
        return mIsGLStep;
    }
    public int getBmpIndex() {
        return mBmpIndex;
    }
    public int getFboIndex() {
        return mFboIndex;
    }
}
