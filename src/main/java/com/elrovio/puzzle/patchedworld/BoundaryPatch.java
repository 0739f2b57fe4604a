/*
 * A VisualPatch, built through its Builder, that holds a mode and three index lists: the patch
 * indexes it covers, plus ordered left and right neighbour indexes. The Builder collects these as
 * int arrays, and the constructor copies their values into the patch's own lists.
 */
package com.elrovio.puzzle.patchedworld;

import android.os.Parcel;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 某几个块的边框，因此index是一个数组
 */
public class BoundaryPatch extends VisualPatch {

    /**
     * 最外围的边框
     */
    public static final int MODE_OUTER = 1;
    /**
     * 内部（左右上下）的边框
     */
    public static final int MODE_INNER = 2;

    public static final float INSET_RATIO = 0.2f;
    private static final String TAG = BoundaryPatch.class.getSimpleName();
    private int mode = MODE_OUTER;
    /**
     * This list is empty when the builder had no indexes array; otherwise it holds that array's
     * values in order.
     */
    private List<Integer> indexList = new ArrayList<>();
    /**
     * 按顺序装载的左相邻块索引
     */
    private List<Integer> leftIndexes = new ArrayList<>();
    /**
     * 按顺序装载的右相邻块索引
     */
    private List<Integer> rightIndexes = new ArrayList<>();


    protected BoundaryPatch(Parcel in) {
        super(in);
    }

    /**
     * This getter and the two below return the patch's own list, not a copy, so a caller's edits
     * change this patch.
     */
    public List<Integer> getIndexList() {
        return indexList;
    }

    public List<Integer> getLeftIndexes() {
        return leftIndexes;
    }

    public List<Integer> getRightIndexes() {
        return rightIndexes;
    }

    @IntRange(from = MODE_OUTER, to = MODE_INNER)
    public int getMode() {
        return mode;
    }

    public boolean isOuterMode() {
        return mode == MODE_OUTER;
    }

    public BoundaryPatch(@NonNull  final Builder builder) {
        super(builder);
        mode = builder.mode;


        if (builder.indexes != null) {
            for (int index :
                    builder.indexes) {
                indexList.add(index);
            }
        }

        // If either neighbour array is missing, both lists get a single -1 and any array that was
        // given is ignored. For example, left {3, 4} with right null yields [-1] and [-1].
        if (builder.leftIndexes == null || builder.rightIndexes == null) {
            leftIndexes.add(-1);
            rightIndexes.add(-1);
        } else {
            for (int index :
                    builder.leftIndexes) {
                leftIndexes.add(index);
            }

            for (int right :
                    builder.rightIndexes) {
                rightIndexes.add(right);
            }
        }
    }

    /**
     * The Builder keeps the arrays by reference only until build(). The constructor then copies
     * their values, so changing an array after build leaves the patch untouched.
     */
    public static class Builder extends VisualPatch.Builder {
        private int mode;
        private int[] leftIndexes;
        private int[] rightIndexes;
        private int[] indexes;

        public Builder(int width, int height) {
            super(width, height);
        }

        public Builder setMode(@IntRange(from = MODE_OUTER, to = MODE_INNER) int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setLeftIndexes(int[] leftIndexes) {
            this.leftIndexes = leftIndexes;
            return this;
        }

        public Builder setRightIndexes(int[] rightIndexes) {
            this.rightIndexes = rightIndexes;
            return this;
        }

        public Builder setIndexes(int[] indexes) {
            this.indexes = indexes;
            return this;
        }

        @Override
        public BoundaryPatch build() {
            return new BoundaryPatch(this);
        }
    }
}
