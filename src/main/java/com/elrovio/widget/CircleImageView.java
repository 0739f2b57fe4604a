/*
 * Draws its image through a BitmapShader, so the picture fills a shape rather than a plain
 * rectangle. The shape is an inscribed circle when fullCircle is set, otherwise a rounded
 * rectangle whose corners can be squared one by one, and an optional circular border is stroked on
 * top. Setting a drawable converts it to a bitmap, and updateShader then builds the shader, the
 * paints, the inner rectangle, the radii and finally the shader matrix. It runs from the image
 * setters and from onSizeChanged, so whichever of image and size arrives last produces the first
 * usable shader. The matrix either crops the bitmap to cover the target or applies a fixed scale
 * anchored to a corner.
 */
package com.elrovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elrovio.beautyplus.R;

public class CircleImageView extends ImageView {

    private static final int DEFAULT_ROUND_RADIUS = 2;
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

    /**
     * Values for extraScaleType. Any non-zero value replaces the cover-crop logic in
     * updateShaderMatrix with the fixed extraScale, and TOP_LEFT adds no offset.
     */
    public static final int EXTRA_SCALE_MODE_NONE = 0;
    public static final int EXTRA_SCALE_MODE_TOP_LEFT = 1;
    public static final int EXTRA_SCALE_MODE_TOP_RIGHT = 2;
    public static final int EXTRA_SCALE_MODE_BOTTOM_LEFT = 3;
    public static final int EXTRA_SCALE_MODE_BOTTOM_RIGHT = 4;

    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Inner drawing area: the view inset by the border width on every side.
     */
    private final RectF mRect = new RectF();
    private final RectF mBorderRect = new RectF();
    private final Matrix mShaderMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint();
    private final Paint mBorderPaint = new Paint();

    private int mBorderColor = DEFAULT_BORDER_COLOR;
    private int mBorderWidth = DEFAULT_BORDER_WIDTH;

    private Bitmap mBitmap;
    private BitmapShader mBitmapShader;

    private int mBitmapWidth;
    private int mBitmapHeight;

    /**
     * Half the shorter side of mRect; used as the circle radius in full-circle mode.
     */
    private float mDrawableRadius;
    /**
     * Chosen so that the border stroke, centred on this radius, just reaches the nearer view edge.
     */
    private float mBorderRadius;

    private ColorFilter mColorFilter;

    //内切正圆
    private boolean mFullCircle = false;
    //圆角半径
    private int mRoundRadius = 0;

    //特殊模式
    private int extraScaleType = 0;

    //特殊模式下的缩放比例
    private float extraScale = 1f;

    /**
     * A false flag makes that corner square: onDraw paints the corner rectangle over the rounded
     * cut.
     */
    private boolean topLeftRounded = true;
    private boolean bottomLeftRounded = true;
    private boolean topRightRounded = true;
    private boolean bottomRightRounded = true;

    private RectF viewRect;
    private RectF topLeftCorner;
    private RectF bottomLeftCorner;
    private RectF topRightCorner;
    private RectF bottomRightCorner;
    /**
     * Width over height; 0 leaves measuring to ImageView.
     */
    private float aspectRatio = 0f;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //自定义属性获取
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);

        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
        mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
        mRoundRadius = a.getDimensionPixelSize(R.styleable.CircleImageView_roundRadius, 0);
        mFullCircle = a.getBoolean(R.styleable.CircleImageView_fullCircle, false);
        topLeftRounded = a.getBoolean(R.styleable.CircleImageView_topLeftRounded, true);
        bottomLeftRounded = a.getBoolean(R.styleable.CircleImageView_bottomLeftRounded, true);
        topRightRounded = a.getBoolean(R.styleable.CircleImageView_topRightRounded, true);
        bottomRightRounded = a.getBoolean(R.styleable.CircleImageView_bottomRightRounded, true);
        // extra_scale_type takes the EXTRA_SCALE_MODE values; extra_scale defaults to 1, which
        // leaves the bitmap at its own size.
        extraScaleType = a.getInt(R.styleable.CircleImageView_extra_scale_type, EXTRA_SCALE_MODE_NONE);
        extraScale = a.getFloat(R.styleable.CircleImageView_extra_scale, 1f);


        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewRect = new RectF(0, 0, w, h);
        // Each corner square is roundRadius on a side and is rebuilt only here, so a later
        // setRoundRadius does not resize it until the next size change.
        topLeftCorner = new RectF(0, 0, mRoundRadius, mRoundRadius);
        bottomLeftCorner = new RectF(0, viewRect.bottom - mRoundRadius, mRoundRadius, viewRect.bottom);
        topRightCorner = new RectF(viewRect.right - mRoundRadius, 0, viewRect.right, mRoundRadius);
        bottomRightCorner = new RectF(viewRect.right - mRoundRadius, viewRect.bottom - mRoundRadius, viewRect.right, viewRect.bottom);
        // Rebuilt on every resize because the radii, mRect and the matrix all depend on the view
        // size.
        updateShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no bitmap, e.g. a null drawable or a failed conversion, nothing is drawn;
        // super.onDraw is never called here, so ImageView's own image drawing never happens.
        if (mBitmap == null) {
            return;
        }

        if (mFullCircle) {
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, mDrawableRadius, mBitmapPaint);
        } else {
            if (viewRect != null) {
                // The paint carries the shader, so filling the shape shows the bitmap as mapped by
                // mShaderMatrix.
                canvas.drawRoundRect(viewRect, mRoundRadius, mRoundRadius, mBitmapPaint);
            }
            if (!topLeftRounded && topLeftCorner != null) {
                canvas.drawRect(topLeftCorner, mBitmapPaint);
            }
            if (!topRightRounded && topRightCorner != null) {
                canvas.drawRect(topRightCorner, mBitmapPaint);
            }
            if (!bottomLeftRounded && bottomLeftCorner != null) {
                canvas.drawRect(bottomLeftCorner, mBitmapPaint);
            }
            if (!bottomRightRounded && bottomRightCorner != null) {
                canvas.drawRect(bottomRightCorner, mBitmapPaint);
            }
        }

        // The border is always a circle centred in the view, even around a rounded rectangle.
        if (mBorderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mBorderRadius, mBorderPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // E.g. width 300 with ratio 1.5 gives height 200; the modes of the measure specs are
            // not consulted.
            int height = Math.round(width / aspectRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap;
        try {
            if (drawable instanceof BitmapDrawable) {
                // A BitmapDrawable's own bitmap is used as is, without drawing it again.
                return ((BitmapDrawable) drawable).getBitmap();
            }

            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable has no intrinsic size, so a 2x2 bitmap filled with its colour is
                // drawn, and the shader matrix scales it up to cover the shape.
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

        } catch (OutOfMemoryError | IllegalArgumentException e) {
            // createBitmap throws IllegalArgumentException for a non-positive size, such as the -1
            // intrinsic size of a drawable that has none; that error and running out of memory
            // both give null.
            bitmap = null;
        }
        return bitmap;
    }

    private void updateShader() {
        // Needs both a bitmap and a non-zero size.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // CLAMP repeats the edge pixels wherever the mapped bitmap does not cover the shape, which
        // can happen in the extra scale modes.
        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setShader(mBitmapShader);

        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);

        mBitmapHeight = mBitmap.getHeight();
        mBitmapWidth = mBitmap.getWidth();

        mBorderRect.set(0, 0, getWidth(), getHeight());
        // E.g. a 100x100 view with border 4 gives radius 48, so the 4-pixel stroke spans 46 to 50
        // from the centre.
        mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2.0f, (mBorderRect.width() - mBorderWidth) / 2.0f);

        mRect.set(mBorderWidth, mBorderWidth, mBorderRect.width() - mBorderWidth, mBorderRect.height() - mBorderWidth);
        // In the same example mRect runs from 4 to 96, so the image circle has radius 46 and meets
        // the stroke's inner edge.
        mDrawableRadius = Math.min(mRect.height() / 2.0f, mRect.width() / 2.0f);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx;
        float dy;

        float dstHeight = mRect.height();
        float dstWidth = mRect.width();

        if (extraScaleType == EXTRA_SCALE_MODE_NONE) {
            if (mFullCircle) {
                dstHeight = dstWidth = Math.min(dstWidth, dstHeight);
            }

            ScaleType scaleType = getScaleType();

            // Compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled to
            // the target height and centred horizontally; otherwise it is scaled to the width and
            // centred vertically, so the target is always covered. E.g. a 200x100 bitmap in a
            // 92x92 target scales by 0.92 to 184 wide and shifts by -46.
            if (mBitmapWidth * dstHeight > dstWidth * mBitmapHeight) {
                scale = dstHeight / (float) mBitmapHeight;
                dx = (dstWidth - mBitmapWidth * scale) * 0.5f;
                dy = 0;
            } else {
                scale = dstWidth / (float) mBitmapWidth;
                dx = 0;
                dy = (dstHeight - mBitmapHeight * scale) * 0.5f;
            }

            // FIT_START zeroes the offsets, aligning the top or left edge. FIT_END doubles them,
            // aligning the far edge (-92 in the example). Other scale types act as a centre crop.
            if (scaleType == ScaleType.FIT_START) {
                dx = 0;
                dy = 0;
            } else if (scaleType == ScaleType.FIT_END) {
                dx *= 2;
                dy *= 2;
            }
            // In full-circle mode the square target is centred inside a non-square mRect; the
            // border width is then added so the image starts inside the border.
            dx += (mRect.width() - dstWidth) / 2.0f;
            dy += (mRect.height() - dstHeight) / 2.0f;
            mShaderMatrix.set(null);
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate((int) (dx + 0.5f) + mBorderWidth, (int) (dy + 0.5f) + mBorderWidth);
        } else {
            // The extra modes ignore the view size when scaling and do not add the border inset.
            // The bitmap is scaled by extraScale and shifted so that the chosen corner lines up
            // with mRect's size plus one pixel, e.g. width 92, bitmap width 100 and scale 0.5 give
            // an x offset of 43.
            mShaderMatrix.reset();
            mShaderMatrix.postScale(extraScale, extraScale);
            switch (extraScaleType) {
                case EXTRA_SCALE_MODE_TOP_RIGHT:
                    mShaderMatrix.postTranslate(mRect.width() - extraScale * mBitmapWidth + 1, 0);
                    break;
                case EXTRA_SCALE_MODE_BOTTOM_LEFT:
                    mShaderMatrix.postTranslate(0, mRect.height() - extraScale * mBitmapHeight + 1);
                    break;
                case EXTRA_SCALE_MODE_BOTTOM_RIGHT:
                    mShaderMatrix.postTranslate(mRect.width() - extraScale * mBitmapWidth + 1, mRect.height() - extraScale * mBitmapHeight + 1);
                default:
                    break;
            }
        }
        mBitmapShader.setLocalMatrix(mShaderMatrix);

    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int borderColor) {
        // An unchanged colour returns early; otherwise only the paint changes, since no geometry
        // depends on the colour.
        if (borderColor == mBorderColor) {
            return;
        }
        mBorderColor = borderColor;
        mBorderPaint.setColor(mBorderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == mBorderWidth) {
            return;
        }
        // The width changes the radii and mRect, so the whole shader setup runs again.
        mBorderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only true is rejected; false is ignored and not passed on to ImageView.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The bitmap taken here is what onDraw paints through the shader.
        mBitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mBitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Applied to the bitmap paint only, not passed to ImageView; passing the same instance
        // again returns early.
        if (cf == mColorFilter) {
            return;
        }
        mColorFilter = cf;
        mBitmapPaint.setColorFilter(mColorFilter);
        invalidate();
    }

    /**
     * Only stores the value. The next draw uses it for the rounded rectangle, but the
     * square-corner rectangles keep the size from the last onSizeChanged.
     */
    public void setRoundRadius(int roundRadius) {
        this.mRoundRadius = roundRadius;
    }

    /**
     * Read only in updateShaderMatrix, so it takes effect at the next image change, border width
     * change or resize.
     */
    public void setExtraScaleType(int extraScaleType) {
        this.extraScaleType = extraScaleType;
    }

    /**
     * 设置内切最大圆
     *
     * @param mFullCircle
     */
    public void setFullCircle(boolean mFullCircle) {
        // onDraw uses the new value at the next draw, but the square target in the shader matrix
        // changes only after the next updateShader.
        this.mFullCircle = mFullCircle;
    }

    /**
     * Read in onMeasure, so it takes effect at the next layout pass, which this setter does not
     * request.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
