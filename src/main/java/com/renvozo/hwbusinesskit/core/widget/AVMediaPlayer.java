/*
 * Wraps the platform MediaPlayer with a tracked playback state, so each call is passed on only in
 * the states that allow it, and exceptions from the platform are printed instead of thrown.
 * setDataSource moves the state from IDLE to INITIALIZED, and prepare moves it on to PREPARED.
 * start, pause and stop then move it among STARTED, PAUSED and STOPPED. reset returns it to IDLE
 * and release ends at END. States reached through callbacks, such as PREPARED after prepareAsync
 * or COMPLETED, come in through setState.
 */
package com.renvozo.hwbusinesskit.core.widget;

import android.media.MediaPlayer;

import java.io.FileDescriptor;

public class AVMediaPlayer extends MediaPlayer {

    /**
     * Volatile so that a state written from a callback on another thread is seen by the thread
     * making the next call. Every guard below reads it.
     */
    private volatile int mState = STATE_IDLE;

    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_STARTED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_ERROR = 8;
    public static final int STATE_END = 9;


    /**
     * Use this factory to get the error handling. On any playback error the listener marks the
     * player ERROR, then reset() puts it back to IDLE so a new data source can be set. Returning
     * true tells MediaPlayer the error was handled, so its completion listener is not called for
     * it.
     */
    public static AVMediaPlayer newInstance() {
        AVMediaPlayer player = new AVMediaPlayer();
        player.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (null != mp) {
                    AVMediaPlayer player = (AVMediaPlayer) mp;
                    player.setState(STATE_ERROR);
                    player.reset();
                    return true;
                }
                return false;
            }
        });
        return player;
    }

    /**
     * Returns -1 outside PREPARED, STARTED and PAUSED, and also when the platform call throws.
     */
    public int getDuration() {
        if (mState == STATE_PREPARED || mState == STATE_STARTED || mState == STATE_PAUSED) {
            try {
                return super.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Returns false without asking the platform in states where nothing can be playing. Any
     * exception also gives false.
     */
    public boolean isPlaying() {
        if (mState == STATE_IDLE || mState == STATE_ERROR || mState == STATE_END || mState == STATE_STOPPED) {
            return false;
        }
        try {
            return super.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A state check only. Unlike start(), it also accepts STOPPED.
     */
    public boolean isReadyToPlay() {
        return mState == STATE_PREPARED || mState == STATE_STARTED
                || mState == STATE_PAUSED || mState == STATE_COMPLETED || mState == STATE_STOPPED;
    }

    public boolean judgeState(int targetState) {
        return mState == targetState;
    }

    /**
     * The state is set to PAUSED before the platform call, so it stays PAUSED even if that call
     * throws.
     */
    public void pause() {
        if (mState == STATE_STARTED || mState == STATE_PAUSED) {
            mState = STATE_PAUSED;
            try {
                super.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works only from INITIALIZED. The state becomes PREPARED only if the blocking prepare returns
     * normally; otherwise it stays PREPARING.
     */
    public void prepare() {
        if (mState == STATE_INITIALIZED) {
            mState = STATE_PREPARING;
            try {
                super.prepare();
                mState = STATE_PREPARED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works only from INITIALIZED. The state stays PREPARING, and nothing in this class moves it
     * to PREPARED, so setState must be called once preparation completes.
     */
    public void prepareAsync() {
        if (mState == STATE_INITIALIZED) {
            mState = STATE_PREPARING;
            try {
                super.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * END is set first, so every guarded method refuses calls even if the native release throws.
     * Throwable is caught here, not just Exception.
     */
    public void release() {
        mState = STATE_END;
        try {
            super.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Not guarded by state. IDLE is set only if the platform reset succeeds.
     */
    public void reset() {
        try {
            super.reset();
            mState = STATE_IDLE;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekTo(int msec) {
        if (mState == STATE_PREPARED || mState == STATE_STARTED || mState == STATE_PAUSED) {
            try {
                super.seekTo(msec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each setDataSource overload works only from IDLE and moves to INITIALIZED on success. On
     * failure the state stays IDLE, so the call can simply be tried again.
     */
    public void setDataSource(FileDescriptor fd) {
        if (mState == STATE_IDLE) {
            try {
                super.setDataSource(fd);
                mState = STATE_INITIALIZED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) {
        if (mState == STATE_IDLE) {
            try {
                super.setDataSource(fd, offset, length);
                mState = STATE_INITIALIZED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setDataSource(String path) {
        if (mState == STATE_IDLE) {
            try {
                super.setDataSource(path);
                mState = STATE_INITIALIZED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the tracked state without touching the platform player, so the caller must pass the
     * state the player is really in.
     */
    public void setState(int state) {
        mState = state;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        try {
            super.setVolume(leftVolume, rightVolume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allowed from PREPARED, STARTED, PAUSED and COMPLETED. The state becomes STARTED before the
     * platform call.
     */
    public void start() {
        if (mState == STATE_PREPARED || mState == STATE_STARTED || mState == STATE_PAUSED || mState == STATE_COMPLETED) {
            mState = STATE_STARTED;
            try {
                super.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        // stop() is allowed from every state except IDLE, INITIALIZED, ERROR and END.
        if (mState != STATE_IDLE && mState != STATE_INITIALIZED && mState != STATE_ERROR && mState != STATE_END) {
            mState = STATE_STOPPED;
            try {
                super.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
