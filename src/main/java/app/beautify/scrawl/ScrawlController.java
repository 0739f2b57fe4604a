/*
 * Adds brush drawing to the base controller. One GestureListener serves both the GL view and the
 * upView overlay, and its callbacks drive a scrawl group from touch-down through stroke start,
 * moves and end. commitScrawl must run first, because the canScrawl implementations check applied;
 * it builds the full-effect mask from the manager's real bitmap. A stroke starts in onOperateBegin
 * or whenever a point arrives outside scrawl show mode, and onOperateEnd switches back to redraw
 * mode. disableGestures mutes every callback except scale changes. The optional ScrawlListener
 * hears touch-down as onReset and gesture end as onCommit.
 */
package app.beautify.scrawl;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.nativecontroller.BeautifyManager;
import com.renvozo.beautyplusme.beautify.opengl.GestureListener;
import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.beautify.opengl.TouchPoint;
import com.renvozo.beautyplusme.beautify.tune.AbsBaseScrawlGroup;
import com.renvozo.beautyplusme.beautify.tune.BaseTuneGroup;
import com.renvozo.beautyplusme.beautify.widget.MagnifierFrameView;
import com.renvozo.beautyplusme.beautify.widget.UpShowView;
import com.renvozo.core.types.NativeBitmap;

/**
 * MTGLSurfaceView + UpShowView
 */

public abstract class ScrawlController extends BaseEffectController {
    protected UpShowView upView;
    /**
     * Every gesture callback checks this, except onScaleChanged.
     */
    private boolean gesturesEnabled = true;
    protected AbsBaseScrawlGroup.ScrawlMode scrawlMode = AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE;
    private ScrawlListener listener;
    protected AbsBaseScrawlGroup scrawlGroup;
    protected MagnifierFrameView magnifier;
    /**
     * Set by commitScrawl once the mask exists; nothing in this class clears it.
     */
    protected boolean applied = false;

    public interface ScrawlListener {
        void onReset();

        void onCommit();
    }

    public ScrawlController(Context context, BaseTuneGroup baseTuneGroup, MTGLSurfaceView glView, UpShowView upView) {
        super(context, baseTuneGroup, glView);
        // Unchecked cast: a group that is not an AbsBaseScrawlGroup makes construction throw
        // ClassCastException.
        this.scrawlGroup = (AbsBaseScrawlGroup) baseTuneGroup;
        this.upView = upView;
        GestureListener listener = new GestureListener(context, glView);
        // The callback is an inner class, so it reads this controller's flags and listener at the
        // moment each event arrives.
        listener.resetTransform(new ScrawlGestureListener());
        upView.setOnTouchListener(listener);
        glView.setGLViewListener(listener);
        glView.requestRender();
    }

    // 是否可以撤销
    public abstract boolean canUndo();

    public void disableGestures() {
        gesturesEnabled = false;
    }

    public void enableGestures() {
        gesturesEnabled = true;
    }

    public void commitScrawl() {
        scrawlGroup.initScrawlAsync(context);
        // Works on a copy of the manager's real bitmap, so applyFull does not change the shared
        // bitmap.
        NativeBitmap newImage = BeautifyManager.getInstance().getRealBitmap().copy();
        applyFull(newImage);
        scrawlGroup.setMaskBitmap(newImage.getImage(), true);
        newImage.recycle();
        glView.requestRender();
        applied = true;
    }

    public AbsBaseScrawlGroup.ScrawlMode getScrawlMode() {
        return scrawlMode;
    }

    public boolean isApplied() {
        return applied;
    }

    /**
     * 恢复默认的素描模式
     */
    public void resetScrawlMode() {
        scrawlMode = AbsBaseScrawlGroup.ScrawlMode.SCRAWL_SEVERE;
        scrawlGroup.setScrawlMode(scrawlMode);
    }

    /**
     * Marks the stroke boundary: outside scrawl show mode the point starts a stroke, and
     * startScrawl calls back here once the mode is set, so on that second pass the point is added.
     */
    protected void dispatchScrawl(TouchPoint touchPoint) {
        if (scrawlGroup.getShowMode() != BaseTuneGroup.ShowMode.SHOW_SCRAWL) {
            startScrawl(touchPoint);
        } else {
            scrawlGroup.addTouchPoint(touchPoint, glView);
        }
    }

    /**
     * 何时可以进行素描
     */
    protected abstract boolean canScrawl();

    /**
     * Default stroke start, with no undo bookkeeping; MixStackController overrides it to push a
     * stack step.
     */
    protected void startScrawl(TouchPoint touchPoint) {
        scrawlGroup.setShowMode(BaseTuneGroup.ShowMode.SHOW_SCRAWL);
        scrawlGroup.snapshotScrawl(false);
        dispatchScrawl(touchPoint);
    }

    public abstract void undo();

    /**
     * 充分应用图片效果
     */
    protected abstract void applyFull(NativeBitmap newImage);

    public void setScrawlMode(AbsBaseScrawlGroup.ScrawlMode scrawlMode) {
        this.scrawlMode = scrawlMode;
        scrawlGroup.setScrawlMode(scrawlMode);
    }

    public void setShowMode(BaseTuneGroup.ShowMode showMode) {
        scrawlGroup.setShowMode(showMode);
    }

    public void setMagnifier(MagnifierFrameView magnifier) {
        this.magnifier = magnifier;
        scrawlGroup.setMagnifierView(magnifier);
    }

    public void setListener(ScrawlListener listener) {
        this.listener = listener;
    }

    // Listener to GLSurfaceView
    protected class ScrawlGestureListener implements GestureListener.GestureCallback {

        @Override
        public void onGestureEnd() {
            if (!gesturesEnabled) return;

            if (listener != null) {
                listener.onCommit();
            }
            if (upView != null) {
                upView.hide();
            }
            // Ends a gesture: the listener refreshes undo and compare, the preview circle is hidden,
            // and the group redraws.
            scrawlGroup.refreshView(glView);
        }

        @Override
        public void onScaleChanged(float scale) {
            scrawlGroup.setScale(scale);
        }

        @Override
        public void onOperateBegin(TouchPoint touchPoint) {
            if (!gesturesEnabled) return;

            // Points that arrive while canScrawl is false are ignored, and the overlay circle is
            // not shown.
            if (canScrawl()) {
                startScrawl(touchPoint);
                if (upView != null) {
                    upView.showAt(touchPoint.getRawX(), touchPoint.getRawY());
                }
            }
        }

        @Override
        public void onOperateEnd() {
            if (!gesturesEnabled) return;

            if (canScrawl()) {
                // Leaving scrawl show mode makes the next point start a fresh stroke through
                // dispatchScrawl.
                scrawlGroup.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
                glView.requestRender();
            }
        }

        @Override
        public void onOperateMove(TouchPoint touchPoint) {
            if (!gesturesEnabled) return;

            if (canScrawl()) {
                dispatchScrawl(touchPoint);
            }
        }

        @Override
        public void onOperating(TouchPoint touchPoint) {
            if (!gesturesEnabled) return;

            if (canScrawl()) {
                // Moves within a stroke go to the group directly and are drawn at once.
                scrawlGroup.onTouchMove(touchPoint, glView);
                glView.requestRender();
                if (upView != null) {
                    upView.showAt(touchPoint.getRawX(), touchPoint.getRawY());
                }
            }
        }

        @Override
        public void onOutsideTouch(TouchPoint touchPoint) {
            if (!gesturesEnabled) return;

            // The point is added even when canScrawl is false.
            scrawlGroup.addTouchPoint(touchPoint, glView);
        }

        @Override
        public void onTouchDown(TouchPoint touchPoint) {
            if (!gesturesEnabled) return;

            // Each touch-down starts a new point list; undo and compare are off while drawing.
            scrawlGroup.clearTouchPoints();
            scrawlGroup.addTouchPoint(touchPoint, glView);
            if (listener != null) {
                listener.onReset();
            }

        }
    }
}
