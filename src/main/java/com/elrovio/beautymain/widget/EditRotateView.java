/*
 * Shows a bitmap inside a padded frame and lets the user turn it by dragging, by quarter turns and
 * by mirroring. Dragging edits the transform matrix that draws the bitmap and adds each step to
 * freeAngle. Quarter turns and mirrors also edit exifMatrix, and quarter turns animate the view's
 * own rotation and scale rather than the matrix. fitDisplayRect needs both a bitmap from
 * setTargetBitmap and a view size; it runs on the first size change and again from reset.
 * getExifValues, getFreeAngle and hasChanges report the accumulated state.
 */
package com.elrovio.beautymain.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 旋转视图（拖动旋转，90度旋转，镜像翻转）
 */
public class EditRotateView extends View {


    /* 边框宽度 */
    private static final int BORDER_WIDTH_DP = 2;

    /* 网格宽度 */
    private static final int GRID_WIDTH_DP = 1;

    /* 网格透明度 */
    private static final int GRID_ALPHA = 75;

    /**
     * Gap between the view edges and the fitted image, turned into pixels in initPadding and
     * applied on every side in fitDisplayRect and in the quarter-turn scale of rotate90.
     */
    private static final int PADDING_DP = 10;

    /* 画笔 */
    private Paint borderPaint, gridPaint, maskPaint, bitmapPaint;

    /* View宽度，高度 */
    private int viewWidth, viewHeight;

    /* 初始化 */
    private boolean initialized = false;

    /* 显示的目标图片 */
    private Bitmap targetBitmap;

    /* 辅助矩形 */
    private RectF displayRect = new RectF();
    /**
     * Fitted image bounds from fitDisplayRect; dragging leaves it alone, and rotate90 sizes
     * quarter turns from its longer side.
     */
    private RectF baseRect = new RectF();
    /**
     * Frame for the border, grid and mask, set only in fitDisplayRect, so the image turns under a
     * frame that stays where it was fitted.
     */
    private RectF lastRect = new RectF();

    /* 辅助矩形 */
    private RectF originalRect, viewRect = new RectF();

    /* 中心点 */
    private Point center = new Point();

    /* 显示的Bitmap宽度，高度 */
    private float displayWidth, displayHeight;

    /* 留白空间 */
    private int padding;

    /* 图片变换矩阵 */
    private Matrix transform = new Matrix(), exifMatrix = new Matrix();

    /* 自由旋转角度*/
    private float freeAngle = 0.0f;

    /* 用于阴影部分的遮罩 */
    private Path maskPath = new Path();

    /* 辅助变量 */
    private Point downPoint = new Point(), movePoint = new Point();

    /* 锁定视图 */
    private boolean locked;

    /* 旋转角度 */
    private float rotationAngle = 0.0f;

    /* 只有在抬起手指后才能继续响应新的Touch事件 */
    private boolean touchEnabled = true;

    // 图片是否已反转
    private boolean mirrored = false;

    public EditRotateView(Context context) {
        this(context, null, 0);
    }

    public EditRotateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Paints and padding need the Context for dp conversion, so both are built here, before any
     * size or bitmap is known.
     */
    public EditRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        initPadding();
    }

    /**
     * 计算p1相对于p2的角度
     */
    private float angleBetween(Point p1, Point p2) {
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;
        // asin of x over the distance gives an angle from straight up, folded into -90..90; the
        // branches below unfold it by quadrant so the result runs clockwise from up, with screen y
        // growing downward. Example: x=10, y=10 gives asin 45 and the last branch returns 135;
        // x=0, y=-10 returns 0; x=-10, y=0 returns -90.
        float angle = (float) (Math.asin(x / Math.sqrt(x * x + y * y)) * 180 / Math.PI);
        float deltaAngle = 0;
        // When p1 equals p2 the division is 0/0 and asin gives NaN, so 0 is returned and that step
        // turns nothing.
        if (!Float.isNaN(angle)) {
            if (x >= 0 && y <= 0) {
                deltaAngle = angle;
            } else if (x <= 0 && y <= 0) {
                deltaAngle = angle;
            } else if (x <= 0 && y >= 0) {
                deltaAngle = -180 - angle;
            } else if (x >= 0 && y >= 0) {
                deltaAngle = 180 - angle;
            }
        }
        return deltaAngle;
    }

    /**
     *  用手触摸的方式实现图片的旋转
     */
    private void rotateByTouch(MotionEvent event) {
        // 起始位置的角度
        float startAngle = angleBetween(downPoint, center);

        //向量方向：旋转后的位置
        movePoint.set((int) event.getX(), (int) event.getY());
        float endAngle = angleBetween(new Point(movePoint), center);
        // Only the change since the last move event is applied, because downPoint is moved to this
        // event at the end; freeAngle keeps the running total.
        float angle = endAngle - startAngle;
        freeAngle += angle;

        //旋转
        transform.postRotate(angle, center.x, center.y);
        // displayRect becomes the axis-aligned box around the rotated bitmap bounds.
        transform.mapRect(displayRect, originalRect);

        //相对于当前显示大小缩放
        float scale = (originalRect.width() > originalRect.height()) ?
                displayRect.height() / displayHeight : displayRect.width() / displayWidth;
        // The factor is the new box side over the stored side, using height for a landscape bitmap
        // and width otherwise. Example: displayHeight 100 and a rotated box height of 110 give a
        // postScale of 1.1 about center.
        transform.postScale(scale, scale, center.x, center.y);
        transform.mapRect(displayRect, originalRect);

        //更新最新的旋转矩形的宽度，高度
        displayHeight = displayRect.height();
        displayWidth = displayRect.width();

        //更新向量
        downPoint.set(movePoint.x, movePoint.y);
        postInvalidate();
    }

    /**
     * 设置留白空间
     */
    private void initPadding() {
        padding = dpToPx(PADDING_DP);
    }


    /**
     * Border is an opaque white stroke, grid a thinner white stroke at alpha 75 of 255, mask a
     * half-transparent black fill; bitmapPaint filters the bitmap when the matrix scales it.
     */
    private void initPaints() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(dpToPx(BORDER_WIDTH_DP));
        borderPaint.setStyle(Paint.Style.STROKE);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(dpToPx(GRID_WIDTH_DP));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAlpha(GRID_ALPHA);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.argb(125, 0, 0, 0));

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * 初始化图片的显示区域
     */
    private void fitDisplayRect() {
        // originalRect is null until setTargetBitmap succeeds, so nothing is fitted before that.
        // setRectToRect with CENTER keeps the aspect ratio and centers the bitmap in the view
        // minus padding; baseRect, lastRect and center are then all taken from that result.
        if (originalRect != null && !originalRect.isEmpty()) {
            //transform是决定显示图片的矩阵，targetRect是显示图片的范围
            RectF targetRect = new RectF(padding, padding, viewWidth - padding, viewHeight - padding);
            //设置transform的参数，按照targetRect的范围显示originalRect
            transform.setRectToRect(originalRect, targetRect, Matrix.ScaleToFit.CENTER);
            //选择transform作为originalRect的变换矩阵，生成displayRect
            transform.mapRect(displayRect, originalRect);

            baseRect.set(displayRect);

            displayWidth = displayRect.width();
            displayHeight = displayRect.height();

            // center is cut to whole pixels; it is the pivot for drag rotation and mirroring.
            center.set((int) displayRect.centerX(), (int) displayRect.centerY());

            lastRect.set(displayRect);
        }
    }

    /**
     * 判断是否旋转了90度或270度
     */
    private boolean isQuarterTurn() {
        // Exact float checks hold because rotationAngle only moves in steps of 90, is reduced with
        // % 360, or is set to 0.
        return rotationAngle == 90 || rotationAngle == -90
                || rotationAngle == 270 || rotationAngle == -270;
    }

    /**
     * 90度旋转图片
     * @param right true 代表右转，false 代表左转
     */
    public void rotate90(boolean right) {
        // Once lock() has run, rotate90, mirror and touch input make no changes.
        if(locked){
            return;
        }

        if (right) {
            rotationAngle += 90;
            // exifMatrix is turned about its origin, so it holds no translation.
            exifMatrix.postRotate(90);
        } else {
            rotationAngle -= 90;
            exifMatrix.postRotate(-90);
        }

        // Negating the four linear entries is a half turn, so on a mirrored matrix the net change
        // is a quarter turn the other way; right adds -90 instead of 90.
        if (mirrored) {
            float[] values = new float[9];
            exifMatrix.getValues(values);
            values[0] *= -1;
            values[1] *= -1;
            values[4] *= -1;
            values[3] *= -1;
            exifMatrix.setValues(values);
        }

        //旋转角度大于360度时转为-360到360
        if (Math.abs(rotationAngle) > 360) {
            rotationAngle = rotationAngle % 360;
            setRotation(0);
        }

        //如果旋转了90或270度，就要相应的缩小图片来适应屏幕
        float scale = 1.0f;
        // The longer side of baseRect plus padding on both sides is fitted to the view width.
        // Example: viewWidth 1080, padding 30 and a longer side of 1320 give 1080 / 1380, about
        // 0.78.
        if (isQuarterTurn()) {
            float s = (baseRect.height() > baseRect.width()) ? baseRect.height() : baseRect.width();
            scale = viewWidth / (s + padding * 2);
        }
        animateTo(scale, rotationAngle);
    }

    public boolean isLocked() {
        return locked;
    }

    public void lock() {
        locked = true;
    }

    /**
     * 重设旋转状态
     */
    public void reset() {
        // Both matrices and the mirror flag are cleared and the image is refitted, which also
        // resets lastRect and center; the view's rotation and scale are then animated back to 0
        // and 1.
        transform.reset();
        exifMatrix.reset();
        freeAngle = 0.0f;
        mirrored = false;
        fitDisplayRect();
        postInvalidate();
        rotationAngle = 0;

        animateTo(1.0f, 0.0f);
    }

    /**
     * 获取旋转信息
     */
    public float[] getExifValues() {
        // Gives a new array in Matrix value order (scale, skew and translate for x and y, then
        // perspective).
        float[] values = new float[9];
        exifMatrix.getValues(values);
        return values;
    }

    /**
     * The field itself is wrapped into 0..360, so -30 is stored as 330; the value returned is
     * negated, here -330.
     */
    public float getFreeAngle() {
        while (freeAngle < 0) {
            freeAngle += 360;
        }

        while (freeAngle > 360) {
            freeAngle -= 360;
        }

        return -freeAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        if (targetBitmap == null || targetBitmap.isRecycled()) return;
        //按变换矩阵绘制图片
        canvas.drawBitmap(targetBitmap, transform, bitmapPaint);
        // The border and grid use lastRect rather than the transform, so they do not follow drag
        // rotation.
        canvas.drawRect(lastRect, borderPaint);

        // Two horizontal and two vertical lines split lastRect into thirds; a height of 300 from
        // top 100 puts lines at y 200 and 300.
        float width = lastRect.width();
        float height = lastRect.height();
        float left = lastRect.left;
        float right = lastRect.right;
        float top = lastRect.top;
        float bottom = lastRect.bottom;

        /*
         * 画网格
         */
        canvas.drawLine(left, top + height / 3.0f, right, top + height / 3.0f, gridPaint);
        canvas.drawLine(left, top + height / 3.0f * 2.0f, right, top + height / 3.0f * 2.0f, gridPaint);
        canvas.drawLine(left + width / 3.0f, top, left + width / 3.0f, bottom, gridPaint);
        canvas.drawLine(left + width / 3.0f * 2.0f, top, left + width / 3.0f * 2.0f, bottom, gridPaint);

        /*
         * 画遮罩
         */
        maskPath.reset();
        // The outer rect winds counter-clockwise and the inner clockwise, so under the default
        // non-zero fill they cancel inside lastRect and only the area outside it is darkened.
        maskPath.addRect(viewRect, Path.Direction.CCW);
        maskPath.addRect(lastRect, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        viewRect = new RectF(0, 0, viewWidth, viewHeight);

        // fitDisplayRect runs only on the first size change, so setTargetBitmap must come before
        // it for the first fit; later sizes only update viewRect.
        if (!initialized) {
            fitDisplayRect();
            initialized = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed when locked, so they do not reach views below.
        if (locked) return true;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger stops drag rotation until the last finger lifts and ACTION_UP
                // turns it back on.
                touchEnabled = false;
                break;
            case MotionEvent.ACTION_DOWN:
                downPoint.set((int) event.getX(), ((int) event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                // Without a bitmap there are no bounds to rotate and scale.
                if (touchEnabled && originalRect != null) {
                    rotateByTouch(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                //抬起手指后复位
                downPoint.set(0, 0);
                movePoint.set(0, 0);
                touchEnabled = true;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * 设置目标图片
     */
    public void setTargetBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is ignored and any earlier one is kept; this neither refits
        // nor redraws.
        if(bitmap != null && !bitmap.isRecycled()) {
            targetBitmap = bitmap;
            originalRect = new RectF(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight());
        }
    }

    protected int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) ((dp * density) + 0.5f);
    }


    /**
     * 动画方式显示图片的状态
     * @param scale 改变之后的缩放比例
     * @param rotationZ 改变之后的旋转度数
     */
    private void animateTo(float scale, float rotationZ) {
        // These animate the View's own scale and rotation from their current values over 300 ms;
        // the transform matrix is not touched.
        ObjectAnimator animX = ObjectAnimator.ofFloat(this, SCALE_X, scale);
        ObjectAnimator animY = ObjectAnimator.ofFloat(this, SCALE_Y, scale);
        ObjectAnimator animZ = ObjectAnimator.ofFloat(this, ROTATION, rotationZ);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animX, animY, animZ);
        set.setDuration(300);
        set.start();
    }

    /**
     * 镜像翻转
     * @param right true代表水平翻转，false代表垂直翻转（旋转了90或270度时两者互换）
     */
    public void mirror(boolean right) {
        // exifMatrix is flipped about its origin and transform about center. After a quarter turn
        // the view itself is rotated, so the image's y axis lies horizontal on screen, which is
        // why the axes swap.
        if(locked) {
            return;
        }

        //如果旋转了90或270度，就要先对调左右为上下
        if(!isQuarterTurn()) {
            if(right) {
                exifMatrix.postScale(-1, 1);
                transform.postScale(-1, 1, center.x, center.y);
            } else {
                exifMatrix.postScale(1, -1);
                transform.postScale(1, -1, center.x, center.y);
            }
        } else {
            if(right) {
                exifMatrix.postScale(1, -1);
                transform.postScale(1, -1, center.x, center.y);
            } else {
                exifMatrix.postScale(-1, 1);
                transform.postScale(-1, 1, center.x, center.y);
            }
        }
        // A reflection turns clockwise into counter-clockwise, so the stored drag angle changes
        // sign.
        freeAngle = -freeAngle;

        // rotate90 reads this flag to reverse the direction of later quarter turns.
        mirrored = !mirrored;

        postInvalidate();
    }

    /**
     * 查看是否有改变
     */
    public boolean hasChanges() {
        // A new Matrix is the identity. Mirroring the same way twice brings exifMatrix back to it,
        // and freeAngle is negated twice, so no change is reported.
        Matrix matrix = new Matrix();
        return !exifMatrix.equals(matrix) || (freeAngle != 0);
    }


}
