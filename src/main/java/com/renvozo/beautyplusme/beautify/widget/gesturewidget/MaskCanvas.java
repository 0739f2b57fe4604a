/*
 * Keeps a transparent ARGB mask bitmap, together with a canvas that draws into it. setSize or
 * updateSize must run first, because every drawing method returns false until a canvas exists.
 * Callers erase strokes along paths, wipe the whole mask, or recolour the pixels already painted,
 * and all of these share one Paint, which each method reconfigures before it draws.
 */
package com.renvozo.beautyplusme.beautify.widget.gesturewidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class MaskCanvas
{
  @NonNull
  private Paint paint = new Paint(3);
  @Nullable
  private Bitmap bitmap;
  @NonNull
  private Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
  @NonNull
  private Xfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
  @Nullable
  private Canvas canvas;
  private int color;
  private int width = 0;
  private int height = 0;
  @Nullable
  private Bitmap colorBitmap;

  /**
   * Replaces only the bitmap that getBitmap returns; the canvas and the stored size are left as
   * they were. A later setSize recycles whatever bitmap is held here, so the caller hands
   * ownership of it to this object.
   */
  public void setBitmap(@NonNull Bitmap bitmap)
  {
    this.bitmap = bitmap;
  }

  /**
   * CLEAR mode with a FILL paint sets every pixel to fully transparent. This leaves the paint in
   * CLEAR mode, which is harmless because the other drawing methods set their own mode first.
   */
  public boolean clear()
  {
    if (this.canvas != null)
    {
      this.paint.setXfermode(this.clearMode);
      this.paint.setAlpha(0);
      this.paint.setStyle(Paint.Style.FILL);
      this.canvas.drawPaint(this.paint);
      return true;
    }
    return false;
  }

  public boolean fillColor(int color)
  {
    if (this.canvas != null)
    {
      // The solid colour bitmap is reused until the colour or size changes, so repeated fills with
      // one colour allocate nothing.
      if ((this.colorBitmap == null) || (this.color != color) || (this.colorBitmap.getWidth() != this.width) || (this.colorBitmap.getHeight() != this.height))
      {
        if (this.colorBitmap != null)
          this.colorBitmap.recycle();
        this.color = color;
        this.colorBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        new Canvas(this.colorBitmap).drawColor(this.color);
      }
      // SRC_IN keeps the mask's existing alpha and takes its colour from the colour bitmap, so
      // painted pixels take the new colour and transparent ones stay transparent.
      this.paint.setXfermode(this.srcInMode);
      this.paint.setAlpha(255);
      this.paint.setStyle(Paint.Style.FILL);
      this.canvas.drawBitmap(this.colorBitmap, 0.0F, 0.0F, this.paint);
      // The xfermode is reset so a caller drawing with this canvas afterwards is not left in
      // SRC_IN.
      this.paint.setXfermode(null);
      return true;
    }
    return false;
  }

  /**
   * Returns false for a width or height of zero or less, and for an unchanged size while a bitmap
   * is held. For example, setSize(100, 50) called twice allocates only once. Otherwise the old
   * bitmap is recycled and replaced by a new blank one.
   */
  public boolean setSize(int width, int height)
  {
    if ((width <= 0) || (height <= 0) || ((this.bitmap != null) && (width == this.width) && (height == this.height)))
      return false;
    // The canvas is dropped before the old bitmap is recycled, so if the allocation below throws,
    // the drawing methods see no canvas and return false.
    this.canvas = null;
    if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
    {
      this.bitmap.recycle();
      this.bitmap = null;
    }
    this.width = width;
    this.height = height;
    this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
    this.canvas = new Canvas(this.bitmap);
    return true;
  }

  public boolean erasePath(Path path, float radius)
  {
    if ((this.canvas != null) && (path != null) && (radius > 0.0F))
    {
      this.paint.setXfermode(this.clearMode);
      this.paint.setAlpha(0);
      this.paint.setStyle(Paint.Style.STROKE);
      // The stroke width is the diameter, so the erased band reaches radius pixels on each side of
      // the path.
      this.paint.setStrokeWidth(radius * 2.0F);
      this.canvas.drawPath(path, this.paint);
      return true;
    }
    return false;
  }

  @Nullable
  public Bitmap getBitmap()
  {
    return this.bitmap;
  }

  /**
   * Always aims to leave a blank mask. A new size gives a fresh, empty bitmap. The same size, or
   * an invalid one such as 0, falls back to clear, which returns true only if a canvas already
   * exists.
   */
  public boolean updateSize(int width, int height)
  {
    boolean resized = setSize(width, height);
    if (!resized)
      return clear();
    return resized;
  }

  @Nullable
  public Canvas getCanvas()
  {
    return this.canvas;
  }
}
