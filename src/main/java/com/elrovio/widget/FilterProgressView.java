/*
 * An ImageView that either shows a style-specific drawable or, in the progress style, paints a
 * filled circle, a full ring and a progress arc itself. Colors and widths come from styleable
 * attributes read once in the constructor. onSizeChanged builds the two rectangles that onDraw
 * needs. setProgress switches to the progress style, accepts only increasing values and limits
 * redraws to one per 10 ms, while setStyle selects the drawable for the other styles.
 */
package com.elrovio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elrovio.beautyplus.R;
import com.renvozo.library.util.display.DensityUtil;

@SuppressLint("AppCompatCustomView")
public class FilterProgressView extends ImageView {
    @interface ProgressStyle {
    }

    /**
     * Style 0 is the download icon, 2 the hot icon, 1 the self-drawn ring, and 3 and 4 both use
     * the VIP circle drawable.
     */
    public static final int STYLE_DOWNLOAD = 0;
    public static final int STYLE_PROGRESS = 1;
    public static final int STYLE_HOT = 2;
    public static final int STYLE_EXTRA_1 = 3;
    public static final int STYLE_EXTRA_2 = 4;

    //各种属性
    @ProgressStyle
    private int progressStyle;//进度条风格,  0：普通的自定义View; 1:圆环风格
    private int fillColor;//底下填充色
    private int progressColor;//进度条的颜色
    private int ringColor;//环形的颜色
    private int ringWidth;//环形的宽度
    private int strokeWidth;

    private int progress = 0;//进度
    /**
     * Time of the last redraw triggered by setProgress, used to skip redraws that come within 10
     * ms of each other.
     */
    private long lastUpdateTime = 0;

    private Paint paint;//画笔
    private RectF ovalRect;//覆盖区域的大小
    private RectF arcRect;//进度条的大小

    public FilterProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // In the layout editor no attributes are read and no paint is created.
        if (isInEditMode()) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FilterProgressView);
        // 设置画笔
        fillColor = typedArray.getColor(R.styleable.FilterProgressView_fpv_03_fill_color, Color.RED);
        progressColor = typedArray.getColor(R.styleable.FilterProgressView_fpv_01_progress_color, Color.WHITE);
        ringColor = typedArray.getColor(R.styleable.FilterProgressView_fpv_00_ring_color, Color.DKGRAY);
        // ringWidth is used as the ring's diameter, and its default of 0 gives a zero-sized arc
        // rectangle.
        ringWidth = typedArray.getDimensionPixelSize(R.styleable.FilterProgressView_fpv_02_ring_width, 0);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.FilterProgressView_fpv_04_stroke_width, DensityUtil.dip2px(1));

        paint = new Paint();
        // The stroke width applies to both the ring and the progress arc.
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        typedArray.recycle();
    }

    @ProgressStyle
    public int getProgressStyle() {
        return progressStyle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any style other than progress falls back to the normal ImageView drawing of the current
        // drawable.
        if (progressStyle != STYLE_PROGRESS) {
            super.onDraw(canvas);
            return;
        }
        //画覆盖的区域
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawOval(ovalRect, paint);

        // 画外圈
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        // Starting at -90 degrees puts 0 % at twelve o'clock, and the arc grows clockwise.
        canvas.drawArc(arcRect, -90, 360, false, paint);

        //画进度
        float sweepAngle = progress / 100f * 360;
        paint.setColor(progressColor);
        canvas.drawArc(arcRect, -90, sweepAngle, false, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A square of side ringWidth is centered in the view, using integer division: w = 100 and
        // ringWidth = 80 give left 10 and right 90.
        arcRect = new RectF((w - ringWidth) / 2, (h - ringWidth) / 2, (w + ringWidth) / 2, (h + ringWidth) / 2);
        ovalRect = new RectF(0, 0, w, h);
    }

    public void setStyle(@ProgressStyle int style) {
        this.progressStyle = style;
        // The progress style keeps the current drawable and progress unchanged, and the self-drawn
        // ring replaces the image on the next draw.
        if (style == STYLE_DOWNLOAD) {
            this.setImageResource(com.renvozo.beautyplusme.R.drawable.filter_group_download);
        } else if (style == STYLE_HOT) {
            this.setImageResource(com.renvozo.beautyplusme.R.drawable.filter_group_hot);
        } else if (style == STYLE_PROGRESS) {
            //圆环风格保持当前进度
        } else {
            this.setImageResource(com.renvozo.beautyplusme.R.drawable.ic_vip_circle);
        }
    }

    /**
     * Values not above the current progress are ignored, except 0, which forces a redraw without
     * lowering the stored value. A rise within 10 ms of the last redraw is stored but not drawn
     * until something else invalidates the view.
     */
    public void setProgress(int newProgress) {
        this.progressStyle = STYLE_PROGRESS;
        long time = System.currentTimeMillis();
        if (newProgress > this.progress) {
            this.progress = newProgress;
            if (time - lastUpdateTime > 10) {
                lastUpdateTime = time;
                invalidate();
            }
        } else if (newProgress == 0) {
            invalidate();
            lastUpdateTime = time;
        }
    }

    public void resetProgress() {
        // No redraw happens here. Afterwards any positive value passes the increase check again.
        progress = 0;
    }
}
