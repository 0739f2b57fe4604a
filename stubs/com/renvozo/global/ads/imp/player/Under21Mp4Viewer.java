/*
 * Stand-in for the in-house ad exchange SDK's video player view for older Android versions (that SDK's core is not in the project): the same player as Mp4Viewer, also taking the older listener types.
 */
package com.renvozo.global.ads.imp.player;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.global.ads.imp.player.listener.Mp4ProgressListener;
import com.renvozo.global.ads.imp.player.listener.Mp4StateListener;

public class Under21Mp4Viewer extends Mp4Viewer {

    public Under21Mp4Viewer(Context context) {
        super(context);
    }

    public Under21Mp4Viewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMp4StateListener(Mp4StateListener listener) {
        setMp4StateListener((Mp4Callbacks.Mp4StateListener) listener::onStateChanged);
    }

    public void setMp4ProgressListener(Mp4ProgressListener listener) {
        setMp4ProgressListener((Mp4Callbacks.Mp4ProgressListener) listener::onProgressChanged);
    }
}
