/*
 * Server-aware node with a name and a key; BaseNode stores its process result under getKey.
 */
package com.renvozo.library.camera.node;

public interface NamedNode extends NodesServerAware {
    String getName();
    String getKey();
}
