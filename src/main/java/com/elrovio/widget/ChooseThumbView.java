/*
 * Draws a draggable thumb bitmap over a background drawable and lets it rest on one of five
 * horizontal slots. The slot x offsets are given for a 336-pixel-wide design and are scaled in
 * place to the real width on the first onSizeChanged, which also sets the thumb's vertical centre,
 * the drag limit and the hit rectangles. Touch handling moves the thumb by rewriting drawMatrix
 * and selectedRect. A press on another slot jumps there, a drag follows the finger and reports
 * progress, and a release snaps to the fifth of the width under the finger. The listener hears
 * onPositionSelected for each chosen slot and onStop after every snap.
 */
package com.elrovio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.renvozo.beautyplusme.R;

/**
 * 选择器样式的view
 */
public class ChooseThumbView extends ImageView {

    private int designWidth = 336;//设计图的宽，按此宽度进行缩放
    /**
     * Guards onSizeChanged so that slotPositions, which are scaled in place, are scaled only once;
     * a second pass would scale the already scaled values again.
     */
    private boolean sizeInitialized = false;//用来标记view的宽高等参数是否已经初始化
    private int viewWidth = 0;//view宽度
    private int viewHeight = 0;//view 高度
    private Bitmap thumbBitmap = null;//thumb bitmap
    private int thumbWidth = 0;//thumb width
    private int thumbHeight = 0;//thumb height
    /**
     * These hold design-space offsets until the first sizing and pixels after it, e.g. 60.0
     * becomes 120 in a 672-pixel-wide view.
     */
    private float[] slotPositions = new float[]{0f, 60.0f, 128.6f, 204.5f, 286.3f};//五个图标的位置
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//画笔
    /**
     * Only a translation is ever set here, so it places the thumb's top-left corner at (slot or
     * drag x, thumbTop).
     */
    private Matrix drawMatrix;//使用matrix进行绘制
    private int position = 0;//记录当前的选择位置
    private boolean drawEnabled = true;//是否允许画图

    public ChooseThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.thumbviewback);
        //初始化Bitmap
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumbviewthumb_b);
        //获取Bitmap宽高
        thumbWidth = thumbBitmap.getWidth();
        thumbHeight = thumbBitmap.getHeight();

        drawMatrix = new Matrix();
    }

    //点击位置所在区域信息记录
    private float currentX;//当前拖动点的x坐标
    /**
     * View width minus thumb width; drag progress is currentX divided by this value.
     */
    private float maxX;//可拖动区域的最大x坐标
    private RectF selectedRect;//当前选中区域
    /**
     * Thumb-sized rectangle at x 0; ACTION_DOWN offsets a copy of it by each slot x to get that
     * slot's hit area.
     */
    private RectF baseRect;//基准区域

    private int thumbTop;//缩略图top

    /**
     * 选择项变化监听接口
     */
    public interface OnCheckedPositionListener {
        /**
         * Receives the slot index 0 to 4 whenever a press or a release selects a slot;
         * setmPosition does not call it.
         */
        void onPositionSelected(int position);

        /**
         * Receives the thumb's left x divided by maxX while dragging, 0 at the left end.
         */
        void onDragProgress(float progress);

        /**
         * Called at the end of every snap, after any onPositionSelected, even when no slot was
         * chosen.
         */
        void onStop();
    }

    private ChooseThumbView.OnCheckedPositionListener checkedListener = null;//选择项变化监听接口实现

    //获取监听接口实现
    public ChooseThumbView.OnCheckedPositionListener getOnCheckedPositionListener() {
        return checkedListener;
    }

    //设置监听接口实现
    public void setOnCheckedPositionListener(ChooseThumbView.OnCheckedPositionListener onCheckedListener) {
        checkedListener = onCheckedListener;
    }

    //当前选中的位置
    public int getmPosition() {
        return position;
    }

    /**
     * 设置view的可绘制性
     */
    public void setViewEnable(boolean enable) {
        // Only shows or hides the thumb in onDraw; touches are still handled and reported while
        // disabled.
        drawEnabled = enable;
        postInvalidate();
    }

    //设置当前选中的位置
    public void setmPosition(int mPosition) {
        // Out-of-range indexes are clamped to 0..4, e.g. 7 becomes 4, and the thumb moves without
        // notifying the listener. Before the first onSizeChanged the offsets are still unscaled
        // and thumbTop is 0, but onSizeChanged later reapplies the stored position.
        if (mPosition < 0) {
            mPosition = 0;
        } else if (mPosition > slotPositions.length - 1) {
            mPosition = slotPositions.length - 1;
        }
        position = mPosition;
        //根据位置对drawMatrix进行变换
        drawMatrix.setTranslate(slotPositions[position], thumbTop);
        //重设选中区域
        selectedRect = new RectF(slotPositions[position], thumbTop, slotPositions[position] + thumbWidth, thumbTop + thumbHeight);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //不可绘制则不处理
        final boolean enable = drawEnabled;
        // When disabled the thumb bitmap is not drawn; the rest of the view still draws.
        if (!enable) {
            return;
        }

        //使用Matrix类进行绘制
        canvas.drawBitmap(thumbBitmap, drawMatrix, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size follows the background drawable set in the constructor: resolveSize keeps its
        // intrinsic size unless the spec forces an exact size or caps it lower.
        Drawable background = getBackground();// View 背景
        int w = background.getIntrinsicWidth();
        int h = background.getIntrinsicHeight();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //初始化控件尺寸
        if (!sizeInitialized) {
            //初始化视图宽高值
            viewWidth = w;
            viewHeight = h;
            //根据设计宽度和当前屏幕宽度对图标点坐标进行缩放计算
            for (int i = 0; i < slotPositions.length; i++) {
                // Multiplies by the real width over the design width, e.g. 60.0 in a 672-pixel
                // view becomes 672 * 60 / 336 = 120.
                slotPositions[i] = w * slotPositions[i] / designWidth;
            }
            //初始化thumb位置
            thumbTop = (viewHeight - thumbHeight) / 2;

            // thumbTop centres the thumb vertically, e.g. height 100 and thumb height 40 give 30;
            // maxX is the left edge at which the thumb touches the right border.
            maxX = viewWidth - thumbWidth;

            // Seeds the drag state, matrix and hit rectangle from the position stored before
            // sizing, so an earlier setmPosition takes effect here.
            currentX = slotPositions[position];

            thumbWidthF = thumbWidth;

            //初始化Matrix
            drawMatrix.setTranslate(slotPositions[position], thumbTop);

            //基准点击区域（位于最左侧）
            baseRect = new RectF(0, thumbTop, thumbWidth, thumbTop + thumbHeight);
            //初始化选中区域
            selectedRect = new RectF(slotPositions[position], thumbTop, slotPositions[position] + thumbWidth, thumbTop + thumbHeight);
            //标记已经初始化完成
            sizeInitialized = true;
        }
    }

    //thumb宽度（浮点值）
    private float thumbWidthF = 0;

    /**
     * 根据一个触摸点位置，将thumb吸附到对应的位置。
     *
     * @param x the X-coordinate of the finger in pixels   触摸点x坐标
     */
    private void snapToSlot(float x) {

        // Clearing the pointer id makes findPointerIndex return -1 for the rest of the gesture, so
        // later move and up events are skipped until the next ACTION_DOWN.
        activePointerId = INVALID_POINTER_ID;
        invalidate();

        for (int i = 0; i < 5; i++) {
            // Each slot owns one fifth of the width, computed with integer division. With width
            // 500 the strips are (0,100], (100,200] and so on, so x 250 picks slot 2. The thumb
            // then lands on that slot's scaled offset, not on the strip itself.
            if ((x > viewWidth / 5 * i) && (x <= viewWidth / 5 * (i + 1))) {
                //根据选择位置对drawMatrix进行变换
                drawMatrix.setTranslate(slotPositions[i], thumbTop);
                //重设选中区域
                selectedRect.set(slotPositions[i], thumbTop, slotPositions[i] + thumbWidth, thumbTop + thumbHeight);
                //事件分发
                if (checkedListener != null) {
                    checkedListener.onPositionSelected(i);
                }
                invalidate();
                //记录当前选中位置
                position = i;
                break;
            }
        }

        // A release at or left of 0 matches no strip and selects slot 0; one at or beyond the
        // width selects slot 4.
        if (x <= 0) {
            //根据选择位置对drawMatrix进行变换
            drawMatrix.setTranslate(slotPositions[0], thumbTop);
            //重设选中区域
            selectedRect.set(slotPositions[0], thumbTop, slotPositions[0] + thumbWidth, thumbTop + thumbHeight);
            //事件分发
            if (checkedListener != null) {
                checkedListener.onPositionSelected(0);
            }
            invalidate();
            //记录当前选中位置
            position = 0;
        } else if (x >= viewWidth) {
            //根据选择位置对drawMatrix进行变换
            drawMatrix.setTranslate(slotPositions[4], thumbTop);
            //重设选中区域
            selectedRect.set(slotPositions[4], thumbTop, slotPositions[4] + thumbWidth, thumbTop + thumbHeight);
            //事件分发
            if (checkedListener != null) {
                checkedListener.onPositionSelected(4);
            }
            invalidate();
            //记录当前选中位置
            position = 4;
        }
        if (checkedListener != null) {
            checkedListener.onStop();
        }
    }

    private static final int INVALID_POINTER_ID = -1;// 无效的触摸点id（即未进行初始化）

    /**
     * Id of the finger that started the gesture; -1 means no finger is being tracked.
     */
    private int activePointerId = INVALID_POINTER_ID;// 触摸点id

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        //获取并整理真正的触摸点操作事件
        final int action = event.getAction();
        final int actionMasked = action & MotionEvent.ACTION_MASK;
        // Index of the tracked finger in this event, or -1 when none is tracked; eventX is then 0.
        final int pointerIndex = event.findPointerIndex(activePointerId);
        final float eventX = pointerIndex != -1 ? event.getX(pointerIndex) : 0;

        //根据触摸点操作事件进行处理
        switch (actionMasked) {
            // A press inside the current thumb leaves it in place so that a drag can start. A
            // press elsewhere jumps to the first slot whose thumb-sized hit area contains it. A
            // press outside all of them changes nothing.
            case MotionEvent.ACTION_DOWN:{
                //标记有效触摸点id
                activePointerId = event.getPointerId (0);

                float touchX = event.getX();//按下点x坐标
                float touchY = event.getY();//按下点y坐标

                invalidate();

                //判断触摸点是否在选中区域内，如果不在则遍历判断触摸点在哪个点击区域上
                if (!selectedRect.contains(touchX, touchY)) {
                    for (int i = 0; i < slotPositions.length; i++) {
                        //遍历出各点的点击区域
                        RectF rf = new RectF(baseRect);
                        rf.offset(slotPositions[i], 0);
                        //判断当前点击区域是否包含触摸点
                        if (rf.contains(touchX, touchY)) {
                            //包含则对drawMatrix做相应变换绘制到该点，重设该点击区域并记录点击位置
                            drawMatrix.setTranslate(slotPositions[i], thumbTop);
                            selectedRect.set(slotPositions[i], thumbTop, slotPositions[i] + thumbWidth, thumbTop + thumbHeight);
                            //事件分发
                            if (checkedListener != null) {
                                checkedListener.onPositionSelected(i);
                            }
                            invalidate();
                            position = i;
                            break;
                        }
                    }
                }
                break;
            }
            // Only the tracked finger leaving triggers a snap; other fingers lifting are ignored.
            case MotionEvent.ACTION_POINTER_UP: {
                final int actionIndex = event.getActionIndex();
                final int pointerId = event.getPointerId(actionIndex);

                if (pointerId == activePointerId) {
                    snapToSlot (eventX);
                }
                break;
            }
            // The thumb's centre follows the finger, clamped between 0 and the last slot. With a
            // thumb 60 wide, x 20 puts the thumb at 0 and x 330 puts its left edge at 300. Between
            // slots it can rest anywhere until a release snaps it.
            case MotionEvent.ACTION_MOVE:{

                // 忽略无效触摸点
                if (pointerIndex == -1)
                {
                    break;
                }

                //根据触摸点位置移动thumb
                if (eventX <= 0 + thumbWidth / 2) {
                    drawMatrix.setTranslate(0, thumbTop);
                    currentX = 0;
                } else if (eventX >= slotPositions[4] + thumbWidth / 2f)
                {
                    drawMatrix.setTranslate(slotPositions[4], thumbTop);
                    currentX = slotPositions[4];
                }
                else {
                    drawMatrix.setTranslate(eventX - thumbWidth / 2f, thumbTop);
                    currentX = eventX - thumbWidth / 2f;
                }

                if (checkedListener != null) {
                    // E.g. currentX 300 with maxX 612 reports about 0.49.
                    checkedListener.onDragProgress(currentX / maxX);
                }

                invalidate();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled like a release, so an interrupted drag still ends on a slot.
            case MotionEvent.ACTION_UP:{
                // 忽略无效触摸点
                if (pointerIndex == -1)
                {
                    break;
                }

                snapToSlot (eventX);

                break;
            }
        }

        // Consuming every event, including an ACTION_DOWN outside all slots, keeps the whole
        // gesture in this view.
        return true;
    }
}
