/*
 * Paints anchor markers over an optional image. Each anchor gets a ring and four inward ticks,
 * then either a green centre and cross when its check flag is true, or a translucent ring with two
 * rotating gaps when it is false. setAnchorPoints must run first, because it creates the flag
 * array that setCheckedResult and onDraw index by anchor position. startAnimation turns the gaps
 * through 360 degrees every 8 seconds.
 */
package com.elrovio.helpcapture;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.util.bitmap.BitmapChecker;

import java.util.List;

public class HelpSelfieAnchorView extends View {
    private Path path = new Path();
    private float[] points = new float[8];
    private Matrix matrix = new Matrix();

    private Paint anchorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint overlayPaint = new Paint();
    /**
     * Used only inside a saveLayer, so the erasing stays within the marker being drawn.
     */
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    private List<PointF> anchorPoints;
    private float anchorRadius;

    private Bitmap overlayBitmap;
    private ValueAnimator animator;
    /**
     * Read by the runnable that startAnimation posts, so a stop that arrives before the runnable
     * runs still prevents the start.
     */
    private boolean animationRequested;
    private int rotationAngle;
    private boolean[] checkedResult;

    public HelpSelfieAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Paints an opaque circle at each anchor on a view-sized canvas, then draws the view-sized
     * image with SRC_IN so the image survives only inside those circles. Anchors are therefore in
     * view pixels.
     */
    private Bitmap maskBitmap(Bitmap bitmap) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), true);
        Bitmap mask = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(null);

        for (PointF p : anchorPoints) {
            canvas.drawCircle(p.x, p.y, anchorRadius, paint);
        }

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaled, 0, 0, paint);

        return mask;
    }

    public void startAnimation() {
        animationRequested = true;
        // Deferred to the message queue. Any earlier animator is cancelled, so repeated starts
        // never run two at once.
        post(() -> {
            if(!animationRequested) {
                return;
            }
            if(animator != null) {
                animator.cancel();
            }

            animator = ValueAnimator.ofInt(0, 360).setDuration(8000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(animation -> {
                rotationAngle = (int)animation.getAnimatedValue();
                postInvalidate();
            });
            animator.start();
        });
    }

    public void stopAnimation() {
        animationRequested = false;
        if(animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without anchors nothing is drawn, the overlay included.
        if(anchorPoints == null || anchorPoints.size() == 0) return;

        if (BitmapChecker.isAvailable(overlayBitmap)) {
            overlayPaint.setAlpha((int) (255 * 0.8f));
            canvas.drawBitmap(overlayBitmap, 0, 0, overlayPaint);
        }

        for (int i = 0; i < anchorPoints.size(); i++) {
            anchorPaint.setAlpha(255);
            anchorPaint.setStyle(Paint.Style.STROKE);
            anchorPaint.setStrokeWidth(4);
            anchorPaint.setColor(checkedResult[i] ? Color.GREEN : Color.WHITE);

            canvas.drawCircle(anchorPoints.get(i).x, anchorPoints.get(i).y, anchorRadius, anchorPaint);

            // A thinner, half-transparent black ring 2 px outside the coloured one. The tick loop
            // sets the colour again because this line changes it.
            anchorPaint.setColor(0x80000000);
            anchorPaint.setStrokeWidth(2);
            canvas.drawCircle(anchorPoints.get(i).x, anchorPoints.get(i).y, anchorRadius + 2, anchorPaint);

            // Each tick is a 20 px segment from the ring's left edge inward, rotated about the
            // anchor by 0, 90, 180 and 270 degrees. Save and restore keep the rotations from
            // adding up.
            for(int k = 0; k < 4; k++) {
                anchorPaint.setColor(checkedResult[i] ? Color.GREEN : Color.WHITE);

                canvas.save();
                canvas.rotate(k * 90, anchorPoints.get(i).x, anchorPoints.get(i).y);
                canvas.drawLine(anchorPoints.get(i).x - anchorRadius, anchorPoints.get(i).y, anchorPoints.get(i).x - anchorRadius + 20, anchorPoints.get(i).y, anchorPaint);
                canvas.restore();
            }

            //画中心点
            if(checkedResult[i]) {
                anchorPaint.setColor(Color.GREEN);
                canvas.drawCircle(anchorPoints.get(i).x, anchorPoints.get(i).y, anchorRadius * 0.5f, anchorPaint);

                canvas.drawLine(anchorPoints.get(i).x - 10, anchorPoints.get(i).y, anchorPoints.get(i).x + 10, anchorPoints.get(i).y, anchorPaint);
                canvas.drawLine(anchorPoints.get(i).x, anchorPoints.get(i).y - 10, anchorPoints.get(i).x, anchorPoints.get(i).y + 10, anchorPaint);
            }
            else {
                //画中心点的外圈指示
                int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), anchorPaint, Canvas.ALL_SAVE_FLAG);
                // Drawn in its own layer so the CLEAR fills below erase only this ring at 0.6
                // radius, not the overlay or earlier markers.
                anchorPaint.setColor(Color.WHITE);
                anchorPaint.setAlpha(0x80);
                canvas.drawCircle(anchorPoints.get(i).x, anchorPoints.get(i).y, anchorRadius * 0.6f, anchorPaint);
                anchorPaint.setXfermode(clearMode);
                anchorPaint.setStyle(Paint.Style.FILL);

                // Each pass erases a rectangle 1.26 radius wide and 0.4 radius tall about the
                // anchor, turned by rotationAngle plus 0 or 90 degrees. With radius 50 the corners
                // start at x ± 31.5 and y ± 10.
                for(int m = 0; m < 2; m++) {
                    points[0] = anchorPoints.get(i).x - anchorRadius * 0.63f;
                    points[1] = anchorPoints.get(i).y - anchorRadius * 0.2f;
                    points[2] = anchorPoints.get(i).x + anchorRadius * 0.63f;
                    points[3] = anchorPoints.get(i).y - anchorRadius * 0.2f;
                    points[4] = anchorPoints.get(i).x - anchorRadius * 0.63f;
                    points[5] = anchorPoints.get(i).y + anchorRadius * 0.2f;
                    points[6] = anchorPoints.get(i).x + anchorRadius * 0.63f;
                    points[7] = anchorPoints.get(i).y + anchorRadius * 0.2f;

                    matrix.reset();
                    matrix.postRotate(rotationAngle + m * 90, anchorPoints.get(i).x, anchorPoints.get(i).y);
                    matrix.mapPoints(points);

                    path.reset();
                    // Corners are visited in the order 0, 1, 3, 2 so the path runs round the
                    // rectangle without crossing itself.
                    path.moveTo(points[0], points[1]);
                    path.lineTo(points[2], points[3]);
                    path.lineTo(points[6], points[7]);
                    path.lineTo(points[4], points[5]);
                    path.close();
                    canvas.drawPath(path, anchorPaint);
                }
                // Without this reset the next anchor's rings would be drawn as erasers.
                anchorPaint.setXfermode(null);
                canvas.restoreToCount(count);
            }

        }
    }

    public void setAnchorPoints(List<PointF> points) {
        anchorPoints = points;
        checkedResult = new boolean[points.size()];
        invalidate();
    }

    /**
     * No redraw is requested; the radius applies at the next draw or the next setBaseBitmap.
     */
    public void setAnchorRadius(float radius) {
        anchorRadius = radius;
    }

    public void setBaseBitmap(Bitmap bitmap) {
        // Posted so the size is read after any pending layout. With no size or an unusable bitmap,
        // nothing happens.
        post(() -> {
            //View有尺寸后才缩放底图
            if(getWidth() > 0 && getHeight() > 0 && BitmapChecker.isAvailable(bitmap)) {
                overlayBitmap = maskBitmap(bitmap);
                invalidate();
            }
        });
    }

    public void setCheckedResult(boolean[] checks) {
        // An array of a different length is ignored, which keeps the flags aligned with the
        // anchors.
        if(checks.length == checkedResult.length) {
            checkedResult = checks;
            invalidate();
        }
    }

    public void clearBaseBitmap() {
        overlayBitmap = null;
        invalidate();
    }
}
