/*
 * Draws an animated dashed white line between two points, a dot at the point passed to
 * setStartPointF, and an optional rounded label with formatted area text beside that dot.
 * setStartPoint and setSelectArea only store state. setStartPointF shows the view, places the dot
 * and runs a 300 ms animator whose updates rebuild linePath from the dot toward startPoint, and
 * onDraw then paints that path. When the animation ends, the handler posts hideLabel after a
 * further 300 ms, which hides the whole view. startPoint is read on every animation frame, so
 * setStartPoint should be called before setStartPointF.
 */
package com.elrovio.easyeditor.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.elrovio.easyeditor.area.AreaTextFormatter;
import com.renvozo.library.l.f.g_2;

/**
 * describe: 引用线、圆形点、区域位置标记
 */
public class ConnectLineView extends View {

    public static final int SHOW_DURATION = 300;
    public static final int HIDE_DELAY_MS = 300;

    private Paint linePaint;
    private Paint dotPaint;
    private Paint labelBackgroundPaint;
    private TextPaint textPaint;
    private Path linePath;

    private PointF startPoint = new PointF();
    private PointF endPoint = new PointF();

    private ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(SHOW_DURATION);
    private Handler handler = new Handler();
    private RectF labelRect = new RectF();

    private static final int START_DOT_RADIUS = g_2.b(4f);
    private static final int END_DOT_RADIUS = g_2.b(5f);
    private static final int LABEL_HEIGHT = g_2.b(20f);
    private static final int LABEL_CORNER_RADIUS = LABEL_HEIGHT / 2;
    private static final int LABEL_PADDING = g_2.b(10f);
    private static final int LABEL_GAP = g_2.b(10f);
    private static final int TEXT_BASELINE_OFFSET = g_2.b(4f);
    private float textWidth;
    private String areaText;
    /**
     * Dot x beyond which drawLabel puts the label on the dot's left instead of its right.
     */
    private static final int LABEL_MAX_X = g_2.l() -
            g_2.b(50f);

    public ConnectLineView(Context context) {
        this(context, null);
    }

    public ConnectLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(g_2.a(1f));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        //最后一位参数是虚线偏移（就是控制虚线的起始画的位置）
        linePaint.setPathEffect(new DashPathEffect(new float[]{g_2.a(2f),
                g_2.a(2f), 0}, 0));

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.WHITE);

        labelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelBackgroundPaint.setColor(0x80000000);

        textPaint = new TextPaint();
        textPaint.setTextSize(g_2.a(13f));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);

        linePath = new Path();
    }

    public void setStartPoint(float posX, float posY) {
        startPoint.set(posX, posY);
    }

    public boolean isVisibleState() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An end point of exactly (0,0) counts as unset, so nothing is drawn before the first
        // setStartPointF; a real point at the origin is skipped as well.
        if (endPoint.x == 0 && endPoint.y == 0) {
            return;
        }

        canvas.drawPath(linePath, linePaint);
        // Both circles share the dot's center; the white START_DOT_RADIUS circle is drawn second
        // so it sits on top of the END_DOT_RADIUS circle in the label background paint.
        canvas.drawCircle(endPoint.x, endPoint.y, END_DOT_RADIUS, labelBackgroundPaint);
        canvas.drawCircle(endPoint.x, endPoint.y, START_DOT_RADIUS, dotPaint);
        if (!TextUtils.isEmpty(areaText)) {
            drawLabel(canvas);
        }
    }

    private void drawLabel(Canvas canvas) {
        // The label is a pill LABEL_HEIGHT tall and 2 * LABEL_PADDING + textWidth wide, placed
        // LABEL_GAP from the dot. The text is center-aligned, so its x is the box middle: with gap
        // G, padding P and width W on the right side, the box spans x+G..x+G+2P+W and the text is
        // drawn at x+G+P+W/2.
        if (endPoint.x > LABEL_MAX_X) {
            labelRect.set(endPoint.x - LABEL_PADDING * 2 - LABEL_GAP - textWidth,
                    endPoint.y - LABEL_HEIGHT / 2f,
                    endPoint.x - LABEL_GAP,
                    endPoint.y + LABEL_HEIGHT / 2f);

            float rectTextX = endPoint.x - LABEL_PADDING - LABEL_GAP - textWidth / 2;
            canvas.drawRoundRect(labelRect, LABEL_CORNER_RADIUS, LABEL_CORNER_RADIUS,
                    labelBackgroundPaint);
            canvas.drawText(areaText, rectTextX, endPoint.y + TEXT_BASELINE_OFFSET, textPaint);
        } else {
            labelRect.set(endPoint.x + LABEL_GAP,
                    endPoint.y - LABEL_HEIGHT / 2f,
                    endPoint.x + LABEL_GAP + LABEL_PADDING * 2 + textWidth,
                    endPoint.y + LABEL_HEIGHT / 2f);

            float rectTextX = endPoint.x + LABEL_PADDING + LABEL_GAP + textWidth / 2;
            canvas.drawRoundRect(labelRect, LABEL_CORNER_RADIUS, LABEL_CORNER_RADIUS,
                    labelBackgroundPaint);
            canvas.drawText(areaText, rectTextX, endPoint.y + TEXT_BASELINE_OFFSET, textPaint);
        }
    }

    public void setSelectArea(int area) {
        // textWidth is measured only for non-empty text; an empty result keeps the old width, but
        // onDraw then skips the label entirely.
        areaText = AreaTextFormatter.format(area);
        if (!TextUtils.isEmpty(areaText)) {
            textWidth = textPaint.measureText(areaText);
        }
    }

    @UiThread
    public void setStartPointF(float[] point) {
        // Drops any hide still pending from an earlier run, so it cannot hide this new showing.
        handler.removeCallbacksAndMessages(null);
        setVisibility(View.VISIBLE);
        linePath.reset();
        endPoint.set(point[0], point[1]);
        // Listeners are removed before cancel, so cancelling the old run does not fire its end
        // listener and queue an extra hide.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
        // process goes from 0 to 1 while yPos moves from the dot's y to the start y. The path runs
        // vertically from the dot to middleY, then diagonally, with xPos equal to the dot's x at
        // middleY and to the start x at the start y. With dot (100,0), start (300,200) and middleY
        // 100: at 0.25 the path is (100,0)→(100,50); at 0.75 it is (100,0)→(100,100)→(200,150).
        animator.addUpdateListener(animation -> {
            float process = (Float) animation.getAnimatedValue();
            float middleY = (startPoint.y + endPoint.y) / 2f;
            float yPos = endPoint.y + (startPoint.y - endPoint.y) * process;
            float xPos;
            if (middleY != startPoint.y) {
                xPos = endPoint.x + (startPoint.x - endPoint.x) * (yPos - middleY) / (startPoint.y - middleY);
            } else {
                xPos = endPoint.x + (startPoint.x - endPoint.x) * process;
            }

            linePath.reset();
            linePath.moveTo(endPoint.x, endPoint.y);
            if (endPoint.y < startPoint.y) {
                if (middleY > yPos) {
                    linePath.lineTo(endPoint.x, yPos);
                } else {
                    linePath.lineTo(endPoint.x, middleY);
                    linePath.lineTo(xPos, yPos);
                }
            } else {
                if (middleY < yPos) {
                    linePath.lineTo(endPoint.x, yPos);
                } else {
                    linePath.lineTo(endPoint.x, middleY);
                    linePath.lineTo(xPos, yPos);
                }
            }
            invalidate();
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                handler.postDelayed(() -> hideLabel(), HIDE_DELAY_MS);
            }
        });
        animator.start();
        invalidate();
    }

    public void hideLabel() {
        // Hides the whole view, including the line and dot, and drops any pending hide.
        handler.removeCallbacksAndMessages(null);
        setVisibility(View.GONE);
    }
}
