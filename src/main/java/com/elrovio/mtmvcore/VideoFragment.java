package com.elrovio.mtmvcore;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;
import com.renvozo.mtmvcore.application.MTMVCoreApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plays a recorded video (the platform's video view stands in for the native video engine) and
 * saves it to a path. The host activity hears it through Callback and VideoPlayback.Listener.
 */
public class VideoFragment extends Fragment {

    public static final String TAG = "VideoFragment";

    private static final String KEY_PATH = "path";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_LOOP = "loop";
    private static final String KEY_COVER = "cover";

    private final VideoPlayback playback = new VideoPlayback();
    private final MTMVCoreApplication playerApplication = new MTMVCoreApplication();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoView videoView;

    public static VideoFragment newInstance(String path, int width, int height, boolean loop, String coverPath) {
        Bundle args = new Bundle();
        args.putString(KEY_PATH, path);
        args.putInt(KEY_WIDTH, width);
        args.putInt(KEY_HEIGHT, height);
        args.putBoolean(KEY_LOOP, loop);
        args.putString(KEY_COVER, coverPath);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String getVideoPath() {
        return getArguments() == null ? null : getArguments().getString(KEY_PATH);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        videoView = new VideoView(inflater.getContext());
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        boolean loop = getArguments() != null && getArguments().getBoolean(KEY_LOOP);
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(loop);
            applySound(mp);
            if (getActivity() instanceof VideoPlayback.Listener) {
                ((VideoPlayback.Listener) getActivity()).onVideoPrepared();
            }
        });
        if (getVideoPath() != null) {
            videoView.setVideoPath(getVideoPath());
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        player = null;
    }

    private android.media.MediaPlayer player;

    private void applySound(android.media.MediaPlayer mp) {
        player = mp;
        float volume = playback.isSoundEnabled() ? 1f : 0f;
        mp.setVolume(volume, volume);
    }

    public MTMVCoreApplication getPlayerApplication() {
        return playerApplication;
    }

    /** Crops the shown video by the given margins (the surface is larger than its container). */
    public void setDisplayRect(int height, int left, int top, int right, int bottom) {
        if (videoView != null) {
            videoView.setTranslationX(-left);
            videoView.setTranslationY(-top);
        }
    }

    public void startPlayback() {
        if (videoView != null) {
            videoView.start();
            playback.setPaused(false);
            if (getActivity() instanceof VideoPlayback.Listener) {
                ((VideoPlayback.Listener) getActivity()).onVideoStart();
            }
        }
    }

    public boolean isPaused() {
        return playback.isPaused();
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
        playback.setPaused(true);
        if (getActivity() instanceof VideoPlayback.Listener) {
            ((VideoPlayback.Listener) getActivity()).onVideoPause();
        }
    }

    public void resume() {
        startPlayback();
    }

    /** Back to the start, playing. */
    public void reset() {
        if (videoView != null) {
            videoView.seekTo(0);
        }
        startPlayback();
    }

    public void stopPlayer() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        player = null;
        playback.setPaused(true);
    }

    public void setSoundEnabled(boolean enabled) {
        playback.setSoundEnabled(enabled);
        if (player != null) {
            applySound(player);
        }
    }

    /** The video's length in ms (0 when it cannot be read). */
    public long getVideoDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getVideoPath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing held
            }
        }
    }

    /**
     * Writes the recorded video to path on a worker thread; the host hears onSaveStart, then
     * onVideoSaved, or onSaveCancel when it could not be written.
     */
    public void saveTo(String path) {
        Callback callback = getActivity() instanceof Callback ? (Callback) getActivity() : null;
        if (callback != null) {
            callback.onSaveStart();
        }
        String source = getVideoPath();
        TaskExecutor.execute(new NamedTask("VideoFragment-Save") {
            @Override
            public void runTask() {
                boolean saved = copy(source, path);
                mainHandler.post(() -> {
                    if (callback == null) {
                        return;
                    }
                    if (saved) {
                        callback.onVideoSaved();
                    } else {
                        callback.onSaveCancel();
                    }
                });
            }
        });
    }

    private static boolean copy(String from, String to) {
        if (from == null || to == null || !new File(from).isFile()) {
            return false;
        }
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        }
    }

    /** What the host of the video hears and answers. */
    public interface Callback {
        boolean isShareFragmentShown();

        void onSaveStart();

        void onSaveCancel();

        void checkPendingFinish();

        void onVideoSaved();

        boolean isSaveLocked();

        void stopVideoPlayer();
    }
}
