/*
 * Abstract tree node for a per-frame pipeline. addChild links children, and onCameraStart
 * registers them with the NodesServer. execute counts down the parents still due to run this node,
 * and only the last of them runs process. That run stores a non-null result in the shared map
 * under getKey(), then runs the children through a NodeGraph with the same frame and context.
 * resetPending must reload the countdown before each round.
 */
package com.renvozo.library.camera.node;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.node.callback.LifecycleAware;

import render.engine.frame.pipeline.core.ProcessContext;
import render.engine.frame.pipeline.core.data.model.FrameInput;
import render.engine.frame.pipeline.core.graph.NodeGraph;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseNode implements CameraNode, LifecycleAware {

    /**
     * Children of BaseNode
     */
    private List<CameraNode> mChildren = new ArrayList<>();

    /**
     * NodesServer instance associate with all Node instances.
     */
    private NodesServer mNodesServer;

    /**
     * Built lazily on the first execute that finds children, then reused; pauseGraph and
     * resumeGraph do nothing until then.
     */
    private NodeGraph mGraph;

    private int pendingCount;
    /**
     * enabledCount is the number of distinct parents that added this node; pendingCount is how
     * many of them still have to call execute this round.
     */
    private int enabledCount;

    private void bumpCounters() {
        enabledCount++;
        pendingCount++;
    }

    @Override
    public void onCameraStart(MTCamera mCamera) {
        if (mChildren.size() > 0 && mNodesServer != null) {
            int cnt = mChildren.size();
            for (int i = 0; i < cnt; i++) {
                mNodesServer.addNode(mChildren.get(i));
                mChildren.get(i).setNodesServer(mNodesServer);
            }
        }
    }

    public void addChild(BaseNode baseNode) {
        if (!mChildren.contains(baseNode)) {
            mChildren.add(baseNode);
            baseNode.bumpCounters();
        }
    }

    @Override
    public void setNodesServer(final NodesServer mServer) {
        this.mNodesServer = mServer;
    }

    @Override
    public final synchronized void execute(FrameInput l, ProcessContext context) {
        // only runs once every parent that added this node has executed it
        pendingCount--;
        // Example: two parents give enabledCount 2; after resetPending the first call leaves 1 and
        // returns, and the second leaves 0 and runs. A node with no parent drops to -1 and runs on
        // every call.
        if (pendingCount > 0) {
            return;
        }

        NodeGraph.Attributes attrs = (NodeGraph.Attributes) context.data;
        Map<String, Object> map = attrs.values;
        Object result = process(l, map);
        if (result != null) {
            map.put(getKey(), result);
        }

        if (mGraph == null && mChildren.size() > 0) {
            mGraph = new NodeGraph();
            mGraph.setNodes(mChildren);
        }

        if (mGraph != null) {
            mGraph.execute(l, context);
        }
    }

    public abstract Object process(FrameInput l, Map<String, Object> map);
    // true while this node has not been added as a child of another node
    public boolean isEnabled() {
        return enabledCount <= 0;
    }

    public final void resetPending() {
        pendingCount = enabledCount;
    }

    public final void pauseGraph() {
        if (mGraph != null) {
            mGraph.pause();
        }
    }

    public final void resumeGraph() {
        if (mGraph != null) {
            mGraph.resume();
        }
    }
}
