/*
 * Span lookup for a grid that gives every position exactly one span, so no item widens across
 * columns.
 */
package com.renvozo.beautyplusme.album;

import android.support.v7.widget.GridLayoutManager;

class AlbumSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final ImageFragment fragment;

    AlbumSpanSizeLookup(ImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int i) {
        return 1;
    }
}
