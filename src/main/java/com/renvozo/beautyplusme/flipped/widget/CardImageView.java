/*
 * An image view for card pictures that derives its height from a preset image aspect ratio. It
 * wraps each incoming BitmapDrawable in a CardBitmapDrawable and raises a flag that callers can
 * read and reset.
 */
package com.renvozo.beautyplusme.flipped.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.renvozo.beautyplusme.flipped.bean.FlippedUserBean;

/**
 * 翻牌图片View
 */

public class CardImageView extends RoundedImageView {

    /**
     * Set by setImageSize and read only in onMeasure; both must be positive for the aspect ratio
     * to be used.
     */
    private int imageWidth;
    private int imageHeight;
    private FlippedUserBean user;
    private boolean bitmapSet = false;

    public CardImageView(Context context) {
        super(context);
    }

    public CardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public boolean isBitmapSet() {
        return bitmapSet;
    }

    public void clearBitmapFlag() {
        bitmapSet = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows width by the image ratio: a 300x600 image measured at width 540 gets
        // scale 2.0 and height 1080. Spec modes are ignored, and a zero width keeps the spec's
        // height.
        if (imageWidth > 0 && imageHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            float scale = imageHeight / (float) imageWidth;
            if (width > 0) {
                height = (int) (width * scale);
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Non-bitmap drawables pass through unchanged and leave bitmapSet as it was.
        if (drawable instanceof BitmapDrawable) {
            bitmapSet = true;
            drawable = new CardBitmapDrawable(((BitmapDrawable) drawable).getBitmap());
        }
        super.setImageDrawable(drawable);
    }

    public void setUser(FlippedUserBean user) {
        this.user = user;
    }
}
