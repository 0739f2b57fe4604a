/*
 * Draws a circular loading indicator: a background ring, a centred percentage label and, once
 * progress is above zero, a clockwise arc that starts at the top. setProgress and reset store the
 * value and post a message to a handler on the main looper. That handler redraws the view and, for
 * a completion message, hides it and calls the LoadCompleteListener. onDraw uses the paints built
 * in initView and the radius that onSizeChanged recomputes from the width.
 */
package com.elrovio.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.elrovio.beautyplus.R;
import com.renvozo.library.util.display.DensityUtil;

public class LoadingProgressView extends View{
	//画笔宽度
	private static final float STROKE_WIDTH_DP = 2f;
	//半径
	private static final float RING_RADIUS_DP = 28.5f;
	//最大进度
	private static final int MAX_PROGRESS = 100;
	//起始角度
	private static final int START_ANGLE = -90;
	//文字大小
	private static final float TEXT_SIZE_DP = 20f;
	//消息类型 0 更新进度, 1 加载完成
	private static final int MSG_UPDATE = 0, MSG_COMPLETE = 1;

	private Paint.FontMetrics fontMetrics;
	private Paint bgPaint = null, basePaint = null, progressPaint = null, textPaint = null;
	private LoadCompleteListener loadCompleteListener = null;

    private float strokeWidth = 0;          // 圆环的画笔宽度
    private float radius = 0;               // 半径
    private float textSize = 0;             // 字体大小
	private Bitmap bitmap = null;
	private RectF arcBounds = null;			// 圆环绘制区域
	private int progress = 0;				// 进度
	private float scale = 0;				// 缩放比例
	private Rect  textBounds = new Rect();
	private String text = null;
	/**
	 * The four paddings are captured once in initView, so padding changes made later do not move
	 * the drawing.
	 */
	private float paddingTop = 0;           //padding 边距
	private float paddingLeft = 0;          //padding 边距
	private float paddingRight = 0;         //padding 边距
	private float paddingBottom = 0;        //padding 边距
	private Rect clipBounds = null;         //view 的边距
	

	public LoadingProgressView(Context context) {
		this(context, null);
	}

	public LoadingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * 初始化属性
	 */
	private void initView(Context context, AttributeSet attrs) {
		// Stroke width, radius and label size are converted from dp once; radius is replaced by
		// onSizeChanged as soon as the view is given a size.
		strokeWidth = DensityUtil.dip2px(context, STROKE_WIDTH_DP);
		radius = DensityUtil.dip2px(context,  RING_RADIUS_DP);
		textSize = DensityUtil.dip2px(context, TEXT_SIZE_DP);
		setFocusable(false);
		setClickable(false);
		setFocusableInTouchMode(false);

        paddingTop = getPaddingTop();
        paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();

		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setAntiAlias(true);
		bgPaint.setFilterBitmap(true);
		bgPaint.setARGB(255, 234, 233, 233);
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setStrokeWidth(strokeWidth);
		bgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		// A background colour is read from the attributes only when the view is inflated from XML,
		// with the same value as setARGB above as fallback; otherwise the setARGB colour stays.
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingProgressView);
			int bgColor = ta.getColor(0,0xffeae9e9);
			bgPaint.setColor(bgColor);
            ta.recycle();
		}

		basePaint = new Paint();

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(getResources().getColor(com.renvozo.effects.R.color.white));
		progressPaint.setAntiAlias(true);
		progressPaint.setFilterBitmap(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setTextAlign(Paint.Align.LEFT);
		fontMetrics = textPaint.getFontMetrics();
	}

	/**
	 * Returns the view to 0% and posts an update, so the redraw happens on the main looper even
	 * when this is called from another thread.
	 */
	public void reset() {
		progress =  0;
		if (handler != null) {
			synchronized (handler) {
				handler.obtainMessage(MSG_UPDATE).sendToTarget();
			}
		}
	}

    /**  设置文字的 颜色 和 大小
     * @param textColor 文字颜色
     * @param textSize 文字大小
     */
    public void setTextStyle(int textColor, float textSize) {
        Context context = getContext();
        float size = textSize;
        if (context != null) {
            // Half of the given size is passed through DensityUtil.dip2px; without a context the
            // value is used as pixels unchanged.
            size = DensityUtil.dip2px(context, textSize / 2) * 1f;
        }
        if (textPaint != null) {
            textPaint.setColor(textColor);
            textPaint.setTextSize(size);
			// fontMetrics is refreshed here so that onDraw uses the metrics of the new size.
			fontMetrics = textPaint.getFontMetrics();
        } 
    }

    /**
     * Centres everything on the clip rectangle shifted by the stored paddings and paints the ring
     * first, then the label, then the arc, so the arc lies over the background ring.
     */
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        if (clipBounds == null) {
            clipBounds = new Rect();
        } 
        canvas.getClipBounds(clipBounds);
        // Example: a 200x200 clip with paddingLeft 10 and paddingRight 0 gives cx = 110 and cy =
        // 100.
        float cx = clipBounds.centerX() + paddingLeft - paddingRight, cy = clipBounds.centerY() + paddingTop - paddingBottom;
        //绘制背景
		canvas.drawCircle(cx, cy, radius, bgPaint);
        //绘制进度文字
        String text = progress + "%";
		textPaint.getTextBounds(text, 0 , text.length(), textBounds);
		// Centres the font's top-to-bottom box in the clip height: with height 200, top -20 and
		// bottom 5 the baseline is (200 - 5 - 20) / 2 + 20 = 107.5.
		float baseline = (clipBounds.height() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(text, cx - (textBounds.width() / 2f) , baseline, textPaint);
		if (progress > 0) {
            if (arcBounds == null) {
                arcBounds = new RectF();
            }
            
            //绘制进度圆弧
            arcBounds.set(cx - radius,cy - radius, cx + radius, cy + radius);
            // Maps 0..100 to degrees: 25 gives a 90 degree sweep, clockwise from the top because
            // START_ANGLE is -90.
            float angle = progress * 3.6f;
            canvas.drawArc(arcBounds, START_ANGLE, angle, false, progressPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius follows the width rather than the dp constant: a view 120 px wide with a 6 px
        // stroke gets radius 54.
        radius = w/2f - strokeWidth;
    }

    public void setLoadCompleteListener(LoadCompleteListener loadCompleteListener) {
		this.loadCompleteListener = loadCompleteListener;
	}

	/**
	 * 加载完成回调接口
	 */
	public interface LoadCompleteListener {

		void finish();
	}

	/**
	 * Handles messages on the main looper, so invalidate and setVisibility run on the UI thread;
	 * MSG_UPDATE only reaches the final invalidate.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_COMPLETE:
					setVisibility(GONE);
					if (loadCompleteListener != null) {
						loadCompleteListener.finish();
					}
					break;
				default:
					break;
			}
			invalidate();
		}
	};

	/**
	 * Values below 0 become 0. Only values above 100 count as completion: progress is reset to 0
	 * and MSG_COMPLETE is posted. So 150 hides the view and calls finish(), while 100 draws a full
	 * ring and does neither.
	 */
	public void setProgress(int progress) {
		if (handler != null) {
			synchronized (handler) {
				boolean complete = false;
				if (progress < 0) {
					progress = 0;
				} else if (progress > 100) {
					complete = true;
					progress = 100;
				}
				this.progress = progress;
				if (complete) {
					this.progress = 0;
					handler.obtainMessage(MSG_COMPLETE).sendToTarget();
				} else{
					handler.obtainMessage(MSG_UPDATE).sendToTarget();
                }
			}
		}
	}
}
