package com.elrovio.beautymain.taller;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.renvozo.beautyplusme.beautify.taller.TouchEditHelper;

/**
 * An effect drawn on a {@link CompoundEffectPreview}: its background, then its content, and the
 * touches the preview passes on.
 */
public abstract class PreviewEffect {

    protected final CompoundEffectPreview preview;

    public PreviewEffect(CompoundEffectPreview preview) {
        this.preview = preview;
    }

    public void drawBackground(Canvas canvas) {
    }

    public abstract void drawContent(Canvas canvas);

    public boolean onTouchDown(MotionEvent event, TouchEditHelper.TouchEditResult info) {
        return false;
    }

    public boolean onPointerDown(MotionEvent event, TouchEditHelper.TouchEditResult info) {
        return false;
    }

    public boolean onTouchMove(MotionEvent event, TouchEditHelper.TouchEditResult info) {
        return false;
    }

    public boolean onPointerUp(MotionEvent event, TouchEditHelper.TouchEditResult info) {
        return false;
    }

    public boolean onTouchUp(MotionEvent event, TouchEditHelper.TouchEditResult info) {
        return false;
    }
}
