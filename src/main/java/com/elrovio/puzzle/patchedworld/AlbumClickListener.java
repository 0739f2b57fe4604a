package com.elrovio.puzzle.patchedworld;

/**
 * Asked to open the album, to put another picture in the chosen cell of the collage.
 */
public interface AlbumClickListener {
    void onAlbumRequest();
}
