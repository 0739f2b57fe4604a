/*
 * Plays one video source inside a FrameLayout by drawing a MediaPlayer into a TextureView, with
 * every player call made on a dedicated HandlerThread. setDataSource(source, true) stops any
 * earlier session and adds a fresh TextureView. When that view's texture becomes available, a
 * thread is started and prepareRunnable builds and prepares a looping player; play() must then be
 * called to start it. pause, mute, unmute, seekTo and play post their work to that thread, while
 * player callbacks post state changes back to the UI thread for the listener, and stop() releases
 * the player, surface and thread together.
 */
package com.elrovio.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;

import com.elrovio.util.ThreadUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTVideoView extends FrameLayout implements TextureView
        .SurfaceTextureListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer
        .OnErrorListener {
    /**
     * Assigned on the player thread in prepareRunnable, cleared by stop() on the calling thread,
     * and read directly by the getters and progress reports.
     */
    private MediaPlayer mediaPlayer;

    private TextureView textureView;
    /**
     * The first texture the TextureView delivers; kept so a re-attached view can be handed the
     * same texture, and cleared by stop() so the next availability starts a new session.
     */
    private SurfaceTexture surfaceTexture;


    /**
     * One of the PlayerState values; callbacks from the player thread change it only through posts
     * to the UI thread.
     */
    private int currentState = PlayerState.STATE_IDLE;
    private OnPlayStateChangeListener listener;
    private String dataSource;
    /**
     * Kept across sessions because each new player reads it when it is built.
     */
    private boolean muted;

    private HandlerThread playerThread;
    /**
     * A non-null handler marks a live session; it is set together with playerThread in
     * startPlaybackThread and cleared together with it in stop().
     */
    private Handler playerHandler;
    private Surface playerSurface;

    public MTVideoView(Context context) {
        super(context, null);

    }


    public MTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }



    public MTVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    /**
     * Reports STATE_CREATED before the view exists and replaces any earlier TextureView, so only
     * one is a child; playback begins only once the new view's texture becomes available.
     */
    private void createTextureView() {
        currentState = PlayerState.STATE_CREATED;
        notifyStateChanged();
        if (textureView != null) {
            removeView(textureView);
        }
        textureView = new TextureView(getContext().getApplicationContext());
        textureView.setSurfaceTextureListener(this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity
                .CENTER);
        addView(textureView, layoutParams);
    }

    /**
     * onProgressChanged always arrives on the UI thread; onStateChanged comes either from
     * UI-thread posts or directly on the thread calling setDataSource.
     */
    public interface OnPlayStateChangeListener {
        void onStateChanged(int state);

        void onProgressChanged(int duration, int currentPosition);
    }

    /**
     * Runs on the player thread and builds a fresh player each time. The volume is taken from
     * muted, so mute() called before playback still applies. Any exception is printed and reported
     * as an error state.
     */
    Runnable prepareRunnable = () -> {
        try {
            mediaPlayer = new MediaPlayer();
            if (muted) {
                mediaPlayer.setVolume(0f, 0f);
            } else {
                mediaPlayer.setVolume(1f, 1f);
            }
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(dataSource);
            // Fits the video inside the view at its own aspect ratio by shrinking one side of the
            // MATCH_PARENT params, with CENTER gravity centring the result. Example: a 1080x1920
            // view and a 1920x1080 video give 1.78 > 0.5625, so height becomes 1080 * 1080 / 1920
            // = 607 and width stays full. The work is posted to the UI thread because it reads
            // view sizes and changes layout.
            mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
                ThreadUtils.runOnUiThread(() -> {
                    ViewGroup.LayoutParams mParams = textureView.getLayoutParams();
                    final int videoWidth = width;
                    final int videoHeight = height;

                    final int viewWidth = getWidth();
                    final int viewHeight = getHeight();

                    // MediaPlayer reports 0 sizes when there is no video or the size is not known
                    // yet; returning also avoids dividing by zero.
                    if (videoWidth == 0 || videoHeight == 0) {
                        return;
                    }
                    if (videoWidth / (float)videoHeight > viewWidth / (float)viewHeight) {
                        mParams.height = viewWidth * videoHeight / videoWidth;
                    } else {
                        mParams.width = viewHeight * videoWidth / videoHeight;
                    }
                    textureView.setLayoutParams(mParams);
                });
            });
            // Wraps the texture saved in onSurfaceTextureAvailable; held in playerSurface so
            // stop() can release it.
            playerSurface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(playerSurface);
            // prepare() blocks the player thread rather than the UI; since the handler runs tasks
            // in order, a play or seek posted later runs only after it returns.
            mediaPlayer.prepare();

        } catch (Exception e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    };
    /**
     * Each session gets a new thread. prepareRunnable is posted as a field so stop() can remove it
     * if it has not run yet.
     */
    private void startPlaybackThread() {
        playerThread = new HandlerThread("VideoView");
        playerThread.start();
        playerHandler = new Handler(playerThread.getLooper());
        postToPlayer(prepareRunnable);
    }

    private void notifyStateChanged() {
        if (listener != null) {
            listener.onStateChanged(currentState);
        }
    }

    /**
     * Posted to the UI thread on every frame update; nothing is reported without a listener or
     * player, or while the duration is negative (unknown).
     */
    private void reportProgress() {
        ThreadUtils.runOnUiThread(() -> {
            if (listener != null && mediaPlayer != null) {
                int duration = mediaPlayer.getDuration();
                if (duration < 0) {
                    return;
                }

                if (mediaPlayer != null) {
                    listener.onProgressChanged(duration, mediaPlayer.getCurrentPosition());
                }
            }
        });
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    public int getmCurrentState() {
        return currentState;
    }

    /**
     * 暂停
     */
    public void pause() {
        // In the idle state, pause tears down any session through stop() instead of pausing.
        if (currentState == PlayerState.STATE_IDLE) {
            stop();
            return;
        }
        if (playerHandler == null) {
            return;
        }
        postToPlayer(() -> {
            MediaPlayer player = mediaPlayer;
            // Checking isPlaying on the player thread leaves the state unchanged when the player
            // is already paused.
            if (player != null && player.isPlaying()) {
                player.pause();
                ThreadUtils.runOnUiThread(() -> {
                    currentState = PlayerState.STATE_PAUSED;
                    notifyStateChanged();
                });
            }
        });
    }

    /**
     * 停止
     */
    public void stop() {
        // Does nothing unless a playback thread exists. The player, surface and thread are copied
        // because the fields are cleared before the posted release runs. Release and quit happen in
        // one task, so the player is released on its own thread before the looper stops.
        if (playerHandler != null && playerThread != null) {
            // Drops a still-queued prepareRunnable so no player is built for a session being torn
            // down.
            playerHandler.removeCallbacks(prepareRunnable);
            surfaceTexture = null;
            MediaPlayer copyPlayer = mediaPlayer;
            Surface copySurface = playerSurface;
            HandlerThread copyThread = playerThread;
            // Posted while playerHandler is still set, because postToPlayer drops tasks once it is
            // null.
            postToPlayer(() -> {
                if (copyPlayer != null) {
                    copyPlayer.release();
                }
                if (copySurface != null) {
                    copySurface.release();
                }
                copyThread.quit();
            });
            // Cleared at once on the calling thread, so later calls find no session and tasks
            // already queued see a null player.
            mediaPlayer = null;
            playerSurface = null;
            playerHandler = null;
            playerThread = null;
            // Detaching the listener keeps the old texture from calling back into this view; a new
            // view comes only from setDataSource with forceInit.
            if (textureView != null) {
                textureView.setSurfaceTextureListener(null);
                removeView(textureView);
            }
        }
    }

    public void mute() {
        // Set first so a player built later also starts silent.
        muted = true;
        if (playerHandler == null) {
            return;
        }
        postToPlayer(() -> {
            MediaPlayer player = mediaPlayer;
            if (player != null) {
                player.setVolume(0f, 0f);
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Player callbacks arrive on the player thread, whose looper was current when the player
        // was created, so each state change is posted to the UI thread.
        ThreadUtils.runOnUiThread(() -> {
            currentState = PlayerState.STATE_COMPLETED;
            notifyStateChanged();
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ThreadUtils.runOnUiThread(() -> {
            currentState = PlayerState.STATE_ERROR;
            notifyStateChanged();
        });
        // Returning true marks the error handled, so the player does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        ThreadUtils.runOnUiThread(() -> {
            currentState = PlayerState.STATE_PREPARED;
            notifyStateChanged();
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first texture starts a session; a later one, from a re-attached view, is replaced by
        // the saved texture so the player keeps drawing into the same Surface.
        if (this.surfaceTexture == null) {
            this.surfaceTexture = surface;
            startPlaybackThread();
        } else {
            textureView.setSurfaceTexture(this.surfaceTexture);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false means the view does not release the texture, which is what lets it be
        // handed back on re-attach.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        reportProgress();
    }

    public void unmute() {
        muted = false;
        if (playerHandler == null) {
            return;
        }
        postToPlayer(() -> {
            MediaPlayer player = mediaPlayer;
            if (player != null) {
                player.setVolume(1f, 1f);
            }
        });
    }

    public void play() {
        if (playerHandler == null) {
            return;
        }
        postToPlayer(() -> {
            if (mediaPlayer != null) {
                // A cleared handler means stop() ran after this task was queued.
                if (playerHandler == null) {
                    return;
                }
                mediaPlayer.start();
                ThreadUtils.runOnUiThread(() -> {
                    currentState = PlayerState.STATE_PLAYING;
                    setBackgroundColor(-1);
                    notifyStateChanged();
                });
            }
        });

    }

    public void setDataSource(String dataSource) {
        // Without forceInit no new TextureView is added, and stop() removes the current one if a
        // session was live.
        setDataSource(dataSource, false);
    }

    public void setOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
        this.listener = listener;
    }

    private void postToPlayer(Runnable runnable) {
        if (playerHandler != null && playerThread.isAlive()) {
            playerHandler.post(runnable);
        }
    }

    /**
     * 当前是否正在播放
     * @return
     */
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void seekTo(int position) {
        // Checked again inside the task because stop() may clear the player between posting and
        // running; the position is in milliseconds.
        if (mediaPlayer != null && playerHandler != null) {
            postToPlayer(() -> {
                if (mediaPlayer == null) return;
                mediaPlayer.seekTo(position);
            });
        }
    }

    public void setDataSource(String dataSource, boolean forceInit) {
        // The source is stored first so the next prepareRunnable reads it; the listener then sees
        // IDLE and, with forceInit, CREATED right after.
        this.dataSource = dataSource;
        stop();
        currentState = PlayerState.STATE_IDLE;
        notifyStateChanged();
        if (forceInit) {
            createTextureView();
        }
    }

    @IntDef({PlayerState.STATE_CREATED, PlayerState.STATE_IDLE, PlayerState.STATE_PREPARED, PlayerState
            .STATE_PLAYING, PlayerState.STATE_PAUSED, PlayerState.STATE_COMPLETED, PlayerState.STATE_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerState {
        int STATE_IDLE = -1;
        int STATE_CREATED = 0;
        int STATE_PREPARED = 1;
        int STATE_PLAYING = 2;
        int STATE_PAUSED = 3;
        int STATE_COMPLETED = 4;
        int STATE_ERROR = 5;
    }
}
