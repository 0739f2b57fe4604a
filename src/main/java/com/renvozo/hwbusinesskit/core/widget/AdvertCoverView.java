/*
 * Shows an image whose drawable can be placed by a custom fit rule instead of the ImageView scale
 * type. The rule and a force flag come from XML attributes or from setFitScaleType. When a rule
 * and a drawable both exist, onMeasure can set the view height from the drawable's aspect ratio.
 * In the same case onDraw sets the drawable bounds itself and draws it directly, skipping
 * ImageView's own drawing. Without a rule or a drawable, both fall back to normal ImageView
 * behaviour.
 */
package com.renvozo.hwbusinesskit.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.hwbusinesskit.core.R;

public class AdvertCoverView extends ImageView {

    /**
     * Zero means no minimum aspect is set; onMeasure skips the aspect check while it holds.
     */
    private static final float UNDEFINE_ASPECT = 0f;

    //图片的拉伸类型
    private FitScaleType mFitScaleType;
    //是否强制使用FitScaleType
    private boolean mForceFitScaleType;

    /**
     * A width/height floor used only when measuring in FIT_WIDTH_START.
     */
    private float mMinAspect = UNDEFINE_ASPECT;

    public enum FitScaleType {
        UNDEFINED(-1),
        FIT_WIDTH_START(0),
        FIT_CROP_START(1);

        private int mType;

        /**
         * Maps an attribute integer to its constant. Any unknown value gives UNDEFINED.
         */
        public static FitScaleType setType(int type) {
            for (FitScaleType scaleType : FitScaleType.values()) {
                if (scaleType.mType == type) {
                    return scaleType;
                }
            }
            return FitScaleType.UNDEFINED;
        }

        FitScaleType(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }
    }

    public AdvertCoverView(Context context) {
        this(context, null);
    }

    public AdvertCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Without an attribute set the rule stays null, which hasSetFitScaleType treats the same as
     * UNDEFINED.
     */
    public AdvertCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null != attrs) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable
                    .HWBusinessCoverView);
            mFitScaleType = FitScaleType.setType(attributes.getInt(R.styleable
                    .HWBusinessCoverView_mthwb_fitScaleType, FitScaleType.UNDEFINED.getType()));
            mForceFitScaleType = attributes.getBoolean(R.styleable
                    .HWBusinessCoverView_mthwb_forceFitScaleType, false);
            attributes.recycle();
        }
    }

    /**
     * 当前图片是否设置了拉伸规则
     */
    private boolean hasSetFitScaleType() {
        return mFitScaleType != null && mFitScaleType != FitScaleType.UNDEFINED;
    }

    /***
     * 在FitScaleType模式下，根据FitScaleType更新Drawable
     */
    private Drawable updateDrawable() {
        // The caller must make sure a drawable exists; onDraw checks this before calling.
        Drawable drawable = getDrawable();
        Rect drawableBounds = drawable.copyBounds();

        int drawableIntrinsicWidth = drawable.getIntrinsicWidth();
        int drawableIntrinsicHeight = drawable.getIntrinsicHeight();

        int finalWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int finalHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // These scales map the drawable's intrinsic size onto the content area inside the padding.
        float widthScale = (float) finalWidth / (float) drawableIntrinsicWidth;
        float heightScale = (float) finalHeight / (float) drawableIntrinsicHeight;

        switch (mFitScaleType) {
            case FIT_WIDTH_START:

                //横向填满，从左侧开始
                drawableBounds.left = getPaddingLeft();
                // Example: a 300 px content width and a 100x50 drawable give widthScale 3. The
                // bounds are then 300 wide and 150 tall from the top-left padding corner, whatever
                // the view height.
                drawableBounds.right = getPaddingLeft() + finalWidth;
                drawableBounds.top = getPaddingTop();
                drawableBounds.bottom = (int) (getPaddingTop() + drawableIntrinsicHeight * widthScale);
                break;

            case FIT_CROP_START:
                //CENTER_CROP模式，从左侧开始
                float crop = Math.max(widthScale, heightScale);
                drawableBounds.left = getPaddingLeft();
                drawableBounds.right = (int) (getPaddingLeft() + drawableIntrinsicWidth * crop);
                drawableBounds.top = getPaddingTop();
                drawableBounds.bottom = (int) (getPaddingTop() + drawableIntrinsicHeight * crop);
                break;
            default:
                //横向填满，从左侧开始
                drawableBounds.left = getPaddingLeft();
                drawableBounds.right = getPaddingLeft() + finalWidth;
                drawableBounds.top = getPaddingTop();
                drawableBounds.bottom = (int) (getPaddingTop() + drawableIntrinsicHeight * widthScale);
                break;
        }

        drawable.setBounds(drawableBounds);

        return drawable;
    }

    public FitScaleType getFitScaleType() {
        return mFitScaleType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasSetFitScaleType() && getDrawable() != null) {
            // The bounds are worked out again on every draw, so changes in size or padding are
            // picked up without extra hooks.
            Drawable drawable = updateDrawable();
            drawable.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasSetFitScaleType() && getDrawable() != null) {

            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            // The custom height applies only to FIT_WIDTH_START, and only when forced or when the
            // height spec is AT_MOST. Every other case uses normal ImageView measuring.
            boolean enterMeasure = mForceFitScaleType || measuredHeightMode == View.MeasureSpec
                    .AT_MOST;
            if (enterMeasure && mFitScaleType == FitScaleType.FIT_WIDTH_START) {
                final int originWidth = getDrawable().getIntrinsicWidth();
                final int originHeight = getDrawable().getIntrinsicHeight();
                // The height keeps the drawable's aspect ratio at the given width: a width of 300
                // and a 100x50 drawable give a height of 150.
                float height = originHeight * ((float) width / originWidth);
                if(UNDEFINE_ASPECT != mMinAspect){
                    // This caps the height of tall images. Width 300 and a 100x200 drawable give
                    // height 600, a ratio of 0.5; with a minimum aspect of 1 the height becomes
                    // 300.
                    if(width / height < mMinAspect){
                        height = width / mMinAspect;
                    }
                }
                setMeasuredDimension(width, (int) height);
                return;
            }

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * 设置最小比例。真实显示宽高比小于该值时按照该宽高比显示
     */
    public void setMinAspect(float minAspect){
        // Only stored. It takes effect on the next measure pass and does not request layout
        // itself.
        mMinAspect = minAspect;
    }

    /**
     * Only invalidates, so the drawable is redrawn with the new rule, but the measured height is
     * not worked out again until a layout pass happens.
     */
    public void setFitScaleType(FitScaleType fitScaleType) {
        if (this.mFitScaleType == fitScaleType) {
            return;
        }
        this.mFitScaleType = fitScaleType;
        invalidate();
    }

}
