/*
 * Package-private empty class; it declares no members.
 */
package com.renvozo.library.camera.node;

class NodeHelper {
}
