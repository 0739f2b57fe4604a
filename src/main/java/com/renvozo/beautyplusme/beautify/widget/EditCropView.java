/*
 * A crop-box editor that draws a bitmap fitted inside the view, darkens everything outside a crop
 * rectangle, and draws the box's border, third lines and its size in bitmap pixels. The user moves
 * the box by dragging inside it, scales it with a two-finger pinch, or resizes it with eight
 * handle child views: four corners and four edge midpoints. setBitmapWithRatio stores the bitmap
 * and the aspect ratio. The first time a bitmap and a view size are both known, initCropRect
 * builds imageMatrix (bitmap pixels to view), imageBounds and the starting box. Every later change
 * to cropRect passes through clampToImage, which clips the box to imageBounds, lays out the
 * handles and stores the result, while updateCropPixelRect converts the box to pixels for the
 * label. A ratio of 0 stands for free cropping, and lockCrop makes both touch paths ignore input
 * until unlockCrop.
 */
package com.renvozo.beautyplusme.beautify.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.beautyplusme.R;

import app.BeautyImageResources;

public final class EditCropView extends ViewGroup implements View.OnTouchListener {

   private static final String TAG = "EditCropView";

   /**
    * Number of handle views: the corners top-left, top-right, bottom-right and bottom-left at
    * indices 0 to 3, then the edge midpoints top, right, bottom and left at 4 to 7, as laid out in
    * clampToImage.
    */
   private static final int CORNER_COUNT = 8;

   /**
    * In initCropRect, a bitmap whose width and height are both at most this many pixels locks the
    * view and triggers the error callback.
    */
   private static final int MIN_SELECT_SIZE = 8;

   // Corner and edge count
   private static final int EDGE_HANDLE_COUNT = 8;
   /**
    * A ratio of 0:0 means free cropping; isFreeRatio treats either part being zero as free.
    */
   private static final int NO_RATIO_X = 0;
   private static final int NO_RATIO_Y = 0;
   private static final int TEXT_SIZE_DP = 15;
   /**
    * Ratio passed to updateMinSize in free mode, giving a square minimum box.
    */
   private static final int SQUARE_RATIO = 1;

   /**
    * 裁剪View点击特效的缩放比例
    */
   private static final float PRESSED_SCALE = 1.2f;
   private static final int ANIMATION_DURATION_MS = 150;
   /**
    * 裁剪比例类型
    */
   public enum CutMode {
      MODE_ORIGINAL,     // 原比例
      MOED_FREE_CUT,     // 自由拖动
      MOED_1_1,          // 1:1
      MOED_2_3,          // 2:3
      MOED_3_2,          // 3:2
      MOED_3_4,          // 3:4
      MOED_4_3,          // 4:3
      MOED_9_16,         // 9:16
      MOED_16_9,         // 16:9
   }

   /**
    * Handle views in the index order of CORNER_COUNT; indexOfCorner maps a view back to this
    * index.
    */
   private ImageView[] cornerViews = new ImageView[CORNER_COUNT];
   private Drawable cornerDrawable;
   private Drawable edgeHorizontalDrawable;
   private Drawable edgeVerticalDrawable;
   /**
    * Half the larger side of the corner drawable; initCropRect insets the image by this much so
    * handles on the image edge are not cut off.
    */
   private int handleRadius;
   private int viewWidth;
   private int viewHeight;
   /**
    * Set by the first initCropRect that finds a bitmap; afterwards neither size changes nor new
    * bitmaps refit the image.
    */
   private boolean layoutDone = false;
   /**
    * Set only when initCropRect meets a bitmap no larger than MIN_SELECT_SIZE on both sides.
    */
   private boolean minSizeReached = false;

   private Bitmap targetBitmap;
   /**
    * Bitmap bounds in pixels, (0, 0, width, height); null until a bitmap is set.
    */
   private Rect imageRect;
   /**
    * imageRect mapped to view coordinates by imageMatrix; the crop box is kept within it.
    */
   private RectF imageBounds = new RectF();
   /**
    * 裁剪区域
    */
   private RectF cropRect = new RectF();

   /**
    * Copy of cropRect taken when a pinch starts; scaleCrop scales from it on every move, so scale
    * factors do not compound.
    */
   private RectF scaleStartRect = new RectF();
   /**
    * Smallest box size in view pixels, set by updateMinSize to match the current ratio.
    */
   private float minCropWidth;
   private float minCropHeight;
   /**
    * 原始比例裁剪后归一化的矩形尺寸
    */
   private RectF ratioRect = new RectF();
   /**
    * 原始比例下，裁剪框对应到原始比例下的矩形区域
    */
   private Rect cropPixelRect = new Rect();

   private Paint maskPaint;
   private Paint borderPaint;
   private Paint bitmapPaint;
   private Paint textPaint;
   private String sizeText = "";
   private Rect textBounds = new Rect();

   /**
    * Maps bitmap pixels to view coordinates; set in initCropRect.
    */
   private Matrix imageMatrix = new Matrix();
   /**
    * 显示尺寸比真实裁剪尺寸缩放了displayRatio倍
    */
   private float displayRatio = 1.0f;
   /**
    * Scratch matrix for getCropSelectedRectF, reset before each use.
    */
   Matrix inverseMatrix = new Matrix();
   /**
    * Current ratio as x:y; 0 in either part means free cropping.
    */
   private Point aspectRatioPoint = new Point(0, 0);
   private Path cropPath = new Path();

   /**
    * Gesture state for onTouchEvent; MODE_LOCK also makes onTouch ignore the handles.
    */
   private TouchMode touchMode = TouchMode.MODE_NONE;
   /**
    * Last pointer position of a drag; dragCrop moves it to the current event, so each move applies
    * only the new delta.
    */
   private PointF dragStart = new PointF();
   private PointF pointerOne = new PointF();
   private PointF pointerTwo = new PointF();
   /**
    * Grab point of each handle, in that handle's own coordinates, since the events come through
    * the handle's listener. The handle is relaid out at the new box edge after each resize, so the
    * next delta is again measured from this same point.
    */
   private PointF[] touchPoints = new PointF[CORNER_COUNT];
   /**
    * Whether each handle's drag has passed the touch slop; resizing is applied only once this is
    * true.
    */
   private boolean[] touchMoved = new boolean[CORNER_COUNT];
   /**
    * Finger distance when the pinch started; scaleCrop compares each new distance with it.
    */
   private float startDistance = 0;

   /**
    * 裁剪失败时的回调接口
    */
   private EditCropViewErrorListener errorListener;

   /**
    * 触摸事件模式
    */
   private enum TouchMode {
      MODE_NONE,     //  无触摸
      MODE_DRAG,     //  拖动操作
      MODE_SCALE,    //  缩放操作
      /**
       * Set by lockCrop or by a too-small bitmap; both touch handlers then return at once without
       * changing the box.
       */
      MODE_LOCK      //  丢失touch事件
   }

   /**
    * 裁剪失败时的回调接口
    */
   public interface EditCropViewErrorListener {

      /**
       * 裁剪失败时的回调
       */
      void onError();
   }

   public EditCropView(final Context context) {
      this(context, null);
   }

   public EditCropView(final Context context, final AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public EditCropView(final Context context, final AttributeSet attrs, final int defStyle) {
      super(context, attrs, defStyle);
      // ViewGroup skips onDraw by default; without this the bitmap, mask and label would not be
      // drawn.
      setWillNotDraw(false);
      if (attrs != null) {
         TypedArray a = context.obtainStyledAttributes(attrs, BeautyImageResources.GestureImageViewAttrs.EditCropView);
         cornerDrawable = getResources().getDrawable(
            a.getResourceId(R.styleable.EditCropView_cropCornerDrawable, R.drawable.crop_button));
         edgeHorizontalDrawable = getResources().getDrawable(
            a.getResourceId(R.styleable.EditCropView_cropEdgeHorizontalDrawable, R.drawable.crop_button_h));
         edgeVerticalDrawable = getResources().getDrawable(
            a.getResourceId(R.styleable.EditCropView_cropEdgeVerticalDrawable, R.drawable.crop_button_v));
         a.recycle();
      } else {
         cornerDrawable = getResources().getDrawable(R.drawable.crop_button);
         edgeHorizontalDrawable = getResources().getDrawable(R.drawable.crop_button_h);
         edgeVerticalDrawable = getResources().getDrawable(R.drawable.crop_button_v);
      }
      cornerDrawable.setBounds(0, 0, cornerDrawable.getIntrinsicWidth(), cornerDrawable.getIntrinsicHeight());
      edgeHorizontalDrawable.setBounds(0, 0, edgeHorizontalDrawable.getIntrinsicWidth(), edgeHorizontalDrawable.getIntrinsicHeight());
      edgeVerticalDrawable.setBounds(0, 0, edgeVerticalDrawable.getIntrinsicWidth(), edgeVerticalDrawable.getIntrinsicHeight());
      // For example, a 40x36 corner drawable gives 40 >> 1 = 20.
      handleRadius = (cornerDrawable.getIntrinsicWidth() >= cornerDrawable.getIntrinsicHeight() ?
         cornerDrawable.getIntrinsicWidth() :
         cornerDrawable.getIntrinsicHeight()) >> 1;

      // 从布局文件inflate布局
      LayoutInflater.from(context).inflate(R.layout.beauty_edit_crop_view, this, true);

      cornerViews[0] = (ImageView)findViewById(R.id.img_edit_cut_view_corner_1);
      cornerViews[1] = (ImageView)findViewById(R.id.img_edit_cut_view_corner_2);
      cornerViews[2] = (ImageView)findViewById(R.id.img_edit_cut_view_corner_3);
      cornerViews[3] = (ImageView)findViewById(R.id.img_edit_cut_view_corner_4);
      cornerViews[4] = (ImageView)findViewById(R.id.img_edit_cut_view_corner_5);
      cornerViews[5] = (ImageView)findViewById(R.id.img_edit_cut_view_corner_6);
      cornerViews[6] = (ImageView)findViewById(R.id.img_edit_cut_view_corner_7);
      cornerViews[7] = (ImageView)findViewById(R.id.img_edit_cut_view_corner_8);

      // Indices 0 to 3 get the corner drawable, 4 and 6 (top and bottom edges) the horizontal one,
      // and 5 and 7 (right and left edges) the vertical one. Each handle sends its touches to
      // onTouch.
      for (int i = 0; i < cornerViews.length; i++) {
         cornerViews[i].setImageDrawable(i < 4 ?
            cornerDrawable : ((i == 4 || i == 6) ? edgeHorizontalDrawable : edgeVerticalDrawable));
         cornerViews[i].setOnTouchListener(this);
      }

      initPaints();
   }

   private float distance(PointF one, PointF two) {
      float x = one.x - two.x;
      float y = one.y - two.y;
      return (float)Math.sqrt(x * x + y * y);
   }

   /**
    * Creates the per-handle PointF on first use; returns null for a view that is not one of the
    * handles.
    */
   private PointF getTouchPoint(View cornerView) {
      int cornerIndex = indexOfCorner(cornerView);
      if (cornerIndex != -1) {
         if (touchPoints[cornerIndex] == null) {
            touchPoints[cornerIndex] = new PointF();
         }
         return touchPoints[cornerIndex];
      }
      return null;
   }

   /**
    * 计算固定比例矩形的目标，需要考虑缩放后超出原rect范围的问题，保证一定会存在合规的矩形
    */
   private Rect computeFittedRect(
      Rect rect,
      int rectW,
      int rectH) {
      float r1 = 1.0f * rectW / rectH;
      int targetW = rect.width();
      int targetH = rect.height();
      float r2 = 1.0f * rect.width() / rect.height();
      if (r2 < r1) {
         // 根据原图宽度计算缩放，缩放焦点为原图中心点
         targetH = (int)((float)targetW / r1 + 0.5f);
      } else {
         // 根据原图高度缩放大小
         targetW = (int)((float)targetH * r1 + 0.5f);
      }
      // The + 0.5 rounding can make a side one pixel larger than rect, so both sides are capped
      // again here.
      if (targetW > rect.width()) {
         targetW = rect.width();
      }
      if (targetH > rect.height()) {
         targetH = rect.height();
      }
      RectF closeRect = new RectF();
      closeRect.left = rect.centerX();
      closeRect.top = rect.centerY();
      closeRect.right = closeRect.left;
      closeRect.bottom = closeRect.top;
      // 缩放矩形
      closeRect.inset(-(targetW / 2f), -(targetH / 2f));
      Rect result = new Rect();
      closeRect.round(result);

      return result;
   }
   /**
    * 计算固定比例的矩形
    */
   private Rect computeRectForMode(Rect rect, CutMode mode) {
      // Returns the ratio for the mode and fits it into rect.
      Point ratio = ratioForMode(mode);
      return computeFittedRect(rect, ratio.x, ratio.y);
   }

   /**
    * The base size is half a corner handle plus one edge handle on each axis, capped to the image
    * size. The smaller side is kept and the other side follows the x:y ratio. For example, a 40 px
    * corner and 30 px edge handles give 50 x 50; with 16:9 the result is minCropWidth = 50 and
    * minCropHeight = 50 * 9 / 16 = 28.125.
    */
   private void updateMinSize(float x, float y) {
      float minW = cornerDrawable.getIntrinsicWidth() / 2f + edgeHorizontalDrawable.getIntrinsicWidth();
      float minH = cornerDrawable.getIntrinsicHeight() / 2f + edgeVerticalDrawable.getIntrinsicHeight();
      float imageW = imageBounds.width();
      float imageH = imageBounds.height();
      minW = minW > imageW ? imageW : minW;
      minH = minH > imageH ? imageH : minH;
      if (minW <= minH) {
         minCropWidth = minW;
         minCropHeight = minCropWidth * (y / x);
      } else {
         minCropHeight = minH;
         minCropWidth = minCropHeight * (x / y);
      }
   }

   /**
    * The parameter shadows the field. Each edge is clipped on its own, so a box that sticks out
    * shrinks rather than moving. The result is copied into the field at the end.
    */
   private void clampToImage(RectF cropRect) {
      if (cropRect.left < imageBounds.left) {
         cropRect.left = imageBounds.left;
      }
      if (cropRect.top < imageBounds.top) {
         cropRect.top = imageBounds.top;
      }
      if (cropRect.right > imageBounds.right) {
         cropRect.right = imageBounds.right;
      }
      if (cropRect.bottom > imageBounds.bottom) {
         cropRect.bottom = imageBounds.bottom;
      }
      float[] cornerXY = {
         cropRect.left, cropRect.top,
         cropRect.right, cropRect.top,
         cropRect.right, cropRect.bottom,
         cropRect.left, cropRect.bottom,
         cropRect.centerX(), cropRect.top,
         cropRect.right, cropRect.centerY(),
         cropRect.centerX(), cropRect.bottom,
         cropRect.left, cropRect.centerY()
      };
      int pointIndex = 0;
      Rect tempRect = new Rect();
      for (int i = 0; i < cornerViews.length; i++, pointIndex += 2) {
         // Handle centres are truncated to whole pixels; each handle is then grown by half its
         // drawable size around that point. For example, a centre at (100,50) with a 40x40
         // drawable gives (80,30,120,70).
         tempRect.left = (int)cornerXY[pointIndex];
         tempRect.top = (int)cornerXY[pointIndex + 1];
         tempRect.right = tempRect.left;
         tempRect.bottom = tempRect.top;
         tempRect.inset(-(cornerViews[i].getDrawable().getIntrinsicWidth() >> 1), -(cornerViews[i].getDrawable().getIntrinsicHeight() >> 1));

         cornerViews[i].setVisibility(View.VISIBLE);
         cornerViews[i].setEnabled(true);
         cornerViews[i].layout(tempRect.left, tempRect.top, tempRect.right, tempRect.bottom);
         tempRect.setEmpty();
      }
      // Edge handles are hidden and disabled unless both ratio parts are zero, so in fixed-ratio
      // mode only the corner handles can resize the box.
      if (!(aspectRatioPoint.x == 0 && aspectRatioPoint.y == 0)) {
         for (int i = 4; i < cornerViews.length; i++) {
            cornerViews[i].setEnabled(false);
            cornerViews[i].setVisibility(View.GONE);
         }
      }
      this.cropRect.set(cropRect);
   }

   /**
    * The delta is truncated to whole pixels before the offset. A box pushed past an edge is moved
    * back with its size kept, and clampToImage then clips only a box larger than the image.
    */
   private void dragCrop(final MotionEvent event) {
      float movedX = event.getX() - dragStart.x;
      float movedY = event.getY() - dragStart.y;
      cropRect.offset((int)movedX, (int)movedY);
      float left = cropRect.left;
      float top = cropRect.top;
      float right = cropRect.right;
      float bottom = cropRect.bottom;
      if (left < imageBounds.left) {
         left = imageBounds.left;
         right = left + cropRect.width();
      } else if (right > imageBounds.right) {
         right = imageBounds.right;
         left = right - cropRect.width();
      }
      if (cropRect.top < imageBounds.top) {
         top = imageBounds.top;
         bottom = top + cropRect.height();
      } else if (cropRect.bottom > imageBounds.bottom) {
         bottom = imageBounds.bottom;
         top = bottom - cropRect.height();
      }
      cropRect.set(left, top, right, bottom);
      clampToImage(cropRect);
      dragStart.set(event.getX(), event.getY());
   }

   /**
    * Deltas are rounded up with ceil, so -2.3 becomes -2 and 2.3 becomes 3. Each step works on a
    * copy of cropRect, so cropRect itself is only replaced by clampToImage at the end.
    */
   private void resizeCrop(final View corner, final float movedX, final float movedY) {
      float scaledX = (float)Math.ceil(movedX);
      float scaledY = (float)Math.ceil(movedY);
      // True in free mode, despite the name.
      final boolean enableRatio = isFreeRatio();
      RectF resizeRect = new RectF(cropRect);
      if (corner == cornerViews[0]) {
         // With a fixed ratio, the top-left and bottom-right corners accept only deltas whose x
         // and y have the same sign, and the other two corners only opposite signs. A delta that
         // would grow one side while shrinking the other is dropped.
         if (scaledX * scaledY < 0f && !enableRatio) {
            scaledX = 0f;
            scaledY = 0f;
         }
         // Limits the delta so the moved edge stops at the image boundary.
         if (resizeRect.left + scaledX < imageBounds.left) {
            scaledX = imageBounds.left - cropRect.left;
         }
         if (resizeRect.top + scaledY < imageBounds.top) {
            scaledY = imageBounds.top - cropRect.top;
         }
      } else if (corner == cornerViews[1]) {
         if (scaledX * scaledY > 0f && !enableRatio) {
            scaledX = 0f;
            scaledY = 0f;
         }
         if (resizeRect.right + scaledX > imageBounds.right) {
            scaledX = imageBounds.right - cropRect.right;
         }
         if (resizeRect.top + scaledY < imageBounds.top) {
            scaledY = imageBounds.top - cropRect.top;
         }
      } else if (corner == cornerViews[2]) {
         if (scaledX * scaledY < 0f && !enableRatio) {
            scaledX = 0f;
            scaledY = 0f;
         }
         if (resizeRect.right + scaledX > imageBounds.right) {
            scaledX = imageBounds.right - cropRect.right;
         }
         if (resizeRect.bottom + scaledY > imageBounds.bottom) {
            scaledY = imageBounds.bottom - cropRect.bottom;
         }
      } else if (corner == cornerViews[3]) {
         if (scaledX * scaledY > 0f && !enableRatio) {
            scaledX = 0f;
            scaledY = 0f;
         }
         if (resizeRect.left + scaledX < imageBounds.left) {
            scaledX = imageBounds.left - cropRect.left;
         }
         if (resizeRect.bottom + scaledY > imageBounds.bottom) {
            scaledY = imageBounds.bottom - cropRect.bottom;
         }
      } else if (corner == cornerViews[4]) {
         if (resizeRect.top + scaledY < imageBounds.top) {
            scaledY = imageBounds.top - cropRect.top;
         }
      } else if (corner == cornerViews[5]) {
         if (resizeRect.right + scaledX > imageBounds.right) {
            scaledX = imageBounds.right - cropRect.right;
         }
      } else if (corner == cornerViews[6]) {
         if (resizeRect.bottom + scaledY > imageBounds.bottom) {
            scaledY = imageBounds.bottom - cropRect.bottom;
         }
      } else if (corner == cornerViews[7]) {
         if (resizeRect.left + scaledX < imageBounds.left) {
            scaledX = imageBounds.left - cropRect.left;
         }
      }
      // In free mode an edge handle changes only its own axis. With a fixed ratio, the axis that
      // moved too far for the ratio is reduced. For example, at 4:3 with a (10,-6) delta, 10/6 =
      // 1.67 > 1.33, so scaledX becomes 1.33 * 6 = 8. This step can only make a delta smaller, so
      // the earlier boundary limits still hold.
      if (enableRatio) {
         if (corner == cornerViews[4] || corner == cornerViews[6]) {
            scaledX = 0f;
         }
         if (corner == cornerViews[5] || corner == cornerViews[7]) {
            scaledY = 0f;
         }
      } else {
         Point ratioPoint = aspectRatioPoint;
         float r1 = ratioPoint.x;
         float r2 = ratioPoint.y;
         float currentRatio = Math.abs(scaledX / scaledY);
         float targetRatio = r1 / r2;
         if (currentRatio > targetRatio) {
            // 以水平为目标
            scaledX = (scaledX > 0 ? 1 : -1) * (targetRatio * Math.abs(scaledY));
         } else {
            // 以垂直为目标
            scaledY = (r2 / r1) * Math.abs(scaledX) * (scaledY > 0 ? 1 : -1);
         }
      }
      // Below the minimum, free mode pins each short side on its own. A fixed ratio resets both
      // sides to the minimum together so the ratio is kept. Either way the corner opposite the
      // handle stays fixed.
      if (corner == cornerViews[0]) { // 左上角
         resizeRect.left += scaledX;
         resizeRect.top += scaledY;
         if (enableRatio) {
            if (resizeRect.width() < minCropWidth) {
               resizeRect.left = resizeRect.right - minCropWidth;
            }
            if (resizeRect.height() < minCropHeight) {
               resizeRect.top = resizeRect.bottom - minCropHeight;
            }
         } else if (resizeRect.width() < minCropWidth ||
            resizeRect.height() < minCropHeight) {
            resizeRect.left = resizeRect.right - minCropWidth;
            resizeRect.top = resizeRect.bottom - minCropHeight;
         }
      } else if (corner == cornerViews[1]) { // 右上角
         resizeRect.right += scaledX;
         resizeRect.top += scaledY;
         if (enableRatio) {
            if (resizeRect.width() < minCropWidth) {
               resizeRect.right = resizeRect.left + minCropWidth;
            }
            if (resizeRect.height() < minCropHeight) {
               resizeRect.top = resizeRect.bottom - minCropHeight;
            }
         } else if (resizeRect.width() < minCropWidth ||
            resizeRect.height() < minCropHeight) {
            resizeRect.right = resizeRect.left + minCropWidth;
            resizeRect.top = resizeRect.bottom - minCropHeight;
         }
      } else if (corner == cornerViews[2]) { // 右下角
         resizeRect.right += scaledX;
         resizeRect.bottom += scaledY;
         if (enableRatio) {
            if (resizeRect.width() < minCropWidth) {
               resizeRect.right = resizeRect.left + minCropWidth;
            }
            if (resizeRect.height() < minCropHeight) {
               resizeRect.bottom = resizeRect.top + minCropHeight;
            }
         } else if (resizeRect.width() < minCropWidth ||
            resizeRect.height() < minCropHeight) {
            resizeRect.right = resizeRect.left + minCropWidth;
            resizeRect.bottom = resizeRect.top + minCropHeight;
         }
      } else if (corner == cornerViews[3]) {// 左下角
         resizeRect.left += scaledX;
         resizeRect.bottom += scaledY;
         if (enableRatio) {
            if (resizeRect.width() < minCropWidth) {
               resizeRect.left = resizeRect.right - minCropWidth;
            }
            if (resizeRect.height() < minCropHeight) {
               resizeRect.bottom = resizeRect.top + minCropHeight;
            }
         } else if (resizeRect.width() < minCropWidth ||
            resizeRect.height() < minCropHeight) {
            resizeRect.left = resizeRect.right - minCropWidth;
            resizeRect.bottom = resizeRect.top + minCropHeight;
         }
      } else if (corner == cornerViews[4]) {// 横向上
         resizeRect.top += scaledY;
         if (resizeRect.height() < minCropHeight) {
            resizeRect.top = resizeRect.bottom - minCropHeight;
         }
      } else if (corner == cornerViews[5]) {// 横向右
         resizeRect.right += scaledX;
         if (resizeRect.width() < minCropWidth) {
            resizeRect.right = resizeRect.left + minCropWidth;
         }
      } else if (corner == cornerViews[6]) {// 横向下
         resizeRect.bottom += scaledY;
         if (resizeRect.height() < minCropHeight) {
            resizeRect.bottom = resizeRect.top + minCropHeight;
         }
      } else if (corner == cornerViews[7]) {// 横向左
         resizeRect.left += scaledX;
         if (resizeRect.width() < minCropWidth) {
            resizeRect.left = resizeRect.right - minCropWidth;
         }
      }
      clampToImage(resizeRect);
   }

   /**
    * Returns -1 for any view that is not one of the handles.
    */
   private int indexOfCorner(View corner) {
      return corner == cornerViews[0] ? 0 :
         corner == cornerViews[1] ? 1 :
            corner == cornerViews[2] ? 2 :
               corner == cornerViews[3] ? 3 :
                  corner == cornerViews[4] ? 4 :
                     corner == cornerViews[5] ? 5 :
                        corner == cornerViews[6] ? 6 :
                           corner == cornerViews[7] ? 7 : -1;
   }

   /**
    * Free mode maps to 0:0. MODE_ORIGINAL reads imageRect, so it needs a bitmap to have been set.
    */
   private Point ratioForMode(CutMode mode) {
      Point ratio = new Point(NO_RATIO_X, NO_RATIO_Y);
      switch (mode) {
         case MOED_FREE_CUT:
            ratio.set(NO_RATIO_X, NO_RATIO_Y);
            break;
         case MODE_ORIGINAL:
            ratio.set(imageRect.width(), imageRect.height());
            break;
         case MOED_1_1:
            ratio.set(1, 1);
            break;
         case MOED_2_3:
            ratio.set(2, 3);
            break;
         case MOED_3_2:
            ratio.set(3, 2);
            break;
         case MOED_3_4:
            ratio.set(3, 4);
            break;
         case MOED_4_3:
            ratio.set(4, 3);
            break;
         case MOED_9_16:
            ratio.set(9, 16);
            break;
         case MOED_16_9:
            ratio.set(16, 9);
            break;
      }
      return ratio;
   }

   /**
    * The scale is 1 + 0.002 per pixel of change in finger distance, so fingers 100 px farther
    * apart give 1.2. The box is rebuilt around the centre of scaleStartRect, not of the current
    * box.
    */
   private void scaleCrop(MotionEvent event) {
      RectF currentRect = new RectF();
      float offsetW = 0f;
      float offsetH = 0f;
      float scaleX = 0f;
      float scaleY = 0f;
      pointerOne.set(event.getX(0), event.getY(0));
      pointerTwo.set(event.getX(1), event.getY(1));
      float newDistance = distance(pointerOne, pointerTwo);
      float scale = 1 + 0.002f * (newDistance - startDistance);
      // The growth limit keeps the centred box inside the image. For example, a centre 60 px from
      // the nearest side edge with a width of 100 caps the scale at 1.2, unless the vertical limit
      // is lower.
      if (scale > 1f) {// 放大
         float dx = Math.min(scaleStartRect.centerX() - imageBounds.left, imageBounds.right -
            scaleStartRect.centerX());
         float dy = Math.min(scaleStartRect.centerY() - imageBounds.top, imageBounds.bottom -
            scaleStartRect.centerY());
         float maxScale = Math.min(dx * 2f / scaleStartRect.width(),
            dy * 2f / scaleStartRect.height());
         scale = scale > maxScale ? maxScale : scale;
      } else {// 缩小
         float newWidth = scaleStartRect.width() * scale;
         float newHeight = scaleStartRect.height() * scale;
         // Picks the scale at which the side that reaches its minimum first is exactly at its
         // minimum.
         if (newWidth < minCropWidth || newHeight < minCropHeight) {
            if ((scaleStartRect.width() / scaleStartRect.height()) < (minCropWidth / minCropHeight)) {
               scale = minCropWidth / scaleStartRect.width();
            } else {
               scale = minCropHeight / scaleStartRect.height();
            }
         }
      }
      // Half sizes are floored, so the box can end up slightly below the minimum. The widening
      // below then grows any short side symmetrically.
      offsetW = (float)Math.floor(scaleStartRect.width() * scale / 2.0);
      offsetH = (float)Math.floor(scaleStartRect.height() * scale / 2.0);
      currentRect.set(scaleStartRect.centerX(), scaleStartRect.centerY(), scaleStartRect.centerX(),
         scaleStartRect.centerY());
      currentRect.inset(-offsetW, -offsetH);
      scaleX = minCropWidth - currentRect.width();
      scaleY = minCropHeight - currentRect.height();
      if (scaleX > 0) {
         currentRect.left = currentRect.left - scaleX / 2;
         currentRect.right = currentRect.right + scaleX / 2;
      }
      if (scaleY > 0) {
         currentRect.top = currentRect.top - scaleY / 2;
         currentRect.bottom = currentRect.bottom + scaleY / 2;
      }
      clampToImage(currentRect);
   }

   /**
    * Runs once, on the first size change or bitmap set that finds both a size and a bitmap. It
    * fits the bitmap, keeping its aspect and centred,
    * inside the view inset by handleRadius on every side, so handles on the image edge stay fully
    * visible.
    */
   private void initCropRect() {
      if (imageRect == null || imageRect.isEmpty()) {
         return;
      }
      layoutDone = true;
      // oldBounds is the bitmap in pixels. At this point cropRect is also in bitmap pixels, so it
      // can be compared with oldBounds here and is mapped to view coordinates afterwards.
      final RectF oldBounds = new RectF(imageRect);
      // For example, a 1000x500 bitmap in a 600x600 view with handleRadius 20 fits into
      // (20,20,580,580) at scale 0.56. That gives imageBounds (20,160,580,440).
      imageMatrix.setRectToRect(
         oldBounds,
         new RectF(
            handleRadius,
            handleRadius,
            viewWidth - handleRadius,
            viewHeight - handleRadius),
         Matrix.ScaleToFit.CENTER);
      imageMatrix.mapRect(imageBounds, oldBounds);
      // A box set earlier is kept if it is not empty and lies within the bitmap. Otherwise free
      // mode starts with the largest centred square and a fixed ratio with the largest centred box
      // of that ratio.
      if (cropRect.isEmpty() || !oldBounds.contains(cropRect)) {
         if (aspectRatioPoint.x == 0 && aspectRatioPoint.y == 0) {
            updateMinSize(SQUARE_RATIO, SQUARE_RATIO);
            cropRect.set(computeRectForMode(imageRect, CutMode.MOED_1_1));
         } else {
            updateMinSize(aspectRatioPoint.x, aspectRatioPoint.y);
            cropRect.set(computeFittedRect(imageRect, aspectRatioPoint.x, aspectRatioPoint.y));
         }
      }
      imageMatrix.mapRect(cropRect);

      // A bitmap this small cannot be cropped usefully, so the box covers the whole image, touches
      // are locked and the listener is told.
      if (oldBounds.width() <= MIN_SELECT_SIZE &&
         oldBounds.height() <= MIN_SELECT_SIZE) {
         minSizeReached = true;
         cropRect.set(imageBounds);
         lockCrop();
         if (errorListener != null) {
            errorListener.onError();
         }
      }
      updateCropPixelRect();
      clampToImage(cropRect);
   }

   private void initPaints() {
      // The mask is black at alpha 125 of 255. The border and third lines are white at alpha 77
      // with a 1 dp stroke, and the label is 15 dp white text with a grey shadow.
      bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
      maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      maskPaint.setStyle(Paint.Style.FILL);
      maskPaint.setColor(Color.BLACK);
      maskPaint.setAlpha(125);

      borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      borderPaint.setColor(Color.WHITE);
      borderPaint.setAlpha(77);
      borderPaint.setStyle(Paint.Style.STROKE);
      borderPaint.setStrokeWidth(dpToPx(1));
      textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      textPaint.setTextSize(dpToPx(TEXT_SIZE_DP));
      textPaint.setColor(Color.WHITE);
      textPaint.setShadowLayer(2, 1, 1, Color.GRAY);
   }

   private boolean isFreeRatio() {
      return aspectRatioPoint.x == 0 || aspectRatioPoint.y == 0;
   }

   /**
    * 更新裁剪框在原始bitmap中对应的位置
    */
   private void updateCropPixelRect() {
      // Each edge is the box's fraction of imageBounds, times the bitmap side, times displayRatio,
      // rounded. For example, a box over the left half of a 1000 px wide bitmap gives left 0 and
      // right 500, or 1000 with displayRatio 2.
      RectF ratioRectF = getCropSelectedRectFRatio();
      cropPixelRect.setEmpty();
      cropPixelRect.left = (int)(ratioRectF.left * imageRect.width() * displayRatio + 0.5f);
      cropPixelRect.top = (int)(ratioRectF.top * imageRect.height() * displayRatio + 0.5f);
      cropPixelRect.right = (int)(ratioRectF.right * imageRect.width() * displayRatio + 0.5f);
      cropPixelRect.bottom = (int)(ratioRectF.bottom * imageRect.height() * displayRatio + 0.5f);
   }

   protected int dpToPx(final float dp) {
      // Rounds to the nearest pixel; for example, 15 dp at density 2.75 is 41.25, which gives 41.
      return (int)(dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
   }

   /**
    * Throws if no bitmap has been set, and does nothing while locked. The ratio and minimum size
    * are updated even before the view has a size. A fixed ratio then replaces the box with the
    * largest fitting one, mapped to view coordinates. Free mode keeps the current box, and
    * clampToImage shows the edge handles again.
    */
   public void switchCropRate(int x, int y) {
      if (imageRect == null || imageRect.isEmpty()) {
         throw new RuntimeException("Please call method setTargetBitmap before switchCropRate!");
      }
      if (touchMode == TouchMode.MODE_LOCK) {
         return;
      }
      aspectRatioPoint.x = x;
      aspectRatioPoint.y = y;
      if (!isFreeRatio()) {
         updateMinSize(x, y);
      } else {
         updateMinSize(SQUARE_RATIO, SQUARE_RATIO);
      }
      if (viewWidth == 0 || viewHeight == 0) {
         return;
      }
      if (!(x == 0 || y == 0)) {
         Rect fitRect = computeFittedRect(imageRect, x, y);
         cropRect.set(fitRect);
         imageMatrix.mapRect(cropRect);
      }
      updateCropPixelRect();
      clampToImage(cropRect);
   }

   /**
    * Null or recycled bitmaps are ignored. The fit is computed only when the view already has a
    * size and no earlier init has run; after that, a new bitmap replaces what is drawn but
    * imageBounds and imageMatrix keep their first values.
    */
   public void setBitmapWithRatio(Bitmap bitmap, int x, int y) {
      if (bitmap == null || bitmap.isRecycled()) {
         return;
      }
      this.targetBitmap = bitmap;
      this.imageRect = new Rect(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight());
      aspectRatioPoint.set(x, y);
      if (!layoutDone && viewWidth > 0 && viewHeight > 0) {
         initCropRect();
         invalidate();
      }
   }

   public void setBitmapWithMode(Bitmap bitmap, CutMode mode) {
      // MODE_ORIGINAL takes its ratio from the new bitmap directly, because ratioForMode would
      // read imageRect, which is still unset or belongs to the previous bitmap.
      Point ratio = mode != CutMode.MODE_ORIGINAL ? ratioForMode(mode)
         : (bitmap == null ? new Point(NO_RATIO_X, NO_RATIO_Y)
            : new Point(bitmap.getWidth(), bitmap.getHeight()));
      setBitmapWithRatio(bitmap, ratio.x, ratio.y);
   }

   public void switchCropMode(CutMode cutMode) {
      Point ratio = ratioForMode(cutMode);
      // The exception from calling before a bitmap is set is only logged, so this call then has no
      // effect.
      try {
         switchCropRate(ratio.x, ratio.y);
      } catch (RuntimeException e) {
         Log.e(TAG, e.toString());
      }
   }

   /**
    * Blocks both the box gestures and the handle drags until unlockCrop.
    */
   public void lockCrop() {
      this.touchMode = TouchMode.MODE_LOCK;
   }

   public boolean isLocked() {
      return this.touchMode == TouchMode.MODE_LOCK;
   }

   public boolean isMinSizeReached() {
      return minSizeReached;
   }

   /**
    * 当前的裁剪框是否未覆盖整张图片
    */
   public boolean isCropOutOfBounds() {
      // True when the box does not cover all of imageBounds.
      return !cropRect.contains(imageBounds);
   }

   /**
    * Also ends any gesture in progress, because touchMode returns to MODE_NONE.
    */
   public void unlockCrop() {
      this.touchMode = TouchMode.MODE_NONE;
   }

   /**
    * Maps the box from view coordinates back to bitmap pixels through the inverse of imageMatrix;
    * returns a new RectF on each call.
    */
   public RectF getCropSelectedRectF() {
      final RectF selectedRectF = new RectF();
      inverseMatrix.reset();
      imageMatrix.invert(inverseMatrix);
      inverseMatrix.mapRect(selectedRectF, cropRect);
      return selectedRectF;
   }

   /*
    * 裁剪区域占原图的比例
    */
   public RectF getCropSelectedRectFRatio() {
      // For example, with imageBounds (20,160,580,440), a box left edge at 300 gives (300 - 20) /
      // 560 = 0.5.
      ratioRect.setEmpty();
      ratioRect.left = (cropRect.left - imageBounds.left) / imageBounds.width();
      ratioRect.top = (cropRect.top - imageBounds.top) / imageBounds.height();
      ratioRect.right = (cropRect.right - imageBounds.left) / imageBounds.width();
      ratioRect.bottom = (cropRect.bottom - imageBounds.top) / imageBounds.height();
      return ratioRect;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      canvas.drawColor(Color.TRANSPARENT);
      if (targetBitmap == null || targetBitmap.isRecycled()) {
         return;
      }
      canvas.save();

      canvas.drawBitmap(targetBitmap, imageRect, imageBounds, bitmapPaint);

      // 绘制裁剪框外的蒙板、裁剪框及引导线
      cropPath.reset();
      // The two rectangles are wound in opposite directions, so under the default non-zero fill
      // rule the inside of the crop box is left unfilled and only the area around it is darkened.
      cropPath.addRect(imageBounds, Path.Direction.CCW);
      cropPath.addRect(cropRect, Path.Direction.CW);
      canvas.drawPath(cropPath, maskPaint);
      canvas.drawRect(cropRect, borderPaint);
      float dx = cropRect.width();
      float dy = cropRect.height();
      float left = cropRect.left;
      float top = cropRect.top;
      float right = cropRect.right;
      float bottom = cropRect.bottom;
      // Two horizontal and two vertical lines split the box into thirds.
      canvas.drawLine(left, top + dy / 3f, right, top + dy / 3f, borderPaint);
      canvas.drawLine(left, top + dy / 3f * 2, right, top + dy / 3f * 2, borderPaint);
      canvas.drawLine(left + dx / 3f, top, left + dx / 3f, bottom, borderPaint);
      canvas.drawLine(left + dx / 3f * 2, top, left + dx / 3f * 2, bottom, borderPaint);


      // 绘制裁剪框的同时绘制图片对应的宽高尺寸值
      sizeText = cropPixelRect.width() + "x" + cropPixelRect.height();
      textBounds.setEmpty();
      textPaint.getTextBounds(sizeText, 0, sizeText.length(), textBounds);
      // Centres the label: the baseline sits half the text height below the box's vertical centre,
      // so the glyphs are centred around it.
      left = cropRect.left + (cropRect.width() - textBounds.width()) / 2f;
      top = cropRect.top + (cropRect.height() + textBounds.height()) / 2f;
      canvas.drawText(sizeText, left, top, textPaint);
      canvas.restore();
      super.onDraw(canvas);
   }

   /**
    * Handles are positioned only by the layout calls in clampToImage; leaving this empty keeps the
    * layout pass from moving them.
    */
   @Override
   protected void onLayout(boolean changed, int l, int t, int r, int b) {
      // do nothing
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {

      super.onSizeChanged(w, h, oldw, oldh);
      viewWidth = w;
      viewHeight = h;
      // Only the first size change with a bitmap set sets up the image and box. Later changes
      // update viewWidth/viewHeight only.
      if (!layoutDone) {
         initCropRect();
      }
   }

   /**
    * Handles resizing from the eight handle views. Masked actions are not used here, so only the
    * plain down, move and up codes of the handle's own stream reach the cases.
    */
   @Override
   public boolean onTouch(View corner, MotionEvent event) {
      if (touchMode == TouchMode.MODE_LOCK) {
         return true;
      }

      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            // The pressed handle grows to PRESSED_SCALE and returns to normal size on ACTION_UP.
            corner.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE)
               .setDuration(ANIMATION_DURATION_MS)
               .setListener(null);
            PointF touchPoint = getTouchPoint(corner);
            if (touchPoint != null) {
               touchPoint.set(event.getX(0), event.getY(0));
            }
            break;
         case MotionEvent.ACTION_MOVE:
            int cornerIndex = indexOfCorner(corner);
            if (cornerIndex != -1) {
               final float movedX = event.getX(0) - touchPoints[cornerIndex].x;
               final float movedY = event.getY(0) - touchPoints[cornerIndex].y;
               if (touchMoved[cornerIndex]) {
                  // Resizes by the delta from the grab point, then refreshes the pixel label for
                  // the next draw.
                  resizeCrop(corner, movedX, movedY);
                  updateCropPixelRect();
               } else {
                  // Resizing begins once the squared distance from the grab point exceeds the
                  // squared scaled touch slop. The move that crosses it only marks the handle and is not
                  // applied.
                  float distance = movedX * movedX + movedY * movedY;
                  int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                  if (distance > touchSlop * touchSlop) {
                     touchMoved[cornerIndex] = true;
                  }
               }
               invalidate();
            }
            break;
         case MotionEvent.ACTION_POINTER_DOWN:
            break;
         case MotionEvent.ACTION_UP:
            corner.animate().scaleX(1f).scaleY(1f)
               .setDuration(ANIMATION_DURATION_MS)
               .setListener(null);
            int index = indexOfCorner(corner);
            if (index != -1) {
               // Clears the grab point and the slop flag so the next press on this handle starts
               // fresh.
               touchPoints[index].set(0, 0);
               touchMoved[index] = false;
            }
            break;
         default:
            break;
      }
      return true;
   }

   /**
    * Handles gestures on the view itself, outside the handles. The new mode is computed into
    * targetMode and assigned only at the end, so ACTION_MOVE acts on the mode set by an earlier
    * event. Returning true claims the whole event stream.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      if (touchMode == TouchMode.MODE_LOCK) {
         return true;
      }
      TouchMode targetMode = touchMode;
      switch (event.getActionMasked()) {
         case MotionEvent.ACTION_DOWN:
            dragStart.set(event.getX(), event.getY());
            // A press outside the box starts no gesture, so moves until the next press do nothing.
            if (cropRect.contains(dragStart.x, dragStart.y)) {
               targetMode = TouchMode.MODE_DRAG;
            } else {
               targetMode = TouchMode.MODE_NONE;
               dragStart.set(0, 0);
            }
            break;
         case MotionEvent.ACTION_POINTER_DOWN:
            // Scaling starts only with exactly two fingers, both inside the box; any other count
            // cancels the gesture.
            if (event.getPointerCount() != 2) {
               targetMode = TouchMode.MODE_NONE;
               startDistance = 0;
               dragStart.set(0, 0);
               break;
            }
            pointerOne.set(event.getX(0), event.getY(0));
            pointerTwo.set(event.getX(1), event.getY(1));
            if (cropRect.contains(pointerOne.x, pointerOne.y)
               && cropRect.contains(pointerTwo.x, pointerTwo.y)) {
               scaleStartRect.set(cropRect);
               targetMode = TouchMode.MODE_SCALE;
               startDistance = distance(pointerOne, pointerTwo);
            } else {
               targetMode = TouchMode.MODE_NONE;
            }
            break;
         // Lifting either finger of a pinch ends the gesture, so the remaining finger does not
         // turn into a drag.
         case MotionEvent.ACTION_POINTER_UP:
            targetMode = TouchMode.MODE_NONE;
            dragStart.set(0, 0);
            startDistance = 0;
            break;
         case MotionEvent.ACTION_UP:
            targetMode = TouchMode.MODE_NONE;
            dragStart.set(0, 0);
            startDistance = 0;
            break;
         case MotionEvent.ACTION_MOVE:
            if (touchMode == TouchMode.MODE_DRAG) {
               dragCrop(event);
            } else if (touchMode == TouchMode.MODE_SCALE) {
               scaleCrop(event);
               updateCropPixelRect();
            }
            invalidate();
            break;
         default:
            break;
      }
      touchMode = targetMode;
      return true;
   }

   /**
    * Null is ignored. Before initCropRect has run, the value is taken as bitmap pixels and mapped
    * there; afterwards it is used as view coordinates, with no clipping or handle relayout until
    * the next clampToImage.
    */
   public void setCropSelectedRectF(RectF rectF) {
      if (rectF != null) {
         cropRect.set(rectF);
      }
   }

   /**
    * 透传设备的变换比，便于输出裁剪后的尺寸信息
    */
   public void setDisplayRatio(float ratio) {
      // Zero and negative values are ignored. The label picks up a new ratio only at the next
      // updateCropPixelRect.
      if (ratio > 0f) {
         displayRatio = ratio;
      }
   }

   /**
    * 设置裁剪失败时的回调
    */
   public void setOnEditCropViewErrorListener(EditCropViewErrorListener listener) {
      this.errorListener = listener;
   }

   /**
    * 设置原始的Bitmap
    */
   public void setTargetBitmap(Bitmap bitmap) {
      // Sets the bitmap in free-crop mode with a 0:0 ratio.
      setBitmapWithMode(bitmap, CutMode.MOED_FREE_CUT);
   }

}
