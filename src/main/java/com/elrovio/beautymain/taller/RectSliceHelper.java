/*
 * Cuts a rectangle into at most sliceLimit strips, top to bottom when horizontal or left to right
 * otherwise. Callers set the entire rect first, then add cut positions that never go backwards;
 * each new strip runs from the end of the previous one to the cut. Once only one strip is missing
 * from the limit, a last strip covering the rest is appended automatically, so for a limit N above
 * 1, N−1 cuts fill the list. Setting a new entire rect drops all strips.
 */
package com.elrovio.beautymain.taller;

import android.graphics.Rect;

import java.util.ArrayList;

public class RectSliceHelper {

    private static final String TAG = "RectSliceHelper";

    /**
     * Strips in the order they were cut; never holds more than sliceLimit entries.
     */
    private ArrayList<Rect> slices;

    private int sliceLimit;

    /**
     * Bounds every strip is cut from; while null, addSlice throws and trySlice returns false.
     */
    Rect entireRect;

    private boolean horizontal = true;

    public RectSliceHelper(int sliceCount, boolean horizontal) {
        sliceLimit = sliceCount;
        slices = new ArrayList<>(sliceLimit);
        this.horizontal = horizontal;
    }

    public void clear(){
        if (slices != null){
            slices.clear();
        }
    }
    /**
     * Example, horizontal, limit 3, entire rect top 0 bottom 300: addSlice(100) stores 0..100;
     * addSlice(200) stores 100..200, the size is now 2, so 200..300 is appended and the helper is
     * full; a further call throws ERR_SLICE_REACH_LIMIT.
     */
    public void addSlice(int y) throws InvalidSliceParameterException{
        if (entireRect == null){
            throw new InvalidSliceParameterException("Set entire rect before slice rect from it.", InvalidSliceParameterException.ERR_ENTIRE_RECT_NOT_SET);
        }
        final int sliceSize = slices.size();
        if (sliceSize >= sliceLimit) {
            throw new InvalidSliceParameterException("Slice count has reached limit. Can not slice any more.",
                    InvalidSliceParameterException.ERR_SLICE_REACH_LIMIT);
        }

        int top = 0;
        // The first strip starts at the entire rect's near edge and later ones start where the
        // previous strip ends, so strips neither overlap nor leave gaps.
        if (sliceSize == 0){
            top = horizontal ? entireRect.top : entireRect.left;
        }else{
            top = horizontal ? slices.get(sliceSize - 1).bottom : slices.get(sliceSize - 1).right;
        }

        // Only the lower bound is checked; y equal to top gives an empty strip.
        if (y < top){
            throw new InvalidSliceParameterException("Slice position must not be smaller than last slice position.",
                    InvalidSliceParameterException.ERR_SLICE_POS_SMALLER_THAN_LAST);
        }

        Rect rect = new Rect();
        if (horizontal){
            rect.set(entireRect.left, top, entireRect.right, y);
        }else{
            rect.set(top, entireRect.top, y, entireRect.bottom);
        }
        slices.add(rect);

        // With a limit of 1 this never fires: the size is already 1 and the single cut strip fills
        // the list.
        if (slices.size() == sliceLimit - 1){
            //after add a new slice, if total count plus one equals to slice limit
            // means showing slices are not enough. We need make up a last slice.
            Rect lastRect = new Rect();
            if (horizontal){
                lastRect.set(entireRect.left, y, entireRect.right, entireRect.bottom);
            }else{
                lastRect.set(y, entireRect.top, entireRect.right, entireRect.bottom);
            }

            slices.add(lastRect);
        }
    }

    /**
     * try to create slices
     *
     * @param y position of slice in relative to entire rect
     * @return true if slice successfully.
     */
    public boolean trySlice(int y) {
        // Same checks and steps as addSlice, but each failure returns false before anything is
        // added, so the list is left unchanged.
        if (entireRect == null) {
            return false;
        }
        final int sliceSize = slices.size();
        if (sliceSize >= sliceLimit) {
            return false;
        }

        int top = 0;
        if (sliceSize == 0) {
            top = horizontal ? entireRect.top: entireRect.left;
        } else {
            top = horizontal ? slices.get(sliceSize - 1).bottom: slices.get(sliceSize - 1).right;
        }

        if (y < top) {
            return false;
        }

        Rect rect = new Rect();
        if (horizontal){
            rect.set(entireRect.left, top, entireRect.right, y);
        }else{
            rect.set(top, entireRect.top, y, entireRect.bottom);
        }

        slices.add(rect);

        if (slices.size() == sliceLimit - 1) {
            //at last occasion
            Rect lastRect = new Rect();
            if (horizontal){
                lastRect.set(entireRect.left, y, entireRect.right, entireRect.bottom);
            }else{
                lastRect.set(y, entireRect.top, entireRect.right, entireRect.bottom);
            }
            slices.add(lastRect);
        }

        return true;
    }

    public Rect getSlice(int index){
        // Any index outside 0..size-1 gives null, including every index while no strips exist.
        if (index >= slices.size() || index < 0){
            return null;
        }
        return slices.get(index);
    }


    public void setEntireRect(Rect entireRect) {
        // Keeps the caller's Rect object itself, so later changes to it affect strips cut
        // afterwards; strips already cut hold their own copied values.
        this.entireRect = entireRect;
        slices.clear();
    }


    public boolean isFull(){
        return slices.size() >= sliceLimit;
    }

    /**
     * Inner non-static class, so an instance can only be created through a RectSliceHelper;
     * getErrorType returns the ERR_ constant addSlice passed in.
     */
    public class InvalidSliceParameterException extends Exception{


        private int mErrorType;

        //entire rect not set
        public static final int ERR_ENTIRE_RECT_NOT_SET = 1;

        //slice count has reached limit.
        public static final int ERR_SLICE_REACH_LIMIT = 2;

        //slice position not bigger than last position
        public static final int ERR_SLICE_POS_SMALLER_THAN_LAST = 3;

        public InvalidSliceParameterException(String msg, int errType) {
            super(msg);
            mErrorType = errType;
        }

        public int getErrorType(){
            return mErrorType;
        }
    }
}
