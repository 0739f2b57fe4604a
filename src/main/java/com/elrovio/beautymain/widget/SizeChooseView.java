/*
 * Shows a row of dots whose diameters grow by dotSpacing from left to right, and lets the user
 * pick a size by tapping a dot or dragging a highlight along the row. The constructor reads
 * attributes and then builds gesture handling and the layout: initLayout fills centers and radii,
 * and layoutRects derives a square hit area for each dot. Gesture callbacks update
 * selectedPosition or, during a drag, currentX and currentRadius, which onDraw turns into the
 * highlighted circle. The listener gets onStart on press, onValueChanged while dragging, and
 * onValueConfirmed with onStop on release; toValue turns a radius into a size value.
 */
package com.elrovio.beautymain.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.elrovio.beautyplus.R;
import com.elrovio.util.ThreadUtils;
import com.renvozo.library.util.display.DensityUtil;
import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;

/**
 * 大小选择控件
 */
public class SizeChooseView extends View {
    private int unselectedColor;
    private int selectedColor;
    private int count;
    /**
     * Index of the highlighted dot, or NO_POSITION during a drag so that onDraw uses currentX and
     * currentRadius instead. It is not range-checked when set from outside.
     */
    private int selectedPosition;
    private boolean selectable;
    private Paint paint;
    /**
     * Filled once by initLayout from count, so centers, radii and hitRects all have count entries.
     */
    private float[] centers;
    private float[] radii;
    private RectF[] hitRects;
    private SizeChooseListener listener;
    private static final int NO_POSITION = -1;
    private float dotSize;
    private float dotSpacing;
    private float itemGap;

    /**
     * When false, only the grey dots are drawn; any press on a dot turns this back on.
     */
    private boolean enabled = true;
    private boolean dragging;
    /**
     * Position and size of the highlight. onDraw copies them from the selected dot, so a drag
     * starts from the last drawn state.
     */
    private float currentRadius;
    private float currentX;
    /**
     * Half of dotSpacing * (count - 1); it shifts the row right and is added on both sides in
     * onMeasure.
     */
    private float startOffset;
    private GestureHelper gestureDetector;
    /**
     * Set when a press lands in a hit area; scroll, release and tap act only while it is set.
     */
    private boolean pressedOnItem;
    /**
     * Set on press and cleared on tap; the delayed onStop after a tap is skipped if a new press
     * has set it again.
     */
    private boolean touching;

    public SizeChooseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SizeChooseView);
        unselectedColor = array.getColor(R.styleable.SizeChooseView_scv_unselectedColor, Color.parseColor("#D8D8D8"));
        selectedColor = array.getColor(R.styleable.SizeChooseView_scv_selectedColor, Color.parseColor("#FB5986"));
        count = array.getInt(R.styleable.SizeChooseView_scv_count, 4);
        selectable = array.getBoolean(R.styleable.SizeChooseView_scv_selectable, true);
        dotSize = array.getDimension(R.styleable.SizeChooseView_scv_dotSize, DensityUtil.dip2px(9f));
        dotSpacing = array.getDimension(R.styleable.SizeChooseView_scv_dotSpacing, DensityUtil.dip2px(3f));
        itemGap = array.getDimension(R.styleable.SizeChooseView_scv_itemGap, DensityUtil.dip2px(20f));
        selectedPosition = array.getInt(R.styleable.SizeChooseView_scv_selectedPosition, 1);
        array.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        initGestures(context);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (centers == null) {
            return;
        }
        paint.setColor(unselectedColor);
        for (int i = 0; i < centers.length; i++) {
            // All dots are drawn grey first, centred vertically, and the highlight is painted over
            // one of them.
            canvas.drawCircle(centers[i], getMeasuredHeight() / 2f, radii[i], paint);
        }
        // 未启用时不绘制选中的圆点
        if (!enabled) {
            return;
        }
        paint.setColor(selectedColor);
        // An out-of-range selectedPosition, including NO_POSITION while dragging, keeps the last
        // currentX and currentRadius.
        if (selectedPosition >= 0 && selectedPosition < centers.length) {
            currentX = centers[selectedPosition];
            currentRadius = radii[selectedPosition];
        }
        canvas.drawCircle(currentX, getMeasuredHeight() / 2f, currentRadius, paint);
    }

    /**
     * 按圆点数量、大小与间距计算尺寸，忽略测量约束
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the largest dot diameter. Width sums all diameters as an arithmetic series,
        // count * (first + last) / 2, plus the gaps and startOffset on both sides. Diameters 9 to
        // 18 over 4 dots, with gap 20 and offset 4.5, give 54 + 60 + 9 = 123.
        float height  = dotSize + dotSpacing * (count-1);
        float width =   (dotSize + height) / 2 * count + itemGap * (count-1) + startOffset * 2;
        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the gesture helper callbacks set up in initGestures.
        return gestureDetector.onTouchEvent(event);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // postInvalidate allows calls from any thread.
        postInvalidate();
    }

    public void setSizeChooseListener(SizeChooseListener listener) {
        this.listener = listener;
    }


    /**
     *  计算每个圆点的触摸区域
     */
    private void layoutRects() {
        Matrix matrix = new Matrix();
        float height = dotSize + dotSpacing * (count - 1);
        hitRects = new RectF[count];
        for (int i = 0; i < hitRects.length; i++) {
            matrix.reset();
            // Each hit area starts as the dot's width by the full view height and is scaled
            // horizontally about the dot's centre until it is as wide as the view is tall. A dot
            // of radius 4.5 in an 18-tall view is scaled by 2, giving an 18 by 18 square.
            matrix.postScale(height / (radii[i] * 2), 1f, centers[i], height / 2);
            hitRects[i] = new RectF(centers[i] - radii[i], 0f, centers[i] + radii[i], height);
            matrix.mapRect(hitRects[i]);
        }
    }

    private float toValue(float radius) {
        // For dot i, radius - radii[0] equals i * dotSpacing / 2, so the result is step * (i + 1).
        // With a 1080 px wide screen, step is 16.2 and dot 2 gives 48.6; dragged radii between
        // dots give values in between.
        final float step = DensityUtil.getScreenWidth() * 0.015f;
        return step * (2 * (radius - radii[0]) + dotSpacing) / dotSpacing;
    }

    private void initGestures(Context context) {
        gestureDetector = new GestureHelper(context, new GestureHelper.GestureListener() {
            @Override
            public void onCancel(PointF point, MotionEvent event) {
                // Cancel is handled like lifting the finger, so an interrupted drag still snaps
                // and confirms.
                onMajorFingerUp(event);
            }

            @Override
            public boolean onMajorFingerDown(MotionEvent event) {
                touching = true;
                // Takes the first hit area that contains the press. A press outside all of them
                // returns false and changes nothing except touching.
                for (int i = 0; i < hitRects.length; i++) {
                    if (hitRects[i].contains(event.getX(), event.getY())) {
                        pressedOnItem = true;
                        enabled = true;
                        selectedPosition = i;
                        if (listener != null) {
                            listener.onStart();
                        }
                        postInvalidate();
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onMajorFingerUp(MotionEvent event) {
                // Only a drag that began on a dot snaps on release; plain taps are confirmed in
                // onSingleTap.
                if (!dragging || !selectable || !pressedOnItem) {
                    return false;
                }
                dragging = false;
                pressedOnItem = false;

                // Snaps to the dot nearest the lift position and reports that dot's value, not the
                // dragged radius.
                selectedPosition = findNearestIndex(event.getX());
                if (listener != null) {
                    listener.onValueConfirmed(toValue(radii[SizeChooseView.this.selectedPosition]));
                    listener.onStop();
                }
                postInvalidate();
                return true;
            }

            @Override
            public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

                // Setting dragging and the NO_POSITION selection makes onDraw follow the finger. x
                // is held between the first and last centres, and positions beyond them take the
                // end dot's radius.
                if (!selectable || !pressedOnItem) {
                    return false;
                }
                enabled = true;
                selectedPosition = NO_POSITION;
                dragging = true;
                float x;
                if (e2.getX() > centers[count - 1]) {
                    x = centers[count - 1];
                    currentRadius = radii[count - 1];
                } else if (e2.getX() < centers[0]) {
                    x = centers[0];
                    currentRadius = radii[0];
                } else {
                    x = e2.getX();
                    currentRadius = interpolateRadius(x);
                }
                currentX = x;
                if (listener != null) {
                    listener.onValueChanged(toValue(currentRadius));
                }
                postInvalidate();
                return true;
            }


            @Override
            public void onSingleTap(MotionEvent e1, MotionEvent e2) {
                touching = false;
                // Confirms the dot chosen on press. onStop is delayed 500 ms and dropped if
                // another press has started in the meantime.
                if (listener != null && pressedOnItem) {
                    pressedOnItem = false;
                    listener.onValueConfirmed(toValue(radii[SizeChooseView.this.selectedPosition]));
                    ThreadUtils.getHandler().postDelayed(() -> {
                        if (!SizeChooseView.this.touching) {
                            listener.onStop();
                        }
                    }, 500);
                }
            }

        });
        // Runs from the constructor after the attributes are read, so the layout uses count,
        // dotSize, dotSpacing and itemGap as they were read then.
        initLayout();
    }

    /**
     * Clamps x to the row, then returns whichever neighbouring centre is closer; an exact midpoint
     * goes to the right-hand one. Centres 9 and 39.5 with x 20 give distances 11 and 19.5, so the
     * result is index 0.
     */
    private int findNearestIndex(float x) {
        if (x > centers[count - 1]) {
            x = centers[count - 1];
        } else if (x < centers[0]) {
            x = centers[0];
        }
        if (x == centers[0]) {
            return 0;
        }
        if (x == centers[count - 1]) {
            return count - 1;
        }
        for (int i = 0; i < centers.length - 1; i++) {
            if (x >= centers[i] && x <= centers[i + 1]) {
                return Math.abs(x - centers[i]) < Math.abs(x - centers[i + 1]) ? i : i + 1;
            }
        }
        return 0;
    }

    /**
     * 按前两个圆点半径的斜率，线性插值出 x 处的圆半径
     * @param x
     * @return 补差圆半径
     */
    private float interpolateRadius(float x) {
        //分别取 前两个点算出斜率
        float diff = radii[1] - radii[0];
        // The slope is the radius change per pixel between the first two centres, and the line
        // passes through (centers[1], radii[1]). With centres 9 and 39.5 and radii 4.5 and 6, x
        // 24.25 gives 5.25.
        float span = centers[1] - centers[0];
        float value = diff / span;
        return value * x + (radii[1] - centers[1] * value);
    }


    /**
     * 布局
     */
    private void initLayout() {
        centers = new float[count];
        radii = new float[count];
        float width = dotSize;
        // width equals dotSize here, so startOffset reduces to dotSpacing * (count - 1) / 2.
        startOffset = (dotSpacing * (count - 1) + dotSize - width) / 2;
        float left = 0f;
        float lastRadius = 0f;
        for (int i = 0; i < count; i++) {
            width = dotSize + i * dotSpacing;
            float radius = width / 2;
            // Each centre is the previous centre plus the previous radius, the gap and this
            // radius. Diameters 9, 12, 15 and 18 with gap 20 and offset 4.5 give centres 9, 39.5,
            // 73 and 109.5. The last dot ends at 118.5, leaving 4.5 up to the measured width of
            // 123.
            left = left + lastRadius + (i > 0 ? itemGap : 0f) + radius;
            if (i == 0) {
                left += startOffset;
            }
            centers[i] = left;
            radii[i] = radius;
            lastRadius = radius;
        }
        layoutRects();
    }

    /**
     * Only toggles the highlight; the dots stay visible and touch still works.
     */
    public void setViewEnable(boolean enable){
        this.enabled = enable;
        postInvalidate();
    }

    /**
     * onValueChanged reports dragged sizes and onValueConfirmed the snapped or tapped dot's size.
     * onStop follows confirmation directly after a drag and 500 ms later after a tap.
     */
    public interface SizeChooseListener {

        void onStart();

        void onValueChanged(float size);

        void onValueConfirmed(float size);

        void onStop();
    }
}
