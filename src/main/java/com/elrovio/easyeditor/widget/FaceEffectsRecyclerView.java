/*
 * Shows face effects or makeup items on a horizontal WheelLayoutManager with a white rounded
 * backdrop behind the centre slot. Makeup items that MakeupUtils reports unavailable are recorded
 * in excludedPositions, which is cleared and handed to the layout manager as skipped positions
 * whenever a list is set; removeMakeupItem takes an item back out once it becomes available.
 * Scroll-state changes dim the backdrop while scrolling and restore it when idle, and notify
 * holders with start or stop payloads.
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

import com.elrovio.camera.makeup.MakeupEntity;
import com.elrovio.camera.makeup.MakeupUtils;
import com.elrovio.easyeditor.entity.FaceEffectEntity;
import com.elrovio.widget.recyclerview.BaseItem;
import com.elrovio.widget.recyclerview.BaseRecyclerViewAdapter;
import com.elrovio.widget.recyclerview.EffectBuilder;
import com.renvozo.library.util.display.DensityUtil;

import java.util.LinkedList;
import java.util.List;

public class FaceEffectsRecyclerView extends RecyclerView {
  public static final String PAYLOAD_START = "start";
  public static final String PAYLOAD_STOP = "stop";

  private BaseRecyclerViewAdapter effectAdapter;
  private WheelLayoutManager layoutManager;
  /**
   * Adapter positions of unavailable makeup items; in setMakeupItems it is filled after being
   * passed to setSkippedPositions.
   */
  private List<Integer> excludedPositions = new LinkedList<>();
  private FaceEffectsDecoration decoration;
  private ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);

  @WheelLayoutManager.ScrollState
  private int wheelState = SCROLL_STATE_IDLE;

  public FaceEffectsRecyclerView(@NonNull Context context) {
    this(context, null);
  }

  public FaceEffectsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FaceEffectsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    effectAdapter = new FaceEffectAdapter(context);
    setAdapter(effectAdapter);

    layoutManager = new WheelLayoutManager(HORIZONTAL, DensityUtil.dpToPx(180));

    layoutManager.setScrollListener(this::setWheelState);

    setLayoutManager(layoutManager);

    decoration = new FaceEffectsDecoration();
    addItemDecoration(decoration);
  }

  /**
   * Scans from the first item and stops at the first item whose data is not a MakeupEntity, so
   * only a leading run of makeup items is searched.
   */
  public void removeMakeupItem(MakeupEntity makeupEntity) {
    List dataList = effectAdapter.getItems();
    if (dataList == null || makeupEntity == null) {
      return;
    }

    for (int i = 0; i < dataList.size(); i++) {
      Object o = ((BaseItem) dataList.get(i)).getData();
      if (!(o instanceof MakeupEntity)) {
        break;
      }
      if (makeupEntity.equals(o)) {
        if (MakeupUtils.isAvailable(makeupEntity)) {
          // Integer.valueOf makes this remove(Object), removing the position value rather than the
          // element at index i.
          excludedPositions.remove(Integer.valueOf(i));
        }
        effectAdapter.refreshItem(makeupEntity);
        break;
      }
    }
  }

  public void setEffects(List<FaceEffectEntity> effectEntityList) {
    if (effectEntityList == null) {
      return;
    }
    // Face effects never have skipped positions, so the list stays empty.
    excludedPositions.clear();
    layoutManager.setSkippedPositions(excludedPositions);
    layoutManager.setCircular(false);
    effectAdapter.setItems(EffectBuilder.create().addItems(effectEntityList, FaceEffectViewHolder.class).build(), false);
  }

  public void setMakeupItems(List<MakeupEntity> makeupEntities) {
    if (makeupEntities == null) {
      return;
    }
    excludedPositions.clear();
    layoutManager.setSkippedPositions(excludedPositions);
    // Index i in the input list is the position recorded for that item.
    for (int i = 0; i < makeupEntities.size(); ++i) {
      MakeupEntity makeupEntity = makeupEntities.get(i);
      if (!MakeupUtils.isAvailable(makeupEntity)) {
        excludedPositions.add(i);
      }
    }
    layoutManager.setCircular(false);
    effectAdapter.setItems(EffectBuilder.create().addItems(makeupEntities, MakeupViewHolder.class).build(), false);
  }

  public void setWheelState(@WheelLayoutManager.ScrollState int scrollState) {
    if (scrollState == wheelState) {
      return;
    }
    wheelState = scrollState;
    alphaAnimator.removeAllUpdateListeners();
    alphaAnimator.addUpdateListener(valueAnimator -> {
      float alphaFraction = (float) valueAnimator.getAnimatedValue();
      if (wheelState == SCROLL_STATE_IDLE) {
        alphaFraction = 1 - alphaFraction;
      }
      // Alpha runs between 255 and 51: scrolling at fraction 1 gives -204 + 255 = 51, and idle
      // reverses the fraction back to 255, so the backdrop dims during a scroll.
      int alpha = Math.round(alphaFraction * -204) + 255;
      decoration.getPaint().setAlpha(alpha);
      invalidate();
    });
    alphaAnimator.start();

    // Stopping refreshes only the centred item, while starting refreshes every item.
    if (wheelState == SCROLL_STATE_IDLE) {
      effectAdapter.notifyItemChanged(layoutManager.getCurrentPosition(), PAYLOAD_STOP);
    } else {
      effectAdapter.notifyItemRangeChanged(0, effectAdapter.getItemCount(), PAYLOAD_START);
    }
  }

  public BaseRecyclerViewAdapter getEffectAdapter() {
    return effectAdapter;
  }

  public WheelLayoutManager getEffectLayoutManager() {
    return layoutManager;
  }

  public class FaceEffectAdapter extends BaseRecyclerViewAdapter {
    FaceEffectAdapter(Context context) {
      super(context);
    }

    public int getCenterPosition() {
      return layoutManager.getCurrentPosition();
    }
  }

  private class FaceEffectsDecoration extends ItemDecoration {
    /**
     * A 60 dp wide backdrop, centred horizontally, leaving 4 dp above and below.
     */
    private final int topMargin = DensityUtil.dpToPx(4f);
    private final int cornerRadius = DensityUtil.dpToPx(8);
    private final int boundsWidth = DensityUtil.dpToPx(60f);
    private RectF bounds;
    private Paint paint;

    FaceEffectsDecoration() {
      paint = new Paint();
      paint.setColor(Color.WHITE);
    }

    Paint getPaint() {
      return paint;
    }

    /**
     * Drawn in onDraw, so it sits beneath the items, and on every frame whatever the alpha.
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
      // Bounds are computed once, from the view size at the first draw.
      if (bounds == null) {
        bounds = new RectF();
        bounds.left = (getWidth() - boundsWidth) / 2f;
        bounds.right = (getWidth() + boundsWidth) / 2f;
        bounds.top = topMargin;
        bounds.bottom = getHeight() - topMargin;
      }
      c.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }
  }
}
