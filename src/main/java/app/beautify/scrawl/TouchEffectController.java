/*
 * Controller for effects changed by a strength value rather than strokes: an MTGLBaseListener on
 * both the GL view and the upView shows the original while a long press lasts and the result again
 * when it ends. hasChanges reports whether the last strength passed to setStrength was nonzero.
 */
package app.beautify.scrawl;

import android.content.Context;

import com.renvozo.beautyplusme.beautify.opengl.MTGLBaseListener;
import com.renvozo.beautyplusme.beautify.opengl.MTGLSurfaceView;
import com.renvozo.beautyplusme.beautify.tune.BaseTuneGroup;
import com.renvozo.beautyplusme.beautify.widget.UpShowView;

public class TouchEffectController extends BaseEffectController implements MTGLBaseListener.LongPressListener {
    private MTGLBaseListener gestureListener;
    /**
     * False until setStrength runs; for example, a strength of 0.0 gives false and 0.3 gives true.
     */
    protected boolean changed;

    public TouchEffectController(Context context, BaseTuneGroup tuneGroup, MTGLSurfaceView glView, UpShowView upView) {
        super(context, tuneGroup, glView);


        gestureListener = new MTGLBaseListener(context, glView);
        gestureListener.setGestureListener(this);
        upView.setOnTouchListener(gestureListener);
        glView.setGLViewListener(gestureListener);
    }

    @Override
    public void onLongPressStart() {
        showOriginal();
    }

    protected void setStrength(float strength) {
        changed = strength != 0f;
    }

    @Override
    public void onLongPressEnd() {
        showRedraw();
    }

    public void setListenerEnabled(boolean enabled) {
        // Does nothing when no listener exists; false removes this controller as the long-press
        // receiver.
        if (gestureListener == null) return;
        if (enabled) {
            gestureListener.setGestureListener(this);
        } else {
            gestureListener.setGestureListener(null);
        }
    }

    @Override
    public boolean hasChanges() {
        return changed;
    }
}
