/*
 * Cuts a rectangle into a fixed number of strips, top to bottom or left to right, one cut position
 * at a time. setEntireRect must come first; each added cut appends the strip from the previous
 * cut, or the near edge, up to the new position, and the cut that brings the list to count-1
 * strips also appends the remaining strip to the far edge, filling it. addSlice reports bad input
 * by throwing and tryAddSlice by returning false.
 */
package com.renvozo.beautyplusme.beautify.taller;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * 矩形切割助手
 */

public class RectSliceHelper {

    private static final String TAG = "RectSliceHelper";
    private int sliceCount;
    private ArrayList<Rect> slices;
    /**
     * Holds the caller's Rect object itself, so changing that Rect later changes the bounds used
     * by later cuts.
     */
    Rect bounds;
    private boolean vertical = true;

    /**
     * 构建矩形切割助手对象
     *
     * @param count    需要切割的总块数，对应的配置为切割的分界线数目为count-1
     * @param vertical 是否垂直（自上而下）切割
     */
    public RectSliceHelper(int count, boolean vertical) {
        // Number of strips, not cuts; count 3 takes two cuts.
        sliceCount = count;
        slices = new ArrayList<>(count);
        this.vertical = vertical;
    }

    /**
     * 获取指定位置的切割块
     *
     * @param index 切割块索引
     * @return 切割块，索引越界时为null
     */
    public Rect getSlice(int index) {
        // Returns the stored Rect itself, so edits by the caller change the helper's strip.
        if (index < slices.size() && index >= 0) {
            return slices.get(index);
        }
        return null;
    }

    /**
     * 清空所有已经切割的矩形块
     */
    public void clear() {
        // Keeps bounds, so cutting can restart on the same rectangle.
        if (slices!=null) {
            slices.clear();
        }
    }

    /**
     * 设置切割的整个矩形
     *
     * @param entireRect 整个矩形
     */
    public void setEntireRect(Rect entireRect) {
        bounds = entireRect;
        slices.clear();
    }

    /**
     * 添加切割线
     *
     * @param pos 切割线位置
     */
    public void addSlice(int pos) throws InvalidSliceParameterException {
        if (bounds == null) {
            throw new InvalidSliceParameterException("Set entire rect before slice rect from it.", InvalidSliceParameterException.ERR_ENTIRE_RECT_NOT_SET);
        }
        int size = slices.size();
        if (size >= sliceCount) {
            throw new InvalidSliceParameterException("Slice count has reached limit. Can not slice any more.", InvalidSliceParameterException.ERR_SLICE_REACH_LIMIT);
        }
        int lastPos = 0;
        if (size == 0) {//等于0，表示为第一次切割
            lastPos = vertical ? bounds.top : bounds.left;
        } else if (vertical) {
            lastPos = slices.get(size - 1).bottom;
        } else {
            lastPos = slices.get(size - 1).right;
        }

        // Cuts must not go backwards; a position equal to the last one is allowed and yields an
        // empty strip.
        if (pos < lastPos) {
            throw new InvalidSliceParameterException("Slice position must not be smaller than last slice position.", InvalidSliceParameterException.ERR_SLICE_POS_SMALLER_THAN_LAST);
        }
        Rect rect = new Rect();
        if (vertical) {
            rect.set(bounds.left, lastPos, bounds.right, pos);//本次切割后的上方
        } else {
            rect.set(lastPos, bounds.top, pos, bounds.bottom);//本次切割后的左方
        }
        slices.add(rect);
        // Worked case: count 3, vertical, bounds top 0 and bottom 300. Cut 100 adds rows 0 to 100;
        // cut 180 adds 100 to 180, reaching two strips, so 180 to 300 is added too and the helper
        // is full.
        if (slices.size() == (sliceCount - 1)) {//如果为最后一个切割线，则计算切割后的第2个部分
            rect = new Rect();
            if (vertical) {
                rect.set(bounds.left, pos, bounds.right, bounds.bottom);//本次切割后的下方
            } else {
                rect.set(pos, bounds.top, bounds.right, bounds.bottom);//本次切割后的右方
            }
            slices.add(rect);
        }
    }

    /**
     * 判断矩形切割是否已经结束
     *
     * @return 切割块数已达上限时为true
     */
    public boolean isFull() {
        // Full once every strip exists; after the closing strip is appended, further cuts are
        // refused.
        return slices.size() >= sliceCount;
    }

    /**
     * 尝试添加切割线
     * @param pos 切割线位置
     * @return 切割是否成功标识
     */
    public boolean tryAddSlice(int pos) {
        // A missing rect, a full list and a backward position each return false here, matching the
        // three error types of addSlice.
        if (bounds == null) {
            return false;
        }
        int size = slices.size();
        if (size >= sliceCount) {
            return false;
        }
        int lastPos = 0;
        if (size == 0) {//等于0，表示为第一次切割
            lastPos = vertical ? bounds.top : bounds.left;
        } else if (vertical) {
            lastPos = slices.get(size - 1).bottom;
        } else {
            lastPos = slices.get(size - 1).right;
        }

        if (pos < lastPos) {
            return false;
        }
        Rect rect = new Rect();
        if (vertical) {
            rect.set(bounds.left, lastPos, bounds.right, pos);//本次切割后的上方
        } else {
            rect.set(lastPos, bounds.top, pos, bounds.bottom);//本次切割后的左方
        }
        slices.add(rect);
        if (slices.size() == (sliceCount - 1)) {//如果为最后一个切割线，则计算切割后的第2个部分
            rect = new Rect();
            if (vertical) {
                rect.set(bounds.left, pos, bounds.right, bounds.bottom);//本次切割后的下方
            } else {
                rect.set(pos, bounds.top, bounds.right, bounds.bottom);//本次切割后的右方
            }
            slices.add(rect);
        }
        return true;
    }

    /**
     * 切割属性异常
     *
     */
    public class InvalidSliceParameterException extends Exception {
        /**
         * The error types match the three checks in addSlice, in the order they are tested.
         */
        public static final int ERR_ENTIRE_RECT_NOT_SET = 1;
        public static final int ERR_SLICE_REACH_LIMIT = 2;
        public static final int ERR_SLICE_POS_SMALLER_THAN_LAST = 3;

        private int mErrorType;

        public InvalidSliceParameterException(String message, int errorType) {
            super(message);
            mErrorType = errorType;
        }

        public int getErrorType() {
            return mErrorType;
        }
    }
}
