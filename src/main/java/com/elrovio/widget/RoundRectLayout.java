/*
 * RelativeLayout that draws itself, background and children included, into an offscreen bitmap on
 * each frame, then paints that bitmap onto the real canvas as a rounded rectangle whose radius
 * comes from XML.
 */
package com.elrovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elrovio.beautyplus.R;

public class RoundRectLayout extends RelativeLayout {
    /**
     * Radius in pixels from rrl_00_corner_radius; 0 when unset, which gives square corners.
     */
    private float cornerRadius;
    private Paint paint;
    private RectF rect = new RectF();

    public RoundRectLayout(Context context) {
        super(context);
        initAttrs(context, null, 0);
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0);
    }

    public RoundRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
    }

    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectLayout, defStyleAttr, 0);
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.RoundRectLayout_rrl_00_corner_radius, 0);
        typedArray.recycle();
        // Anti-aliasing smooths the curved edges of the round rect.
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * A new ARGB_8888 bitmap, 4 bytes per pixel, is made on every draw, so a 1000x500 view
     * allocates 2,000,000 bytes per frame; createBitmap rejects a zero width or height, so drawing
     * needs a laid-out size.
     */
    @Override
    public void draw(Canvas canvas) {
        //获取需要裁剪的区域，可以对区域进行绘制
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // 绘制bitmap区域
        Canvas bitmapCanvas = new Canvas(bitmap);
        // super.draw renders background and children into the bitmap instead of the real canvas.
        super.draw(bitmapCanvas);

        // The round rect below has the bitmap's exact size, so pixels map one to one and CLAMP
        // only matters outside it.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint.setShader(shader);

        rect.set(0, 0, getWidth(), getHeight());

        // Pixels outside the rounded corners are not painted, which gives the rounded shape.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
}
