package com.renvozo.beautyplusme.beautify.taller;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.renvozo.beautyplusme.beautify.widget.gesturewidget.GestureHelper;

import java.util.ArrayList;

/**
 * 在预览中显示组合效果的控件
 */
public class CompoundEffectPreview extends RelativeLayout {

    private static final String LOG_TAG = "CompoundEffectPreview";
    private static final boolean DEBUG_ENABLED = true;

    private static final int DEFAULT_PADDING_DP = 10;

    /**
     * 预览中的效果列表
     */
    private ArrayList<IndividualEffect> effects = new ArrayList<>();

    /**
     * 为true时由TouchEditHelper处理触摸事件并分发给各效果
     */
    private boolean needTouchEditHelper = true;

    /**
     * Minimal padding.
     */
    private int minimalHorizontalPadding;
    private int minimalVerticalPadding;
    private int minimalHorizontalPaddingInDip = DEFAULT_PADDING_DP;
    private int minimalVerticalPaddingInDip = DEFAULT_PADDING_DP;
    private float density;

    /**
     * 预览的大小，相关事件的监听器
     */
    private ArrayList<PreviewSizeListener> sizeListeners = new ArrayList<>();

    /**
     * onSizeChanged() may be called multiple times.
     * Use a flag to indicate the first invocation.
     */
    private boolean firstLayout = true;




    /**
     * Effects draw in list order, image first and then overlay, so later effects paint over
     * earlier ones. Null entries are skipped.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (IndividualEffect effect : effects) {
            if (effect != null) {
                effect.drawImage(canvas);
                effect.onDraw(canvas);
            }
        }
    }

    /**
     * The first non-zero size goes to onPreviewSizeReady and every later one to
     * onPreviewSizeChanged. firstLayout flips only when a non-null listener was called, so a size
     * reported with no listeners still counts as the first.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero-size passes are ignored, so listeners only ever see a preview that has been laid
        // out.
        if (w > 0 && h > 0) {
            if (firstLayout) {
                for (PreviewSizeListener listener : sizeListeners) {
                    if (listener != null) {
                        listener.onPreviewSizeReady(this);
                        firstLayout = false;
                    }
                }
            } else {
                for (PreviewSizeListener listener : sizeListeners) {
                    if (listener != null) {
                        listener.onPreviewSizeChanged(this);
                        firstLayout = false;
                    }
                }
            }
        }
    }




    /**
     * Duplicates and null are accepted. Null entries are skipped when events are dispatched.
     */
    public void addSizeListener(PreviewSizeListener listener) {
        sizeListeners.add(listener);
    }

    /**
     * Add an effect to the preview. An effect defines what is drawn on the
     * preview, and how view events on the preview affects the image.
     *
     * @param effect
     */
    public void addEffect(IndividualEffect effect) {
        effects.add(effect);
    }

    public void removeEffect(IndividualEffect effect) {
        effects.remove(effect);
    }

    /**
     * Get the value of minimal horizontal padding in pixel.
     *
     * @return The value of minimal horizontal padding in pixel.
     */
    public int getMinimalHorizontalPadding() {
        return minimalHorizontalPadding;
    }

    /**
     * Get the value of minimal horizontal padding in dip.
     *
     * @return The value of minimal horizontal padding in dip.
     */
    public int getMinimalHorizontalPaddingInDip() {
        return minimalHorizontalPaddingInDip;
    }

    /**
     * Get the value of minimal vertical padding in pixel.
     *
     * @return The value of minimal vertical padding in pixel.
     */
    public int getMinimalVerticalPadding() {
        return minimalVerticalPadding;
    }

    /**
     * Get the value of minimal vertical padding in dip.
     *
     * @return The value of minimal vertical padding in dip.
     */
    public int getMinimalVerticalPaddingInDip() {
        return minimalVerticalPaddingInDip;
    }

    /***
     * 监听触摸事件
     * 执行各效果类的onTouch事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureHelper.onTouchEvent(event);
        // With the helper disabled, touches fall back to the RelativeLayout default and effects
        // never receive them. The gesture is still kept while a long-press listener is set.
        if (!needTouchEditHelper) {
            return super.onTouchEvent(event) || longClickListener != null;
        }
        // The helper sees every event, including actions the switch below ignores.
        TouchEditHelper.TouchEditResult result = touchEditHelper.handleTouch(event);
        // The action is masked so that pointer-index bits do not hide the multi-touch actions.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                for (IndividualEffect effect : effects) {
                    if (effect != null) {
                        effect.onTouchDown(event, result);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:// 多指触屏,按下的不是主屏的手指
                for (IndividualEffect effect : effects) {
                    if (effect != null) {
                        effect.onTouchUp(event, result);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                for (IndividualEffect effect : effects) {
                    if (effect != null) {
                        effect.onTouchMove(event, result);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:// 松开了手指
                for (IndividualEffect effect : effects) {
                    if (effect != null) {
                        effect.onTouchUp(event, result);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                for (IndividualEffect effect : effects) {
                    if (effect != null) {
                        effect.onTouchScroll(event, result);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:// 多指触屏,松开的不是主屏的手指
                for (IndividualEffect effect : effects) {
                    if (effect != null) {
                        effect.onTouchCancel(event, result);
                    }
                }
                break;
            default:
                return true;
        }
        // Each handled action triggers a redraw. Other actions are consumed without a redraw.
        invalidate();
        return true;
    }

    /**
     * Set effect list.
     *
     * @param effects The effect list.
     */
    public void setEffects(ArrayList<IndividualEffect> effects) {
        this.effects.clear();
        this.effects = effects;
    }

    /**
     * Set minimal horizontal padding in pixel.
     *
     * @param minimalHorizontalPaddingInPx The padding in pixel.
     */
    public void setMinimalHorizontalPadding(int minimalHorizontalPaddingInPx) {
        // Conversion to dip truncates. With density 3.0, 31 px becomes 10 dip.
        this.minimalHorizontalPadding = minimalHorizontalPaddingInPx;
        this.minimalHorizontalPaddingInDip = (int) (minimalHorizontalPadding / density);
    }

    /**
     * Set minimal horizontal padding in dip.
     *
     * @param minimalHorizontalPaddingInDip The padding in dip.
     */
    public void setMinimalHorizontalPaddingInDip(int minimalHorizontalPaddingInDip) {
        // Conversion to px truncates. 10 dip at density 2.75 gives 27 px.
        this.minimalHorizontalPaddingInDip = minimalHorizontalPaddingInDip;
        this.minimalHorizontalPadding = (int) (minimalHorizontalPaddingInDip * density);
    }

    public void setMinimalVerticalPadding(int minimalVerticalPaddingInPx) {
        this.minimalVerticalPadding = minimalVerticalPaddingInPx;
        this.minimalVerticalPaddingInDip = (int) (minimalVerticalPadding / density);
    }

    /**
     * Set minimal vertical padding in dip.
     *
     * @param minimalVerticalPaddingInDip The padding in dip.
     */
    public void setMinimalVerticalPaddingInDip(int minimalVerticalPaddingInDip) {
        this.minimalVerticalPaddingInDip = minimalVerticalPaddingInDip;
        this.minimalVerticalPadding = (int) (minimalVerticalPaddingInDip * density);
    }





    public void setNeedTouchEditHelper(boolean needTouchEditHelper) {
        this.needTouchEditHelper = needTouchEditHelper;
    }

    public void setOnLongClickListener(PreviewLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setTouchEditHelperF(TouchEditHelper touchEditHelper) {
        this.touchEditHelper = touchEditHelper;
    }

    /**
     * Ready is sent for the first non-zero size. Changed is sent for every later one.
     */
    public interface PreviewSizeListener {
        void onPreviewSizeReady(CompoundEffectPreview preview);

        void onPreviewSizeChanged(CompoundEffectPreview preview);
    }

    public interface PreviewLongClickListener {
        void onPreviewLongPress(CompoundEffectPreview preview);

        void onPreviewLongPressEnd(CompoundEffectPreview preview);
    }

    PreviewLongClickListener longClickListener;


    private TouchEditHelper touchEditHelper;

    /**
     * Field initializers run before the constructor body, so this callback exists when
     * gestureHelper is built from it.
     */
    private GestureHelper.GestureCallback gestureListener = new PreviewLongPressListener(this);
    /**
     * 提供长按功能
     */
    private GestureHelper gestureHelper;

    /**
     * ViewGroups skip onDraw by default. The effects draw in onDraw, so drawing must be enabled
     * here.
     */
    public CompoundEffectPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        touchEditHelper = new TouchEditHelper(this, true, 4);

        // Converts the default 10 dip padding to pixels, for example 10 × 3.0 = 30 px.
        density = getResources().getDisplayMetrics().density;
        this.minimalHorizontalPadding = (int) (minimalHorizontalPaddingInDip * density);
        this.minimalVerticalPadding = (int) (minimalVerticalPaddingInDip * density);

        gestureHelper = new GestureHelper(getContext(), gestureListener);
        // A long press fires after 200 ms.
        gestureHelper.setLongPressTimeout(200);
    }










}
