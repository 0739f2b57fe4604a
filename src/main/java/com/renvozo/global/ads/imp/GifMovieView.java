/*
 * Shows an animated GIF decoded into an android.graphics.Movie. When no movie is loaded, it
 * instead draws a resource bitmap stretched over the view bounds. The movie comes from the gif
 * style attribute read during construction, or later from decodeStream, which accepts a stream
 * only while no movie is set. onMeasure derives the scale factors and scaled size, onLayout turns
 * that size into centering offsets, and onDraw uses both to draw the frame for the current time.
 * While not paused, each draw schedules the next one through postInvalidateCompat, which stops
 * rescheduling once the view or its window is not visible.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elrovio.beautyplus.aspect.BeautyPlusSettings;
import com.renvozo.global.ads.R;
import com.renvozo.global.ads.api.AppContextProvider;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GifMovieView extends View implements View.OnTouchListener {
  /**
   * Frame clock period in milliseconds, used when the movie reports a zero duration so the modulo
   * in updateFrameTime never divides by zero.
   */
  private static final int DEFAULT_DURATION = 1000;
  private Context context = null;

  private int gifResId;
  private Movie movie;

  /**
   * Uptime of the first animated draw; zero means the clock has not started yet.
   */
  private long movieStartTime;
  private int currentTime = 0;
  private int loopCount;
  /**
   * Used only on the no-movie path: a non-zero resId is decoded lazily into bitmap on the first
   * draw.
   */
  protected int resId = 0;
  protected Bitmap bitmap = null;
  /**
   * Destination rectangle for the fallback bitmap, set to the measure spec sizes in onMeasure.
   */
  protected Rect bounds = new Rect(0, 0, 0, 0);
  protected Paint paint = null;
  /**
   * When true, onDraw repaints the frame at currentTime without advancing the clock or scheduling
   * another draw.
   */
  private volatile boolean paused = false;
  private boolean visible = true;

  private float scaleX;
  private float scaleY;
  private int scaledWidth;
  private int scaledHeight;
  /**
   * When non-zero, this replaces scaleY so the measured height becomes widthStandard times the
   * width spec size; for example, 0.5 with a width of 600 gives a height of 300.
   */
  private double widthStandard;
  private float offsetX;
  private float offsetY;
  private boolean clickStop;

  public GifMovieView(Context context) {
    this(context,null);
    this.context = context;
  }

  public GifMovieView(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.gifMoviewViewStyle);
    this.context = context;
  }

  /**
   * Every constructor chains here, so readAttributes runs once, before any measure pass.
   */
  public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    readAttributes(context, attrs, defStyle);
  }

  private void initPaint() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    paint.setColor(Color.WHITE);
    paint.setTextAlign(Paint.Align.CENTER);
  }

  public boolean loadMovie(InputStream stream) {
    return loadMovieWithLoops(null, stream, 0);
  }

  /**
   * A loopCount of zero or less is stored as 3. The result is decodeStream's, so it is false when
   * a movie is already set or the stream is null or undecodable.
   */
  public boolean loadMovieWithLoops(String gifInternalName, InputStream stream, int loopCount) {
    this.loopCount = loopCount;

    if (loopCount <= 0) {
      this.loopCount = 3;
    }

    return decodeStream(stream);
  }


  private byte[] bitmapToPng(Bitmap bitmap) {
    if (bitmap != null) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
      return baos.toByteArray();
    }
    return null;
  }

  private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      // Forces software rendering for this view before any frame is drawn, since Movie frames are
      // drawn directly onto the canvas.
      this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    final TypedArray a = context.obtainStyledAttributes(attrs,
            R.styleable.GifMoviewView, defStyle, R.style.Widget_GifMoviewView);

    // -1 marks an absent gif attribute; the paused attribute lets a layout start frozen on the
    // first drawn frame.
    gifResId = a.getResourceId(R.styleable.GifMoviewView_gif, -1);
    paused = a.getBoolean(R.styleable.GifMoviewView_paused, false);
    a.recycle();


    if (gifResId != -1) {
      // The stream is closed in finally even if decoding throws; a failed decode leaves movie
      // null, so onDraw uses the bitmap path.
      InputStream gifStream = getResources().openRawResource(gifResId);
      try {
        movie = Movie.decodeStream(gifStream);
      } finally {
        try {
          gifStream.close();
        } catch (IOException e) {
          Log.e("stacktrace_tag", "stackerror:", e);
        }
      }
    }
  }


  /**
   * Returns early when not visible, which ends the animation loop. On API 16+ it looks up
   * postInvalidateOnAnimation reflectively and runs the invoke through the aspect's aroundInvoke,
   * with a join point built from invokeJoinPoint; older versions call invalidate. Lookup and
   * invoke failures are only logged, so no next frame is scheduled.
   */
  private void postInvalidateCompat() {
    if (!visible) return;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      try {
        final Method invalidateMethod = View.class
                .getMethod("postInvalidateOnAnimation");
        // The woven call may still pass on the checked exceptions of Method.invoke
        if (false) {
          throw (IllegalAccessException) null;
        }
        if (false) {
          throw (InvocationTargetException) null;
        }
        // postInvalidateOnAnimation takes no parameters; the same empty array goes into both the
        // closure state and the join point.
        final Object[] noArgs = new Object[0];
        BeautyPlusSettings.aspectOf().aroundInvoke(new GifMovieViewInvokeClosure(new Object[]{this, invalidateMethod, this, noArgs, Factory.makeJP(invokeJoinPoint, this, invalidateMethod, this, noArgs)}).linkClosureAndJoinPoint(4112));
      } catch (final NoSuchMethodException e) {
        Log.e("stacktrace_tag", "stackerror:", e);
      } catch (IllegalArgumentException e) {
        Log.e("stacktrace_tag", "stackerror:", e);
      } catch (IllegalAccessException e) {
        Log.e("stacktrace_tag", "stackerror:", e);
      } catch (InvocationTargetException e) {
        Log.e("stacktrace_tag", "stackerror:", e);
      }
    } else {
      invalidate();
    }

  }

  /**
   * setTime picks the frame before drawing. Because the canvas is scaled, the offsets are divided
   * by the scale: with offsetX 50 and scaleX 2, the movie is drawn at 25 in scaled space, which is
   * 50 view pixels. save/restore keeps the scale from leaking into later drawing.
   */
  private void drawFrame(Canvas canvas) {
    movie.setTime(currentTime);
    canvas.save();
    canvas.scale(scaleX, scaleY);
    movie.draw(canvas, offsetX / scaleX, offsetY / scaleY);
    canvas.restore();
  }


  /**
   * The frame time wraps with the duration: a start of 1000, a now of 3500 and a duration of 1000
   * give currentTime 500.
   */
  private void updateFrameTime() {
    long time = SystemClock.uptimeMillis();

    if (movieStartTime == 0) {
      movieStartTime = time;
    }

    int dur = movie.duration();

    if (dur == 0) {
      dur = DEFAULT_DURATION;
    }

    currentTime = (int) ((time - movieStartTime) % dur);
  }

  /**
   * Decodes only when no movie is set, so later calls return false and keep the first movie.
   * requestLayout makes onMeasure recompute the scale for the new movie size. The stream is not
   * closed here; the caller owns it.
   */
  public synchronized boolean decodeStream(InputStream is) {
    boolean success = false;
    if (movie == null && is != null) {
      movie = Movie.decodeStream(is);
      if (movie != null) {
        requestLayout();
        success = true;
      }
    }
    return success;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The animated path advances the clock, draws, and schedules the next draw; the paused path
    // repaints the same frame once.
    if (movie != null) {
      if (!paused) {
        updateFrameTime();
        drawFrame(canvas);
        postInvalidateCompat();
      } else {
        drawFrame(canvas);
      }
    } else {
      // Fallback path: the bitmap is decoded once from the app context resources, then drawn
      // scaled into bounds.
      if (bitmap == null && resId != 0) {
        bitmap = BitmapFactory.decodeResource((AppContextProvider.getContext()).getResources(), resId);
      }
      if (paint == null) {
        initPaint();
      }
      if (bitmap != null && paint != null) {
        canvas.drawBitmap(bitmap, null, bounds, paint);
      }
    }

  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Centers the scaled movie when the view ends up larger than its measured size; for example, a
    // width of 400 with scaledWidth 300 gives offsetX 50.
    offsetX = (getWidth() - scaledWidth) / 2f;
    offsetY = (getHeight() - scaledHeight) / 2f;
    visible = getVisibility() == VISIBLE;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // Each axis scales to its spec size unless that spec is UNSPECIFIED, in which case the scale
    // stays 1. Axes scale independently: a 200x100 movie with exact specs of 400x300 gives scaleX
    // 2, scaleY 3 and a measured size of 400x300.
    if (movie != null) {
      int movieWidth = movie.width();
      int movieHeight = movie.height();
      scaleX = 1;
      scaleY = 1;
      int mode;
      int width;

      mode = MeasureSpec.getMode(widthMeasureSpec);
      width = MeasureSpec.getSize(widthMeasureSpec);
      if (mode != MeasureSpec.UNSPECIFIED) {
        scaleX = (float) width / movieWidth;
      }

      mode = MeasureSpec.getMode(heightMeasureSpec);
      // width is reused here to hold the height spec size.
      width = MeasureSpec.getSize(heightMeasureSpec);
      if (mode != MeasureSpec.UNSPECIFIED) {
        scaleY = (float) width / movieHeight;
      }
      if (widthStandard != 0) {
        scaleY = (float) ((widthStandard * MeasureSpec.getSize(widthMeasureSpec)) / movieHeight);
      }
      scaledWidth = (int) (scaleX * movieWidth);
      scaledHeight = (int) (scaleY * movieHeight);

      setMeasuredDimension(scaledWidth, scaledHeight);
    } else {
      // Without a movie, the default measure applies and bounds takes the raw spec sizes.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int w = MeasureSpec.getSize(widthMeasureSpec);
      int h = MeasureSpec.getSize(heightMeasureSpec);
      bounds.set(0, 0, w, h);

    }
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // On press with clickStop set, the clock position drops to 0 and drawing stops advancing.
    // Returning false in both branches leaves the event to other handlers.
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && clickStop) {
      paused = true;
      currentTime = 0;
      return false;
    } else {
      return false;
    }
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Becoming visible calls postInvalidateCompat, which restarts the draw loop that stopped while
    // hidden.
    visible = visibility == VISIBLE;
    postInvalidateCompat();
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    // Same as onVisibilityChanged, driven by the window's visibility.
    visible = visibility == VISIBLE;
    postInvalidateCompat();
  }

  public void setClickStop(boolean value) {
    clickStop = value;
    // The view registers itself as its own touch listener, so onTouch only runs after this call.
    setOnTouchListener(this);
  }

  public void setUseWidthStandard(double standard) {
    // Takes effect at the next measure pass.
    widthStandard = standard;
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
  }

  /**
   * Static join point describing the Method.invoke call; it is built once in class initialisation
   * and passed to the aspect by postInvalidateCompat.
   */
  private static JoinPoint.StaticPart invokeJoinPoint;
  static {
    initJoinPoints();
  }
  private static void initJoinPoints() {
    Factory factory = new Factory("GifMovieView.java", GifMovieView.class);
    invokeJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("181", "invoke", "java.lang.reflect.Method", "java.lang.Object:[Ljava.lang.Object;", "arg0:arg1", "java.lang.IllegalAccessException:java.lang.IllegalArgumentException:java.lang.reflect.InvocationTargetException", "java.lang.Object"), 264);
  }
  /**
   * Performs the reflective Method.invoke that the join point describes, passing its checked
   * exceptions up to the caller.
   */
  static final Object invokeMethod(final GifMovieView gifMovieView, final Method method, final Object object, final Object[] array, final JoinPoint originalJoinPoint) throws IllegalAccessException, InvocationTargetException {
    return method.invoke(object, array);
  }
}
