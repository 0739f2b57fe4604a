/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.renvozo.beautyplusme.web;

class PlaceholderHolder {
}
