/*
 * A five-stop slider that draws a thumb bitmap over a background drawable and reports its stop to
 * a listener. The view measures itself from the background's intrinsic size. The first
 * onSizeChanged converts the stop offsets to pixels and places the thumb, so touch handling and
 * setmPosition rely on that first layout. A press shows the thumb and either keeps the current
 * stop or jumps to the stop whose hit box was touched. A drag moves the thumb freely and reports a
 * fractional offset, and a release snaps it to one of five equal-width bands, calling the listener
 * at each step.
 */
package com.renvozo.beautyplusme.beautify.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.renvozo.beautyplusme.R;

public class ChooseThumbView extends ImageView
{
    private final static int POSITION_COUNT = 5; // 一共5个pos
    /**
     * Set after the first onSizeChanged so the stop offsets are converted only once; scaling them
     * again on a later size change would compound the factor.
     */
    private boolean sizeInitialized = false;
    private int viewWidth = 0; // view宽度
    private int viewHeight = 0; // view高度

    /**
     * Vertical offset that centres the thumb, (viewHeight - thumbHeight) / 2; a 90-pixel view and
     * a 60-pixel thumb give 15.
     */
    private int thumbTop; // view中子view的起始点
    private Bitmap thumbBitmap = null; // 圆圈图
    private int thumbWidth = 0;
    private int thumbHeight = 0;

    /**
     * Left edge of the thumb at each stop. onSizeChanged rescales these literals in place, so they
     * hold pixels only after the first layout.
     */
    private float[] positions = new float[]{0.0f, 60.0f, 129.0f, 200.0f, 274.0f}; //每个位置的对应xpos
    /**
     * Thumb-sized hit box at x = 0; shifting it by a stop's offset gives that stop's hit box on
     * press.
     */
    private RectF trackRect; //第一个位置的紧贴点
    /**
     * Hit box of the thumb at the current stop, kept in step with the matrix translation.
     */
    private RectF selectedRect; //选中时点击的区域
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int position = 0; // 位置

    private boolean selected = false;
    private Matrix matrix;
    /**
     * Thumb left edge during a drag; divided by slideRange it gives the value passed to
     * onOffsetChanged.
     */
    private float offsetX;
    private float mChildWidth=0;
    private float slideRange;

    /**
     * onPositionChanged gets a stop index from 0 to 4, onOffsetChanged gets the drag offset as a
     * fraction of slideRange, and onPress and onStop mark the start and end of a gesture (cancel
     * included).
     */
    public interface OnCheckedPositionListener{
        void onPositionChanged(int position);
        void onOffsetChanged(float offset);
        void onPress();
        void onStop();
    }
    public OnCheckedPositionListener checkedPositionListener = null;

    public ChooseThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.thumbviewback_disable);
        Log.i("test","ChooseThumbView~~~");
        // thumbWidth and thumbHeight are read only here, so the pressed image swapped in on touch
        // is laid out with these same sizes.
        thumbBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.thumbviewthumb_a);
        thumbWidth = thumbBitmap.getWidth();
        thumbHeight = thumbBitmap.getHeight();
        matrix = new Matrix();
    }
    /**
     * Hides the thumb, since onDraw draws it only while selected, and restores the disabled
     * background; postInvalidate allows calls from a non-UI thread.
     */
    public void setUnchecked() {
        setBackgroundResource(R.drawable.thumbviewback_disable);
        selected = false;
        postInvalidate();
    }

    public void setChecked() {
        setBackgroundResource(R.drawable.thumbviewback);
        selected = true;
        postInvalidate();
    }
    public OnCheckedPositionListener getOnCheckedPositionListener() {
        return checkedPositionListener;
    }
    public int getmPosition() {
        return position;
    }

    /**
     * The thumb is placed only by the matrix translation, which onSizeChanged, onTouchEvent or
     * setmPosition set.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("test","onDraw~~~");
        if(selected) {
            canvas.drawBitmap(thumbBitmap,matrix,paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is the background's intrinsic size, reconciled with the parent's
        // constraints by resolveSize; the constructor sets the background, so it is present here.
        Drawable drawable = getBackground();
        int bgWidth = drawable.getIntrinsicWidth();
        int bgHeight = drawable.getIntrinsicHeight();
        setMeasuredDimension(ImageView.resolveSize(bgWidth,widthMeasureSpec),ImageView.resolveSize(bgHeight,heightMeasureSpec));
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i("test","onSizeChanged~~~");
        if (!sizeInitialized) {
            viewWidth = w; //设定view的宽度
            viewHeight = h; //设定view的高度
            Log.d("test","vWidth = " + viewWidth + "vHeight = " + viewHeight);
            // Each offset becomes w * offset / 322; for w = 644, 60 becomes 120 and 274 becomes
            // 548.
            for(int p = 0; p < positions.length; p++) {
                positions[p] = w * positions[p] / 322;
            }
            thumbTop = (viewHeight - thumbHeight) / 2;
            // Horizontal travel of the thumb; a width of 644 with a 60-pixel thumb gives 584.
            slideRange = viewWidth - thumbWidth;
            offsetX = positions[position];
            mChildWidth = thumbWidth;
            matrix.setTranslate(positions[position],thumbTop);
            trackRect = new RectF(0,thumbTop,thumbWidth,thumbTop + thumbHeight);
            selectedRect = new RectF(positions[position], thumbTop, positions[position] + thumbWidth, thumbTop + thumbHeight);
            Log.d("test","mChildWidth = " + mChildWidth);
            sizeInitialized = true;
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        // Masking to the low byte drops the pointer index, so a second finger's down or up is a
        // different action code and matches none of the cases.
        final int action = event.getAction() & 0xff;
        float x = event.getX();
        float y = event.getY();
        switch(action)
        {
            case MotionEvent.ACTION_DOWN:
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumbviewthumb_b);
                setChecked();
                if(checkedPositionListener != null) {
                    checkedPositionListener.onPress();
                }
                // Pressing the thumb where it already sits leaves it there; only a press elsewhere
                // can make it jump.
                if(selectedRect.contains(x, y)) {
                    int pos = position;
                    Log.d("test", "contains ~~~~~~~");

                }else {
                    Log.d("test","no!!contains ~~~~~~~");
                    // Tests each stop's hit box, which is trackRect shifted by that stop's offset.
                    // The first match moves the thumb and returns, and a press between hit boxes
                    // moves nothing.
                    for (int i = 0; i < POSITION_COUNT; i++) {
                        RectF rectF = new RectF(trackRect);
                        rectF.offset(positions[i],0);
                        if (rectF.contains(x, y)) {
                            matrix.setTranslate(positions[i],thumbTop);
                            selectedRect.set(positions[i], thumbTop, positions[i] + thumbWidth, thumbTop + thumbHeight);
                            checkedPositionListener.onPositionChanged(i);
                            invalidate();
                            position = i;
                            return true;
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Log.d("test","ACTION_UP ~~~~~~~");
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumbviewthumb_a);
                invalidate();

                // A release outside the bands counts as a release in the nearest edge band.
                x = Math.min(Math.max(x, 1), viewWidth / POSITION_COUNT * POSITION_COUNT);
                for (int i = 0; i < POSITION_COUNT; i++) {
                    // On release the width is split into five equal bands by integer division. For
                    // example, width 644 gives 128-pixel bands, so x = 300 lands on stop 2.
                    if(x > viewWidth/POSITION_COUNT * i && x <= viewWidth/POSITION_COUNT * (i + 1)) {
                        Log.d("test","mPosition = " + position);
                        matrix.setTranslate(positions[i], thumbTop);
                        selectedRect.set(positions[i],thumbTop,positions[i] + thumbWidth,thumbTop + thumbHeight);
                        if(checkedPositionListener != null) {
                            checkedPositionListener.onPositionChanged(i);
                        }
                        invalidate();
                        position = i;
                        break;
                    }
                }
                if(checkedPositionListener != null) {
                    checkedPositionListener.onStop();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("test","ACTION_MOVE ~~~~~~~");
                // The thumb follows the finger centred under it, clamped between stop 0 and stop
                // 4. With width 644, a 60-pixel thumb and the scaled offsets, x = 322 gives
                // offsetX 292, and onOffsetChanged receives 292 / 584 = 0.5.
                if (x <= 0 + thumbWidth/2) {
                    matrix.setTranslate(0, thumbTop);
                    offsetX = 0;
                } else if (x >= thumbWidth/2 + positions[4]) {
                    matrix.setTranslate(positions[4],thumbTop);
                    offsetX = positions[4];
                } else {
                    matrix.setTranslate(x - thumbWidth / 2, thumbTop);
                    offsetX = x - thumbWidth / 2;
                }
                Log.i("test","offX = " + offsetX);
                checkedPositionListener.onOffsetChanged(offsetX/slideRange);

                invalidate();
                break;
        }
        return true;
    }

    public void setOnCheckedPositionListener(OnCheckedPositionListener l) {
        checkedPositionListener = l;
    }
    /**
     * position must be 0 to 4, or positions[] throws ArrayIndexOutOfBoundsException. Called before
     * the first layout, it uses the unscaled offsets and a thumbTop of 0; the later onSizeChanged
     * then re-places the thumb for the same position.
     */
    public void setmPosition(int position) {
        Log.i("test","setmPosition~~~~~~");
        this.position=position;
        matrix.setTranslate(positions[this.position], thumbTop);
        selectedRect = new RectF(positions[this.position],thumbTop,positions[this.position]+thumbWidth,thumbTop+ thumbHeight);
        invalidate();
    }
}
