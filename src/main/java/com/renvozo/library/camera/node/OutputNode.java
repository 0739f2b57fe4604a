/*
 * Named node that produces an object for a NodeEvent and reports whether it is cacheable.
 */
package com.renvozo.library.camera.node;

import render.engine.frame.pipeline.core.annotation.FrameThread;
import render.engine.frame.pipeline.core.data.model.NodeEvent;

public interface OutputNode extends NamedNode {
    @FrameThread
    Object produce(NodeEvent e);
    boolean isCacheable();
}
