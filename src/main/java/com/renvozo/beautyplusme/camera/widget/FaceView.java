/*
 * Draws a frame image around each face rect in a list the caller supplies, after mapping the rects
 * for a 90 or 270 degree display orientation. The frame resource is loaded on the first draw and
 * again after setFaceResId clears it. Nothing is drawn while faces is null or the resource id is
 * 0. Small faces get the bitmap stretched over a rect widened by a fixed margin; larger faces get
 * the drawable with a margin scaled to the face.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.elrovio.utils.DisplayUtil;
import com.renvozo.beautyplusme.R;

import java.util.List;

/**
 * 绘制人脸识别框
 */
public class FaceView extends View {

    private List<RectF> faces;
    private Drawable faceDrawable;
    private int faceResId = R.drawable.face_rect;
    private int cameraOrientation;
    private Paint facePaint;
    private Rect tempRect;
    private Bitmap faceBitmap;

    public FaceView(Context context) {
        super(context);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public List<RectF> getFaces() {
        return faces;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (faces != null && faceResId != 0) {
            if (faceDrawable == null) {
                faceDrawable = getResources().getDrawable(faceResId);
                faceBitmap = BitmapFactory.decodeResource(getResources(), faceResId);
            }

            if (faceDrawable == null || faceBitmap == null) {
                return;
            }

            for (RectF faceRect : faces) {
                RectF face = new RectF(faceRect);

                // The rotation and insets below change a copy of each rect of the caller's list.
                switch (cameraOrientation) {
                    // 90 swaps the x and y axes, so left 10, top 50, right 110, bottom 150 becomes
                    // left 50, top 10, right 150, bottom 110. Other values keep the rect as given.
                    case 90:
                        face.set(face.top, face.left, face.bottom, face.right);
                        break;
                    case 270:
                        // In a 1000 × 2000 view the same rect gives x = 1000 − 150 = 850 and y =
                        // 2000 − 110 = 1890, with width and height swapped.
                        float y = getHeight() - face.right;
                        float x = getWidth() - face.bottom;
                        face.set(x, y, x + face.height(), y + face.width());
                        break;
                }

                float density = DisplayUtil.getDensity(getContext());

                // Only a face smaller than the drawable on both sides takes the fixed-margin
                // branch.
                boolean largerFace = faceDrawable.getIntrinsicWidth() > face.width() && faceDrawable.getIntrinsicHeight() > face.height();

                if (largerFace) {

                    // A negative inset grows the rect by 26 dp on each side, so a 100 px face at
                    // density 3 becomes 256 px wide.
                    float inset = -density * 26.0F;
                    face.inset(inset, inset);

                    if (facePaint == null) {
                        facePaint = new Paint();
                        tempRect = new Rect();
                    }

                    tempRect.set(0, 0, faceBitmap.getWidth(), faceBitmap.getHeight());
                    canvas.drawBitmap(faceBitmap, tempRect, face, facePaint);
                } else {
                    // Example: density 3, a 400 px face and a 200 px drawable give 20 × 3 × 400 /
                    // 200 = 120 px per side, truncated to int.
                    int offsetX = (int) (20 * density * face.width() / faceDrawable.getIntrinsicWidth());
                    int offsetY = (int) (20 * density * face.height() / faceDrawable.getIntrinsicHeight());

                    face.inset(-offsetX, -offsetY);
                    faceDrawable.setBounds((int) face.left, (int) face.top, (int) face.right, (int) face.bottom);
                    faceDrawable.draw(canvas);
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setCameraDisplayOrientation(int orientation) {
        cameraOrientation = orientation;
    }

    public void setFaceResId(int id) {
        // Clearing the cache makes the next onDraw load the new resource.
        faceResId = id;
        faceBitmap = null;
        faceDrawable = null;
    }

    /**
     * <pre>
     * 根据人脸区域列表绘制人脸框
     * </pre>
     */
    public void setFaces(List<RectF> faces) {
        // Only later calls request a redraw; the list from the first call shows on the next draw.
        if (this.faces != null) {
            this.faces = faces;
            /*刷新*/
            invalidate();
        } else {
            /*初次调用*/
            this.faces = faces;
        }
    }
}
