package com.renvozo.beautyplusme.beautify.taller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.elrovio.utils.BitmapUtils;

import java.util.ArrayList;

/**
 * Special individual effect that performs linear stretch operation from original image.
 * <p/>
 * A stretch rect is a 'high-priority' rect that can be stretched to certain length.
 * The entire rect for slicing is taken from the bitmap set by
 * {@link IndividualEffect#setBitmap(android.graphics.Bitmap)}.
 * <p/>
 */
public class EffectLinearStretch extends IndividualEffect {

    /**
     * Exception of EffectLinearStretch while setting stretch parameters.
     */
    public class InvalidStretchParameterException extends Exception {
        /**
         * Error type: the amount of entire rect slices is less than 1.
         */
        public static final int ERR_SLICE_COUNT_INVALID = 1;

        /**
         * Error type : slice positions are unavailable.
         */
        public static final int ERR_SLICE_UNAVAILABLE = 2;

        /**
         * Error type : try to use Rect slices while entire Rect is not set.
         */
        public static final int ERR_ENTIRE_RECT_NOT_SET = 3;

        /**
         * Error type : no stretch rect slice is given.
         */
        public static final int ERR_STRETCH_RECT_NOT_SET = 4;

        /**
         * Error type: stretch rect slices are out of range.
         */
        public static final int ERR_STRETCH_RECT_OUT_BOUND = 5;

        private int mErrorType;

        /**
         * Constructor.
         *
         * @param msg       Exception message.
         * @param errorType Error type.
         */
        public InvalidStretchParameterException(String msg, int errorType) {
            super(msg);
            mErrorType = errorType;
        }

        /**
         * Get error type.
         *
         * @return The error type.
         */
        public int getErrorType() {
            return mErrorType;
        }
    }

    /**
     * Stretch type.
     */
    public class StretchType {
        /**
         * Stretch in horizontal direction.
         */
        public static final int HORIZONTAL = 1;
        /**
         * Stretch in vertical direction.
         */
        public static final int VERTICAL = 2;
        /**
         * Stretch in both horizontal and vertical directions.
         */
        public static final int BOTH = HORIZONTAL | VERTICAL;
    }

    /**
     * Child effect listener that notifies the item owner to do something about
     * stretch slices.
     */
    public interface StretchListener {
        /**
         * This method is invoked while drawing the stretched slices after
         * {@link EffectLinearStretch#applyStretch()} has been called.
         *
         * @param effectLinearStretch The effect that invokes this method.
         * @param rect   The rect that bounds the stretched bitmap.
         * @param i  The index of current rect slice.
         */
        void onSliceRectChanged(EffectLinearStretch effectLinearStretch, Rect rect, int i);

        /**
         * This method is invoked when the stretch length reaches its limit and
         * the stretch position has been corrected to fit the limit.
         *
         * @param effectLinearStretch The effect that invokes this method.
         * @param maxSliceRectLength  The corrected stretch position.
         */
        void onStretchLengthChanged(EffectLinearStretch effectLinearStretch, float maxSliceRectLength);

        /**
         * Stretching of a bitmap finished.
         * @param effectLinearStretch
         */
        public void onStretchEnd(EffectLinearStretch effectLinearStretch);
    }

    private static final String TAG2 = "EffectLinearStretch";

    /**
     * Full scale of a stretch rect ratio.
     */
    private static final float FULL_SCALE = 1.0f;

    /**
     * Unset value of limits.
     */
    private static final int UNSET = -1;

    /**
     * Stretch rect slices.
     */
    private ArrayList<StretchRect> stretchRects;

    /**
     * Divides the entire bitmap rect into sliceCount slices. It is null until the constructor
     * builds it. setBitmap refreshes its entire rect whenever it gets a valid bitmap.
     */
    private RectSliceHelper sliceHelper;

    /**
     * Stretch type.
     */
    private int stretchType = StretchType.VERTICAL;

    /**
     * Current stretch length.
     */
    private int stretchLength = 0;

    /**
     * Preview height, the length limit of vertical stretch. Value is {@link #UNSET} as it is not set.
     */
    private int previewHeight = UNSET;

    /**
     * Max width, the length limit of horizontal stretch. Value is {@link #UNSET} as it is not set.
     */
    private int maxWidth = UNSET;

    /**
     * Bottom limit of the stretched slices. Only used in vertical stretch.
     */
    private int maxHeight = UNSET;

    /**
     * Right limit of the stretched slices. Only used in horizontal stretch.
     */
    private int horizontalLimit = UNSET;

    /**
     * verticalEnd and horizontalEnd hold the far edge of the last slice from the most recent
     * stretched draw. They stay UNSET until the first such draw.
     */
    private int verticalEnd = UNSET;

    private int horizontalEnd = UNSET;

    /**
     * A flag indicating whether the current stretch length has reached the
     * horizontal or vertical limit of screen.
     */
    private boolean limitReached = false;

    /**
     * A flag indicating whether we have notified the set object that stretch
     * length has reached maximum. Stretch from touch happens many times but
     * this change only happens once. Therefore we need to avoid multiple
     * notifications.
     */
    private boolean limitNotified = false;

    /**
     * A flag indicating whether the junction ratios have been computed.
     */
    private boolean ratiosComputed = false;

    /**
     * A flag indicating whether we are stretching the bitmap.
     */
    private boolean stretching = false;

    /**
     * This flag indicates whether {@link StretchListener#onSliceRectChanged(
     * EffectLinearStretch, Rect, int)} should be invoked on the next draw.
     */
    private boolean pendingCallback = false;

    /**
     * Total rect slice count.
     */
    private int sliceCount;

    /**
     * Indices of stretch rect slices.
     */
    private ArrayList<Integer> stretchIndices;

    /**
     * Ratio representing the result of bitmap division - slice 1.
     */
    private float startRatio = 0.0f;

    /**
     * Ratio representing the result of bitmap division - slice 2.
     */
    private float endRatio = 0.0f;

    /**
     * Ratio representing the result of contrast bitmap's scale.
     */
    private float scaleRatio = 0.0f;

    /**
     * Listener informed of stretch events.
     */
    private StretchListener stretchListener;

    /**
     * Current stretch position of bitmap.
     */
    private float stretchPosition = 0.0f;

    /**
     * Constructor of bitmap adjustment - linear stretch.
     * <p/>
     * Construct an EffectLinearStretch instance with rect slice count of
     * {@code sliceCount} and stretch-able rect at index {@code stretchIndex}.
     *
     * @param preview     The view that uses the effect.
     * @param stretchType Stretch type can be one of {@link StretchType#HORIZONTAL},
     *                    {@link StretchType#VERTICAL} or
     *                    {@link StretchType#BOTH}.
     * @param sliceCount  Entire rect's slice count.
     * @param stretchIndex The index of stretch rect slice.
     */
    public EffectLinearStretch(CompoundEffectPreview preview, int stretchType, int sliceCount, int stretchIndex) {
        // Wraps the single index in a one-element list. The arguments are not checked here, so
        // sliceCount and stretchIndex must already be consistent.
        super(preview);
            this.sliceCount = sliceCount;
            ArrayList<Integer> list = new ArrayList<>(1);
            list.add(stretchIndex);
            this.stretchIndices = list;
            this.stretchType = stretchType;
            // This is the view's current height, which is 0 before layout. stretchTo treats any
            // value other than UNSET as a vertical limit, so call setPreviewHeight once the real
            // height is known.
            previewHeight = preview.getHeight();
            // Both init steps read sliceCount, stretchIndices and stretchType, so those must be
            // assigned first.
            initSliceHelper();
            initStretchRects();
            resetState();
    }

    /**
     * Constructor of linear stretch.
     * <p/>
     * Construct an EffectLinearStretch instance with rect slice count of
     * {@code sliceCount} and stretch-able rect at index {@code stretchIndices}.
     *
     * @param preview     The view that uses the effect.
     * @param stretchType Stretch type can be one of {@link StretchType#HORIZONTAL},
     *                    {@link StretchType#VERTICAL} or
     *                    {@link StretchType#BOTH}.
     * @param sliceCount  Entire rect's slice count. Value must be at least 1.
     * @param stretchIndices Stretch rect's slice amount and indices. Value must be
     *                       smaller than or equal to {@code sliceCount}.
     */
    public EffectLinearStretch(CompoundEffectPreview preview, int stretchType, int sliceCount, ArrayList<Integer> stretchIndices)
            throws InvalidStretchParameterException {
        super(preview);

            if (sliceCount < 1) {
                throw new InvalidStretchParameterException("At least one total rect slice is required for effect linear stretch.", InvalidStretchParameterException.ERR_SLICE_COUNT_INVALID);
            }
        if (stretchIndices == null || stretchIndices.size() == 0) {
            throw new InvalidStretchParameterException("At least one stretch rect slice is required for effect linear stretch.", InvalidStretchParameterException.ERR_STRETCH_RECT_NOT_SET);
        }
        if (stretchIndices.size() > sliceCount) {
            throw new InvalidStretchParameterException("Stretch rect slice count can not be greater than total rect slice count.", InvalidStretchParameterException.ERR_STRETCH_RECT_OUT_BOUND);
        }
        // Check indices
        for (Integer index : stretchIndices) {
            if (index == null) {
                throw new InvalidStretchParameterException("Stretch rect slice index is null", InvalidStretchParameterException.ERR_STRETCH_RECT_NOT_SET);
            }
            if (index > sliceCount) {
                throw new InvalidStretchParameterException("Stretch rect slice index is out of range.", InvalidStretchParameterException.ERR_STRETCH_RECT_OUT_BOUND);
            }
        }
        // resetState is not called here. The fields still start at their declared defaults, which
        // equal the values resetState sets.
        this.sliceCount = sliceCount;
        this.stretchIndices = stretchIndices;
        this.stretchType = stretchType;
        previewHeight = preview.getHeight();
        initSliceHelper();
        initStretchRects();
    }

    /**
     * Save current junction of stretch. Junction mainly consists of bitmap
     * division 1, division 2 and bitmap contrast scale.
     *
     * @return If junction can be found.
     */
    private boolean saveHorizontalStretchedImage() {
        // Renders every slice at the current stretch position into a new bitmap widened by
        // stretchLength. It records where the stretchable slice sits before and after, and adopts
        // the new bitmap only if the resulting ratios are consistent. If several slices have a
        // ratio above 0, the last one is used.
        boolean result = false;
        int edge = 0;
        // Division 1 and 2
        int left = 0;
        int right = 0;
        int oldLeft = 0;
        int oldRight = 0;
        int oldSliceLength = 0;
        int dstLeft = 0;
        // Horizontal padding shrinks by half the stretch. This matches the stretchLength / 2
        // offset used by drawHorizontalStretched.
        preview.setMinimalHorizontalPadding(preview.getMinimalHorizontalPadding() - stretchLength / 2);
        Bitmap destBitmap = Bitmap.createBitmap(bitmap.getWidth() + stretchLength, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destBitmap);
        for (int i = 0; i < sliceCount; i++) {
            StretchRect stretchRect = stretchRects.get(i);
            Rect src = stretchRect.getEntireRect();
            Rect dRect = stretchRect.getScaledRect(stretchPosition);
            // Destination slices are laid end to end from x = 0. Only the vertical placement is
            // taken from the scaled rect.
            Rect dst = new Rect(dstLeft, dRect.top, dstLeft + dRect.width(), dRect.top + dRect.height());
            // Save junction
            if (i == 0) {
                edge = src.left;
            }
            if (stretchRects.get(i).getRatio() > 0) {
                oldLeft = src.left;
                oldRight = src.right;
                left = dRect.left;
                right = dRect.right;
            }
            canvas.drawBitmap(bitmap, src, dst, paint);
            oldSliceLength = src.right;
            dstLeft = dst.right;
        }
        // Calculate junction of stretch.
        float ratio1 = (float) oldLeft / (float) (oldSliceLength - edge);
        float ratio2 = (float) oldRight / (float) (oldSliceLength - edge);
        float scale = (float) (right - left) / (float) (oldRight - oldLeft);
        // Check whether ratios are proper
        ratiosComputed = true;
        stretching = false;
        // Both ratios must be strictly below FULL_SCALE here. The vertical save also accepts
        // exactly FULL_SCALE.
        if (ratio2 < FULL_SCALE && ratio1 < FULL_SCALE && ratio1 < ratio2 && scale > 0) {
            startRatio = ratio1;
            endRatio = ratio2;
            scaleRatio = scale;
            result = true;
            // setBitmap resets stretchLength to 0 and resizes the slice helper's entire rect to
            // the new bitmap.
            setBitmap(destBitmap);
        }
        return result;
    }

    /**
     * The value of returned {@link #startRatio}, {@link #endRatio} or {@link #scaleRatio} is
     * meaningless if this method return {@code false}.
     *
     * @return If junction can be found.
     * @see #saveHorizontalStretchedImage()
     */
    private boolean saveVerticalStretchedImage() {
        boolean result = false;
        int edge = 0;
        // Division 1 and 2
        int top = 0;
        int bottom = 0;
        int oldTop = 0;
        int oldBottom = 0;
        int oldSliceLength = 0;

        // Bottom cap in the saved bitmap's coordinates. Example: maxHeight 1800, image y 200 and
        // stretchLength 400 give 1800 - 200 + 200 = 1800.
        int arg = maxHeight - (int) currentImage.getY() + stretchLength / 2;

        Bitmap destBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + stretchLength, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(destBitmap);
        int dstTop = 0;
        for (int i = 0; i < sliceCount; i++) {
            StretchRect stretchRect = stretchRects.get(i);
            Rect src = stretchRect.getEntireRect();
            Rect dRect = stretchRect.getScaledRect(stretchPosition);
            int v = dstTop + dRect.height();
            Rect dst = new Rect(dRect.left, dstTop, dRect.left + dRect.width(), dstTop + dRect.height());
            if (maxHeight != UNSET) {
                // Only the bottom is clamped, and the next slice starts at the clamped bottom. The
                // source rect is unchanged, so a clamped slice is drawn compressed rather than
                // cut.
                if (v > arg) {
                    dst.bottom = arg;
                }
            }
            // Save junction
            if (i == 0) {
                edge = src.top;
            }
            if (stretchRects.get(i).getRatio() > 0) {
                oldTop = src.top;
                oldBottom = src.bottom;
                top = dRect.top;
                bottom = dRect.bottom;
            }
            Log.d(TAG2 + "(EffectLinearStretch.java)@thread: " + Thread.currentThread().getId(), " ### saveVerticalStretchedImage ###, canvas = [" + canvas + "]" + " draw src: " + src.top + " b: " + src.bottom + " dst t: " + dst.top + " b: " + dst.bottom);
            canvas.drawBitmap(bitmap, src, dst, paint);
            oldSliceLength = src.bottom;
            dstTop = dst.bottom;
        }
        // Calculate junction of stretch.
        float ratio1 = (float) oldTop / (float) (oldSliceLength - edge);
        float ratio2 = (float) oldBottom / (float) (oldSliceLength - edge);
        float scale = (float) (bottom - top) / (float) (oldBottom - oldTop);
        // Check whether ratios are proper
        ratiosComputed = true;
        stretching = false;
        Log.d(TAG2, "Save:  end ratio: " + ratio2 + " start ratio: " + ratio1 + " scale: " + scale);
        if (ratio2 <= FULL_SCALE && ratio1 <= FULL_SCALE && ratio1 < ratio2 && scale > 0) {
            startRatio = ratio1;
            endRatio = ratio2;
            scaleRatio = scale;
            result = true;
            Log.d(TAG2, "Fit bitmap");
            preview.setMinimalVerticalPadding(preview.getMinimalVerticalPadding() - stretchLength / 2);
            setBitmap(destBitmap);
        } else {
            Log.d(TAG2, "Not  Fit bitmap");
        }
        return result;
    }

    @Override
    public boolean onTouchDown(MotionEvent event, TouchEditHelper.TouchEditResult result) {
        return false;
    }

    @Override
    public void onInit() {
    }

    /**
     * Draw the bitmap slices stretched horizontally.
     *
     * @param canvas The canvas to be painted on.
     */
    private void drawHorizontalStretched(Canvas canvas) {
        int top = (int) currentImage.getY();
        // We give horizontal padding of {stretchLength / 2} left to the view
        // while display.
        int dstLeft = (int) currentImage.getX() - stretchLength / 2;
        // Each frame draws from the unstretched bitmap, starting stretchLength / 2 left of the
        // image so the growth is split over both sides. For example, x 100 with stretchLength 60
        // starts at 70.
        for (int i = 0; i < sliceCount; i++) {
            StretchRect stretchRect = stretchRects.get(i);
            Rect src = stretchRect.getEntireRect();
            Rect dRect = stretchRect.getScaledRect(stretchPosition);
            int v = dstLeft + dRect.width();
            Rect dst = new Rect(dstLeft, top, dRect.width() + dstLeft, top + dRect.height());
            // Clamping shrinks the destination but not the source, so the last visible slice is
            // squeezed to fit horizontalLimit.
            if (horizontalLimit != UNSET) {
                if (v > horizontalLimit) {
                    dst.right = horizontalLimit;
                }
            }
            // After applyStretch, the listener receives every slice's final destination rect once.
            // drawImage clears pendingCallback after this loop.
            if (pendingCallback && stretchListener != null) {
                stretchListener.onSliceRectChanged(this, dst, i);
            }
            if (canvas != null) {
                canvas.drawBitmap(bitmap, src, dst, paint);
            } else {
                Log.e(TAG2, "Canvas is null.");
            }
            dstLeft = dst.right;
        }
        horizontalEnd = dstLeft;
    }

    /**
     * Draw the bitmap slices stretched vertically.
     *
     * @param canvas The canvas to be painted on.
     */
    private void drawVerticalStretched(Canvas canvas) {
        int left = (int) currentImage.getX();
        // We give vertical padding of {stretchLength / 2} to the view
        // while display.
        int dstTop = (int) currentImage.getY() - stretchLength / 2;
        // Mirrors the horizontal draw: it starts stretchLength / 2 above the image's y and clamps
        // slice bottoms at maxHeight when that limit is set.
        for (int i = 0; i < sliceCount; i++) {
            StretchRect stretchRect = stretchRects.get(i);
            Rect src = stretchRect.getEntireRect();
            Rect dRect = stretchRect.getScaledRect(stretchPosition);
            int v = dstTop + dRect.height();
            Rect dst = new Rect(left, dstTop, dRect.width() + left, v);
            if (maxHeight != UNSET) {
                if (v > maxHeight) {
                    dst.bottom = maxHeight;
                }
            }
            if (pendingCallback && stretchListener != null) {
                stretchListener.onSliceRectChanged(this, dst, i);
            }
            if (canvas != null) {
                Log.d(TAG2 + "(EffectLinearStretch.java)@thread: " + Thread.currentThread().getId(), " ### drawVerticalStretchedImage ###, canvas = [" + canvas + "]" + " draw src: " + src.top + " b: " + src.bottom + " dst t: " + dst.top + " b: " + dst.bottom);
                canvas.drawBitmap(bitmap, src, dst, paint);
            } else {
                Log.d(TAG2, "Canvas is null.");
            }
            dstTop = dst.bottom;
        }
        verticalEnd = dstTop;
    }

    /**
     * Get effect linear stretch stretch type.
     *
     * @return Stretch type.
     */
    public int getStretchType() {
        return stretchType;
    }

    private void initSliceHelper() {
        sliceHelper = new RectSliceHelper(sliceCount, true);
    }

    /**
     * 创建各图像切片，stretchIndices中的切片可拉伸
     */
    private void initStretchRects() {
        // Stretchable slices start with ratio FULL_SCALE and the others with 0. The save methods
        // rely on getRatio() > 0 to find the stretch slice.
        stretchRects = new ArrayList<>(sliceCount);

        for (int i = 0; i < sliceCount; ++i) {
            stretchRects.add(new StretchRect(stretchType, stretchIndices.contains(i) ? FULL_SCALE : 0));
        }
    }

    /**
     * Set the preview height.
     *
     * @param height Current parent's height.
     */
    public void setPreviewHeight(int height) {
        this.previewHeight = height;
    }

    /**
     * Set positions of stretch rect slices and normal rect slices. Through this
     * method the effect linear stretch knows how to divide bitmap into rect
     * slices.
     *
     * @param slice1 The position of the 1st slice.
     * @param slice2 The position of the 2nd slice.
     */
    public void setStretchSlices(int slice1, int slice2) throws InvalidStretchParameterException {

        // Cleared first so that a failed call leaves no earlier slice positions behind.
        sliceHelper.clear();
        try {
            sliceHelper.addSlice(slice1);
            sliceHelper.addSlice(slice2);

        } catch (RectSliceHelper.InvalidSliceParameterException e) {
            // Only helper error types 1 and 3 are translated into
            // InvalidStretchParameterException.
            int error = e.getErrorType();
            switch (error) {

                case 1:
                    throw new InvalidStretchParameterException("Entire rect has not been set for preview stretch rect.", InvalidStretchParameterException.ERR_ENTIRE_RECT_NOT_SET);
                case 3:
                    throw new InvalidStretchParameterException("Second slice position must not be smaller " + "than first slice position.", InvalidStretchParameterException.ERR_SLICE_UNAVAILABLE);
            }
        }
        if (sliceHelper.isFull()) {
            for (int i = 0; i < sliceCount; ++i) {
                stretchRects.get(i).setSliceRect(sliceHelper.getSlice(i));
            }
        }
    }

    /**
     * Add child effect listener to monitor stretch behavior.
     *
     * @param listener The child effect listener.
     */
    public void addChildEffect(StretchListener listener) {
        this.stretchListener = listener;
    }

    /**
     * Set ratios of all stretch rect slices. If length of {@code ratios} is
     * less than the amount of stretch rect slices, the remaining ratios are
     * set to {@link #FULL_SCALE}.
     *
     * @param ratios Stretch ratios of slices.
     */
    public void setStretchRatios(float... ratios) {
        // Null leaves every ratio unchanged. Missing entries default to FULL_SCALE, so two stretch
        // indices with ratios (0.5) give 0.5 and then 1.0.
        if (ratios != null) {
            int size = ratios.length;
            int amount = stretchIndices.size();
            for (int i = 0; i < amount; i++) {
                // Stretch ratios of slices that have not been declared will be set to 1f.
                float ratio = FULL_SCALE;
                if (i < size) {
                    ratio = ratios[i];
                }
                stretchRects.get(stretchIndices.get(i)).setRatio(ratio);
            }
        }
    }

    /**
     * Set slice positions and normal rect slice positions.
     *
     * @param positions Slice positions. Its length must equal to (slice count - 1).
     */
    public void setSlicePositions(int... positions) {
        // The checked exception is rethrown through sneakyThrow, so callers receive
        // InvalidStretchParameterException even though this method declares none.
        try {
            sliceHelper.clear();
            // N slices need N - 1 cut positions. For example, 3 slices need 2 positions.
            if (positions == null || positions.length != sliceCount - 1) {
                throw new InvalidStretchParameterException("Check slice positions. Their amount must be equal to " + "(rect slices count - 1).", InvalidStretchParameterException.ERR_SLICE_UNAVAILABLE);
            }
            try {
                for (int position : positions) {
                    sliceHelper.addSlice(position);
                }
            } catch (RectSliceHelper.InvalidSliceParameterException e) {
                int error = e.getErrorType();
                switch (error) {
                    case 1:
                        throw new InvalidStretchParameterException("Entire rect has not been set for preview stretch rect.", InvalidStretchParameterException.ERR_ENTIRE_RECT_NOT_SET);
                    case 3:
                        throw new InvalidStretchParameterException("Second slice position must not be smaller " + "than first slice position.", InvalidStretchParameterException.ERR_SLICE_UNAVAILABLE);
                }
            }
            if (sliceHelper.isFull()) {
                for (int i = 0; i < sliceCount; i++) {
                    stretchRects.get(i).setSliceRect(sliceHelper.getSlice(i));
                }
            }
        } catch (Throwable e) {
            // sneakyThrow always throws, so its return value is never used. The throw keyword only
            // ends this path.
            throw sneakyThrow(e);
        }
    }

    @Override
    public boolean onTouchUp(MotionEvent event, TouchEditHelper.TouchEditResult result) {
        return false;
    }

    @Override
    public boolean onTouchMove(MotionEvent event, TouchEditHelper.TouchEditResult result) {
        return false;
    }

    @Override
    public boolean onTouchCancel(MotionEvent event, TouchEditHelper.TouchEditResult result) {
        return false;
    }

    @Override
    public boolean onTouchScroll(MotionEvent event, TouchEditHelper.TouchEditResult result) {
        return false;
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        return false;
    }

    @Override
    public void onReset() {
        preview.invalidate();
    }

    @Override
    protected EffectImage createImage(Bitmap bitmap) {
        return createDefaultImage(bitmap);
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Any new bitmap starts unstretched.
        super.setBitmap(bitmap);
        stretchLength = 0;
        // sliceHelper is null until the constructor builds it, so a bitmap set before then does
        // not update the entire rect.
        if (sliceHelper != null && BitmapUtils.isValid(this.bitmap)) {// 完整的图像
            sliceHelper.setEntireRect(new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()));
        }
    }

    /**
     * Change current stretch position and recompute the stretch length.
     *
     * @param position The new stretch position.
     */
    public void stretchTo(float position) {
        // stretching is set here and cleared only by a save or resetState. While it is set,
        // drawImage takes the stretched paths.
        this.stretchPosition = position;
        this.stretching = true;
        stretchLength = 0;
        // The total stretch is the sum of each slice's length delta at this position.
        for (int i = 0; i < sliceCount; i++) {
            StretchRect stretchRect = stretchRects.get(i);
            stretchLength += stretchRect.getLengthDelta(stretchPosition);
        }
        // Any type other than VERTICAL, including BOTH, is handled as horizontal.
        boolean isVerticalStretch = (stretchType == StretchType.VERTICAL) ? true : false;
        int bitmapLength = 0;
        if (isVerticalStretch) {
            bitmapLength = bitmap.getHeight();
        } else {
            bitmapLength = bitmap.getWidth();
        }
        // Total new length can not exceed the height/width limit.
        bitmapLength += stretchLength;
        boolean needAdjustLayout = false;
        if (isVerticalStretch) {
            needAdjustLayout = previewHeight != UNSET;
        } else {
            needAdjustLayout = maxWidth != UNSET;
        }
        // A limit applies only when previewHeight (vertical) or maxWidth (horizontal) is not
        // UNSET.
        if (needAdjustLayout) {
            int maxLength = (isVerticalStretch) ? previewHeight : maxWidth;
            // Reaching the limit exactly also counts as reaching it.
            if (bitmapLength >= maxLength) {
                limitReached = true;
                if (isVerticalStretch) {
                    // Clamps the stretch to whatever still fits. Example: limit 1600 and bitmap
                    // height 1200 give stretchLength 400.
                    stretchLength = previewHeight - bitmap.getHeight();
                } else {
                    stretchLength = maxWidth - bitmap.getWidth();
                }
                // The cited stretch rect is the last one with a non-zero ratio.
                int stretchRectLength = stretchLength;
                int citedStretchRectIndex = 0;
                float stretchRectRatioSum = 0;
                float stretchRectRatio = 0;
                // Sums all slice ratios and picks the last slice with a non-zero ratio.
                for (int i = 0; i < sliceCount; i++) {
                    stretchRectRatio = stretchRects.get(i).getRatio();
                    stretchRectRatioSum += stretchRectRatio;
                    if (stretchRectRatio != 0) {
                        citedStretchRectIndex = i;
                    }
                }
                stretchRectRatio = stretchRects.get(citedStretchRectIndex).getRatio();
                // Pick up the cited stretch rect and change its stretch length.
                stretchRectLength = (int) (stretchRectLength * stretchRectRatio / stretchRectRatioSum);
                // That slice's share of the clamped length becomes the new position. Continuing
                // the example, ratios 1 and 1 give 400 × 1 / 2 = 200 px, and the position for 200
                // px is reported to the listener.
                stretchPosition = stretchRects.get(citedStretchRectIndex).getPositionFor(stretchRectLength);
                if (stretchListener != null) {
                    stretchListener.onStretchLengthChanged(this, stretchPosition);
                }
            } else {
                // Dropping back under the limit re-arms notification, so the next applyStretch
                // fires callbacks again.
                limitReached = false;
                limitNotified = false;
            }
        }
        Log.e(TAG2, "Stretch length: " + stretchLength);
        preview.invalidate();
    }

    /**
     * Get current stretch length.
     *
     * @return Current stretch length.
     */
    public int getStretchLength() {
        return stretchLength;
    }

    /**
     * Check whether junction of original bitmap has been computed yet. The
     * junction information is used to help displaying the stretch bitmap and
     * the contrast bitmap.
     *
     * @return Ratios are computed or not.
     */
    public boolean isRatiosComputed() {
        return ratiosComputed;
    }

    /**
     * Apply the stretch and let the listener be notified of slice rect changes
     * on the next draw. If the current stretch has already reached its maximum
     * and this has been applied once, no more applyStretch() takes effect.
     */
    public void applyStretch() {
        // Repeats are blocked only once the limit has been both reached and notified. stretchTo
        // may change limitReached, so it is checked again afterwards.
        if (!limitReached || !limitNotified) {
            pendingCallback = true;
            stretchTo(stretchPosition);
            if (limitReached) {
                limitNotified = true;
            }
        }
    }

    /**
     * Set the right limit of stretch slices while drawing horizontal stretch.
     *
     * @param right Stretch width limit.
     */
    public void setHorizontalLimit(int right) {
        horizontalLimit = right;
    }

    /**
     * Set the bottom limit of stretch slices while drawing and saving vertical stretch.
     *
     * @param bottom Stretch height limit.
     * @see EffectLinearStretch#setHorizontalLimit(int)
     */
    public void setMaxHeight(int bottom) {
        maxHeight = bottom;
    }

    /**
     * Set horizontal width of EffectLinearStretch while it is used by horizontal stretch view. It
     * is the max width for final stretched bitmap.
     *
     * @param width Screen width.
     */
    public void setMaxWidth(int width) {
        maxWidth = width;
    }

    /**
     * Check if the stretch length has reached the screen height (horizontal or
     * vertical limit).
     *
     * @return True if stretch length has reached limit.
     */
    public boolean isLimitReached() {
        return limitReached;
    }

    /**
     * Get junction information of original bitmap. The junction point is used
     * both to help displaying result of stretch and the contrast bitmap.
     *
     * @see EffectLinearStretch#saveHorizontalStretchedImage()
     */
    public float getStartRatio() {
        return startRatio;
    }

    /**
     * Get junction information of original bitmap. The junction point is used
     * both to help displaying result of stretch and the contrast bitmap.
     *
     * @see EffectLinearStretch#saveHorizontalStretchedImage()
     */
    public float getEndRatio() {
        return endRatio;
    }

    /**
     * Get contrast scale ratio of original bitmap. The scale ratio is used both
     * to help displaying result of stretch and the contrast bitmap.
     *
     * @see EffectLinearStretch#saveHorizontalStretchedImage()
     */
    public float getScaleRatio() {
        return scaleRatio;
    }

    /**
     * Public entrance to let user assign a stretched bitmap to this effect.
     * This method returns false while not stretching.
     *
     * @return Whether succeed to complete the progress.
     */
    public boolean saveStretchedImage() {
        boolean result = false;
        // Returns false without drawing when no stretch is in progress, including a second save in
        // a row, since a save clears stretching.
        if (stretching) {
            if (stretchType == StretchType.VERTICAL) {
                result = saveVerticalStretchedImage();
            } else {
                result = saveHorizontalStretchedImage();
            }
        }
        return result;
    }

    @Override
    public boolean drawImage(Canvas canvas) {
        // When not stretching, or when showBackup is set, the base class draws the plain bitmap.
        if (!stretching || showBackup) {
            return super.drawImage(canvas);
        }
        if (stretchType == StretchType.VERTICAL) {
            drawVerticalStretched(canvas);
        } else {
            drawHorizontalStretched(canvas);
        }

        // Cleared after one draw, so onSliceRectChanged fires once per applyStretch.
        if (pendingCallback) {
            pendingCallback = false;
        }
        return true;

    }

    public int getVerticalEnd() {
        return verticalEnd;
    }


    public int getHorizontalEnd() {
        return horizontalEnd;
    }

    /**
     * Notify the listener that stretch is finished. It is different from
     * {@link StretchListener#onStretchLengthChanged(EffectLinearStretch, float)}.
     */
    public void notifyStretchFinished() {
        if (stretchListener != null) {
            stretchListener.onStretchEnd(this);
        }
    }

    public Bitmap getSourceBitmap() {
        return bitmap;
    }

    /**
     * Reset stretch parameters to base status for re-stretching. The {@link #previewHeight}
     * and parent view are maintained.
     */
    public void resetState() {
        // stretchLength, the bitmap, previewHeight and the draw limits are left as they are.
        stretching = false;
        ratiosComputed = false;
        pendingCallback = false;
        startRatio = 0.0f;
        endRatio = 0.0f;
        scaleRatio = 0.0f;
        stretchPosition = 0.0f;
        limitReached = false;
        limitNotified = false;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T erases to Throwable, so the cast is unchecked and the original exception propagates
        // unwrapped.
        throw (T) thrown;
    }
}
