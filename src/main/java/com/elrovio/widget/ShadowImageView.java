/*
 * Image view that paints, in an offscreen layer, its drawable stretched over the whole view (or
 * plain white when there is none) and then a pre-rendered white rectangle with a soft coloured
 * shadow on top. Both helper bitmaps are the size of the view and are rebuilt from layout and
 * onSizeChanged whenever width or height changes, so onDraw only composites them.
 */
package com.elrovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.elrovio.beautyplus.R;
import com.renvozo.library.util.bitmap.BitmapChecker;

public class ShadowImageView extends ImageView {

    private Xfermode xfermode;
    private int shadowColor;
    private Paint paint;
    private Bitmap shadowBitmap, fillBitmap;
    private int shadowRadius;

    public ShadowImageView(Context context) {
        this(context, null);
    }


    public ShadowImageView(Context context, @Nullable AttributeSet attrs){
        this(context, attrs, 0);
    }

    public ShadowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowImageView);
            // Radius is read as a plain int, default 30; without attrs, radius and colour both
            // stay 0.
            shadowRadius = typedArray.getInt(R.styleable.ShadowImageView_shiv_01_shadow_radius, 30);
            shadowColor = typedArray.getColor(R.styleable.ShadowImageView_shiv_00_shadow_color,
                    getResources().getColor(com.renvozo.beautyplusme.R.color.ad_cover_shader));
            typedArray.recycle();
        }
    }

    /**
     * The shadowed rectangle is inset by the radius so the blur fits inside the bitmap: 200×100
     * with radius 30 gives a rect from (30,30) to (170,70).
     */
    private Bitmap createShadowBitmap(int width, int height, boolean showShadow){
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        if(showShadow){
            paint.setShadowLayer(shadowRadius, 0 , 0, shadowColor);
            canvas.drawRect(new RectF(new Rect(shadowRadius,shadowRadius,
                    width - shadowRadius, height - shadowRadius)), paint);

        } else{
            canvas.drawRect(new RectF(new Rect(0,0 ,
                    width, height)), paint);
        }
        return bitmap;

    }

    private void ensureBitmaps() {
        // The paint is built once. The bitmaps are rebuilt whenever the view's size changes.
        if(paint == null){
            // SRC_OVER is ordinary alpha blending; bitmap filtering is off because the bitmaps are
            // drawn at 1:1 size.
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
            paint = new Paint();
            paint.setFilterBitmap(false);
            paint.setXfermode(xfermode);
        }
        int width = getWidth();
        int height = getHeight();
        // Skips zero sizes, which Bitmap.createBitmap rejects, and reuses bitmaps whose size still
        // matches.
        if (width > 0 && height > 0 && (fillBitmap == null || fillBitmap.getWidth() != width
                || fillBitmap.getHeight() != height)) {
            fillBitmap = createShadowBitmap(width, height, false);
            shadowBitmap = createShadowBitmap(width, height, true);
        }
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        ensureBitmaps();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The normal ImageView drawing happens first; everything below is drawn on top of it.
        super.onDraw(canvas);
        // The offscreen layer keeps the fill, drawable and shadow blending among themselves before
        // restoreToCount merges them onto the view.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        Drawable drawable = getDrawable();
        if (drawable == null) {
            if (BitmapChecker.isAvailable(fillBitmap)) {
                canvas.drawBitmap(fillBitmap, 0, 0, paint);
            }
        } else {
            // The bounds span the full view, so this pass ignores padding and scale type.
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        // The shadow bitmap goes over whatever the layer already holds.
        if (BitmapChecker.isAvailable(shadowBitmap)) {
            canvas.drawBitmap(shadowBitmap, 0, 0, paint);
        }
        canvas.restoreToCount(count);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ensureBitmaps();
    }
}
