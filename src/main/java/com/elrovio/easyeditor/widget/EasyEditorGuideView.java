/*
 * Shows a fitted copy of the source bitmap with a white frame marking the part of the image
 * currently visible through a GL model-view transform. updateGuide projects two corners of the
 * adjust cube through the matrix and maps the visible [-1, 1] window back into imageRect, the
 * bitmap's letterboxed area in view pixels. setSrcBitmap and setAdjustCube must both run first,
 * and the view must have a size, or updateGuide does nothing. The frame is drawn only while the
 * transform is zoomed past scale 1 (or forced) and hides itself one second after the last such
 * update.
 */
package com.elrovio.easyeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.renvozo.library.util.bitmap.BitmapChecker;
import com.renvozo.library.util.display.DensityUtil;

public class EasyEditorGuideView extends ImageView {
  /**
   * Stroke and shadow widths in pixels; updateGuide also uses them to inset the highlight so the
   * stroke stays inside the visible area.
   */
  private static final int STROKE_WIDTH = DensityUtil.dpToPx(1f);
  private static final int SHADOW_WIDTH = DensityUtil.dpToPx(0.5f);

  /**
   * Only elements 0–1 (one corner) and 6–7 (the opposite corner) are read, each as an x, y pair.
   */
  private float[] adjustCube;
  private Bitmap srcBitmap;
  private RectF highlightRect = new RectF();
  private RectF imageRect = new RectF();
  private Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Handler handler = new Handler();
  /**
   * While true, onDraw draws nothing at all, not even the bitmap.
   */
  private boolean inBounds = true;
  private boolean guideShown = true;
  /**
   * Posted one second after each out-of-bounds update, so the guide disappears once updates stop;
   * updateGuide never sets guideShown back to true, so show() is needed to bring it back.
   */
  private Runnable hideRunnable = () -> {
    guideShown = false;
    invalidate();
  };

  public EasyEditorGuideView(Context context) {
    this(context, null);
  }

  public EasyEditorGuideView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EasyEditorGuideView(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    highlightPaint.setColor(Color.WHITE);
    highlightPaint.setStyle(Paint.Style.STROKE);
    highlightPaint.setStrokeWidth(STROKE_WIDTH);

    shadowPaint.setColor(0x80000000);
    shadowPaint.setStyle(Paint.Style.STROKE);
    shadowPaint.setStrokeWidth(SHADOW_WIDTH);

    // Half-dp padding on every side around the bitmap.
    int padding = DensityUtil.dpToPx(0.5f);
    setPadding(padding, padding, padding, padding);
  }

  /**
   * Same as the two-argument form with force = false, so the frame appears only when the matrix
   * scale exceeds 1.
   */
  public void updateGuide(float[] modelViewMatrix) {
    updateGuide(modelViewMatrix, false);
  }

  /**
   * Recomputes highlightRect from the current transform and redraws; when not zoomed and not
   * forced it only marks the view in bounds, which blanks it on the next draw.
   */
  @UiThread
  public void updateGuide(float[] modelViewMatrix, boolean force) {
    // Without the cube, the bitmap or a measured size there is nothing to map into, so the call is
    // dropped.
    if (adjustCube == null || srcBitmap == null || getWidth() == 0 || getHeight() == 0) {
      return;
    }

    // z = 0 and w = 1 so that multiplyMV applies the matrix's translation as well as its scale.
    float[] cubeOrigin = new float[]{adjustCube[0], adjustCube[1], 0, 1};
    float[] cubeTopRight = new float[]{adjustCube[6], adjustCube[7], 0, 1};
    float[] glCubeOrigin = new float[4];
    float[] glCubeTopRight = new float[4];
    Matrix.multiplyMV(glCubeOrigin, 0, modelViewMatrix, 0, cubeOrigin, 0);
    Matrix.multiplyMV(glCubeTopRight, 0, modelViewMatrix, 0, cubeTopRight, 0);

    // [-1, 1] -> [0, 1]
    float glHiehgtlightLeft;
    float glHighlightTop;
    float glHighlightRight;
    float glHighlightBtm;

    // Equivalent to scale x > 1 or force.
    if (!(modelViewMatrix[0] <= 1 && !force)) {
      inBounds = false;
      // Width and height of the projected cube in GL units, used to turn screen-edge distances
      // into fractions of the image.
      float x = glCubeTopRight[0] - glCubeOrigin[0];
      float y = glCubeTopRight[1] - glCubeOrigin[1];
      // Fraction of the cube lying left of the screen edge x = -1, clamped to 0..1 and scaled into
      // imageRect. Example: origin x = -2, top-right x = 2 gives x = 4, left fraction (-1 + 2) / 4
      // = 0.25 and right fraction (1 + 2) / 4 = 0.75, so the frame spans the middle half.
      glHiehgtlightLeft = Math.max(0, (-1 - glCubeOrigin[0]) / x) * imageRect.width() + imageRect.left;
      // Top and bottom are measured down from the top-right corner, whose y is the upper edge,
      // against the screen edges y = 1 and y = -1.
      glHighlightTop = Math.max(0, (glCubeTopRight[1] - 1) / y) * imageRect.height() + imageRect.top;
      glHighlightRight = Math.min(1, (-1 - glCubeOrigin[0] + 2) / x) * imageRect.width() + imageRect.left;
      glHighlightBtm = Math.min(1, (glCubeTopRight[1] - 1 + 2) / y) * imageRect.height() + imageRect.top;
      this.highlightRect.left = glHiehgtlightLeft;
      this.highlightRect.top = glHighlightTop;
      this.highlightRect.right = glHighlightRight;
      this.highlightRect.bottom = glHighlightBtm;
      // Moves every edge inward by half the stroke plus the shadow width so the outline is drawn
      // within the computed area.
      this.highlightRect.inset(STROKE_WIDTH / 2f + SHADOW_WIDTH, STROKE_WIDTH / 2f + SHADOW_WIDTH);

      // Clears any pending hide so each update restarts the one-second timer.
      handler.removeCallbacksAndMessages(null);
      handler.postDelayed(hideRunnable, 1000);
    } else {
      inBounds = true;
    }

    invalidate();
  }

  /**
   * Makes the guide visible again after it was hidden; a call while already shown is skipped to
   * avoid a redraw.
   */
  @UiThread
  public void show() {
    if (!guideShown) {
      guideShown = true;
      invalidate();
    }
  }

  /**
   * Cancels the pending delayed hide and runs the same hide step right away.
   */
  @UiThread
  public void hideImmediately() {
    if (guideShown) {
      handler.removeCallbacksAndMessages(null);
      hideRunnable.run();
    }
  }

  /**
   * Layout params must already be set, since the bitmap is scaled to and centred in their width
   * and height.
   */
  @UiThread
  public void setSrcBitmap(Bitmap bitmap) {
    srcBitmap = BitmapChecker.scaleBitmap(bitmap, getLayoutParams().width, getLayoutParams().height);
    // Fit-centre scale: the smaller ratio keeps the whole bitmap inside. Example: 200×100 layout
    // and a 400×400 bitmap give min(0.5, 0.25) = 0.25, a 100×100 image with left 50 and top 0.
    float imageScale = Math.min((float) getLayoutParams().width / srcBitmap.getWidth(), (float) getLayoutParams().height / srcBitmap.getHeight());
    imageRect.left = (getLayoutParams().width - srcBitmap.getWidth() * imageScale) / 2f;
    imageRect.right = srcBitmap.getWidth() * imageScale + imageRect.left;
    imageRect.top = (getLayoutParams().height - srcBitmap.getHeight() * imageScale) / 2f;
    imageRect.bottom = srcBitmap.getHeight() * imageScale + imageRect.top;

    setImageBitmap(srcBitmap);
    requestLayout();
  }

  /**
   * Draws the bitmap, the highlight and a dark outline of the whole image only when the bitmap is
   * usable, the view is out of bounds and the guide is shown.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    if (BitmapChecker.isAvailable(srcBitmap) && !inBounds && guideShown) {
      super.onDraw(canvas);
      canvas.drawRect(highlightRect, highlightPaint);
      // Inset by half the shadow width so the outline falls just inside imageRect.
      canvas.drawRect(imageRect.left + SHADOW_WIDTH / 2f, imageRect.top + SHADOW_WIDTH / 2f, imageRect.right - SHADOW_WIDTH / 2f, imageRect.bottom - SHADOW_WIDTH / 2f, shadowPaint);
    }
  }

  /**
   * The array is read on every later updateGuide call.
   */
  public void setAdjustCube(float[] adjustCube) {
    this.adjustCube = adjustCube;
  }
}
