package com.elrovio.camera.beauty;

import android.app.Activity;

/**
 * The confirm pages' link to the editor and the share page.
 */
public class BeautyController {

    private final Activity activity;

    public BeautyController(Activity activity) {
        this.activity = activity;
    }
}
