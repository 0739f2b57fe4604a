/*
 * Base activity for an image-effect editing screen. onCreate reads the effect type from the intent
 * and creates the native processor. Each setContentView overload then has the subclass build its
 * preview, registers this activity for the preview's size and long-press callbacks, and loads the
 * processor's backup bitmap. Load results, preview readiness, resizes and low storage all become
 * message codes posted to one shared handler. Saving is gated on flags that these callbacks set.
 */
package com.renvozo.beautyplusme.beautify.taller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elrovio.utils.StorageUtils;
import com.renvozo.beautyplusme.beautify.nativecontroller.TallerProcessor;
import com.renvozo.beautyplusme.common.activity.BaseFragmentActivity;
import com.renvozo.core.types.NativeBitmap;

/**
 * 组合效果编辑页面的基类
 */
public abstract class CompoundEffectActivityBase extends BaseFragmentActivity implements CompoundEffectPreview.PreviewSizeListener, CompoundEffectPreview.PreviewLongClickListener {
    private static final String TAG = "CompoundEffectActivityBase";

    /**
     * Distinct codes posted to the shared handler; they are the only way this class signals load,
     * layout and storage events.
     */
    private static final int MSG_LOAD_FAILED = 1;
    private static final int MSG_PROCESS = 2;
    private static final int MSG_IMAGE_READY = 3;
    private static final int MSG_PREVIEW_ATTACHED = 4;
    private static final int MSG_PREVIEW_RESIZED = 5;
    private static final int MSG_FINISH = 6;
    private static final int MSG_LOW_STORAGE = 7;

    protected CompoundEffectPreview preview = null;

    protected int effectType;

    protected boolean previewReady = false;

    protected Bitmap resultBitmap = null;

    protected boolean hasResultBitmap = false;

    protected boolean saved = false;

    public TallerProcessor processor;


    /**
     * Example: the image has loaded but the preview is not yet laid out, so previewReady is false
     * and nothing can be saved; after one save, saved blocks any further save.
     */
    protected boolean canSave() {
        return (!saved && hasResultBitmap && previewReady);
    }

    /**
     * 初始化Processor
     */
    private void initProcessor() {
        processor = new TallerProcessor();
        if (processor != null) {
            new ActivityPreviewWidget(this, this).runTask();
        }
    }

    @NonNull
    /**
     * 由子类实现，返回对应的预览控件
     */
    public abstract CompoundEffectPreview createPreview();

    /**
     * Posts exactly one message when a processor exists: MSG_IMAGE_READY on success,
     * MSG_LOAD_FAILED when the backup bitmap is null. It posts nothing if the processor is null.
     */
    protected void loadPreviewImage() {
        if (processor != null) {
            NativeBitmap bitmap = processor.getBackupBitmap();
            Message msg = Message.obtain();
            if (bitmap != null) {
                resultBitmap = bitmap.getImage();
                hasResultBitmap = true;
                msg.what = MSG_IMAGE_READY;
            } else {
                msg.what = MSG_LOAD_FAILED;
            }
            handler.sendMessage(msg);
        }
    }

    protected abstract void applyBitmap(Bitmap bitmap);

    @Override
    public void onPreviewSizeReady(CompoundEffectPreview preview) {
        // The flag is set before posting so that canSave already sees it when the handler
        // processes MSG_PREVIEW_ATTACHED.
        previewReady = true;
        Message msg = Message.obtain();
        msg.what = MSG_PREVIEW_ATTACHED;
        handler.sendMessage(msg);
    }




    /**
     * Initialised with the instance, before onCreate, so messages posted during setContentView
     * always have a target.
     */
    Handler handler = new ActivityMessageHandler(this);

    public void finishWithResult(int resultCode) {
        setResult(resultCode, new Intent());
        finish();
    }

    @Override
    public void onPreviewSizeChanged(CompoundEffectPreview preview) {
        Message msg = Message.obtain();
        msg.what = MSG_PREVIEW_RESIZED;
        handler.sendMessage(msg);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The type defaults to -1 when the intent carries no "type" extra.
        effectType = getIntent().getIntExtra("type", -1);

        // Subclasses must call setContentView after super.onCreate; otherwise the processor is
        // still null and loadPreviewImage posts nothing.
        initProcessor();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without calling setResult, and Menu is swallowed.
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
        long space = StorageUtils.getAvailableSpaceMb();
        // The limit is 20 * 1024 = 20480 MB, and a negative reading also counts as low. For
        // example, 15000 MB posts MSG_LOW_STORAGE after 2000 ms.
        if (space < 0 || space < 20 * 1024) {
            Message msg = Message.obtain();
            msg.what = MSG_LOW_STORAGE;
            handler.sendMessageDelayed(msg, 2000);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // The layout is already inflated at this point, so createPreview can look up its view.
        // Listeners are registered before the first layout pass so that the first size change
        // reaches onPreviewSizeReady.
        preview = createPreview();
        preview.addSizeListener(this);
        preview.setOnLongClickListener(this);
        loadPreviewImage();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);

        preview = createPreview();
        preview.addSizeListener(this);
        preview.setOnLongClickListener(this);
        loadPreviewImage();
    }
}
