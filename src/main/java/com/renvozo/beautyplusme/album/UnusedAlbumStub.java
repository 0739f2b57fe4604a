/*
 * Declares an empty package-private class with no members.
 */
package com.renvozo.beautyplusme.album;

class UnusedAlbumStub {
}
