/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.renvozo.beautyplusme.beautify.widget;

class EmptyHolder {
}
