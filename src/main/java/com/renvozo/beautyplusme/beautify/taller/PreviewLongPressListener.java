/*
 * Forwards long-press start and release from the gesture helper to the preview's long-click
 * listener, passing the preview itself.
 */
package com.renvozo.beautyplusme.beautify.taller;

import android.view.MotionEvent;

import com.renvozo.beautyplusme.beautify.widget.gesturewidget.GestureHelper;

/**
 * 调用长按事件监听方法
 *
 */

class PreviewLongPressListener extends GestureHelper.GestureCallback {
    final CompoundEffectPreview preview;

    PreviewLongPressListener(CompoundEffectPreview preview) {
        super();
        this.preview = preview;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (preview.longClickListener != null) {
            preview.longClickListener.onPreviewLongPress(preview);
        }
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        // Returns true only when a listener received the release; with none set the event is
        // reported as unhandled.
        if (preview.longClickListener != null) {
            preview.longClickListener.onPreviewLongPressEnd(preview);
            return true;
        }
        return false;
    }
}
