/*
 * Shows effect items on a horizontal WheelLayoutManager and outlines the centre slot with a white
 * rounded frame. Scroll-state changes from the layout manager drive setWheelState, which fades the
 * frame in while scrolling and out when idle and notifies item holders with start or stop
 * payloads. Items are wrapped for EditEffectViewHolder through EffectBuilder.
 */
package com.elrovio.easyeditor.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.easyeditor.entity.EffectEntity;
import com.elrovio.widget.recyclerview.EffectBuilder;
import com.elrovio.widget.recyclerview.BaseRecyclerViewAdapter;
import com.renvozo.library.util.display.DensityUtil;

import java.util.List;

public class EditEffectsRecyclerView extends RecyclerView {
  /**
   * Payloads passed to item holders: start to every item when scrolling begins, stop to the
   * centred item when it ends.
   */
  public static final String PAYLOAD_START = "start";
  public static final String PAYLOAD_STOP = "stop";

  private BaseRecyclerViewAdapter effectAdapter;
  private WheelLayoutManager effectLayoutManager;
  private EditEffectsDecoration decoration;
  /**
   * A single 200 ms 0→1 animator reused for every state change; its update listener is replaced
   * each time.
   */
  private ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);

  /**
   * Starts idle, which matches the frame's initial alpha of 0.
   */
  @WheelLayoutManager.ScrollState
  private int wheelState = SCROLL_STATE_IDLE;

  public EditEffectsRecyclerView(@NonNull Context context) {
    this(context, null);
  }

  public EditEffectsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EditEffectsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    effectAdapter = new EditEffectAdapter(context);
    setAdapter(effectAdapter);
    effectLayoutManager = new WheelLayoutManager(RecyclerView.HORIZONTAL, DensityUtil.dpToPx(1000));
    // Every scroll-state change from the wheel is routed to setWheelState.
    effectLayoutManager.setScrollListener(this::setWheelState);
    setLayoutManager(effectLayoutManager);
    decoration = new EditEffectsDecoration();
    addItemDecoration(decoration);
  }

  public void setEffectList(List<EffectEntity> effectList) {
    if (effectList == null) {
      return;
    }
    // The wheel is made non-circular before the new items are set.
    effectLayoutManager.setCircular(false);
    effectAdapter.setItems(EffectBuilder.create().addItems(effectList, EditEffectViewHolder.class).build(), false);
  }

  /**
   * Repeated states are ignored so the fade is not restarted mid-animation.
   */
  public void setWheelState(@WheelLayoutManager.ScrollState int scrollState) {
    if (scrollState == wheelState) {
      return;
    }
    wheelState = scrollState;
    alphaAnimator.removeAllUpdateListeners();
    // The fraction is reversed when idle, so the frame fades out; example: at fraction 0.25, idle
    // gives round(0.75 × 255) = 191 and scrolling gives 64.
    alphaAnimator.addUpdateListener(valueAnimator -> {
      float alphaFraction = (float) valueAnimator.getAnimatedValue();
      if (wheelState == SCROLL_STATE_IDLE) {
        alphaFraction = 1 - alphaFraction;
      }
      int alpha = Math.round(alphaFraction * 255);
      decoration.getPaint().setAlpha(alpha);
      invalidate();
    });
    alphaAnimator.start();
    // Stopping refreshes only the centred item, while starting refreshes every item.
    if (wheelState == SCROLL_STATE_IDLE) {
      effectAdapter.notifyItemChanged(effectLayoutManager.getCurrentPosition(), PAYLOAD_STOP);
    } else {
      effectAdapter.notifyItemRangeChanged(0, effectAdapter.getItemCount(), PAYLOAD_START);
    }
  }

  public BaseRecyclerViewAdapter getEffectAdapter() {
    return effectAdapter;
  }

  public WheelLayoutManager getEffectLayoutManager() {
    return effectLayoutManager;
  }

  private class EditEffectsDecoration extends ItemDecoration {
    /**
     * The frame is a 61.5 dp square centred in the view.
     */
    private final int boundsHeight = DensityUtil.dpToPx(61.5f);
    private final int cornerRadius = DensityUtil.dpToPx(10);
    private final int boundsWidth = DensityUtil.dpToPx(61.5f);
    private RectF bounds;
    private Paint paint;

    EditEffectsDecoration() {
      paint = new Paint();
      paint.setColor(Color.WHITE);
      paint.setStyle(Paint.Style.STROKE);
      paint.setAlpha(0);
      paint.setStrokeWidth(DensityUtil.dpToPx(2f));
    }

    Paint getPaint() {
      return paint;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
      // Bounds are computed once, from the view size at the first draw, and are not recomputed
      // after a resize.
      if (bounds == null) {
        bounds = new RectF();
        bounds.left = (getWidth() - boundsWidth) / 2f;
        bounds.right = (getWidth() + boundsWidth) / 2f;
        bounds.top = (getHeight() - boundsHeight) / 2f;
        bounds.bottom = (getHeight() + boundsHeight) / 2f;
      }
      // Nothing is drawn while fully transparent, which is the idle state once the fade-out ends.
      if (paint.getAlpha() != 0) {
        //圆角
        c.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
      }
    }
  }

  public class EditEffectAdapter extends BaseRecyclerViewAdapter {
    EditEffectAdapter(Context context) {
      super(context);
    }

    /**
     * The centre position comes from the wheel layout manager.
     */
    public int getCenterPosition() {
      return effectLayoutManager.getCurrentPosition();
    }
  }
}
