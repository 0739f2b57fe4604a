/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.renvozo.beautyplusme.beautify.tutorial;

class TutorialPlaceholder {
}
