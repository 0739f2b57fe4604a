package com.elrovio.mypage;

import android.app.Activity;
import android.content.Intent;

import com.elrovio.cloudalbum.bean.CAImageInfo;

/**
 * Opens the photo editor on a saved work.
 */
public class PhotoEditLauncher {

    private static final String EDITOR = "com.elrovio.beautymain.activity.BeautyMainActivity";

    public void open(Activity activity, CAImageInfo info, int mode) {
        Intent intent = new Intent().setClassName(activity, EDITOR);
        intent.putExtra("EXTRA_IMAGE_PATH", info.getImagePath());
        intent.putExtra("EXTRA_FROM", mode);
        activity.startActivity(intent);
    }
}
