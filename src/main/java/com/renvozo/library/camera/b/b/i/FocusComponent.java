package com.renvozo.library.camera.b.b.i;

import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.renvozo.library.camera.c.a.a.NodesReceiver;
import com.renvozo.library.camera.node.CameraNodesServer;

/**
 * Tap-to-focus: the focus area's size, the view that shows it and whether a tap focuses only or
 * also meters. Built by its own builder methods (setFocusViewId, setFocusOnly, setFocusAndMetering, build).
 */
public class FocusComponent implements NodesReceiver {

    /**
     * The view that shows the focus area: told where a focus starts and how it ends.
     */
    public interface FocusViewListener {
        void onFocusStart(@NonNull Rect focusRect);

        void onFocusSuccess(@NonNull Rect focusRect);

        void onFocusFailed(@NonNull Rect focusRect);

        void onFocusCanceled();
    }

    private final int width;
    private final int height;
    private int focusViewId;
    private String focusOnlyMode;
    private boolean focusOnly;
    private String focusMeteringMode;
    private boolean focusMetering;
    private CameraNodesServer server;

    public FocusComponent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The view that shows the focus area. */
    public FocusComponent setFocusViewId(int focusViewId) {
        this.focusViewId = focusViewId;
        return this;
    }

    public FocusComponent setFocusOnly(String mode, boolean enabled) {
        this.focusOnlyMode = mode;
        this.focusOnly = enabled;
        return this;
    }

    public FocusComponent setFocusAndMetering(String mode, boolean enabled) {
        this.focusMeteringMode = mode;
        this.focusMetering = enabled;
        return this;
    }

    public FocusComponent build() {
        return this;
    }

    public int getFocusViewId() {
        return focusViewId;
    }

    @Override
    public void a(CameraNodesServer server) {
        this.server = server;
    }

    @Override
    public CameraNodesServer getNodesServer() {
        return server;
    }
}
