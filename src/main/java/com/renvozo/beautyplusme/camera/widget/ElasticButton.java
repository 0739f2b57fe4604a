/*
 * Draws a ring in place of the button's normal content and toggles it between normal size and a
 * larger size. The change uses an overshooting scale animation anchored at the bottom center.
 * readAttributes reads sizes and colors from XML or falls back to defaults. onSizeChanged derives
 * the ring geometry and the enlarged scale from the measured size, and toggleElastic flips the
 * direction of each animation.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.renvozo.beautyplusme.R;

import app.BeautyImageResources;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

/**
 * 提供弹性缩放效果的按钮
 */

public class ElasticButton extends Button {
    /**
     * 弹性动画的缩放倍速
     */
    private float elasticScale;
    /**
     * 环状圈的宽度
     */
    private float strokeWidth;
    /**
     * 画笔
     */
    private Paint strokePaint;
    /**
     * 环状圆的边颜色
     */
    private int strokeColor;
    /**
     * 画圆的填充颜色
     */
    private int fillColor;
    /**
     * 弹性缩放效果的动画时间
     */
    private int animDuration;
    /**
     * 缩放动画的最大倍率
     */
    private float maxScale;
    /**
     * 缩放效果的动画状态标记（只标记）
     */
    private boolean expanded;
    /**
     * 画板当前的宽度、高度
     */
    private int width, height;
    /**
     * 画圆的半径
     */
    private float circleRadius;
    /**
     * 动画（暂不处理对其应用动画而引发的状态变化）
     */
    private Animation scaleAnimation;

    private final String TAG = "ElasticButton";

    public ElasticButton(Context context) {
        this(context, null);
    }

    public ElasticButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElasticButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * The first call grows from 1 to maxScale, the next shrinks back, and so on.
     */
    public void toggleElastic() {
        if (expanded) {
            animateScale(maxScale, 1.0f);
            expanded = false;
        } else {
            animateScale(1.0f, maxScale);
            expanded = true;
        }
    }

    private void animateScale(float from, float to) {
        scaleAnimation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                1.0f);//以自身底边中点为缩放中心
        scaleAnimation.setDuration(animDuration);
        // fillAfter keeps the end scale on screen after the animation, so the enlarged size stays
        // until the next toggle.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        startAnimation(scaleAnimation);
    }

    private void readAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attributeSet,
                    BeautyImageResources.GestureImageViewAttrs.ElasticButton);
            // elasticScale ends up in pixels and becomes half the enlarged size through maxScale.
            // strokeWidth ends up as the ring's inner radius in onSizeChanged.
            elasticScale = DimensionUtils.dpToPx(attributes.getFloat(
                    R.styleable.ElasticButton_ebE_elasticScale, 21.0f));
            strokeWidth = DimensionUtils.dpToPx(attributes.getFloat(R.styleable.ElasticButton_ebC_strokeWidth, 24.0f));
            strokeColor = attributes.getInt(R.styleable.ElasticButton_ebD_strokeColor,
                    getContext().getResources().getColor(R.color.color_ff6400));
            fillColor = attributes.getInt(R.styleable.ElasticButton_ebB_fillColor,
                    getContext().getResources().getColor(R.color.white));
            animDuration = attributes.getInt(R.styleable.ElasticButton_ebA_animDuration, 200);
            attributes.recycle();
        } else {
            elasticScale = DimensionUtils.dpToPx(21.0f);
            strokeWidth = DimensionUtils.dpToPx(24.0f);
            strokeColor = getContext().getResources().getColor(R.color.color_ff6400);
            fillColor = getContext().getResources().getColor(R.color.white);
            animDuration = 200;
        }
        // Without attributes the same defaults as above apply.
        expanded = false;
        // The paint must exist before onSizeChanged sets its width, and both branches above lead
        // here.
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scaleAnimation != null) {
            //移除后，避免再有状态变化引起动画多余的状态异常
            scaleAnimation.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokePaint == null) return;
        // super.onDraw is not called, so only the ring is drawn; width / 2 uses integer division.
        canvas.drawCircle(width / 2, height / 2, circleRadius, strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        //画圆的半径取圆环笔画的中线位置
        circleRadius = width / 2 - (width / 2 - strokeWidth) / 2f;
        // The larger side grows to 2 × elasticScale: 63 px on an 84 px button gives 126 / 84 =
        // 1.5.
        maxScale = elasticScale * 2 / Math.max(width, height);
        // Example: width 200 and strokeWidth 60 give a paint width of 40 and a radius of 100 − 20
        // = 80, so the ring covers radii 60 to 100.
        strokePaint.setStrokeWidth(width / 2 - strokeWidth);
    }

}
