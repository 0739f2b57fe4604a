/*
 * A View that paints an optional PatchedWorldMaskDrawable and then an icon drawable sized by
 * setMaskDrawable, and reports taps on that icon to an AlbumClickListener. Each onDraw recomputes
 * the icon rectangle from the current PatchGeometry and records whether one was found.
 * onTouchEvent tests later touches against that stored rectangle and flag, so touch handling
 * follows the most recent draw.
 */
package com.elrovio.puzzle.patchedworld;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * Draws the mask drawable and a clickable album icon on top of the patched world.
 */
public class WorldMaskView extends View {
    private static final String TAG = WorldMaskView.class.getSimpleName();
    /**
     * Caps the icon's side length; while it is 0 the computed bounds are empty.
     */
    private int maskSize = 0;
    private AlbumClickListener listener;
    protected PatchGeometry patchedWorld;
    protected PatchedWorldMaskDrawable maskDrawable;
    protected Drawable drawable;
    protected Rect bounds = new Rect();
    /**
     * Holds the result of the last computeMaskBounds; onTouchEvent ignores the bounds while this
     * is false.
     */
    private boolean maskVisible = false;
    public WorldMaskView(Context context) {
        super(context);
    }

    public WorldMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskDrawable(Drawable drawable, int drawableSize) {
        this.drawable = drawable;
        maskSize = drawableSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The mask is drawn first so the icon lands above it.
        if (maskDrawable != null) {
            maskDrawable.draw(canvas);
        }

        if (drawable != null) {
            maskVisible = computeMaskBounds(canvas);
            if (maskVisible) {
                drawable.setBounds(bounds);
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Only ACTION_DOWN is handled. Returning false for a down outside the icon means this view
        // receives no further events of that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (bounds.contains(x, y) && maskVisible) {
                if (listener != null) {
                    listener.onAlbumClick();
                }

                // The touch is consumed even when no listener is set.
                return true;
            }
        }

        return false;
    }

    public void setOnClickAlbumListener(AlbumClickListener l) {
        listener = l;
    }

    public void setPatchedWorld(PatchGeometry patchedWorld) {
        if (this.patchedWorld != patchedWorld) {
            this.patchedWorld = patchedWorld;
        }
    }

    public void setPatchedWorldMaskDrawable(PatchedWorldMaskDrawable maskDrawable) {
        if (this.maskDrawable != maskDrawable) {
            this.maskDrawable = maskDrawable;
        }
    }

    /**
     * Places the icon at the bottom-left corner of the first placed patch that is not ready yet.
     */
    private boolean computeMaskBounds(Canvas canvas) {
        if (null == patchedWorld) {
            return false;
        }

        VisualPatch base = patchedWorld.getPatch();
        Rect temp = new Rect();
        float scale4MaskDrawable = 1.0f;

        // Fit modes 0 and 1 take the scale from computeOffsetX and mode 3 from computeScale, each
        // passed temp. Any other mode keeps scale 1 and an empty temp.
        switch (patchedWorld.getFitMode()) {
            case 0:
            case 1:
                scale4MaskDrawable = base.computeOffsetX(canvas.getWidth(), canvas.getHeight(), temp);
                break;

            case 3:
                scale4MaskDrawable = PatchGeometry.computeScale(
                        base.getWidth(),
                        canvas.getWidth(),
                        patchedWorld.getGravity(),
                        temp
                );
                break;
        }

        VisualPatch patch = null;
        // Takes the first patch in getPatches order that is placed but not ready; if there is
        // none, no icon is shown.
        for (VisualPatch visualPatch : patchedWorld.getPatches()) {
            if (visualPatch.isPlaced() && !visualPatch.isReady()) {
                patch = visualPatch;
                break;
            }
        }

        if (null == patch) {
            return false;
        }

        Rect mapped = patch.mapRectToOwn(temp, scale4MaskDrawable);
        int patchWidth = mapped.width();
        int patchHeight = mapped.height();
        // The inset is the smaller of a fifth of the shorter side (truncated) and the value g_2.a
        // gives for 7.0F. For a 300x200 rect, the first term is 40.
        int inset = (int) Math.min(
                (int) (Math.min(patchWidth, patchHeight) * 0.2),
                com.renvozo.library.l.f.g_2.a(7.0F)
        );
        // Because inset never exceeds a fifth of the shorter side, shortest stays at least three
        // fifths of that side.
        int shortest = Math.min(patchWidth - 2 * inset, patchHeight - 2 * inset);
        int contentSize = Math.min(shortest, maskSize);

        // For example, a 300x200 rect with inset 20 and maskSize 96 gives shortest = min(260, 160)
        // = 160 and contentSize 96, producing a 96-pixel square set 20 in from the corner.
        bounds.bottom = mapped.bottom - inset;
        bounds.left = mapped.left + inset;
        bounds.top = bounds.bottom - contentSize;
        bounds.right = bounds.left + contentSize;

        return true;
    }
}
