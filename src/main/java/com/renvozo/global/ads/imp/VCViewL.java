/*
 * Shows one bound video ad in a landscape layout, plays its MP4 through Mp4Viewer and turns player
 * callbacks into ad tracking and listener events. bind() must succeed before playback, clicks or
 * visibility changes, because videoCardAd, vastModel and vastAgent are used there without null
 * checks. After that, onResume starts playback and Mp4Viewer drives the view through
 * onStateChanged and onProgress. Those two callbacks share playPosition (milliseconds) and
 * playerState, which decide when skip, countdown, replay and learn-more controls appear. Every
 * visibility change goes through applyViewSetting, so the per-control ViewConfig settings can hide
 * or move any control.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.global.ads.R;
import com.renvozo.global.ads.api.Const;
import com.renvozo.global.ads.api.VideoCardAd;
import com.renvozo.global.ads.util.AsyncExecutor;
import com.renvozo.global.ads.util.StringUtils;
import com.renvozo.global.ads.imp.internal.loader.Ad;
import com.renvozo.global.ads.imp.player.Mp4Callbacks;
import com.renvozo.global.ads.imp.player.Mp4Viewer;

import java.util.HashMap;

public class VCViewL extends VCViewBase implements Mp4Callbacks.Mp4StateListener, View.OnClickListener, Mp4Callbacks.Mp4ProgressListener {
    private final static String TAG = VideoCardAd.class.getSimpleName() + " : " + VCViewL.class.getSimpleName();

    /**
     * Never null after the constructor, so config.replay, config.mute and the other settings are
     * read without checks.
     */
    private ViewConfig config;

    // ui
    private Mp4Viewer mp4Viewer;
    private View.OnClickListener externalClickListener;
    private TextView skipButton;
    private TextView countDownView;
    private TextView learnMoreView;
    private ProgressBar progressBar;
    private TextView sponsoredView;
    private ImageButton muteButton;
    private RelativeLayout replayLayout;
    private View coverView;
    private View shadowView;

    // status
    private boolean paused;
    /**
     * The last state passed to onStateChanged. It is compared with STATE_PLAYING and with the raw
     * codes handled there.
     */
    private int playerState;
    private int videoDuration;
    /**
     * Last accepted position in milliseconds. onProgress only moves it forward, and replay resets
     * it to 0.
     */
    private int playPosition;
    private boolean muted;
    /**
     * Set in bind from MediaUtils.getDurationSeconds. Skip works once playPosition reaches this
     * many seconds × 1000. For example, 5 allows skip from 5000 ms.
     */
    private int skipOffsetSeconds = 0;

    private String coverUrl;

    private AspectRatioRelativeLayout aspectRatioLayout;

    // ad
    private Ad ad;
    private String adKey;
    private VastModel vastModel;
    private VastAgent vastAgent;
    private VideoCardAd videoCardAd;

    /**
     * Makes the impression report and onImpression run only on the first time this view's window
     * becomes visible.
     */
    private boolean impressionPending = true;
    /**
     * started fires CREATE_VIEW and onStart only once per instance. playStarted is cleared on
     * replay and resume, so onPlay can fire again.
     */
    private boolean started;
    private boolean playStarted;

    // event listener
    private VideoCardAd.VideoEventListener listener;

    private boolean skipped;

    // quartile
    private boolean firstQuartileReported = false;
    private boolean midpointReported = false;
    private boolean thirdQuartileReported = false;

    public VCViewL(Context context, ViewConfig config) {
        super(context);

        if (config != null)
            this.config = config;
        else
            this.config = new ViewConfig();

        initViews(context);
    }

    private void stopMp4() {
        Log.d(TAG, "stopMp4: ");
        if (mp4Viewer != null) {
            mp4Viewer.stop();
        }
    }

    @Override
    public View getCountDownVIew() {
        return countDownView;
    }

    @Override
    public View getLearnMoreView() {
        return learnMoreView;
    }

    @Override
    public View getMuteView() {
        return muteButton;
    }

    @Override
    public View getProgressBarView() {
        return progressBar;
    }

    @Override
    public View getReplayView() {
        return replayLayout;
    }

    @Override
    public View getSkipView() {
        return skipButton;
    }

    @Override
    public View getSponsoredView() {
        return sponsoredView;
    }

    @Override
    public VastAgent getVastAgent() {
        return vastAgent;
    }

    @Override
    public void onClick(View view) {
        if (externalClickListener != null) {
            externalClickListener.onClick(view);
        }

        int viewId = view.getId();

        if (viewId == R.id.button_skip) {
            // skip
            if (videoCardAd.v() || playPosition >= skipOffsetSeconds * 1000) {
                if (listener != null) {
                    listener.onSkip();
                }
                if (!skipped) {
                    vastAgent.trackTimedEvent(VastAgent.ReportEvent.SKIP, videoDuration, playPosition);
                    videoCardAd.reportEvent(Const.Event.BS_SKIP, 0, playPosition);
                    skipped = true;
                }
                stopMp4();
            }
        } else if (viewId == R.id.brand_vc_button_learn_more) {
            // learn more
            openLearnMore();
        } else if (viewId == R.id.brand_vc_button_mute_unmute) {
            // mute/unmute
            if (isPlaying()) {
                if (muted)
                    unmute();
                else
                    mute();
            }
        } else if (viewId == R.id.brand_vc_replay_button) {
            // replay
            removeCallbacks(resumeRunnable);
            playPosition = 0;
            coverView.setVisibility(GONE);
            shadowView.setVisibility(GONE);
            playStarted = false;
            startMp4();
            applyViewSetting(replayLayout, config.replay, GONE);
            applyViewSetting(learnMoreView, config.learnMore, GONE);
            applyViewSetting(muteButton, config.mute, VISIBLE);
            if (listener != null) {
                listener.onReplay();
            }
        } else if (viewId == R.id.brand_vc_mp4_viewer) {
            openLearnMore();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            if (impressionPending) {
                impressionPending = false;
                videoCardAd.reportEvent(Const.Event.GET_VIEW, 0, 0);
                if (vastModel != null) {
                    vastModel.setIsUsed(true);
                }
                if (listener != null) {
                    listener.onImpression();
                }
            }
        }
        // Reapplied on every visibility change, hidden ones included.
        setVideoAspectRatio(videoCardAd.getVideoAspectRatio());
    }

    public void setListener(VideoCardAd.VideoEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnViewClickListener(OnClickListener listener) {
        externalClickListener = listener;
    }

    @Override
    public void setVideoAspectRatio(float aspectRatio) {
        aspectRatioLayout.setAspectRatio(aspectRatio);
    }

    private void openLearnMore() {
        // Does nothing without a click-through URL. Otherwise the listener gets the URL even when
        // opening is disabled, and the click is still tracked and reported before playback stops.
        if (hasClickThrough()) {
            if (null != vastAgent) {
                if (listener != null) {
                    listener.onLearnMore(vastModel.getClickThrough());
                }
                if (!videoCardAd.isClickThroughDisabled()) {
                    vastAgent.openClickThrough(getContext());
                }
                vastAgent.trackTimedEvent(VastAgent.ReportEvent.CLICK_TRACKING, videoDuration, playPosition);
                videoCardAd.reportEvent(Const.Event.CLICKED, 0, playPosition);
            }

            ad.getMtType();

            stopMp4();
        }
    }

    private boolean hasClickThrough() {
        // Depends on bind having set vastModel.
        return !TextUtils.isEmpty(vastModel.getClickThrough());
    }

    private boolean isPlaying() {
        return playerState == Mp4Viewer.STATE_PLAYING;
    }

    private void startMp4() {
        Log.d(TAG, "startMp4: ");
        if (mp4Viewer != null) {
            mp4Viewer.play();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        stopMp4();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        long duration = 0;
        if (vastModel != null) {
            duration = vastModel.getDuration();
        }
        // The inner check also needs playPosition > 0. For example, with a model duration of 0 and
        // playPosition 0, the outer test passes but nothing is shown or started.
        if (videoDuration != 0 && playPosition >= duration) {
            if (playPosition > 0 && playPosition >= duration) {
                // replay
                applyViewSetting(replayLayout, config.replay, VISIBLE);
                applyViewSetting(muteButton, config.mute, GONE);
                applyViewSetting(skipButton, config.skip, GONE);
                if (hasClickThrough()) {
                    applyViewSetting(learnMoreView, config.learnMore, VISIBLE);
                }
                applyViewSetting(countDownView, config.countDown, GONE);
                shadowView.setVisibility(VISIBLE);
            }
        } else if (!skipped) {
            startMp4();
        }
    }

    @Override
    public void unmute() {
        if(muted){
            float volumeRatio = MediaUtils.getCurrentVolume(getContext()) / MediaUtils.getMaxVolume(getContext());
            mp4Viewer.setVolume(volumeRatio,volumeRatio);
            muted = !(volumeRatio > 0);
            if (!muted) {
                muteButton.setImageResource(R.drawable.brand_volume_on);
                vastAgent.trackTimedEvent(VastAgent.ReportEvent.UNMUTE, videoDuration, playPosition);
            }
        } else {
            float volumeRatio = MediaUtils.getCurrentVolume(getContext()) / MediaUtils.getMaxVolume(getContext());
            mp4Viewer.setVolume(volumeRatio,volumeRatio);
        }
    }

    @Override
    public void mute() {
        // Idempotent: calling it while already muted neither touches the player nor tracks MUTE
        // again.
        if (!muted) {
            mp4Viewer.setVolume(0, 0);
            muted = true;
            muteButton.setImageResource(R.drawable.brand_volume_off);
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.MUTE, videoDuration, playPosition);
        }
    }

    private void initViews(Context context) {
        // inflate with this as the root returns this view. Returning true consumes touches that
        // reach it directly, while child views with click listeners still get theirs.
        LayoutInflater.from(context).inflate(R.layout.brand_vc_video_landscape, this).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mp4Viewer = findViewById(R.id.brand_vc_mp4_viewer);
        skipButton = findViewById(R.id.button_skip);
        countDownView = findViewById(R.id.brand_vc_button_seconds);
        learnMoreView = findViewById(R.id.brand_vc_button_learn_more);
        progressBar = findViewById(R.id.brand_vc_progress_bar);
        sponsoredView = findViewById(R.id.brand_vc_sponsored_view);
        muteButton = findViewById(R.id.brand_vc_button_mute_unmute);
        replayLayout = findViewById(R.id.brand_vc_replay_layout);
        coverView = findViewById(R.id.brand_vc_mp4_viewer_cover);
        shadowView = findViewById(R.id.brand_vc_mp4_viewer_shadow);
        aspectRatioLayout = findViewById(R.id.brand_vc_mp4_viewer_container);

        findViewById(R.id.brand_vc_replay_button).setOnClickListener(this);
        learnMoreView.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        mp4Viewer.setOnClickListener(this);
        mp4Viewer.setOnSystemVolumeChangedListener(new Mp4Viewer.SystemVolumeChangeListener() {
            @Override
            public void onSystemVolumeChanged() {
                // Called by Mp4Viewer when the system volume changes. A zero ratio mutes, and
                // anything else goes through unmute.
                if ((MediaUtils.getCurrentVolume(getContext()) / MediaUtils.getMaxVolume(getContext())) == 0) {
                    mute();
                } else {
                    unmute();
                }
            }
        });
        mp4Viewer.setMp4ErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // The MediaPlayer error code is forwarded as the event value, and both codes go to
                // the listener.
                if (videoCardAd != null) {
                    videoCardAd.reportEvent(Const.Event.BS_PLAYBACK_ERROR, what, 0);
                }
                if (listener != null) {
                    listener.onMediaPlayerError(what, extra);
                }
                return false;
            }
        });
    }

    /**
     * Posted 100 ms after the player reports playing again at a nonzero position. If it is still
     * playing, this tracks RESUME and seeks to the last accepted position. Clearing playStarted
     * makes the next progress tick fire onPlay.
     */
    private Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerState == Mp4Viewer.STATE_PLAYING) {
                vastAgent.trackTimedEvent(VastAgent.ReportEvent.RESUME, videoDuration, playPosition);
                mp4Viewer.seekTo(playPosition);
                paused = false;
                playStarted = false;
            }
        }
    };

    /**
     * Picks one quartile band from the ratio. For example, duration 20000 and position 11000 give
     * 0.55, which is the midpoint band. A ratio of exactly 1 counts as the third quartile, and
     * anything under 0.25 reports nothing.
     */
    private void trackQuartiles(int duration, int curPosition) {
        if (duration <= 0 || curPosition <= 0)
            return;
        float ratio = progressRatio(curPosition, duration);
        if (ratio >= 0.25f && ratio < 0.5f) {
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.FIRSTQUARTILE, duration, curPosition);
            if (!firstQuartileReported) {
                firstQuartileReported = true;
                if (listener != null) {
                    listener.onKeyPercentProgress(0.25f);
                }
            }
        } else if (ratio >= 0.5f && ratio < 0.75f) {
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.MIDPOINT, duration, curPosition);
            if (!midpointReported) {
                midpointReported = true;
                if (listener != null) {
                    listener.onKeyPercentProgress(0.5f);
                }
            }

        } else if (ratio >= 0.75f && ratio <= 1f) {
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.THIRDQUARTILE, duration, curPosition);
            if (!thirdQuartileReported) {
                thirdQuartileReported = true;
                if (listener != null) {
                    listener.onKeyPercentProgress(0.75f);
                }
            }
        }
    }

    /**
     * Returns false on null ad, htmlMap or vastModel, on an invalid URL, or if Mp4Viewer rejects
     * the source. On the last two, fields and vastAgent are already replaced, so a failed bind
     * still changes state.
     */
    public boolean bind(VideoCardAd videoCardAd, String adKey, Ad ad, HashMap<String, String> htmlMap, VastModel vastModel, String lockPackage) {
        if (ad == null || htmlMap == null || vastModel == null)
            return false;
        this.videoCardAd = videoCardAd;
        this.ad = ad;
        this.adKey = adKey;
        this.vastModel = vastModel;
        vastAgent = new VastAgent(vastModel);
        vastAgent.setLockPackage(lockPackage);

        // htmlMap is keyed by ad.getHtml(), and its value is the video URL.
        String videoUrl = htmlMap.get(ad.getHtml());

        if (!StringUtils.isValid(videoUrl))
            return false;

        boolean bindSucc = mp4Viewer.setVideoSource(videoUrl);
        if (!bindSucc)
            return false;

        coverUrl = videoUrl;

        mp4Viewer.setSupportAudio(true);
        mp4Viewer.setDuration((int)this.vastModel.getDuration());
        // playback starts muted
        mp4Viewer.setVolume(0, 0);
        // muted is forced true just above, so the branch below always shows the volume-off icon.
        muted = true;
        if (!muted) {
            muteButton.setImageResource(R.drawable.brand_volume_on);
        } else {
            muteButton.setImageResource(R.drawable.brand_volume_off);
        }
        mp4Viewer.setMp4StateListener(this);
        mp4Viewer.setMp4ProgressListener(this);

        if (hasClickThrough()) {
            // Button text comes from the VAST model if present, then from the string resource. The
            // literal is kept only if the resource lookup throws.
            String text = vastModel.getButtonTxt();
            if (TextUtils.isEmpty(text)) {
                text = "LEARN MORE";
                try {
                    text = getContext().getString(R.string.brand_learn_more_text);
                } catch (Exception e) {
                }
            }
            learnMoreView.setText(text);
        }

        skipOffsetSeconds = MediaUtils.getDurationSeconds(videoUrl);

        countDownView.setText(String.format("%ds", skipOffsetSeconds));

        // A showAfter of -1 means the offset just computed is used.
        if (config.replay.showAfter == -1) {
            config.replay.showAfter = skipOffsetSeconds;
        }

        if (config.learnMore.showAfter == -1) {
            config.learnMore.showAfter = skipOffsetSeconds;
        }

        applyViewSetting(replayLayout, config.replay, GONE);
        applyViewSetting(learnMoreView, config.learnMore, GONE);
        applyViewSetting(muteButton, config.mute, VISIBLE);
        applyViewSetting(progressBar, config.progressBar, VISIBLE);
        applyViewSetting(sponsoredView, config.sponsored, VISIBLE);
        applyViewSetting(skipButton, config.skip, VISIBLE);
        applyViewSetting(countDownView, config.countDown, VISIBLE);

        // The thumbnail is extracted off the UI thread. Any failure yields null, and the cover
        // keeps its current background.
        AsyncExecutor.execute(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                Object drawable = null;
                try {
                    drawable = MediaUtils.getVideoThumbnail(coverUrl);
                } catch (Throwable e) {
                }
                return drawable;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (o != null && o instanceof Bitmap) {
                    // setBackground needs API 16, and older releases use the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        coverView.setBackground(new BitmapDrawable((Bitmap) o));
                    } else {
                        coverView.setBackgroundDrawable(new BitmapDrawable((Bitmap) o));
                    }
                }
            }
        });

        return true;
    }

    /**
     * A disabled setting always hides the view. When enabled, a non-VISIBLE request is applied at
     * once. A VISIBLE request only applies once playPosition reaches showAfter, otherwise the view
     * is left as it is.
     */
    private void applyViewSetting(View view, ViewConfig.ViewSetting viewConfig, int visibility) {
        if (view == null || viewConfig == null)
            return;
        if (viewConfig.enabled) {
            if (visibility == VISIBLE) {
                if (playPosition >= viewConfig.showAfter)
                    view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(visibility);
            }
            // Assumes the view sits in a RelativeLayout. A margin of -1 keeps the layout's own
            // value for that side.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if (layoutParams != null) {
                int leftMargin = viewConfig.leftMargin != -1 ? viewConfig.leftMargin : layoutParams.leftMargin;
                int topMargin = viewConfig.topMargin != -1 ? viewConfig.topMargin : layoutParams.topMargin;
                int rightMargin = viewConfig.rightMargin != -1 ? viewConfig.rightMargin : layoutParams.rightMargin;
                int bottomMargin = viewConfig.bottomMargin != -1 ? viewConfig.bottomMargin : layoutParams.bottomMargin;

                layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            }
        } else {
            view.setVisibility(GONE);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Back in STATE_PLAYING at position 0 is a fresh start. Later, the resume path runs only
        // if Mp4Viewer still targets playing, otherwise the view stays marked paused.
        if (state == Mp4Viewer.STATE_PLAYING) {
            if (playPosition == 0) {
                paused = false;
            } else {
                if (mp4Viewer.getTargetState() == Mp4Viewer.STATE_PLAYING) {
                    postDelayed(resumeRunnable, 100);
                } else {
                    paused = true;
                }
            }
        }
        // Uses the previous playerState, so the assignment at the end must stay last. A pause
        // counts only when leaving playing, not already paused, and between the start and the end
        // of the video.
        if (playerState == Mp4Viewer.STATE_PLAYING && !paused && (state == 8 || state == 4 || state == 7 || state == 6)) {
            if (videoDuration != playPosition && playPosition > 0) {
                // add pause track
                if (!vastAgent.isActivelyPlaying()) {
                    vastAgent.trackTimedEvent(VastAgent.ReportEvent.PAUSE, videoDuration, playPosition);
                }
                if (listener != null) {
                    listener.onPaused();
                }
            }
        }
        // playback completed
        if (state == 5) {
            // Shows the same end screen as onResume after completion.
            vastAgent.onPlayingChanged(true, videoDuration, true);
            if (listener != null) {
                listener.onFinished();
            }
            applyViewSetting(replayLayout, config.replay, VISIBLE);
            applyViewSetting(muteButton, config.mute, GONE);
            applyViewSetting(skipButton, config.skip, GONE);
            if (hasClickThrough()) {
                applyViewSetting(learnMoreView, config.learnMore, VISIBLE);
            }
            applyViewSetting(countDownView, config.countDown, GONE);
            shadowView.setVisibility(VISIBLE);
        }
        playerState = state;
    }

    @Override
    public void onProgress(int duration, int curPosition) {
        // Duration is stored before the guards, so even a rejected tick updates it.
        videoDuration = duration;

        // Backward reports are ignored. For example, with playPosition 4000, a report of 3900 is
        // dropped.
        if (playPosition != 0 && curPosition < playPosition) {
            return;
        }

        // While playPosition is 0, only reports of 500 ms or less are accepted as the start.
        if (playPosition == 0 && curPosition > 500) {
            return;
        }

        playPosition = curPosition;

        trackQuartiles(videoDuration, curPosition);

        if (!started) {
            started = true;
            // CREATE_VIEW and onViewShown are sent once, with position 0, on the first accepted
            // tick.
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.CREATE_VIEW, videoDuration, 0);
            vastAgent.onViewShown(videoDuration, 0);
            if (listener != null) {
                listener.onStart();
            }
        }

        if (!playStarted) {
            playStarted = true;
            if (listener != null) {
                listener.onPlay();
            }
        }

        // Progress goes to vastAgent only while playing or in state 5.
        if (playerState == Mp4Viewer.STATE_PLAYING || playerState == 5) {
            vastAgent.reportProgress(duration, (long) curPosition);
        }

        if (curPosition != 0) {
            // Integer seconds remaining. For example, 5 − 2300/1000 = 3 shows "3s". Once the
            // result reaches 0, the text is no longer updated here.
            int ret = skipOffsetSeconds - (curPosition / 1000);
            if (ret > 0) {
                countDownView.setText(String.format("%ds", ret));
                applyViewSetting(countDownView, config.countDown, VISIBLE);
            }
        }

        if (videoDuration > 0) {
            progressBar.setMax(videoDuration);
            progressBar.setProgress(curPosition);
        }
    }

    private float progressRatio(int position, int duration) {
        // Both divisions by 1000 cancel out, so this is position/duration in float, which avoids
        // integer division.
        return (position * 1f / 1000f) / (duration * 1f / 1000f);
    }

    @Override
    public void release() {
        if (mp4Viewer != null) {
            mp4Viewer.release();
        }
    }
}
