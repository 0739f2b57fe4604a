/*
 * A RelativeLayout that draws a list of PreviewEffect objects and feeds them touch events. Each
 * touch goes first to a GestureHelper, which turns long presses and their release into
 * PreviewLongPressListener calls. Unless touch editing is off, the touch then passes through a
 * TouchEditHelper, whose result is handed with the event to every effect before a redraw. Size
 * changes with both sides positive go to the registered PreviewSizeChangedListeners, the first as
 * onPreviewFirstResized and later ones as onPreviewResized. Minimal paddings are kept in both dip
 * and pixels, and each setter recomputes the other from the screen density.
 */
package com.elrovio.beautymain.taller;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;
import com.renvozo.beautyplusme.beautify.taller.TouchEditHelper;

import java.util.ArrayList;

/**
 * 图像效果预览基类<br>
 * 1. 维护效果，响应事件，绘制效果<br>
 * 2. 提供默认的效果控制<br>
 * <ul>
 * <b>默认效果控制</b><br>
 * <li>touch event</li>
 * <li>long press event</li>
 * <ul>
 * 
 */
@SuppressWarnings("serial")
public class CompoundEffectPreview extends RelativeLayout {
	private static final String TAG = CompoundEffectPreview.class.getSimpleName();
	/**
	 * Touch editing stays on unless setNeedTouchEditHelper(false) is called.
	 */
	private static final boolean DEFAULT_ENABLED = true;
	private static final int DEFAULT_PADDING_DIP = 10;

	/**
	 * 效果集合
	 */
	private ArrayList<PreviewEffect> effects = new ArrayList<PreviewEffect>();

	/**
	 * 是否设置 touchEditHelper
	 */
	private boolean needTouchEditHelper = DEFAULT_ENABLED;

	/**
	 * Touch Event Helper
	 */
	private TouchEditHelper touchEditHelper;

	/**
	 * 最小边界
	 */
	private float density;
	private int minimalHorizontalPaddingInDip = DEFAULT_PADDING_DIP;
	private int minimalVerticalPaddingInDip = DEFAULT_PADDING_DIP;
	/**
	 * Pixel values come from the dip ones by multiplying with density and truncating, e.g. 10 dip
	 * at density 2.75 gives 27 px.
	 */
	private int minimalHorizontalPadding;
	private int minimalVerticalPadding;

	/**
	 * 大小改变事件集合
	 */
	private ArrayList<PreviewSizeChangedListener> sizeChangedListeners = new ArrayList<PreviewSizeChangedListener>();

	/**
	 * 第一次是否改变大小<br>
	 * <ul>
	 * <li>true: 未改变</li>
	 * <li>false: 已改变</li>
	 * <ul>
	 */
	private boolean firstSizePending = true;

	/**
	 * 长按手势
	 */
	private PreviewLongPressListener longPressListener;
	private GestureHelper gestureHelper;
	/**
	 * Forwards the gesture helper's long-press callbacks to the single long-press listener; the
	 * release reports handled only when a listener is set.
	 */
	private GestureHelper.GestureListener gestureListener = new GestureHelper.GestureListener() {
		@Override
		public void onLongPress(MotionEvent e) {
			if (null != longPressListener) {
				longPressListener.onLongPress(CompoundEffectPreview.this);
			}
		}

		@Override
		public boolean onLongPressUp(MotionEvent e) {
			if (null != longPressListener) {
				longPressListener.onLongPressUp(CompoundEffectPreview.this);
				return true;
			}
			return false;
		}
	};

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public CompoundEffectPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default; clearing this flag lets the effects in onDraw be
		// drawn.
		setWillNotDraw(false);
		touchEditHelper = new TouchEditHelper(this, true, 4);

		density = getResources().getDisplayMetrics().density;
		minimalHorizontalPadding = (int) (minimalHorizontalPaddingInDip * density);
		minimalVerticalPadding = (int) (minimalVerticalPaddingInDip * density);

		 gestureHelper = new GestureHelper(getContext(), gestureListener);
		 gestureHelper.setLongPressTimeout(200);
	}

	/**
	 * 移除效果
	 * 
	 * @param effect
	 */
	public void removeEffect(PreviewEffect effect) {
		// Removes only the first equal entry.
		effects.remove(effect);
	}

	/**
	 * get minimal horizontal padding
	 * 
	 * @return
	 */
	public int getMinimalHorizontalPadding() {
		return minimalHorizontalPadding;
	}

	/**
	 * get minimal horizontal padding in dip
	 * 
	 * @return
	 */
	public int getMinimalHorizontalPaddingInDip() {
		return minimalHorizontalPaddingInDip;
	}

	/**
	 * get minimal vertical padding
	 * 
	 * @return
	 */
	public int getMinimalVerticalPadding() {
		return minimalVerticalPadding;
	}

	/**
	 * get minimal vertical padding in dip
	 * 
	 * @return
	 */
	public int getMinimalVerticalPaddingInDip() {
		return minimalVerticalPaddingInDip;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Effects draw in list order after the layout's background, each drawing its background
		// before its content; child views are drawn afterwards by dispatchDraw, so they end up
		// above the effects.
		for (PreviewEffect effect : effects) {
			if (null != effect) {
				effect.drawBackground(canvas);
				effect.drawContent(canvas);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// in case of W == H == 0
		if (w > 0 && h > 0) {
			// The flag is cleared only when at least one non-null listener got the call, so with
			// no listeners the next non-empty size still counts as the first.
			if (firstSizePending) {
				for (PreviewSizeChangedListener listener : sizeChangedListeners) {
					if (null != listener) {
						listener.onPreviewFirstResized(this);
						firstSizePending = false;
					}
				}
			} else {
				for (PreviewSizeChangedListener listener : sizeChangedListeners) {
					if (null != listener) {
						listener.onPreviewResized(this);
						firstSizePending = false;
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture helper sees every event in either mode, so long presses still work with
		// touch editing off.
		gestureHelper.onTouchEvent(event);
		// When disabled, RelativeLayout's own handling is used and effects receive nothing. The
		// gesture is still kept while a long-press listener is set, so its release arrives.
		if (!needTouchEditHelper) {
			return super.onTouchEvent(event) || null != longPressListener;
		}

		// Computed once per event and shared by all effects.
		TouchEditHelper.TouchEditResult infoTemp = touchEditHelper.handleTouch(event);

		// Masking drops the pointer index bits, so a second finger going down or up matches
		// POINTER_DOWN or POINTER_UP.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			for (PreviewEffect effect : effects) {
				if (null != effect) {
					effect.onTouchDown(event, infoTemp);
				}
			}

			invalidate();
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			for (PreviewEffect effect : effects) {
				if (null != effect) {
					effect.onPointerDown(event, infoTemp);
				}
			}

			invalidate();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			for (PreviewEffect effect : effects) {
				if (null != effect) {
					effect.onTouchMove(event, infoTemp);
				}
			}

			invalidate();
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			for (PreviewEffect effect : effects) {
				if (null != effect) {
					effect.onPointerUp(event, infoTemp);
				}
			}

			invalidate();
			break;
		}
		case MotionEvent.ACTION_UP: {
			for (PreviewEffect effect : effects) {
				if (null != effect) {
					effect.onTouchUp(event, infoTemp);
				}
			}

			invalidate();
			break;
		}
		case MotionEvent.ACTION_CANCEL: {
			// A cancelled gesture ends the same way as a lift, through onTouchUp.
			for (PreviewEffect effect : effects) {
				if (null != effect) {
					effect.onTouchUp(event, infoTemp);
				}
			}

			invalidate();
			break;
		}

		}
		// Always claims the event, so the rest of the gesture keeps arriving here.
		return true;
	}

	/**
	 * 添加效果集合
	 * 
	 * @param effects
	 */
	public void setEffects(ArrayList<PreviewEffect> effects) {
		// Clears the previously held list in place, then keeps the caller's list object itself;
		// passing the list already held therefore leaves it empty.
		this.effects.clear();
		this.effects = effects;
	}

	/**
	 * 设置最小水平边界
	 * 
	 * @param padding
	 */
	public void setMinimalHorizontalPadding(int padding) {
		minimalHorizontalPadding = padding;
		// The back-conversion truncates too: 27 px at density 2.75 is 9.8, stored as 9 dip.
		minimalHorizontalPaddingInDip = (int) (minimalHorizontalPadding / density);
	}

	/**
	 * 设置最小水平边界 in dip
	 * 
	 * @param padding
	 */
	public void setMinimalHorizontalPaddingInDip(int padding) {
		minimalHorizontalPaddingInDip = padding;
		minimalHorizontalPadding = (int) (minimalHorizontalPaddingInDip * density);
	}

	/**
	 * 设置最小垂直边界
	 * 
	 * @param padding
	 */
	public void setMinimalVerticalPadding(int padding) {
		minimalVerticalPadding = padding;
		minimalVerticalPaddingInDip = (int) (minimalVerticalPadding / density);
	}

	/**
	 * 设置最小垂直边界 in dip
	 * 
	 * @param padding
	 */
	public void setMinimalVerticalPaddingInDip(int padding) {
		minimalVerticalPaddingInDip = padding;
		minimalVerticalPadding = (int) (minimalVerticalPaddingInDip * density);
	}

	/**
	 * 设置touchEditHelper
	 * 
	 * @param need
	 */
	public void setNeedTouchEditHelper(boolean need) {
		// false hands touches to RelativeLayout's own handling, and the effects get none.
		needTouchEditHelper = need;
	}

	/**
	 * 设置长按event listener
	 * 
	 * @param listener
	 */
	public void setOnLongClickListener(PreviewLongPressListener listener) {
		// Replaces any previous listener; null turns long-press reporting off.
		longPressListener = listener;
	}

	/**
	 * 设置touchEditHelper处理
	 * 
	 * @param helper
	 */
	public void setTouchEditHelperF(TouchEditHelper helper) {
		// Replaces the helper created in the constructor. Only handleTouch is used from it.
		touchEditHelper = helper;
	}

	/**
	 * 添加效果
	 * effect
	 */
	public void addEffect(PreviewEffect effect) {
		// Duplicates and null are accepted; a duplicate is drawn and gets touches twice, and nulls
		// are skipped in both loops.
		effects.add(effect);
	}

	/**
	 * 添加大小改变监听
	 * @param listener
	 */
	public void addSizeChangedListener(PreviewSizeChangedListener listener) {
		// Listeners are never removed here; each is called on every size change with both sides
		// positive.
		sizeChangedListeners.add(listener);
	}

	/**
	 * Size Changed Callback
	 */
	public interface PreviewSizeChangedListener {
		/**
		 * Called for every size with both sides positive after the first.
		 */
		public void onPreviewResized(CompoundEffectPreview p);
		/**
		 * Called for the first size with both sides above zero.
		 */
		public void onPreviewFirstResized(CompoundEffectPreview p);
	}

	/**
	 * Long Press Listener
	 */
	public interface PreviewLongPressListener {
		public void onLongPress(CompoundEffectPreview p);
		public void onLongPressUp(CompoundEffectPreview p);
	}

}
