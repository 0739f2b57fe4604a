package com.renvozo.library.camera.node;

import com.renvozo.library.camera.c.a.a.NodesReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the parts added to a camera, in the order they were added, and finds those that take a
 * given kind of callback.
 */
public class CameraNodesServer {
    private final List<NodesReceiver> nodes = new ArrayList<>();
    private com.renvozo.library.camera.MTCamera camera;

    /** The camera whose parts these are. */
    public com.renvozo.library.camera.MTCamera getCamera() {
        return camera;
    }

    public void setCamera(com.renvozo.library.camera.MTCamera camera) {
        this.camera = camera;
    }

    public void add(NodesReceiver node) {
        if (node != null) {
            nodes.add(node);
            node.a(this);
        }
    }

    public <T> List<T> of(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (NodesReceiver node : nodes) {
            if (type.isInstance(node)) {
                found.add(type.cast(node));
            }
        }
        return found;
    }

    public List<NodesReceiver> all() {
        return Collections.unmodifiableList(nodes);
    }
}
