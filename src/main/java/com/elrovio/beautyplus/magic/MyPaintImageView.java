/*
 * An ImageView that carries three extra values for its callers: a pen id string and two ints for
 * an image array type and a resource position. The class only stores and returns them. Nothing
 * here reads them for drawing or layout, and they start at null or zero.
 */
package com.elrovio.beautyplus.magic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyPaintImageView extends ImageView {

    private String penId;

    private int imageArrayType;

    private int imageResPosition;

    public MyPaintImageView(Context context) {
        super(context);
    }

    public MyPaintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getImageArrayType() {
        return imageArrayType;
    }

    public int getImageResPosition() {
        return imageResPosition;
    }

    public String getPenId() {
        return penId;
    }

    public void setImageArrayType(int imageArrayType) {
        this.imageArrayType = imageArrayType;
    }

    public void setImageResPosition(int imageResPosition) {
        this.imageResPosition = imageResPosition;
    }

    public void setPenId(String penId) {
        this.penId = penId;
    }
}
