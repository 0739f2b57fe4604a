/*
 * Runs one image-effect screen. onCreate reads the "type" extra and starts the native processor's
 * init on a background task, and setContentView builds the preview and registers the activity for
 * its size and long-press callbacks. setContentView takes the processor's result bitmap if init is
 * already done; otherwise the init task's MSG_PROCESS does so, skipping it when a picture was
 * already taken. Everything else meets on the main-thread handler, which applies the effect once a
 * picture exists and the preview has a size, and applies it again after later resizes. A null
 * result from the processor finishes the activity.
 */
package com.elrovio.beautymain.taller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elrovio.beautymain.nativecontroller.TallerProcessor;
import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.util.MemoryUtils;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;
import com.renvozo.core.types.NativeBitmap;

import java.lang.ref.WeakReference;

/**
 * 特效 ActivityBase
 */
public abstract class CompoundEffectActivityBase extends BaseActivity implements CompoundEffectPreview.PreviewSizeChangedListener,
		CompoundEffectPreview.PreviewLongPressListener {
	private static final String TAG = CompoundEffectActivityBase.class.getSimpleName();

	/**
	 * handler message
	 */
	private static final int MSG_FINISH = 1;
	private static final int MSG_PROCESS = 2;
	private static final int MSG_PROCESSED = 3;
	private static final int MSG_LONG_PRESS = 4;
	private static final int MSG_LONG_PRESS_UP = 5;
	private static final int MSG_FINISH_WITH_RESULT = 6;
	private static final int MSG_LOW_MEMORY = 7;

	/**
	 * processor
	 */
	protected TallerProcessor processor;
	/**
	 * Written by the background init task and read on the main thread, hence volatile.
	 */
	private volatile boolean processorReady = false;

	/**
	 * 预览界面
	 */
	protected CompoundEffectPreview preview = null;
	/**
	 * Set once the preview first gets a non-zero size; it is one of the three conditions in
	 * canShowEffect().
	 */
	protected boolean previewReady = false;

	/**
	 * processed bitmap
	 */
	protected Bitmap processedBitmap = null;
	/**
	 * the picture the screen opened with
	 */
	protected Bitmap originalBitmap = null;
	/**
	 * hasProcessed means a picture was taken from the processor; isEffectShown means applyEffect
	 * ran for the current state.
	 */
	protected boolean hasProcessed = false;
	protected boolean isEffectShown = false;

	/**
	 * main thread handler
	 */
	private EffectHandler handler = new EffectHandler(this);

	/**
	 * Effect Type
	 */
	protected int effectType;

	/**
	 * init() runs off the main thread; the flag is set before MSG_PROCESS is sent, so the
	 * handler's processImage sees the processor ready.
	 */
	private void initProcessor() {
		processor = new TallerProcessor();
		if (null != processor) {
			TaskExecutor.execute(new NamedTask(TAG) {
				@Override
				public void doInBackground() {
					processor.init();
					processorReady = true;
					handler.sendEmptyMessage(MSG_PROCESS);
				}
			});
		}
	}

	/**
	 * 创建预览
	 * 
	 */
	@NonNull
	public abstract CompoundEffectPreview createPreview();

	/**
	 * apply effect
	 * 
	 */
	protected abstract void applyEffect(Bitmap image);

	@Override
	public void onPreviewResized(CompoundEffectPreview p) {
		// Later resizes reuse MSG_LONG_PRESS_UP, whose handling clears isEffectShown so the effect
		// is applied again at the new size.
		Message msg = Message.obtain();
		msg.what = MSG_LONG_PRESS_UP;
		handler.sendMessage(msg);
	}

	@Override
	public void onPreviewFirstResized(CompoundEffectPreview p) {
		previewReady = true;

		// Reuses MSG_LONG_PRESS, which applies the effect if a picture is already there; if not,
		// MSG_PROCESSED does it later.
		Message msg = Message.obtain();
		msg.what = MSG_LONG_PRESS;
		handler.sendMessage(msg);
	}

	protected boolean canShowEffect() {
		// All three must hold: e.g. a picture that arrives before the preview is sized waits for
		// onPreviewFirstResized.
		return !isEffectShown && hasProcessed && previewReady;
	}

	/**
	 * 处理图像
	 */
	protected void processImage() {
		// Returns quietly while init is still running; the init task's MSG_PROCESS calls back in
		// once it is done.
		if (null == processor || !processorReady) {
			return;
		}
		NativeBitmap bmp = processor.getResultBitmap();

		Message msg = Message.obtain();

		if (null != bmp) {
			processedBitmap = bmp.getImage();
			// Only the first result is kept as the original; forced later calls change only
			// processedBitmap.
			if (originalBitmap == null) {
				originalBitmap = processedBitmap;
			}
			hasProcessed = true;

			msg.what = MSG_PROCESSED;
		} else {
			// No result from the processor ends the screen.
			msg.what = MSG_FINISH;
		}

		handler.sendMessage(msg);
	}

	/**
	 * Takes the processor's picture for the preview once; again only when forced.
	 */
	protected void prepareImage(boolean force) {
		if (force || !hasProcessed) {
			processImage();
		}
	}

	/**
	 * finish with result
	 * 
	 * @param resultCode
	 */
	public void finishWithResult(int resultCode) {
		setResult(resultCode, new Intent());
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// -1 when the launching intent has no "type" extra; the handler later uses this value as
		// the result code.
		effectType = getIntent().getIntExtra("type", -1);

		initProcessor();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with no result set; Menu is consumed and does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		long memory = MemoryUtils.getAvailableMemory();
		// Both a negative reading and one under 20 * 1024, in the units MemoryUtils reports, post
		// MSG_LOW_MEMORY two seconds later.
		if (memory < 0) {
			Message msg = Message.obtain();
			msg.what = MSG_LOW_MEMORY;
			handler.sendMessageDelayed(msg, 2000);
		} else if (memory < 20 * 1024) {
			Message msg = Message.obtain();
			msg.what = MSG_LOW_MEMORY;
			handler.sendMessageDelayed(msg, 2000);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		// Both setContentView overloads do the same wiring after the content is set; processImage
		// returns at once if init is still running.
		preview = createPreview();
		preview.addSizeChangedListener(this);
		preview.setOnLongClickListener(this);

		processImage();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);

		preview = createPreview();
		preview.addSizeChangedListener(this);
		preview.setOnLongClickListener(this);

		processImage();
	}

	/**
	 * main thread handler
	 */
	static final class EffectHandler extends Handler {
		/**
		 * Weak, so queued messages do not keep a destroyed activity alive.
		 */
		private WeakReference<CompoundEffectActivityBase> activityRef;

		EffectHandler(CompoundEffectActivityBase activity) {
			activityRef = new WeakReference<CompoundEffectActivityBase>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CompoundEffectActivityBase thisObj = activityRef.get();
			// Messages for a collected or finishing activity are dropped.
			if (thisObj != null && !thisObj.isFinishing()) {
				switch (msg.what) {
					case MSG_FINISH: {
						thisObj.finish();
						break;
					}

					case MSG_FINISH_WITH_RESULT: {
						thisObj.finishWithResult(thisObj.effectType);
						break;
					}

					case MSG_LOW_MEMORY: {
						break;
					}

					case MSG_PROCESS: {
						// Sent once init has finished; setContentView may already have taken the picture.
						thisObj.prepareImage(false);
						break;
					}
					case MSG_PROCESSED:
					case MSG_LONG_PRESS: {
						// Both a new picture and the preview's first size lead here; whichever
						// arrives second shows the effect, and isEffectShown stops a repeat.
						if (thisObj.canShowEffect()) {
							thisObj.applyEffect(thisObj.processedBitmap);
							thisObj.isEffectShown = true;

							thisObj.preview.invalidate();
						}

						break;
					}
					case MSG_LONG_PRESS_UP: {
						// Clearing the flag first forces a reapply, so this redraws the effect
						// after a resize.
						thisObj.isEffectShown = false;
						if (thisObj.canShowEffect()) {
							thisObj.applyEffect(thisObj.processedBitmap);
							thisObj.isEffectShown = true;

							thisObj.preview.invalidate();
						} 

						break;
					}

				}
				super.handleMessage(msg);
			}
		}
	}
}
