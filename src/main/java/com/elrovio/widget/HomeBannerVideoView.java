/*
 * Plays a video from the dataSource string into a TextureView, running MediaPlayer calls on its
 * own HandlerThread and handing listener callbacks to the main thread. setDataSource tears down
 * any previous player and adds a new TextureView. When that view's surface texture arrives, the
 * player thread starts and prepareTask builds the player and prepares it synchronously. onPrepared
 * then marks the view prepared, but only while it is attached. start, pause, seekTo, mute and
 * unmute post work to the player thread, and start plays only when the view's tag equals
 * dataSource; mediaPlayer, surface and surfaceTexture are read and written from both threads.
 */
package com.elrovio.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.elrovio.util.ThreadUtils;

public class HomeBannerVideoView extends FrameLayout implements TextureView.SurfaceTextureListener, View.OnAttachStateChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private String dataSource;

    private TextureView textureView;

    private SurfaceTexture surfaceTexture;

    private HandlerThread playerThread;
    private Handler playerHandler;
    private Surface surface;

    private MediaPlayer mediaPlayer;

    /**
     * It is true before any source is set; setDataSource clears it and onPrepared sets it again,
     * so pause records a deferred request only while a preparation is pending.
     */
    private boolean prepared = true;

    //暂停标志
    private boolean paused;
    /**
     * Kept so that prepareTask gives each new player the volume chosen by the latest mute or
     * unmute.
     */
    private boolean muted;
    /**
     * Mirrors window attachment; onPrepared ignores a preparation that completes while the view is
     * detached.
     */
    private boolean attached;

    private PlayStateListener playStateListener;

    public HomeBannerVideoView(Context context) {
        super(context, null);
        addOnAttachStateChangeListener(this);
    }

    public HomeBannerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnAttachStateChangeListener(this);
    }

    public HomeBannerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnAttachStateChangeListener(this);
    }

    /**
     * Drops the task when there is no thread or the thread has quit. release quits the thread but
     * keeps playerHandler set, so the isAlive check is what stops later posts.
     */
    private void postToPlayer(Runnable runnable) {
        if (playerHandler != null && playerThread.isAlive()) {
            playerHandler.post(runnable);
        }
    }

    /**
     * Reports remaining time: duration minus position, truncated to whole seconds. Example:
     * duration 95000 ms and position 20000 ms give 75 s, shown as "01:15". It runs on the main
     * thread and skips a negative duration. onSurfaceTextureUpdated calls it, so it fires for each
     * rendered frame.
     */
    private void getDuration() {
        ThreadUtils.runOnMainThread(() -> {
            if (playStateListener != null && mediaPlayer != null) {
                int duration = mediaPlayer.getDuration();
                if (duration < 0) {
                    return;
                }
                if (mediaPlayer != null) {
                    int currentPosition = mediaPlayer.getCurrentPosition();
                    int totalTime = duration - currentPosition;
                    totalTime = totalTime / 1000;
                    playStateListener.onProgress(currentPosition, formatTime(totalTime));
                }
            }
        });
    }

    /**
     * A fresh TextureView yields a new surface texture for the new source; this view listens to
     * it, and that is what starts the player thread.
     */
    private void setupTextureView() {
        if (this.textureView != null) {
            removeView(this.textureView);
        }
        this.textureView = new TextureView(getContext().getApplicationContext());
        this.textureView.setSurfaceTextureListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(textureView, params);
    }

    /**
     * Each call creates a new thread and handler; release shuts down the previous ones.
     */
    private void startPlayerThread() {
        playerThread = new HandlerThread("VideoView");
        playerThread.start();
        playerHandler = new Handler(playerThread.getLooper());
        postToPlayer(prepareTask);
    }


    /**
     * mediaPlayer is assigned before it is configured, so tasks that run later on this thread see
     * the new player. prepare() blocks this thread until the source is ready, and exceptions are
     * only printed.
     */
    Runnable prepareTask = () -> {
        try {
            MediaPlayer player = new MediaPlayer();
            mediaPlayer = player;
            if (muted) {
                player.setVolume(0.0f, 0.0f);
            } else {
                player.setVolume(1.0f, 1.0f);
            }
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(dataSource);
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * The task checks mediaPlayer again because release may clear it on the main thread after the
     * post.
     */
    public void seekTo(int position) {
        if (mediaPlayer != null && playerHandler != null) {
            postToPlayer(() -> {
                try {
                    if(mediaPlayer==null) return;
                    mediaPlayer.seekTo(position);
                } catch (Exception ignored) {
                }
            });
        }
    }

    /**
     * Reads the player directly on the caller's thread; returns milliseconds, or 0 when there is
     * no player.
     */
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Duration in milliseconds read on the caller's thread, or 0 when there is no player.
     */
    public int getTotalTime() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * If called before preparation finishes, the request is kept in paused so the next start
     * skips starting.
     */
    public void pause() {
        if (!prepared) {
            paused = true;
        }
        if (playerHandler == null) return;
        postToPlayer(() -> {
            try {
                // Only a playing player is paused, so the progress report and onPause are skipped
                // when playback is already stopped.
                if (mediaPlayer != null && playerHandler != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    getDuration();
                    if (playStateListener != null) {
                        ThreadUtils.runOnMainThread(() -> playStateListener.onPause());
                    }
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Does nothing until a thread exists. Player and thread are captured locally
     * because the fields are cleared or replaced on the main thread before the posted task runs.
     */
    public void release() {
        if (playerHandler == null || playerThread == null) {
            return;
        }
        // Removing a queued prepareTask keeps a player from being created after release.
        playerHandler.removeCallbacks(prepareTask);
        // With the texture cleared, the next onSurfaceTextureAvailable starts a new thread instead
        // of reattaching the old texture.
        surfaceTexture = null;
        MediaPlayer player = mediaPlayer;
        HandlerThread thread = playerThread;
        postToPlayer(() -> {
            // surface is read when the task runs, not captured at post time.
            if (surface != null) {
                surface.release();
            }
            if (player != null) {
                player.release();
            }
            thread.quit();
        });
        // Cleared right away on the main thread so that calls made before the cleanup task runs
        // find no player.
        mediaPlayer = null;
        if(textureView != null) {
            textureView.setSurfaceTextureListener(null);
            removeView(textureView);
        }
    }

    /**
     * The flag is set even when no thread exists, so a player created later starts muted.
     */
    public void mute() {
        muted = true;
        if (playerHandler == null) return;
        postToPlayer(() -> {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0, 0);
                }
            } catch (Exception ignored) {
            }
        });
    }

    public void unmute() {
        muted = false;
        if (playerHandler == null) return;
        postToPlayer(() -> {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1, 1);
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * MediaPlayer delivers this on the looper of the thread that created it, here the player
     * thread. The callback reports completion, then resets the progress display to zero on the
     * main thread.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        // 播放完成
        ThreadUtils.runOnMainThread(()->{
            if(playStateListener != null) {
                playStateListener.onComplete();
            }
            if(playStateListener != null) {
                playStateListener.onProgress(0, "00:00");
            }
        });
    }

    /**
     * Returning true marks the error as handled, which keeps MediaPlayer from calling
     * onCompletion; no error reaches the listener.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        return true;
    }

    /**
     * Playback does not start here; a later start call does that. If the view is detached when
     * this runs, prepared stays false and the listener is not told.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        // 准备完毕
        ThreadUtils.runOnMainThread(() -> {
            if (attached) {
                prepared = true;
                if(playStateListener != null) {
                    playStateListener.onPrepared();
                }
            }
        });
    }

    /**
     * The first texture starts the player thread. When a texture is already held, it is set back
     * on the TextureView so the player's existing Surface stays connected.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (surfaceTexture == null) {
            surfaceTexture = surface;
            startPlayerThread();
        } else {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    /**
     * Returning false keeps the texture alive when the TextureView's surface goes away, which lets
     * onSurfaceTextureAvailable reattach it.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Called for each new frame, which drives the progress updates.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        getDuration();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        attached = true;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        attached = false;
    }


    /**
     * Returns early and clears paused when there is no thread or a pause was deferred, so one
     * deferred pause cancels one start. On the player thread, playback starts only if the tag
     * equals dataSource, so a reused view does not start a stale source. When no player exists
     * yet, setDataSource runs again on the main thread to rebuild everything.
     */
    public void start() {
        if (playerHandler == null || paused) {
            paused = false;
            return;
        }
        postToPlayer(() -> {
            if (TextUtils.isEmpty(dataSource) || getTag() == null) {
                return;
            }
            //防止复用异常
            if (!getTag().equals(dataSource)) {
                return;
            }
            if (mediaPlayer != null && playerHandler != null) {
                try {
                    mediaPlayer.start();
                    if (playStateListener != null) {
                        ThreadUtils.runOnMainThread(() -> playStateListener.onStart());
                    }
                } catch (Exception ignored) {
                }
            } else {
                ThreadUtils.runOnMainThread(() -> setDataSource(dataSource));
            }
        });
    }

    /**
     * The flags and the source are set before release and the new TextureView because the new
     * texture triggers prepareTask, which reads dataSource and muted.
     */
    public void setDataSource(String dataSource) {
        prepared = false;
        paused = false;
        this.dataSource = dataSource;
        release();
        setupTextureView();
    }

    public void setOnPlayStateChangeListener(PlayStateListener listener) {
        this.playStateListener = listener;
    }

    /**
     * Any exception, including having no player, yields false.
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (Exception ignored) {
        }
        return isPlaying;
    }

    /**
     * Formats seconds as mm:ss and zero-pads single-digit parts; minutes are not capped. Examples:
     * 7 gives "00:07", 75 gives "01:15", 605 gives "10:05" and 6000 gives "100:00".
     */
    private String formatTime(int totalTime) {
        String formatTime = null;
        int minute;
        int second;
        if (totalTime >= 60) {
            minute = totalTime / 60;
            second = totalTime % 60;
            if (minute < 10) {
                if (second < 10) {
                    formatTime = "0" + minute + ":0" + second;
                } else {
                    formatTime = "0" + minute + ":" + second;
                }
            } else {
                if (second < 10) {
                    formatTime = minute + ":0" + second;
                } else {
                    formatTime = minute + ":" + second;
                }
            }

        } else if (totalTime < 60) {
            second = totalTime;
            if (second >= 0 && second < 10) {
                formatTime = "00:0" + second;
            } else {
                formatTime = "00:" + second;
            }
        }
        return formatTime;
    }

    /**
     * Every call site invokes these through ThreadUtils.runOnMainThread; onProgress receives the
     * position in milliseconds and the formatted remaining time.
     */
    public interface PlayStateListener {
        /**
         * 播放准备完毕
         */
        void onPrepared();

        /**
         * 播放开始
         */
        void onStart();

        /**
         * 播放暂停
         */
        void onPause();

        /**
         * 播放进度
         */
        void onProgress(int currentPosition, String positionPlay);

        /**
         * 播放完成
         */
        void onComplete();
    }

}
