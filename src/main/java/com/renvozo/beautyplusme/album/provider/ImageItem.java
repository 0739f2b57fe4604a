package com.renvozo.beautyplusme.album.provider;

import android.net.Uri;

import com.elrovio.album.provider.ImageInfo;

/**
 * One image of the media store as the album grid shows it: its content uri and file path.
 */
public class ImageItem extends ImageInfo {

    public Uri getUri() {
        return getImageUri();
    }

    public String getPath() {
        return getImagePath();
    }
}
