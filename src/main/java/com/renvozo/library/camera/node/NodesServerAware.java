package com.renvozo.library.camera.node;

/**
 * Provide setter and getter for providing and retrieving NodesServer instance to objects
 */

public interface NodesServerAware {

    /**
     * NodesServer.addNode calls this with itself before classifying the object.
     */
    void setNodesServer(NodesServer server);

    NodesServer getNodesServer();

}
