/*
 * Shows one video card ad in a landscape layout: an MP4 player with a skip button, countdown,
 * learn-more button, mute button, replay button, progress bar and sponsored label laid over it.
 * The constructor inflates and wires the views, and bind() attaches the ad, its VAST model, a new
 * VastAgent and the video file. After that, the player's state and progress callbacks drive the
 * VAST tracking, the VideoEventListener callbacks and the overlay visibility set by ViewConfig.
 * Many methods read vastModel, vastAgent and videoCardAd, so bind() must succeed before playback
 * or visibility callbacks arrive. The callbacks share position, duration, playState, muted and a
 * set of one-shot flags.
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
import com.renvozo.global.ads.imp.player.Mp4Viewer;
import com.renvozo.global.ads.imp.player.Under21Mp4Viewer;
import com.renvozo.global.ads.imp.player.listener.Mp4ProgressListener;
import com.renvozo.global.ads.imp.player.listener.Mp4StateListener;

import java.util.HashMap;

public class Under21VCViewL extends VCViewBase implements Mp4StateListener, View.OnClickListener, Mp4ProgressListener {

    private static final String TAG = VideoCardAd.class.getSimpleName() + " : " + Under21VCViewL.class.getSimpleName();

    /**
     * Whether the player volume is forced to zero; bind() starts every ad muted, and
     * mute()/unmute() keep this flag in step with the icon.
     */
    private boolean muted;
    /**
     * Last state passed to onStateChanged; it is assigned at the end of that method, so the checks
     * there compare the new state with the previous one.
     */
    private int playState;
    private Under21Mp4Viewer mp4Viewer;
    /**
     * Furthest accepted playback progress in milliseconds; onProgressChanged drops backward
     * values, so it only grows until replay resets it to 0.
     */
    private int position;
    private int duration;
    /**
     * Video length in whole seconds, read from the file in bind(); it sets when skipping is
     * allowed, drives the countdown text and fills any showAfter left at -1.
     */
    private int skipSeconds = 0;

    private TextView skipView;
    private TextView countDownView;
    private TextView sponsoredView;
    private TextView learnMoreView;
    private ProgressBar progressBar;
    private ImageButton muteView;
    private RelativeLayout replayView;
    private AspectRatioRelativeLayout aspectRatioLayout;
    private View coverView;
    private View shadowView;

    private OnClickListener viewClickListener;

    /**
     * Posted 100 ms after a mid-video PLAYING state whose target is also playing: reports RESUME,
     * seeks back to the saved position and clears playStarted so the next progress tick fires
     * onPlay again.
     */
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            // state 3: playing
            if (playState == Mp4Viewer.STATE_PLAYING) {
                vastAgent.trackTimedEvent(VastAgent.ReportEvent.RESUME, duration, position);
                mp4Viewer.seekTo(position);

                paused = false;
                playStarted = false;
            }
        }

    };

    private ViewConfig config;

    /**
     * Falls back to a default ViewConfig, and inflates at once so the view getters return real
     * views even before bind().
     */
    public Under21VCViewL(Context context, ViewConfig config) {
        super(context);

        if (config != null) {
            this.config = config;
        } else {
            this.config = new ViewConfig();
        }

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
        return muteView;
    }

    @Override
    public View getProgressBarView() {
        return progressBar;
    }

    @Override
    public View getReplayView() {
        return replayView;
    }

    @Override
    public View getSkipView() {
        return skipView;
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
     * Every click goes to the external listener first, then is dispatched by view id.
     */
    @Override
    public void onClick(View v) {

        if (viewClickListener != null) {
            viewClickListener.onClick(v);
        }

        int clickId = v.getId();

        if (clickId == R.id.button_skip) {
            // Skip works when the ad enables progress or once the full length has played; e.g.
            // with skipSeconds 15 it takes effect at position 15000 ms or later.
            if (videoCardAd.isProgressEnabled() || position >= skipSeconds * 1000) {
                if (adListener != null) {
                    adListener.onSkip();
                }
                // Skip event should only be reported once.
                if (!skipped) {
                    vastAgent.trackTimedEvent(VastAgent.ReportEvent.SKIP, duration, position);
                    videoCardAd.reportEvent(Const.Event.BS_SKIP, 0, position);
                    // state transition: to SKIPPED
                    skipped = true;
                }

                // The player is stopped on each accepted skip click; only the reporting is limited
                // to once.
                stopMp4();
            }
        }

        else if (clickId == R.id.brand_vc_button_learn_more) {
            openLearnMore();
        }

        else if (clickId == R.id.brand_vc_button_mute_unmute) {

            if (isPlaying()) {
                if (muted) {
                    unmute();
                } else {
                    mute();
                }
            }
        }

        else if (clickId == R.id.brand_vc_replay_button) {

            // Cancels a pending resume so it cannot seek back to the old position; resetting
            // position to 0 also makes onProgressChanged accept early progress values again.
            removeCallbacks(progressRunnable);
            position = 0;

            coverView.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            // Cleared so onPlay fires again for the replay run; the quartile and start flags are
            // not reset.
            playStarted = false;

            startMp4();

            // Hides replay and learn more again, and shows mute subject to its config and
            // showAfter.
            applyViewConfig(replayView, config.replay, View.GONE);
            applyViewConfig(learnMoreView, config.learnMore, View.GONE);
            applyViewConfig(muteView, config.mute, View.VISIBLE);

            if (adListener != null) {
                adListener.onReplay();
            }

        }

        else if (clickId == R.id.brand_vc_mp4_viewer) {
            // A tap on the video itself behaves like the learn-more button.
            openLearnMore();
        }
    }

    /**
     * Set on the first accepted progress tick, so CREATE_VIEW and onStart are sent once per view
     * instance, replays included.
     */
    private boolean started;
    // Skip should only report/take effect once
    private boolean skipped;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // The impression (GET_VIEW, marking the VAST model used, onImpression) is reported
            // only the first time the window becomes visible.
            if (firstImpression) {
                firstImpression = false;
                videoCardAd.reportEvent(Const.Event.GET_VIEW, 0, 0);
                if (vastModel != null) {
                    vastModel.setIsUsed(true);
                }
                if (adListener != null) {
                    adListener.onImpression();
                }
            }
        }

        // Runs on every visibility change, visible or not, and reads videoCardAd without a check,
        // so bind() must have run before the view is attached.
        setVideoAspectRatio(videoCardAd.getVideoAspectRatio());
    }

    public void setListener(VideoCardAd.VideoEventListener listener) {
        adListener = listener;
    }

    @Override
    public void setOnViewClickListener(OnClickListener l) {
        viewClickListener = l;
    }

    @Override
    public void setVideoAspectRatio(float ratio) {
        aspectRatioLayout.setAspectRatio(ratio);
    }

    /**
     * Returns early when there is no click-through URL. Otherwise the listener gets the URL, the
     * page is opened only when the ad has mute disabled, click tracking and CLICKED are reported,
     * and playback is stopped.
     */
    private void openLearnMore() {
        if (!hasClickThrough()) {
            return;
        }

        if (null != vastAgent) {
            if (adListener != null) {
                adListener.onLearnMore(vastModel.getClickThrough());
            }

            if (videoCardAd.isMuteEnabled()) {
                // do nothing when mute is enabled
            } else {
                vastAgent.openClickThrough(getContext());
            }

            vastAgent.trackTimedEvent(VastAgent.ReportEvent.CLICK_TRACKING, duration, position);
            videoCardAd.reportEvent(Const.Event.CLICKED, 0, position);
        }

        ad.getMtType();
        stopMp4();
    }

    /**
     * Reads vastModel, so this is only valid after a successful bind().
     */
    private boolean hasClickThrough() {
        return !TextUtils.isEmpty(vastModel.getClickThrough());
    }

    private boolean isPlaying() {
        return playState == Mp4Viewer.STATE_PLAYING;
    }

    private void startMp4() {
        Log.d(TAG, "startMp4: ");
        if (mp4Viewer != null) {
            mp4Viewer.start();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        stopMp4();
    }

    /**
     * Resumes unless the ad was skipped or progress has reached the VAST duration; with no
     * duration reported yet (0) it always resumes when not skipped. A skip before the end leaves
     * the player stopped and changes no overlays.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        long stopPosition = 0;
        if (vastModel != null) {
            stopPosition = vastModel.getDuration();
        }

        if (!skipped && (duration == 0 || position < stopPosition)) {
            startMp4();
        } else {
            // The finished overlays are restored here only when playback really reached the end,
            // e.g. after the host was paused on the last frame.
            if (position > 0 && position >= stopPosition) {
                // state transition: to FINISHED
                applyViewConfig(replayView, config.replay, View.VISIBLE);
                applyViewConfig(muteView, config.mute, View.GONE);
                applyViewConfig(skipView, config.skip, View.GONE);
                if (hasClickThrough()) {
                    applyViewConfig(learnMoreView, config.learnMore, View.VISIBLE);
                }
                applyViewConfig(countDownView, config.countDown, View.GONE);
                shadowView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the system volume as a 0..1 ratio of current over maximum. While muted, the flag
     * clears only if that ratio is above zero, so with the system volume at 0 the ad stays muted
     * and UNMUTE is not tracked.
     */
    @Override
    public void unmute() {
        if (!muted) {
            float ratio = MediaUtils.getCurrentVolume(getContext()) / MediaUtils.getMaxVolume(getContext());
            mp4Viewer.setVolume(ratio, ratio);
        } else {
            float ratio = MediaUtils.getCurrentVolume(getContext()) / MediaUtils.getMaxVolume(getContext());
            mp4Viewer.setVolume(ratio, ratio);

            muted = ratio > 0 ? false : true;

            if (!muted) {
                muteView.setImageResource(R.drawable.brand_volume_on);
                vastAgent.trackTimedEvent(VastAgent.ReportEvent.UNMUTE, duration, position);
            }
        }
    }

    private void initViews(Context context) {
        // The inflated root consumes touches that no child takes, so they do not fall through to
        // views beneath the card.
        LayoutInflater.from(context).inflate(R.layout.brand_under21_vc_video_landscape, this).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mp4Viewer = (Under21Mp4Viewer) findViewById(R.id.brand_vc_mp4_viewer);
        skipView = (TextView) findViewById(R.id.button_skip);
        countDownView = (TextView) findViewById(R.id.brand_vc_button_seconds);
        learnMoreView = (TextView) findViewById(R.id.brand_vc_button_learn_more);
        progressBar = (ProgressBar) findViewById(R.id.brand_vc_progress_bar);
        sponsoredView = (TextView) findViewById(R.id.brand_vc_sponsored_view);
        muteView = (ImageButton) findViewById(R.id.brand_vc_button_mute_unmute);
        replayView = (RelativeLayout) findViewById(R.id.brand_vc_replay_layout);
        coverView = findViewById(R.id.brand_vc_mp4_viewer_cover);
        shadowView = findViewById(R.id.brand_vc_mp4_viewer_shadow);
        aspectRatioLayout = (AspectRatioRelativeLayout) findViewById(R.id.brand_vc_mp4_viewer_container);

        findViewById(R.id.brand_vc_replay_button).setOnClickListener(this);
        learnMoreView.setOnClickListener(this);
        muteView.setOnClickListener(this);
        skipView.setOnClickListener(this);
        mp4Viewer.setOnClickListener(this);
        // The hardware volume drives the mute state: dropping the system volume to zero mutes, and
        // any other change calls unmute().
        mp4Viewer.setOnSystemVolumeChangedListener(new Mp4Viewer.SystemVolumeChangeListener() {

            @Override
            public void onSystemVolumeChanged() {
                float volume;
                volume = MediaUtils.getCurrentVolume(getContext()) / MediaUtils.getMaxVolume(getContext());

                if (volume == 0.0f) {
                    mute();
                } else {
                    unmute();
                }
            }
        });
        // Errors are reported as BS_PLAYBACK_ERROR with the player's what code. The listener
        // returns false, reporting the error as not handled.
        mp4Viewer.setMp4ErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (videoCardAd != null) {
                    videoCardAd.reportEvent(Const.Event.BS_PLAYBACK_ERROR, what, 0);
                }

                if (adListener != null) {
                    adListener.onMediaPlayerError(what, extra);
                }
                return false;
            }
        });
    }

    /**
     * Does nothing when already muted, so MUTE is tracked once per transition.
     */
    @Override
    public void mute() {
        if (!muted) {
            mp4Viewer.setVolume(0.0f, 0.0f);
            muted = true;
            muteView.setImageResource(R.drawable.brand_volume_off);

            vastAgent.trackTimedEvent(VastAgent.ReportEvent.MUTE, duration, position);
        }
    }

    /**
     * These flags make each quartile listener callback fire once; they are never reset, so a
     * replay does not repeat them.
     */
    private boolean firstQuartileSent = false;
    private boolean midpointSent = false;
    private boolean thirdQuartileSent = false;

    /**
     * Finds the band from progress/duration. With duration 20000 and progress 5000 the ratio is
     * 0.25, giving the first quartile; 15000 gives 0.75, the third quartile. The VAST event is
     * passed to trackTimedEvent on every tick inside a band, and only the listener call is limited
     * to once.
     */
    private void trackQuartiles(int duration, int progress) {
        if (duration > 0 && progress > 0) {
            float radius = getProgressRatio(progress, duration);

            if (radius >= 0.25f && radius < 0.5f) {
                vastAgent.trackTimedEvent(VastAgent.ReportEvent.FIRSTQUARTILE, duration, progress);

                if (!firstQuartileSent) {
                    firstQuartileSent = true;

                    if (adListener != null) {
                        adListener.onKeyPercentProgress(0.25f);
                    }
                }
            }

            else if (radius >= 0.5f && radius < 0.75f) {
                vastAgent.trackTimedEvent(VastAgent.ReportEvent.MIDPOINT, duration, progress);

                if (!midpointSent) {
                    midpointSent = true;

                    if (adListener != null) {
                        adListener.onKeyPercentProgress(0.5f);
                    }
                }
            }

            else if (radius >= 0.75f && radius <= 1f) {
                vastAgent.trackTimedEvent(VastAgent.ReportEvent.THIRDQUARTILE, duration, progress);

                if (!thirdQuartileSent) {
                    thirdQuartileSent = true;

                    if (adListener != null) {
                        adListener.onKeyPercentProgress(0.75f);
                    }
                }
            }
        }
    }

    /**
     * Returns false on a null ad, filePaths or vastModel, a missing file path, or a path the
     * player rejects. The fields and vastAgent are replaced before the path checks, so a failed
     * bind still overwrites them.
     */
    public boolean bind(VideoCardAd videoCardAd, String adCode, Ad ad, HashMap<String, String> filePaths, VastModel vastModel,
            String lockPackage) {
        if (null == ad || null == filePaths || null == vastModel) {
            return false;
        }

        this.videoCardAd = videoCardAd;
        this.ad = ad;
        this.adCode = adCode;
        this.vastModel = vastModel;

        vastAgent = new VastAgent(vastModel);
        vastAgent.setLockPackage(lockPackage);

        // The local video file is looked up in filePaths using ad.getHtml() as the key.
        String mp4Path = filePaths.get(ad.getHtml());
        if (!StringUtils.isNotEmpty(mp4Path)) {
            return false;
        }

        if (!mp4Viewer.setVideoPath(mp4Path)) {
            return false;
        }

        videoUrl = mp4Path;

        mp4Viewer.setSupportAudio(true);
        // The VAST duration is narrowed to int for the player.
        mp4Viewer.setDuration((int) this.vastModel.getDuration());
        mp4Viewer.setVolume(0f, 0f);
        muted = true;

        if (1 == 0) {
            muteView.setImageResource(R.drawable.brand_volume_on);
        } else {
            muteView.setImageResource(R.drawable.brand_volume_off);
        }

        mp4Viewer.setMp4StateListener(this);
        mp4Viewer.setMp4ProgressListener(this);

        // Button text comes from VAST; if empty, the string resource is used, and the literal
        // stays only if that lookup throws.
        if (hasClickThrough()) {
            String buttonTxt = vastModel.getButtonTxt();
            if (TextUtils.isEmpty(buttonTxt)) {
                buttonTxt = "LEARN MORE";
                try {
                    buttonTxt = getContext().getString(R.string.brand_learn_more_text);
                } catch (Exception e) {
                }
            }
            learnMoreView.setText(buttonTxt);
        }

        skipSeconds = MediaUtils.getVideoDuration(mp4Path);
        countDownView.setText(String.format("%ds", skipSeconds));

        // A showAfter of -1 means "after the full video length" and is replaced with skipSeconds
        // here, which changes the shared config object.
        if (config.replay.showAfter == -1) {
            config.replay.showAfter = skipSeconds;
        }
        if (config.learnMore.showAfter == -1) {
            config.learnMore.showAfter = skipSeconds;
        }

        // Sets the starting overlays: replay and learn more hidden, and the rest shown subject to
        // their config.
        applyViewConfig(replayView, config.replay, View.GONE);
        applyViewConfig(learnMoreView, config.learnMore, View.GONE);
        applyViewConfig(muteView, config.mute, View.VISIBLE);

        applyViewConfig(progressBar, config.progressBar, View.VISIBLE);
        applyViewConfig(sponsoredView, config.sponsored, View.VISIBLE);
        applyViewConfig(skipView, config.skip, View.VISIBLE);
        applyViewConfig(countDownView, config.countDown, View.VISIBLE);

        // The thumbnail is decoded off the main thread and applied in onPostExecute. Any failure
        // yields null and leaves the cover's background unchanged.
        AsyncExecutor.execute(new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    return MediaUtils.getVideoThumbnail(videoUrl);
                } catch (Throwable t) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null && result instanceof Bitmap) {
                    // setBackground needs API 16; older devices use the older setter.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        coverView.setBackground(new BitmapDrawable((Bitmap) result));
                    } else {
                        coverView.setBackgroundDrawable(new BitmapDrawable((Bitmap) result));
                    }
                }
            }
        });

        return true;
    }

    private String videoUrl;

    private VastModel vastModel;
    private VastAgent vastAgent;
    private VideoCardAd.VideoEventListener adListener;
    private VideoCardAd videoCardAd;
    private Ad ad;
    private String adCode;

    /**
     * A config with visible false always hides the view. A VISIBLE request shows the view only
     * once position reaches showAfter and otherwise leaves its current visibility; for example,
     * showAfter 0 shows it at once. Other visibilities are applied directly. The layout params are
     * cast to RelativeLayout's, so the view must sit in a RelativeLayout.
     */
    private void applyViewConfig(View view, ViewConfig.ItemConfig config, int visibility) {
        if (view == null || config == null) {
            return;
        }

        if (!config.visible) {
            view.setVisibility(View.GONE);
            return;
        }

        if (visibility == View.VISIBLE) {
            if (position >= config.showAfter) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            view.setVisibility(visibility);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            return;
        }

        // -1 keeps the layout's own margin
        int left, top, right, bottom;
        // Example: leftMargin -1 with a layout margin of 8 keeps 8, while leftMargin 0 sets it to
        // 0.
        left = config.leftMargin == -1 ? lp.leftMargin : config.leftMargin;
        top = config.topMargin == -1 ? lp.topMargin : config.topMargin;
        right = config.rightMargin == -1 ? lp.rightMargin : config.rightMargin;
        bottom = config.bottomMargin == -1 ? lp.bottomMargin : config.bottomMargin;

        lp.setMargins(left, top, right, bottom);
    }

    /**
     * paused is set when PLAYING arrives while the player's target state is not playing, and it
     * suppresses PAUSE reporting. playStarted marks that onPlay has fired for the current run.
     */
    private boolean paused;
    private boolean playStarted;

    @Override
    public void onStateChanged(int state) {

        if (state == Mp4Viewer.STATE_PLAYING) {
            // PLAYING at position 0 is a fresh start. Later, it is either a resume, handled
            // through progressRunnable, or a transient that leaves the ad paused.
            if (position == 0) {
                paused = false;
            } else {
                if (mp4Viewer.getTargetState() == Mp4Viewer.STATE_PLAYING) {
                    postDelayed(progressRunnable, 100);
                } else {
                    paused = true;
                }
            }
        }

        if (playState == Mp4Viewer.STATE_PLAYING && !paused) {
            // Leaving PLAYING for any of these states before the end counts as a pause. PAUSE is
            // tracked unless the agent still reports active playback, and onPaused is always
            // raised.
            if (state == 8 || state == 4 || state == 7 || state == 6) {
                if (!(duration == position) && position > 0) {
                    if (!vastAgent.isActivelyPlaying()) {
                        vastAgent.trackTimedEvent(VastAgent.ReportEvent.PAUSE, duration, position);
                    }

                    // state transition: to PAUSED
                    if (adListener != null) {
                        adListener.onPaused();
                    }
                }
            }
        }

        // state 5: playback finished
        if (state == 5) {
            vastAgent.onPlayingChanged(true, duration, true);

            if (adListener != null) {
                adListener.onFinished();
            }

            // state transition: to FINISHED
            applyViewConfig(replayView, config.replay, View.VISIBLE);
            applyViewConfig(muteView, config.mute, View.GONE);
            applyViewConfig(skipView, config.skip, View.GONE);
            if (hasClickThrough()) {
                applyViewConfig(learnMoreView, config.learnMore, View.VISIBLE);
            }
            applyViewConfig(countDownView, config.countDown, View.GONE);
            shadowView.setVisibility(View.VISIBLE);
        }
        // Assigned last so every check above sees the previous state.
        playState = state;
    }

    @Override
    public void onProgressChanged(int duration, int progress) {
        // Duration is taken from every tick, even those dropped below.
        this.duration = duration;
        // Once playback has progressed, backward ticks are dropped. At position 0, ticks above 500
        // ms are dropped too, e.g. a stale 3000 just after a replay reset is ignored, while 200 is
        // accepted.
        if (position != 0 && progress < position) {
            return;
        }
        if (position == 0 && progress > 500) {
            return;
        }

        position = progress;

        trackQuartiles(this.duration, progress);

        if (!started) {
            started = true;
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.CREATE_VIEW, this.duration, 0);
            vastAgent.onViewShown(this.duration, 0);

            if (adListener != null) {
                adListener.onStart();
            }
        }

        if (!playStarted) {
            // state transition: to PLAY
            playStarted = true;
            if (adListener != null) {
                adListener.onPlay();
            }
        }

        // VAST progress is reported only while playing or after the finished state.
        if (this.playState == Mp4Viewer.STATE_PLAYING || this.playState == 5) {
            vastAgent.reportProgress(duration, (long) progress);
        }

        if (0 != progress) {
            // Example: skipSeconds 15 and progress 4200 give 15 - 4 = 11, shown as "11s". Once it
            // reaches zero, the text keeps its last value.
            int remainingSeconds = skipSeconds - progress / 1000;
            if (remainingSeconds > 0) {

                countDownView.setText(String.format("%ds", remainingSeconds));

                applyViewConfig(countDownView, config.countDown, View.VISIBLE);
            }
        }

        // The bar's maximum follows the duration, so the progress is drawn in the same millisecond
        // units.
        if (this.duration > 0) {
            progressBar.setMax(this.duration);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void release() {
        if (mp4Viewer != null) {
            mp4Viewer.release();
        }
    }

    /**
     * The two /1000 divisions cancel, so the result is progress/duration as a float, e.g.
     * 7500/30000 = 0.25.
     */
    private float getProgressRatio(int progress, int duration) {
        return ((float) progress * 1.0f / 1000) / ((float) duration * 1.0f / 1000);
    }

    /**
     * Cleared on the first visible window change, so the impression is reported once per view
     * instance.
     */
    private boolean firstImpression = true;
}
