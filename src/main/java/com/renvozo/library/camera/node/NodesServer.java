/*
 * Registry that sorts camera pipeline participants by the interfaces they implement.
 * NodesServerBuilder collects objects in order, and build passes each one to addNode. addNode
 * injects this server into the object and appends it to every matching list, so one object can sit
 * in several lists. Gesture and layout listeners live in a separate NodeLists holder that skips
 * duplicates and can be swapped with replaceNodeLists. The getters hand out the internal lists
 * themselves, so callers see, and can cause, later changes.
 */
package com.renvozo.library.camera.node;

import com.renvozo.library.camera.node.callback.GestureNode;
import com.renvozo.library.camera.node.callback.LayoutCallbacks;
import com.renvozo.library.camera.node.callback.base.CameraCallback;
import com.renvozo.library.camera.node.callback.base.FrameCallback;
import com.renvozo.library.camera.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 它负责recored用户加入进来的Node，然后对这些Node进行分类。
 */
public class NodesServer {

    /**
     * Keeps insertion order and duplicates; null entries are accepted here and rejected later by
     * addNode.
     */
    public static class NodesServerBuilder {
        private final ArrayList<NodesServerAware> nodes = new ArrayList<>();

        public NodesServerBuilder addNode(NodesServerAware node) {
            nodes.add(node);
            return this;
        }

        public NodesServer build() {
            return new NodesServer(this);
        }
    }

    public static class NodeLists{
        public List<GestureNode> touchListeners = new ArrayList<>();
        public List<LayoutCallbacks> layoutListeners = new ArrayList<>();
    }

    private final ArrayList<RectListener> rectListeners = new ArrayList<>();
    private final ArrayList<CameraNode> nodes = new ArrayList<>();
    private final ArrayList<OutputNode> outputNodes = new ArrayList<>();
    private final ArrayList<CameraCallback> callbacks = new ArrayList<>();
    private final ArrayList<FrameCallback> frameCallbacks = new ArrayList<>();
    private NodeLists nodeLists = new NodeLists();

    private NodesServer(NodesServerBuilder nsb) {
        int cnt = nsb.nodes.size();
        for (int i = 0; i < cnt; ++i) {
            addNode(nsb.nodes.get(i));
        }
    }

    /**
     * Only these two lists check contains before adding; the lists filled in addNode take the same
     * object twice if it is added twice.
     */
    private void collectLists(NodesServerAware nsa){
        if (nsa instanceof GestureNode && !nodeLists.touchListeners.contains(nsa)) {
            nodeLists.touchListeners.add((GestureNode) nsa);
        }
        if (nsa instanceof LayoutCallbacks && !nodeLists.layoutListeners.contains(nsa)) {
            nodeLists.layoutListeners.add((LayoutCallbacks) nsa);
        }
    }

    public NodeLists getNodeLists() {
        return nodeLists;
    }

    /**
     * NodesServer负责给所有需要使用他的Server实例注入NodesServer实例。
     * @param nsa 某些Server
     */
    public void addNode(NodesServerAware nsa) {

        // Null is logged and dropped before any list or server reference is touched.
        if (nsa == null) {
            LogUtils.error("NodesServer", "add node is NULL!!");
            return;
        }

        // The server is injected before classification, so an object that matches none of the
        // lists still receives it.
        nsa.setNodesServer(this);
        collectLists(nsa);

        if (nsa instanceof CameraNode) {
            CameraNode node = (CameraNode) nsa;
            nodes.add(node);
        }

        if (nsa instanceof OutputNode) {
            OutputNode node = (OutputNode) nsa;
             outputNodes.add(node);
        }

        if (nsa instanceof RectListener) {
            rectListeners.add((RectListener) nsa);
        }

        if (nsa instanceof FrameCallback) {
            frameCallbacks.add((FrameCallback) nsa);
        }

        if (nsa instanceof CameraCallback) {
            callbacks.add((CameraCallback) nsa);
        }
    }

    /**
     * Keeps the new holder's entries first and appends the current ones it lacks, then adopts the
     * passed object itself. Example: current touch [A, B] and new [B, C] give [B, C, A].
     */
    public void replaceNodeLists(NodeLists nodeLists2) {
        for (int i = 0; i < nodeLists.touchListeners.size(); ++i) {
            if (!nodeLists2.touchListeners.contains(this.nodeLists.touchListeners.get(i))) {
                nodeLists2.touchListeners.add(this.nodeLists.touchListeners.get(i));
            }
        }
        for (int i = 0; i < nodeLists.layoutListeners.size(); ++i) {
            if (!nodeLists2.layoutListeners.contains(this.nodeLists.layoutListeners.get(i))) {
                nodeLists2.layoutListeners.add(this.nodeLists.layoutListeners.get(i));
            }
        }
        nodeLists = nodeLists2;
    }

    public ArrayList<FrameCallback> getFrameCallbacks() {
        return frameCallbacks;
    }

    public ArrayList<CameraNode> getNodes() {
        return nodes;
    }

    public ArrayList<CameraCallback> getCallbacks() {
        return callbacks;
    }

    public ArrayList<RectListener> getRectListeners() {
        return rectListeners;
    }

    public ArrayList<OutputNode> getOutputNodes() {
        return outputNodes;
    }

}
