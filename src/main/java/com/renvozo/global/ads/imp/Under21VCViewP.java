/*
 * Plays a VAST video ad as an mp4 inside an inflated RelativeLayout and drives its overlay
 * controls (skip, countdown, learn more, mute, replay, progress bar, sponsored label) from the
 * player's state and progress callbacks. bind must run first: it stores the ad, VastModel and a
 * new VastAgent that the click, visibility, progress and state handlers use without null checks.
 * Progress callbacks advance playbackPosition and duration, which feed quartile, pause, skip,
 * click and resume tracking through VastAgent and the VideoEventListener. State callbacks handle
 * seeking back after a restart and showing the end screen on completion. Each overlay's visibility
 * and margins pass through applyViewConfig using the ViewConfig given to the constructor, and
 * hosts drive playback through onPause, onResume and release.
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
import com.renvozo.global.ads.imp.player.Under21Mp4Viewer;

import java.util.HashMap;

/**
 * A view that display Video.
 */
public class Under21VCViewP extends VCViewBase implements Mp4Callbacks.Mp4StateListener, View.OnClickListener,
        Mp4Callbacks.Mp4ProgressListener {
    /**
     * Joins the two simple class names, so log lines start with "VideoCardAd : Under21VCViewP".
     */
    private static final String TAG = VideoCardAd.class.getSimpleName() + " : "
            + Under21VCViewP.class.getSimpleName();
    private ImageButton muteButton;
    private TextView countDownView, skipButton;
    private RelativeLayout replayLayout;
    private TextView learnMoreButton;
    private Under21Mp4Viewer mp4Viewer;
    private TextView sponsoredView;
    /**
     * True after bind, because playback starts at zero volume; changed by mute(), unmute() and the
     * system volume listener.
     */
    private boolean muted;
    private ProgressBar progressBar;
    private VideoCardAd.VideoEventListener listener;
    private VideoCardAd videoCardAd;
    private Ad ad;
    /**
     * Last accepted progress position in ms. onProgress only moves it forward, replay resets it to
     * 0, and the skip gate, event tracking and showAfter checks all read it.
     */
    private int playbackPosition;
    private String adId;
    // player state: 3 is playing, 5 is completed
    private int playerState;
    private String imageUrl;
    /**
     * Set on the first accepted progress report so that CREATE_VIEW, FULL_SCREEN, the view-shown
     * call and onStart fire once per instance; replay does not reset it.
     */
    private boolean createReported;
    private VastAgent vastAgent;
    /**
     * Once set, skip tracking is not repeated and onResume no longer restarts playback.
     */
    private boolean skipReported;
    private View coverView, shadowView;
    private ViewConfig layoutConfig;
    /**
     * Video length in whole seconds, set in bind. The countdown counts down from it, the skip gate
     * compares it times 1000 with playbackPosition, and it replaces a showAfter of -1 for replay
     * and learn more.
     */
    private int skipSeconds = 0;
    private View.OnClickListener externalClickListener;
    /**
     * Posted 100 ms after the player reaches the playing state with a saved position. If it is
     * still playing, this reports RESUME, seeks back to the saved position and clears playStarted,
     * so the next progress report fires onPlay again.
     */
    private Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerState == Mp4Viewer.STATE_PLAYING) {
                vastAgent.trackTimedEvent(VastAgent.ReportEvent.RESUME, duration, playbackPosition);
                mp4Viewer.seekTo(playbackPosition);
                waitingForResume = false;
                playStarted = false;
            }
        }
    };
    /**
     * True while the player reports playing but its target state is not playing; while it is true,
     * onStateChanged reports no pause.
     */
    private boolean waitingForResume;
    private VastModel vastModel;
    /**
     * Total length in ms from the latest progress callback; 0 until the first one arrives.
     */
    private int duration;
    /**
     * Limit each onKeyPercentProgress listener call to once per instance, while quartile tracking
     * on the agent is called on every report inside the band.
     */
    private boolean firstQuartileReported = false, midpointReported = false, thirdQuartileReported = false;
    private boolean playStarted;
    /**
     * Cleared the first time the window becomes visible, so the impression is reported once.
     */
    private boolean impressionPending = true;
    /**
     * A null config is replaced by a default ViewConfig so applyViewConfig can read its element
     * configs; views are inflated here, so the getters return views even before bind.
     */
    public Under21VCViewP(Context context, ViewConfig layoutConfig) {
        super(context);
        if (layoutConfig != null) {
            this.layoutConfig = layoutConfig;
        } else {
            this.layoutConfig = new ViewConfig();
        }
        initViews(context);
    }

    /**
     * Null-guarded; called by skip, learn more and onPause. Playback position is kept separately
     * in playbackPosition.
     */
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
        return learnMoreButton;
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

    /**
     * The external listener sees every click first, including skip taps that the gate below then
     * ignores; internal handling is chosen by view id.
     */
    @Override
    public void onClick(View v) {
        if (externalClickListener != null) {
            externalClickListener.onClick(v);
        }

        int id = v.getId();
        // With progress disabled and skipSeconds 5, a tap at playbackPosition 3200 is ignored and
        // one at 5000 goes through; with progress enabled every tap skips.
        if (id == R.id.button_skip) {
            //Skip
            //if progress is disabled,you need wait skip seconds to click skip
            if (!videoCardAd.isProgressEnabled() && playbackPosition < skipSeconds * 1000) {
                return;
            }
            if (listener != null) {
                listener.onSkip();
            }
            // listener.onSkip fires on each accepted tap, but the VAST and BS_SKIP reports are
            // sent only once.
            if (skipReported == false) {
                vastAgent.trackTimedEvent(VastAgent.ReportEvent.SKIP, duration, playbackPosition);
                videoCardAd.reportEvent(Const.Event.BS_SKIP, 0, playbackPosition);
                skipReported = true;
            }
            stopMp4();
        } else if (id == R.id.brand_vc_button_learn_more) {
            //LearnMore
            openLearnMore();
        } else if (id == R.id.brand_vc_button_mute_unmute) {
            //mute or unmute
            if (isPlaying()) {
                // The toggle acts only while the last recorded state is playing; a tap at any
                // other time changes nothing.
                if (muted) {
                    unmute();
                } else {
                    mute();
                }
            }
        } else if (id == R.id.brand_vc_replay_button) {
            //replay
            removeCallbacks(resumeRunnable);
            // Resetting to 0 makes onProgress accept the restarted stream's early reports and
            // restarts the showAfter comparisons; removing resumeRunnable first keeps a pending
            // seek from jumping the new run.
            playbackPosition = 0;
            coverView.setVisibility(GONE);
            shadowView.setVisibility(GONE);
            startMp4();
            // Replay and learn more are hidden; mute is made visible only if playbackPosition 0
            // has reached its showAfter, otherwise its visibility is left as it was.
            applyViewConfig(replayLayout, layoutConfig.replay, View.GONE);
            applyViewConfig(learnMoreButton, layoutConfig.learnMore, View.GONE);
            applyViewConfig(muteButton, layoutConfig.mute, View.VISIBLE);
            if (listener != null) {
                listener.onReplay();
            }
        } else if (id == R.id.brand_vc_mp4_viewer) {
            //LearnMore
            openLearnMore();
        }
    }

    /**
     * videoCardAd is used without a check, so bind must have run before the window first becomes
     * visible.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == VISIBLE && impressionPending) {
            impressionPending = false;
            videoCardAd.reportEvent(Const.Event.GET_VIEW, 0, 0);
            //记录视频被展示
            if (vastModel != null) {
                vastModel.setIsUsed(true);
            }
            if (listener != null) {
                listener.onImpression();
            }
        }
    }

    /**
     * set video event listener
     */
    public void setListener(VideoCardAd.VideoEventListener listener) {
        // Listener for skip, replay, learn more, impression, progress, pause, finish and error
        // callbacks; every call site checks it for null.
        this.listener = listener;
    }

    @Override
    public void setOnViewClickListener(View.OnClickListener listener) {
        this.externalClickListener = listener;
    }

    /**
     * open the learnMore url
     */
    private void openLearnMore() {
        // Does nothing when the click-through URL is empty. hasClickThrough reads vastModel, so
        // this requires bind.
        if (!hasClickThrough()) {
            return;
        }
        if (vastAgent != null) {
            if (listener != null) {
                //call open learn more
                listener.onLearnMore(vastModel.getClickThrough());
            }
            // The click-through is opened from here only when the ad's mute flag is off; otherwise
            // the URL reaches only the listener.
            if (!videoCardAd.isMuteEnabled()) {
                vastAgent.openClickThrough(getContext());
            }
            //click tracking
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.CLICK_TRACKING, duration, playbackPosition);
            // Click tracking and CLICKED both carry the current playbackPosition; the player is
            // stopped afterwards in either case.
            videoCardAd.reportEvent(Const.Event.CLICKED, 0, playbackPosition);
        }
        ad.getMtType();
        //pause the player
        stopMp4();
    }

    /**
     * vastModel is dereferenced, so this must not run before a successful bind.
     */
    private boolean hasClickThrough() {
        return TextUtils.isEmpty(vastModel.getClickThrough()) == false;
    }

    /**
     * Compares with the state stored at the end of onStateChanged, so it reflects the last
     * reported state.
     */
    private boolean isPlaying() {
        return playerState == Mp4Viewer.STATE_PLAYING;
    }

    /**
     * start mp4
     */
    private void startMp4() {
        // Null-guarded start; used by onResume and replay.
        Log.d(TAG, "startMp4: ");
        if (mp4Viewer != null) {
            mp4Viewer.start();
        }
    }

    /**
     * Stops playback.
     */
    @Override
    public void onPause() {
        // Only stops the player; onResume decides later whether to restart it or show the end
        // screen.
        Log.d(TAG, "onPause: ");
        stopMp4();
    }

    /**
     * Resumes playback, or shows the end state if the video has already finished.
     */
    @Override
    public void onResume() {
        // endTime is 0 until bind has set vastModel.
        Log.d(TAG, "onResume: ");
        long endTime = vastModel != null ? vastModel.getDuration() : 0;
        // Example: duration 15000 and endTime 15000; position 15000 shows the end screen and
        // position 8000 restarts playback unless skip was reported. If endTime is 0 and no
        // position has been accepted, neither branch acts.
        if (duration != 0 && playbackPosition >= endTime) {
            //view finished
            if (playbackPosition > 0 && playbackPosition >= endTime) {
                applyViewConfig(replayLayout, layoutConfig.replay, VISIBLE);
                applyViewConfig(muteButton, layoutConfig.mute, GONE);
                applyViewConfig(skipButton, layoutConfig.skip, GONE);
                if (hasClickThrough()) {
                    applyViewConfig(learnMoreButton, layoutConfig.learnMore, VISIBLE);
                }
                applyViewConfig(countDownView, layoutConfig.countDown, GONE);
                shadowView.setVisibility(VISIBLE);
            }
        } else if (!skipReported) {
            //continue play
            startMp4();
        }
    }

    /**
     * The volume is the ratio of current to maximum system volume.
     */
    @Override
    public void unmute() {
        // When already unmuted, the current system ratio is just re-applied, as after a system
        // volume change, with no tracking.
        if (muted == false) {
            float duckingVolume = MediaUtils.getCurrentVolume(getContext()) /
                    MediaUtils.getMaxVolume(getContext());
            mp4Viewer.setVolume(duckingVolume, duckingVolume);
        } else {
            float v = MediaUtils.getCurrentVolume(getContext()) /
                    MediaUtils.getMaxVolume(getContext());
            mp4Viewer.setVolume(v, v);
            // A ratio of 0 leaves muted true, so unmuting while the system volume is zero keeps
            // the off icon and sends no UNMUTE.
            muted = !(v > 0);
            if (muted == false) {
                muteButton.setImageResource(R.drawable.brand_volume_on);
                vastAgent.trackTimedEvent(VastAgent.ReportEvent.UNMUTE, duration, playbackPosition);
            }
        }
    }

    /**
     * Inflating with this as the root returns this view, so the listener that returns true
     * consumes every touch that reaches it, keeping it from the parent.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.brand_under21_vc_video, this)
                .setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
        mp4Viewer = (Under21Mp4Viewer) findViewById(R.id.brand_vc_mp4_viewer);
        skipButton = (TextView) findViewById(R.id.button_skip);
        countDownView = (TextView) findViewById(R.id.brand_vc_button_seconds);
        learnMoreButton = (TextView) findViewById(R.id.brand_vc_button_learn_more);
        progressBar = (ProgressBar) findViewById(R.id.brand_vc_progress_bar);
        sponsoredView = (TextView) findViewById(R.id.brand_vc_sponsored_view);
        muteButton = (ImageButton) findViewById(R.id.brand_vc_button_mute_unmute);
        replayLayout = (RelativeLayout) findViewById(R.id.brand_vc_replay_layout);
        coverView = findViewById(R.id.brand_vc_mp4_viewer_cover);
        shadowView = findViewById(R.id.brand_vc_mp4_viewer_shadow);
        findViewById(R.id.brand_vc_replay_button).setOnClickListener(this);
        learnMoreButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        // A tap on the video surface goes through onClick to openLearnMore.
        mp4Viewer.setOnClickListener(this);
        // A system volume ratio of 0 mutes; any other value calls unmute, which re-applies the
        // volume even when already unmuted.
        mp4Viewer.setOnSystemVolumeChangedListener(new Mp4Viewer.SystemVolumeChangeListener() {
            @Override
            public void onSystemVolumeChanged() {
                if (MediaUtils.getCurrentVolume(getContext()) /
                        MediaUtils.getMaxVolume(getContext()) == 0) {
                    mute();
                } else {
                    unmute();
                }
            }
        });
        // Errors can arrive before bind, hence the null checks. Returning false tells MediaPlayer
        // that the error was not handled here.
        mp4Viewer.setMp4ErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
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
     * Repeated calls return early, so MUTE is tracked once per transition; vastAgent must already
     * exist from bind.
     */
    @Override
    public void mute() {
        if (muted == true) {
            return;
        }
        mp4Viewer.setVolume(0f, 0f);
        muted = true;
        muteButton.setImageResource(R.drawable.brand_volume_off);
        vastAgent.trackTimedEvent(VastAgent.ReportEvent.MUTE, duration, playbackPosition);
    }

    /**
     * Does nothing for a zero duration or position, and nothing below 25% or above 100%.
     */
    private void reportQuartile(int durationMs, int positionMs) {
        if (durationMs <= 0 || positionMs <= 0) {
            return;
        }
        float progressRatio = progressRatio(positionMs, durationMs);
        // Example: duration 20000 and position 11000 give ratio 0.55, so MIDPOINT is tracked and
        // onKeyPercentProgress(0.5) fires the first time. A band skipped by a jump never fires its
        // listener call.
        if (progressRatio >= 0.25f && progressRatio < 0.5f) {
            //FIRSTQUARTILE
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.FIRSTQUARTILE, durationMs, positionMs);
            if (firstQuartileReported == false) {
                firstQuartileReported = true;
                if (listener != null) {
                    listener.onKeyPercentProgress(0.25f);
                }
            }
        } else if (progressRatio >= 0.5f && progressRatio < 0.75f) {
            //MIDPOINT
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.MIDPOINT, durationMs, positionMs);
            if (midpointReported == false) {
                midpointReported = true;
                if (listener != null) {
                    listener.onKeyPercentProgress(0.5f);
                }
            }
        } else if (progressRatio >= 0.75f && progressRatio <= 1) {
            //THIRDQUARTILE
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.THIRDQUARTILE, durationMs, positionMs);
            if (thirdQuartileReported == false) {
                thirdQuartileReported = true;
                if (listener != null) {
                    listener.onKeyPercentProgress(0.75f);
                }
            }
        }
    }

    /**
     * bind 输入参数中包含 VAST 原始数据和与之对应的 vast 相关配置信息，该方法负责根据vast 信息渲染当前 widget
     *
     * @param videoCardAd 原始输入数据，和一些 widget 相关的配置信息
     * @param vastModel   VAST 配置信息
     * @return result of the initialize
     */
    public boolean bind(VideoCardAd videoCardAd, String adId, Ad ad
            , HashMap<String, String> data, VastModel vastModel, String clickUrl) {
        // Returns false, with no fields changed, when ad, data or vastModel is null; videoCardAd
        // and adId are not checked.
        if (ad == null || data == null || vastModel == null) {
            return false;
        }
        this.videoCardAd = videoCardAd;
        this.ad = ad;
        this.adId = adId;
        this.vastModel = vastModel;
        // A fresh agent per bind; clickUrl is handed to it through setLockPackage.
        this.vastAgent = new VastAgent(vastModel);
        vastAgent.setLockPackage(clickUrl);
        // The video URL is looked up in data using ad.getHtml() as the key. An empty result
        // returns false after the fields above have already been assigned.
        String url = data.get(ad.getHtml());
        if (!StringUtils.isNotEmpty(url)) {
            return false;
        }
        // Also returns false when the player rejects the path.
        if (!mp4Viewer.setVideoPath(url)) {
            return false;
        }
        this.imageUrl = url;
        mp4Viewer.setSupportAudio(true);
        mp4Viewer.setDuration((int) this.vastModel.getDuration());
        // start muted
        mp4Viewer.setVolume(0f, 0f);
        // Playback always begins at zero volume after bind, whatever the system volume is, so the
        // icon here is always the off icon.
        muted = true;
        if (muted == false) {
            muteButton.setImageResource(R.drawable.brand_volume_on);
        } else {
            muteButton.setImageResource(R.drawable.brand_volume_off);
        }
        mp4Viewer.setMp4StateListener(this);
        mp4Viewer.setMp4ProgressListener(this);
        if (hasClickThrough()) {
            String buttonTxt = vastModel.getButtonTxt();
            if (TextUtils.isEmpty(buttonTxt)) {
                // The literal is kept only if reading the string resource throws.
                buttonTxt = "LEARN MORE";
                try {
                    buttonTxt = getContext().getString(R.string.brand_learn_more_text);
                } catch (Exception e) {
                }
            }
            learnMoreButton.setText(buttonTxt);
        }
        // Computed directly from the URL. The countdown starts at this value, for example "15s"
        // for a 15-second video.
        skipSeconds = MediaUtils.getVideoDurationSeconds(url);
        countDownView.setText(String.format("%ds", skipSeconds));
        // A showAfter of -1 means use skipSeconds, so a 15-second video gives replay and learn
        // more showAfter 15. This writes into the shared config, so a later bind with the same
        // config keeps that value.
        if (layoutConfig.replay.showAfter == -1) {
            layoutConfig.replay.showAfter = skipSeconds;
        }
        if (layoutConfig.learnMore.showAfter == -1) {
            layoutConfig.learnMore.showAfter = skipSeconds;
        }
        // Replay and learn more start hidden. The other elements are made visible only if
        // playbackPosition (0 on a first bind) has reached their showAfter; otherwise their
        // visibility stays as it was.
        applyViewConfig(replayLayout, layoutConfig.replay, GONE);
        applyViewConfig(learnMoreButton, layoutConfig.learnMore, GONE);
        applyViewConfig(muteButton, layoutConfig.mute, VISIBLE);
        applyViewConfig(progressBar, layoutConfig.progressBar, VISIBLE);
        applyViewConfig(sponsoredView, layoutConfig.sponsored, VISIBLE);
        applyViewConfig(skipButton, layoutConfig.skip, VISIBLE);
        applyViewConfig(countDownView, layoutConfig.countDown, VISIBLE);
        // The thumbnail is extracted on a background thread and set as the cover background on the
        // main thread; a failure gives null and leaves the cover unchanged.
        AsyncExecutor.execute(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                try {
                    return MediaUtils.createVideoThumbnail(imageUrl);
                } catch (Throwable e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (o != null && o instanceof Bitmap) {
                    // setBackground needs API 16; older releases use setBackgroundDrawable.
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
     * A disabled element is always GONE. With a VISIBLE default, the view is only ever shown, once
     * playbackPosition reaches showAfter, and never hidden here; other defaults are applied
     * directly. A margin of -1 keeps the current one, and the cast assumes RelativeLayout params.
     */
    private void applyViewConfig(View view, ViewConfig.ElementConfig viewConfig, int defaultVisibility) {
        if (view != null && viewConfig != null) {
            if (viewConfig.enabled == false) {
                view.setVisibility(GONE);
            } else {
                if (defaultVisibility == VISIBLE) {
                    if (playbackPosition >= viewConfig.showAfter) {
                        view.setVisibility(VISIBLE);
                    }
                } else {
                    view.setVisibility(defaultVisibility);
                }
                RelativeLayout.LayoutParams rp = (LayoutParams)view.getLayoutParams();
                if(rp != null ) {
                    int l = viewConfig.leftMargin == -1 ? rp.leftMargin : viewConfig.leftMargin;
                    int t = viewConfig.topMargin == -1 ? rp.topMargin : viewConfig.topMargin;
                    int r = viewConfig.rightMargin == -1 ? rp.rightMargin : viewConfig.rightMargin;
                    int b = viewConfig.bottomMargin == -1 ? rp.bottomMargin : viewConfig.bottomMargin;
                    rp.setMargins(l,t,r,b);
                }
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        // Entering the playing state at position 0 is a fresh start. With a saved position and a
        // target state of playing, the seek back is scheduled; otherwise it waits.
        if (state == Mp4Viewer.STATE_PLAYING) {
            if (playbackPosition == 0) {
                waitingForResume = false;
            } else if (mp4Viewer.getTargetState() == Mp4Viewer.STATE_PLAYING) {
                //resume after a short delay
                postDelayed(resumeRunnable, 100);
            } else {
                //wait for resume
                waitingForResume = true;
            }
        }
        // playerState still holds the previous state here, so only moves out of playing into state
        // 4, 6, 7 or 8 count, and only when a resume is not pending.
        if (playerState == Mp4Viewer.STATE_PLAYING && waitingForResume == false) {
            if (state == 8 || state == 4
                    || state == 7
                    || state == 6) {
                // Requires a position above 0 that differs from the duration. PAUSE is tracked
                // only when the agent is not actively playing, but onPaused fires either way.
                if (duration != playbackPosition && playbackPosition > 0) {
                    if (vastAgent.isActivelyPlaying() == false) {
                        vastAgent.trackTimedEvent(VastAgent.ReportEvent.PAUSE, duration, playbackPosition);
                    }
                    if (listener != null) {
                        listener.onPaused();
                    }
                }
            }
        }
        // On completion the agent is told playback ended, the listener gets onFinished, and the
        // end screen matches onResume's finished branch.
        if (state == 5) {
            //Completed
            //--------------------------vast events-------------------------//
            vastAgent.onPlayingChanged(true, duration, true);
            if (listener != null) {
                listener.onFinished();
            }
            applyViewConfig(replayLayout, layoutConfig.replay, VISIBLE);
            applyViewConfig(muteButton, layoutConfig.mute, GONE);
            applyViewConfig(skipButton, layoutConfig.skip, GONE);
            if (hasClickThrough()) {
                applyViewConfig(learnMoreButton, layoutConfig.learnMore, VISIBLE);
            }
            applyViewConfig(countDownView, layoutConfig.countDown, GONE);
            shadowView.setVisibility(VISIBLE);
        }
        // Stored last so the checks above compare the new state with the previous one.
        playerState = state;
    }

    @Override
    public void setVideoAspectRatio(float ratio) {
        //not used by this view
    }

    /**
     * duration is updated on every call, even for reports that are then dropped.
     */
    @Override
    public void onProgress(int totalMs, int positionMs) {
        this.duration = totalMs;
        // A report behind the saved position is dropped. For example, with playbackPosition 4000 a
        // report of 3900 is ignored, so after a restart the reports near zero are dropped until
        // resumeRunnable's seek brings the player back.
        if (playbackPosition != 0 && positionMs < playbackPosition) {
            return;
        }
        //ignore a first progress report that starts past 500ms
        if (playbackPosition == 0 && positionMs > 500) {
            // With no position yet, as after replay, a first report of 7000 is dropped and one of
            // 200 is accepted.
            return;
        }
        this.playbackPosition = positionMs;
        //---------------------------report events---------------------------//
        reportQuartile(this.duration, this.playbackPosition);
        // One-time start events, sent with position 0 whatever the first accepted position was.
        if (createReported == false) {
            createReported = true;
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.CREATE_VIEW, duration, 0);
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.FULL_SCREEN, duration, 0);
            vastAgent.onViewShown(duration, 0);
            if (listener != null) {
                listener.onStart();
            }
        }
        // Fires onPlay once per run; resumeRunnable clears the flag so a resumed run fires it
        // again.
        if (playStarted == false) {
            playStarted = true;
            if (listener != null) {
                listener.onPlay();
            }
        }
        // Progress reaches the agent only when the last state was playing or completed.
        if (playerState == Mp4Viewer.STATE_PLAYING || playerState == 5) {
            //progress Report Event.
            vastAgent.reportProgress(totalMs, (long) positionMs);
        }
        // Example: skipSeconds 15 and position 6400 give 15 - 6 = 9, shown as "9s". From 15 s on,
        // the text is no longer updated and is not hidden here.
        if (positionMs != 0) {
            int second = skipSeconds - positionMs / 1000;
            if (second > 0) {
                countDownView.setText(String.format("%ds", second));
                applyViewConfig(countDownView, layoutConfig.countDown, VISIBLE);
            }
        }
        // Max and progress are both in ms, so the bar needs no scaling.
        if (this.duration > 0) {
            progressBar.setMax(duration);
            progressBar.setProgress(positionMs);
        }
    }

    /**
     * release the player
     */
    @Override
    public void release() {
        // Releases only the player; listeners and the posted runnable are left as they are.
        if (mp4Viewer != null) {
            mp4Viewer.release();
        }
    }

    /**
     * Dividing both values by 1000 cancels out, so this is position/duration; for example
     * 5000/20000 gives 0.25.
     */
    private float progressRatio(int positionMs, int durationMs) {
        return 1.0f * positionMs / 1000 / (1.0f * durationMs / 1000);
    }
}
