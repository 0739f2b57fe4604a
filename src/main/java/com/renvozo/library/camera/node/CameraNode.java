package com.renvozo.library.camera.node;

import android.support.annotation.Nullable;

import render.engine.frame.pipeline.core.ProcessContext;
import render.engine.frame.pipeline.core.annotation.FrameThread;
import render.engine.frame.pipeline.core.data.model.FrameInput;
import render.engine.frame.pipeline.core.data.model.NodeEvent;

/**
 * NodesServer keeps every registered CameraNode in getNodes(), allowing duplicates.
 */
public interface CameraNode extends NamedNode {
    /**
     * BaseNode makes this final and synchronized, gating it on the parent count.
     */
    void execute(FrameInput l, ProcessContext context);

    void setInput(Object i);

    /**
     * Internal event handling
     */
    @FrameThread
    void handleEvent(@Nullable Object sender, NodeEvent e);

    /**
     * Declare if the node is ready for execution
     * @return true if node is ready, otherwise false.
     */
    boolean isReady();

    int getPriority();
}
