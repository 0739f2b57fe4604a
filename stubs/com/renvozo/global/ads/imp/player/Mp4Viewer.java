/*
 * Stand-in for the in-house ad exchange SDK's video player view (that SDK's core is not in the project): a MediaPlayer on a TextureView-less frame: it keeps its source, volume and state; playback goes through android.media.MediaPlayer.
 */
package com.renvozo.global.ads.imp.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Mp4Viewer extends FrameLayout {

    public interface SystemVolumeChangeListener {
        void onSystemVolumeChanged();
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;

    private MediaPlayer player;
    private String source;
    private int targetState = STATE_IDLE;
    private int duration;
    private SystemVolumeChangeListener volumeListener;
    private MediaPlayer.OnErrorListener errorListener;
    private Mp4Callbacks.Mp4StateListener stateListener;
    private Mp4Callbacks.Mp4ProgressListener progressListener;

    public Mp4Viewer(Context context) {
        super(context);
    }

    public Mp4Viewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean setVideoSource(String source) {
        this.source = source;
        return source != null;
    }

    public void setMp4ErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setMp4StateListener(Mp4Callbacks.Mp4StateListener listener) {
        this.stateListener = listener;
    }

    public void setMp4ProgressListener(Mp4Callbacks.Mp4ProgressListener listener) {
        this.progressListener = listener;
    }

    public boolean setVideoPath(String path) {
        return setVideoSource(path);
    }

    public void setSupportAudio(boolean support) {
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setVolume(float left, float right) {
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public void setOnSystemVolumeChangedListener(SystemVolumeChangeListener listener) {
        this.volumeListener = listener;
    }

    public int getTargetState() {
        return targetState;
    }

    public void play() {
        targetState = STATE_PLAYING;
        try {
            if (player == null && source != null) {
                player = new MediaPlayer();
                player.setDataSource(source);
                player.prepare();
            }
            if (player != null) {
                player.start();
            }
            if (stateListener != null) {
                stateListener.onStateChanged(targetState);
            }
        } catch (Exception e) {
            targetState = STATE_IDLE;
            if (errorListener != null) {
                errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        play();
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public void stop() {
        targetState = STATE_IDLE;
        if (player != null) {
            player.stop();
        }
    }

    public void release() {
        targetState = STATE_IDLE;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
