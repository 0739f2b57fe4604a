/*
 * An empty package-private class with no members or behavior.
 */
package com.renvozo.beautyplusme.camera.container.fragment.presenter;

class FragmentPlaceholder {
}
