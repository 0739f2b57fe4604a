/*
 * Shows a full-size colored panel with a centered camera icon. After startAnimation it shrinks the
 * panel into a circle of diameter 2 × cornerRadius at the bottom center, raised by bottomPadding,
 * while the icon fades and shrinks. Timing is a frame counter: each onDraw during the run adds 16
 * to startTime and calls invalidate, so the run lasts eleven drawn frames. onSizeChanged must run
 * before drawing, because it creates bounds and records the size. When the counter passes the
 * duration, the view draws the final circle, hides itself and notifies the listener.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elrovio.utils.DisplayUtil;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.utils.DeviceUtil;

/**
 * 主页点击拍照按钮后的变形动画效果
 */

public class CameraAnimationView extends View {

    /**
     * Compared with the frame counter, which advances by 16 per drawn frame, not with clock time.
     */
    private static final long ANIMATION_DURATION = 160L;
    /**
     * 背景色画笔
     */
    private Paint fillPaint;
    /**
     * 待画对象
     */
    private Bitmap iconBitmap;
    /**
     * 图标画笔
     */
    private Paint iconPaint;
    /**
     * 图标位置矩阵
     */
    private Matrix iconMatrix;
    /**
     * 待画背景框的区域
     */
    private RectF bounds;
    /**
     * 待画的Canvas所在的View的宽
     */
    private int viewWidth;
    /**
     * 待画的Canvas所在的View的高
     */
    private int viewHeight;
    /**
     * 待画背景切圆角的圆角半径
     */
    private int cornerRadius;
    private OnAnimListener animListener;
    /**
     * Guards startAnimation against restarting a run and picks the drawing branch in onDraw.
     */
    private boolean animating = false;
    /**
     * 距离动画开始的时间，开始时设为0， 之后每次刷新后加上刷新时间
     */
    private long startTime = -1L;
    private int bottomPadding = 0;//底部上移距离

    public CameraAnimationView(Context context) {
        this(context, null);
    }

    public CameraAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        fillPaint = new Paint();
        fillPaint.setColor(getResources().getColor(R.color.color_fe6390));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        /*矩阵*/
        iconMatrix = new Matrix();
        iconPaint = new Paint();
        iconPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
        iconPaint.setFilterBitmap(true);

        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_camera);
        // The icon is scaled to twice the feature icon size, or to 320 dp square on large screens,
        // and then drawn at 0.8 of that size.
        int icw = getResources().getDimensionPixelSize(R.dimen.home_feature_icon_width) *2;
        int ich = getResources().getDimensionPixelSize(R.dimen.home_feature_icon_height) *2;
        if (DeviceUtil.isLargeScreen(getContext())) {
            icw = DisplayUtil.dpToPx(getContext(), 160.0F) * 2;
            ich = DisplayUtil.dpToPx(getContext(), 160.0F) * 2;
        }
        iconBitmap = Bitmap.createScaledBitmap(iconBitmap, icw, ich, true);
    }

    public void startAnimation() {
        if (!animating) {
            animating = true;
            startTime = 0;
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            long elapsed = startTime;
            startTime += 16;
            // Example: in a 200 × 300 view with radius 40, at elapsed 80 the shrink is (200 − 80)
            // × 80 / 160 = 60 across and 110 down. That gives a 140 × 190 rectangle spanning x 30
            // to 170.
            if (elapsed <= ANIMATION_DURATION) {
                /*动画执行中，每帧时间累加16ms并重画*/
                float progress = elapsed;
                float hdeta = (viewWidth - cornerRadius * 2.0F) * progress / ANIMATION_DURATION;
                float vdeta = (viewHeight - cornerRadius * 2.0F) * progress / ANIMATION_DURATION;
                float rectWidth = viewWidth - hdeta;
                float rectHeight = viewHeight - vdeta;
                // Radius and lift use long arithmetic, so they grow in whole-pixel steps: radius
                // 40 at elapsed 16 gives 640 / 160 = 4.
                float radiusw = cornerRadius * elapsed / ANIMATION_DURATION;
                float paddingBottom = (bottomPadding * elapsed / ANIMATION_DURATION);
                // The horizontal center stays put while the top drops by the full vertical shrink.
                // The bottom therefore stays at the view's bottom edge, less the lift.
                bounds.set(hdeta / 2, vdeta - paddingBottom, hdeta / 2 + rectWidth, vdeta + rectHeight - paddingBottom);
                canvas.drawRoundRect(bounds, radiusw, radiusw, fillPaint);
                if (iconBitmap != null) {
                    // Alpha falls from 1 at elapsed 0 to 0 at 160, and the icon's scale drops from
                    // 0.8 to 0 around the rectangle's center.
                    float alpha = 1 - progress * 1 / ANIMATION_DURATION;
                    iconPaint.setAlpha((int) (255 * alpha));
                    iconMatrix.reset();
                    iconMatrix.postScale(alpha * 0.8F, alpha * 0.8F);
                    iconMatrix.postTranslate(
                            bounds.left + (rectWidth - iconBitmap.getWidth() * alpha * 0.8F) / 2,
                            bounds.top + (rectHeight - iconBitmap.getHeight() * alpha * 0.8F) / 2);
                    canvas.drawBitmap(iconBitmap, iconMatrix, iconPaint);
                }
                invalidate();
            } else {
                /*如果动画执行结束*/
                animating = false;
                // The final rectangle is 2 × radius on each side with its bottom at viewHeight −
                // bottomPadding, the same shape as the frame at elapsed 160.
                float wid = viewWidth - 2 * cornerRadius;
                float hei = viewHeight - 2 * cornerRadius;
                bounds.set(wid / 2, hei - bottomPadding, viewWidth - wid + wid / 2, viewHeight - hei + hei - bottomPadding);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
                // The view is hidden before the listener is called.
                setVisibility(GONE);
                if (animListener != null) {
                    animListener.onAnimFinished();
                }
            }
        } else {
            // Bounds wider than the circle mean no run has happened, so the full panel is drawn
            // with square corners and the icon. After a run, bounds has shrunk to the circle.
            if (bounds.width() > 2 * cornerRadius) {
                /*填充*/
                canvas.drawRoundRect(bounds, 0, 0, fillPaint);
                if (iconBitmap != null) {
                    iconPaint.setAlpha(255);
                    iconMatrix.reset();
                    iconMatrix.postScale(0.8F, 0.8F);
                    iconMatrix.postTranslate((viewWidth - iconBitmap.getWidth() * 0.8F) / 2, (viewHeight - iconBitmap.getHeight() * 0.8F) / 2);
                    canvas.drawBitmap(iconBitmap, iconMatrix, iconPaint);
                }
            } else {
                /*圆角背景*/
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, fillPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Bounds covers the whole view until a run shrinks it.
        bounds = new RectF(0, 0, w, h);
        viewWidth = w;
        viewHeight = h;
    }

    public interface OnAnimListener {
        void onAnimFinished();
    }

    /**
     * The new icon is drawn at its decoded size times the 0.8 or smaller scale.
     */
    public void setCameraIcon(int drawableResId) {
        iconBitmap = BitmapFactory.decodeResource(getResources(), drawableResId);
    }

    public void setOnAnimListener(OnAnimListener listener) {
        this.animListener = listener;
    }

    /**
     * <pre>
     * 设置动画结束后的给定的上移距离
     * </pre>
     */
    public void setPaddingBottom(int paddingBottom) {
        bottomPadding = paddingBottom;
    }

    /**
     * <pre>
     * 设置动画切圆角的圆角半径
     * </pre>
     */
    public void setRadius(int radius) {
        // Also fixes the final circle's diameter at twice this value.
        cornerRadius = radius;
    }
}
