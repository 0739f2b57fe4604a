/*
 * Base fragment for brush (scrawl) effects. It keeps a ScrawlController, registers itself as that
 * controller's listener, and mirrors the controller's undo state onto the undo and contrast
 * buttons. Undo runs as a ScrawlUndoTask, which refreshes the buttons on the UI thread afterwards.
 * On resume the controller switches to redraw display, and on pause it shows the original image.
 */
package app.beauty.panel;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import app.beautify.scrawl.ScrawlController;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.beautify.tune.AbsBaseScrawlGroup;
import com.renvozo.beautyplusme.beautify.tune.BaseTuneGroup;
import com.renvozo.beautyplusme.beautify.widget.MagnifierFrameView;

public class BaseScrawlFragment extends BaseGLFragment implements ScrawlController.ScrawlListener {
    protected ImageButton undoButton;


    protected MagnifierFrameView magnifierView;

    protected ScrawlController scrawlController;

    @Override
    protected void onAllReady() {
        if (scrawlController != null) {
            scrawlController.showRedraw();
        }
    }

    /**
     * Returns true only when it actually switched out of eraser mode. It returns false when there
     * is no controller or the controller is in any other mode.
     */
    public boolean exitEraserMode() {
        if (scrawlController != null) {
            AbsBaseScrawlGroup.ScrawlMode scrawlMode = scrawlController.getScrawlMode();
            if (scrawlMode == AbsBaseScrawlGroup.ScrawlMode.ERASER) {
                scrawlController.resetScrawlMode();
                return true;
            }
        }
        return false;
    }

    protected void startUndo() {
        new ScrawlUndoTask(this, getActivity(), false).startTask();
    }

    protected void refreshButtons() {
        if (scrawlController == null) {
            return;
        }
        // Contrast follows the same flag as undo: with nothing to undo, there is nothing to
        // compare.
        boolean undoEnabled = scrawlController.canUndo();
        setUndoEnabled(undoEnabled);
        setContrastEnabled(undoEnabled);
    }

    @Override
    public void onCommit() {
        refreshButtons();
    }

    public void setScrawlMode(AbsBaseScrawlGroup.ScrawlMode mode) {
        if (scrawlController != null) {
            scrawlController.setScrawlMode(mode);
        }
    }

    /**
     * The controller is also stored as the base glController, so runAfterRelease and logPageEvent
     * use it. The argument must not be null, because the listener is set on it directly.
     */
    protected void setScrawlController(ScrawlController scrawlController) {
        super.setGlController(scrawlController);
        this.scrawlController = scrawlController;
        this.scrawlController.setListener(this);
    }

    protected void setUndoEnabled(boolean enabled) {
        if (undoButton != null) {
            undoButton.setEnabled(enabled);
        }
    }

    @Override
    public void onReset() {
        // After a reset nothing can be undone or compared, so both buttons are disabled.
        setUndoEnabled(false);
        setContrastEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ibtn_beauty_undo) {
            startUndo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (scrawlController != null) {
            scrawlController.setShowMode(BaseTuneGroup.ShowMode.SHOW_REDRAW);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        magnifierView = view.findViewById(R.id.view_magnifier_frame);
        undoButton = view.findViewById(R.id.ibtn_beauty_undo);
        undoButton.setOnClickListener(this);
        // Both buttons start disabled until the controller reports a commit.
        setUndoEnabled(false);
        setContrastEnabled(false);
    }

    @Override
    protected void onPauseView() {
        if (scrawlController != null) {
            scrawlController.showOriginal();
        }
    }
}
