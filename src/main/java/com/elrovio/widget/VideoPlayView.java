/*
 * Plays a video into this TextureView with a MediaPlayer driven from a background HandlerThread.
 * playAsset, playFile and playUri only store the source and listener, start the thread and
 * register for texture events; setup begins in onSurfaceTextureAvailable, which posts player
 * creation, source selection by mode, and prepare to the playback thread. The prepared callback is
 * posted back to the main thread. When the texture is destroyed, stopPlayback queues player
 * release and then quits the thread, leaving the handler null so a later play or texture starts a
 * new thread.
 */
package com.elrovio.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.renvozo.library.common.io.CloseUtil;
import com.renvozo.library.util.Debug.Debug;

public class VideoPlayView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Chooses which stored source the setup task uses; it is read on the playback thread when
     * setup runs, not when a play method is called.
     */
    private int mode = MODE_ASSET;

    public static final int MODE_ASSET = 0;

    public static final int MODE_URI = 1;

    public static final int MODE_PATH = 2;

    private Surface surface;

    private String assetPath;

    private String uriString;

    private String filePath;

    private MediaPlayer mediaPlayer;

    /**
     * Public and also set through setNeedLooping; read when setup runs.
     */
    public boolean looping;

    private OnPreparedListener preparedListener;

    private OnTextureAvailableListener textureAvailableListener;

    /**
     * Non-null while a playback thread is accepting work; stopPlayback treats null as nothing to
     * stop.
     */
    private Handler playbackHandler;

    private HandlerThread playbackThread;

    private Handler mainHandler;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * While a thread is alive, a repeat call creates nothing new; it only registers this view
     * again as its own texture listener.
     */
    private void initHandlers() {
        if (playbackHandler == null) {
            playbackThread = new HandlerThread("videoPlayThread");
            playbackThread.start();
            playbackHandler = new Handler(playbackThread.getLooper());
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        setSurfaceTextureListener(this);
    }

    /**
     * Pending tasks run before the thread quits. The handler is nulled so the next initHandlers
     * starts a fresh thread.
     */
    private void releaseThread() {
        final HandlerThread thread = playbackThread;
        playbackHandler.post(thread::quit);
        playbackHandler = null;
    }

    /**
     * The source is stored, not played; which stored source is used depends on mode when the
     * texture becomes available.
     */
    public void playAsset(String assetPath, OnPreparedListener preparedListener) {
        this.assetPath = assetPath;
        this.preparedListener = preparedListener;
        initHandlers();
    }

    public void playFile(String filePath, OnPreparedListener preparedListener) {
        this.filePath = filePath;
        this.preparedListener = preparedListener;
        initHandlers();
    }

    public void playUri(String uriString, OnPreparedListener preparedListener) {
        this.uriString = uriString;
        this.preparedListener = preparedListener;
        initHandlers();
    }

    public void stopPlayback() {
        if (playbackHandler == null) {
            return;
        }
        // Posted to the playback thread so it runs after any queued setup. The surface is released
        // only when a player exists; the thread is quit after the queued tasks.
        playbackHandler.post(() -> {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                if (surface != null) {
                    surface.release();
                }
            }
        });
        releaseThread();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (textureAvailableListener != null) {
            textureAvailableListener.onTextureAvailable();
        }
        // After stopPlayback the handler is null, so a texture that becomes available again starts
        // a fresh thread.
        if (playbackHandler == null) {
            initHandlers();
        }
        // Setup runs on the playback thread because prepare() blocks until the source is ready.
        playbackHandler.post(() -> {
            surface = new Surface(surfaceTexture);
            AssetFileDescriptor fileDescriptor = null;
            try {
                mediaPlayer = new MediaPlayer();
                if (mode == MODE_ASSET) {
                    // Assets are opened as a descriptor plus start offset and length because the
                    // asset may sit inside a larger file.
                    fileDescriptor = getContext().getAssets().openFd(assetPath);
                    mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset
                            (), fileDescriptor.getLength());
                } else if (mode == MODE_URI) {
                    mediaPlayer.setDataSource(getContext(), Uri.parse(uriString));
                } else if (mode == MODE_PATH) {
                    mediaPlayer.setDataSource(filePath);
                }
                mediaPlayer.setSurface(surface);
                mediaPlayer.prepare();
                mediaPlayer.setLooping(looping);
                mediaPlayer.setOnPreparedListener(mp -> {
                    mediaPlayer.start();
                    mediaPlayer.setLooping(looping);
                    if (preparedListener != null && mainHandler != null) {
                        mainHandler.post(() -> preparedListener.onPrepared());
                    }
                });
            } catch (Exception e) {
                // Failures are only logged; the prepared listener is not called.
                Debug.logException(e);
            } finally {
                // The descriptor is closed once setDataSource has taken it; it stays null in URI
                // and path modes.
                CloseUtil.closeQuietly(fileDescriptor);
            }
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true tells TextureView to release the SurfaceTexture itself once this callback
        // returns.
        stopPlayback();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Expects MODE_ASSET, MODE_URI or MODE_PATH; any other value sets no data source before
     * prepare().
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNeedLooping(boolean looping) {
        this.looping = looping;
    }

    public void setOnTextureAvailableListener(OnTextureAvailableListener listener) {
        this.textureAvailableListener = listener;
    }

    public interface OnPreparedListener {

        void onPrepared();

    }

    public interface OnTextureAvailableListener {

        void onTextureAvailable();

    }

}
