/*
 * Stand-in for the cross-promotion store SDK that StoreActivity belongs to (not available here):
 * loads an ad image into a view with Glide.
 */
package com.evlara.android;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public static void display(ImageView view, String url) {
        Glide.with(view.getContext()).load(url).into(view);
    }
}
