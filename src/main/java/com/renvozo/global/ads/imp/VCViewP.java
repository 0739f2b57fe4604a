/*
 * Shows a video card ad: it plays a locally cached MP4 through Mp4Viewer, lays out the skip,
 * countdown, mute, learn-more, replay and progress controls, and reports playback to VastAgent,
 * VideoCardAd and an optional VideoEventListener. The constructor inflates and wires the views.
 * bindAd must succeed before playback, because the click, resume, mute and progress paths
 * dereference vastAgent, vastModel and videoCardAd without checks. Player callbacks move data one
 * way: onProgress stores currentPosition and totalDuration, and onStateChanged stores playerState.
 * The other methods read these three fields to decide which controls to show and which tracking
 * events to send.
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
import com.renvozo.global.ads.imp.internal.loader.Ad;
import com.renvozo.global.ads.imp.player.Mp4Callbacks;
import com.renvozo.global.ads.imp.player.Mp4Viewer;
import com.renvozo.global.ads.util.AsyncExecutor;
import com.renvozo.global.ads.util.StringUtils;

import java.util.HashMap;

/**
 * Implements the player state and progress callbacks, and handles clicks for its own child
 * controls.
 */
public class VCViewP extends VCViewBase implements Mp4Callbacks.Mp4StateListener, View.OnClickListener, Mp4Callbacks.Mp4ProgressListener {

    /**
     * Log tag that joins the names of the public ad class and this view.
     */
    private static final String TAG = VideoCardAd.class.getSimpleName() + " : " + VCViewP.class.getSimpleName();
    private ViewConfig viewConfig;
    private String adId;
    private VideoCardAd videoCardAd;
    private Mp4Viewer mp4Viewer;

    private Ad ad;
    private RelativeLayout replayLayout;
    private TextView skipButton;
    private TextView countDownView;
    private TextView learnMoreView;
    private ProgressBar progressBar;
    private TextView sponsoredView;
    private ImageButton muteButton;
    private VideoCardAd.VideoEventListener listener;

    private boolean muted;
    /**
     * Last state passed to onStateChanged. It is stored only at the end of that method, so the
     * method body compares the old state against the new one.
     */
    private int playerState;
    //是否需要调用onPlay方法；
    private boolean playCallbackSent;
    //是否需要恢复播放
    private boolean resumePending;

    private boolean viewCreated;
    /**
     * Duration in milliseconds as reported by the player in onProgress, or 0 before the first
     * progress callback.
     */
    private int totalDuration;
    /**
     * Whole seconds of the local file, read in bindAd. Used for the countdown text, the skip gate
     * and default start positions.
     */
    private int totalSeconds = 0;
    /**
     * Playback position in milliseconds from the last progress update that onProgress accepted.
     */
    private int currentPosition;
    private VastModel vastModel;
    private VastAgent vastAgent;
    /**
     * Keeps SKIP tracking to one report even when the skip button is clicked again.
     */
    private boolean skipReported;

    private String mediaUrl;
    private View coverView;
    private View shadowView;
    private View.OnClickListener externalClickListener;

    /**
     * A null viewConfig is replaced with a default ViewConfig, so applyLayout can always read its
     * element configs.
     */
    public VCViewP(Context context, ViewConfig viewConfig) {
        super(context);
        if (viewConfig != null) {
            this.viewConfig = viewConfig;
        } else {
            this.viewConfig = new ViewConfig();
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
    public void onClick(View v) {
        if (externalClickListener != null) {
            externalClickListener.onClick(v);
        }

        int i = v.getId();
        if (i == R.id.button_skip) {
            // Unless progress is enabled on the ad, skip is blocked until the position reaches the
            // file length. For example, totalSeconds 15 and currentPosition 8000 gives 8000 <
            // 15000, so the click is ignored.
            if (!videoCardAd.isProgressEnabled() && currentPosition < totalSeconds * 1000) {
                //判断是否允许跳过,true为允许
                return;
            }
            if (listener != null) {
                listener.onSkip();
            }
            if (!skipReported) {
                vastAgent.trackTimedEvent(VastAgent.ReportEvent.SKIP, totalDuration, currentPosition);
                videoCardAd.reportEvent(Const.Event.BS_SKIP, 0, currentPosition);
                skipReported = true;
            }
            stopMp4();
        } else if (i == R.id.brand_vc_button_learn_more) {
            handleLearnMore();
        } else if (i == R.id.brand_vc_button_mute_unmute) {
            // Mute toggling only acts while the player is in the playing state. Clicks at any
            // other time are dropped.
            if (isPlaying()) {
                if (muted) {
                    unmute();
                } else {
                    mute();
                }
            }
        } else if (i == R.id.brand_vc_replay_button) {
            // Replay cancels any pending resume seek. It zeroes currentPosition so the first
            // progress ticks pass the filter in onProgress, and clears playCallbackSent so onPlay
            // fires again.
            removeCallbacks(resumeRunnable);
            currentPosition = 0;
            coverView.setVisibility(GONE);
            shadowView.setVisibility(GONE);
            playCallbackSent = false;
            startMp4();

            applyLayout(replayLayout, viewConfig.replayConfig, View.GONE);
            applyLayout(learnMoreView, viewConfig.learnMoreConfig, View.GONE);
            applyLayout(muteButton, viewConfig.muteConfig, View.VISIBLE);
            if (listener != null) {
                listener.onReplay();
            }
        } else if (i == R.id.brand_vc_mp4_viewer) {
            handleLearnMore();
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // The impression is reported once per view. The flag is cleared on the first time the
        // window becomes visible, and later visibility changes are ignored.
        if (visibility == View.VISIBLE && visibilityHandled) {
            visibilityHandled = false;
            videoCardAd.reportEvent(Const.Event.GET_VIEW, 0, 0);
            if (vastModel != null) {
                vastModel.setIsUsed(true);
            }
            if (listener != null) {
                listener.onImpression();
            }
        }
    }

    public void setListener(VideoCardAd.VideoEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnViewClickListener(OnClickListener listener) {
        this.externalClickListener = listener;
    }

    private void handleLearnMore() {
        // With no click-through URL, nothing is reported and playback keeps going.
        if (!hasClickThrough()) {
            return;
        }
        if (vastAgent != null) {
            if (listener != null) {
                listener.onLearnMore(vastModel.getClickThrough());
            }

            // The click-through is opened only when isMuteEnabled() is false. Tracking and the
            // CLICKED event are sent either way.
            if (!videoCardAd.isMuteEnabled()) {
                vastAgent.openClickThrough(getContext());
            }

            vastAgent.trackTimedEvent(VastAgent.ReportEvent.CLICK_TRACKING, totalDuration, currentPosition);
            videoCardAd.reportEvent(Const.Event.CLICKED, 0, currentPosition);
        }
        ad.getMtType();
        stopMp4();

    }

    /**
     * Needs vastModel to be set, so it can only be called after bindAd.
     */
    private boolean hasClickThrough() {
        return !TextUtils.isEmpty(vastModel.getClickThrough());
    }

    // 3 is the player's playing state
    private boolean isPlaying() {
        return playerState == Mp4Viewer.STATE_PLAYING;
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

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");

        long duration = vastModel != null ? vastModel.getDuration() : 0;
        // Playback restarts unless skip was reported or the stored position has already reached
        // the model duration. A totalDuration of 0 means no progress has arrived yet, so it always
        // restarts.
        if (!skipReported && (totalDuration == 0 || !(currentPosition >= duration))) {
            startMp4();
        } else if (currentPosition > 0 && currentPosition >= duration) {
            applyLayout(replayLayout, viewConfig.replayConfig, View.VISIBLE);
            applyLayout(muteButton, viewConfig.muteConfig, View.GONE);
            applyLayout(skipButton, viewConfig.skipConfig, View.GONE);
            if (hasClickThrough()) {
                applyLayout(learnMoreView, viewConfig.learnMoreConfig, View.VISIBLE);
            }
            applyLayout(countDownView, viewConfig.countDownConfig, View.GONE);
            shadowView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void unmute() {
        // When not muted, this only re-applies the current system volume ratio and sends no
        // tracking.
        if (!muted) {
            float volume = MediaUtils.getCurrentVolume(getContext()) / MediaUtils.getMaxVolume(getContext());
            mp4Viewer.setVolume(volume, volume);
            return;
        }

        float volume = MediaUtils.getCurrentVolume(getContext()) / MediaUtils.getMaxVolume(getContext());
        mp4Viewer.setVolume(volume, volume);
        // Stays muted when the system volume is 0. In that case the icon is left unchanged and
        // UNMUTE is not tracked.
        muted = !(volume > 0);
        if (!muted) {
            muteButton.setImageResource(R.drawable.brand_volume_on);
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.UNMUTE, totalDuration, currentPosition);
        }
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root returns this view. Its touch listener returns true, so
        // touches that reach this view's own handler are consumed.
        inflater.inflate(R.layout.brand_vc_video, this)
                .setOnTouchListener(new OnTouchListener() {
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

        findViewById(R.id.brand_vc_replay_button).setOnClickListener(this);
        learnMoreView.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        mp4Viewer.setOnClickListener(this);


        // Keeps the mute state in sync with the system volume. A ratio of 0 mutes, and any other
        // value goes through unmute.
        mp4Viewer.setOnSystemVolumeChangedListener(new Mp4Viewer.SystemVolumeChangeListener() {
            @Override
            public void onSystemVolumeChanged() {
                float scale = MediaUtils.getCurrentVolume(getContext()) / MediaUtils.getMaxVolume(getContext());
                if (scale == 0) {
                    mute();
                } else {
                    unmute();
                }
            }
        });

        mp4Viewer.setMp4ErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (videoCardAd != null) {
                    // The error event carries the MediaPlayer what code in place of the position
                    // argument.
                    videoCardAd.reportEvent(Const.Event.BS_PLAYBACK_ERROR, what, 0);
                }
                if (listener != null) {
                    listener.onMediaPlayerError(what, extra);
                }
                // Returning false tells MediaPlayer that this listener did not handle the error.
                return false;
            }
        });
    }

    @Override
    public void mute() {
        // Idempotent, so repeated calls send the MUTE tracking event only once for each
        // unmuted-to-muted transition.
        if (muted) {
            return;
        }
        mp4Viewer.setVolume(0, 0);
        muted = true;
        muteButton.setImageResource(R.drawable.brand_volume_off);
        vastAgent.trackTimedEvent(VastAgent.ReportEvent.MUTE, totalDuration, currentPosition);
    }

    @Override
    public void setVideoAspectRatio(float ratio) {
    }

    private boolean firstQuartileSent = false;
    private boolean midpointSent = false;
    private boolean thirdQuartileSent = false;

    /**
     * 上报进度回调播放完成50%,25%,75%的回调
     */
    private void reportQuartile(int total, int position) {
        // A total or position of 0 or less skips reporting, which also keeps calcProgressRatio
        // from dividing by zero.
        if (total <= 0 || position <= 0) {
            return;
        }

        float progress = calcProgressRatio(position, total);
        // Quartile tracking is sent on every progress tick that falls inside a band. For example,
        // total 20000 and position 10000 gives 0.5, which falls in the MIDPOINT band. The listener
        // hears about each key percentage only once, while its sent flag stays set.
        if (progress >= 0.25f && progress < 0.5f) {

            //完成25%
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.FIRSTQUARTILE, total, position);
            if (!firstQuartileSent) {
                firstQuartileSent = true;
                if (listener != null) {
                    listener.onKeyPercentProgress(0.25f);
                }
            }
        } else if (progress >= 0.5f && progress < 0.75f) {
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.MIDPOINT, total, position);

            if (!midpointSent) {
                midpointSent = true;
                if (listener != null) {
                    listener.onKeyPercentProgress(0.5f);
                }
            }

        } else if (progress >= 0.75f && progress <= 1) {
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.THIRDQUARTILE, total, position);
            if (!thirdQuartileSent) {
                thirdQuartileSent = true;
                if (listener != null) {
                    listener.onKeyPercentProgress(0.75f);
                }
            }
        }
    }

    /**
     * Starts true so the first visible window change reports the impression.
     */
    private boolean visibilityHandled = true;

    public boolean bindAd(VideoCardAd videoCardAd, String adId, Ad ad, HashMap<String, String> resolvedMap, VastModel vastModel, String lockPackage) {
        // Returns false when the ad, resolved map or model is missing, when no cached path exists
        // for the ad, or when the player rejects the path. The fields set before the path checks
        // stay set after those later failures.
        if (ad == null || resolvedMap == null || vastModel == null) {
            return false;
        }
        this.videoCardAd = videoCardAd;
        this.ad = ad;
        this.adId = adId;
        this.vastModel = vastModel;
        this.vastAgent = new VastAgent(vastModel);
        this.vastAgent.setLockPackage(lockPackage);
        // resolvedMap maps the ad's html value to a local file path.
        String localPath = resolvedMap.get(ad.getHtml());
        if (!StringUtils.isValid(localPath)) {
            return false;
        }

        if (!mp4Viewer.setVideoPath(localPath)) {
            return false;
        }
        mediaUrl = localPath;
        mp4Viewer.setSupportAudio(true);
        mp4Viewer.setDuration((int) this.vastModel.getDuration());
        // Playback always starts muted, with the player volume at zero and the off icon shown.
        mp4Viewer.setVolume(0, 0);
        muted = true;
        if (!muted) {
            muteButton.setImageResource(R.drawable.brand_volume_on);
        } else {
            muteButton.setImageResource(R.drawable.brand_volume_off);
        }

        mp4Viewer.setMp4StateListener(this);
        mp4Viewer.setMp4ProgressListener(this);
        if (hasClickThrough()) {
            String btnText = vastModel.getButtonTxt();
            // Button text comes from the model first, then the string resource, and falls back to
            // the literal if the resource lookup throws.
            if (TextUtils.isEmpty(btnText)) {
                btnText = "LEARN MORE";
                try {
                    btnText = getContext().getString(R.string.brand_learn_more_text);
                } catch (Exception e) {
                    // Purposely left empty.
                }
            }
            learnMoreView.setText(btnText);
        }

        totalSeconds = MediaUtils.getDurationSeconds(localPath);
        countDownView.setText(String.format("%ds", totalSeconds));

        // A start position of -1 means show the element at the end. It is replaced by
        // totalSeconds, which applyLayout then compares against currentPosition.
        if (viewConfig.replayConfig.startPosition == -1) {
            viewConfig.replayConfig.startPosition = totalSeconds;
        }
        if (viewConfig.learnMoreConfig.startPosition == -1) {
            viewConfig.learnMoreConfig.startPosition = totalSeconds;
        }

        applyLayout(replayLayout, viewConfig.replayConfig, View.GONE);
        applyLayout(learnMoreView, viewConfig.learnMoreConfig, View.GONE);
        applyLayout(muteButton, viewConfig.muteConfig, View.VISIBLE);
        applyLayout(progressBar, viewConfig.progressConfig, View.VISIBLE);
        applyLayout(sponsoredView, viewConfig.sponsoredConfig, View.VISIBLE);
        applyLayout(skipButton, viewConfig.skipConfig, View.VISIBLE);
        applyLayout(countDownView, viewConfig.countDownConfig, View.VISIBLE);

        // The thumbnail is extracted off the main thread and set as the cover background in
        // onPostExecute. If extraction fails or returns a non-bitmap, the cover is left unchanged.
        AsyncExecutor.execute(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                try {
                    return MediaUtils.createVideoThumbnail(mediaUrl);
                } catch (Throwable ignored) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                if (o != null && o instanceof Bitmap) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        coverView.setBackground(new BitmapDrawable((Bitmap) o));
                    } else {
                        //noinspection deprecation
                        coverView.setBackgroundDrawable(new BitmapDrawable((Bitmap) o));
                    }
                }
            }
        });
        return true;
    }

    /**
     * Posted 100 ms after playback resumes from a nonzero position. If the player is still
     * playing, it seeks back to the stored position, tracks RESUME, and clears playCallbackSent so
     * the next progress tick fires onPlay.
     */
    private Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (playerState == Mp4Viewer.STATE_PLAYING) {
                vastAgent.trackTimedEvent(VastAgent.ReportEvent.RESUME, totalDuration, currentPosition);
                mp4Viewer.seekTo(currentPosition);
                resumePending = false;
                playCallbackSent = false;
            }
        }
    };

    /**
     * Null views or configs are ignored, and a disabled element is always hidden. VISIBLE is
     * applied only once currentPosition has reached the element's startPosition, otherwise the
     * visibility is left as it is. Any margin set to -1 keeps the margin from the layout file. The
     * view's layout params must be RelativeLayout.LayoutParams.
     */
    private void applyLayout(View view, ViewConfig.ElementConfig config, int visibility) {
        if (view == null || config == null) {
            return;
        }

        if (!config.enabled) {
            view.setVisibility(View.GONE);
            return;
        }

        if (visibility == View.VISIBLE) {
            if (currentPosition >= config.startPosition) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            view.setVisibility(visibility);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (lp != null) {
            int l = config.left == -1 ? lp.leftMargin : config.left;
            int t = config.top == -1 ? lp.topMargin : config.top;
            int r = config.right == -1 ? lp.rightMargin : config.right;
            int b = config.bottom == -1 ? lp.bottomMargin : config.bottom;
            lp.setMargins(l, t, r, b);
        }
    }

    @Override
    public void onStateChanged(int state) {
        // 3: playing, 5: completed
        if (state == Mp4Viewer.STATE_PLAYING) {
            // At position 0 this is a fresh start, so no resume seek is needed.
            if (currentPosition == 0) {
                resumePending = false;
            } else if (mp4Viewer.getTargetState() == Mp4Viewer.STATE_PLAYING) {
                postDelayed(resumeRunnable, 100);
            } else {
                // The player is playing but not aiming to stay in that state, so the resume is
                // only marked as pending.
                resumePending = true;
            }
        }

        // A pause is reported only when the previous state was playing, no resume is pending, and
        // the new state is one of 4, 6, 7 or 8. The position must also be past 0 and short of the
        // end.
        if (playerState == Mp4Viewer.STATE_PLAYING && !resumePending && (state == 8 || state == 4 || state == 7 || state == 6)) {
            if (totalDuration != currentPosition && currentPosition > 0) {
                if (!vastAgent.isActivelyPlaying()) {
                    vastAgent.trackTimedEvent(VastAgent.ReportEvent.PAUSE, totalDuration, currentPosition);
                }
                if (listener != null) {
                    listener.onPaused();
                }
            }
        }

        // State 5 is treated as completion. The finish is reported, and the replay, learn-more
        // (only with a click-through) and shadow views are shown while the playback controls are
        // hidden.
        if (state == 5) {
            vastAgent.onPlayingChanged(true, totalDuration, true);

            if (listener != null) {
                listener.onFinished();
            }
            applyLayout(replayLayout, viewConfig.replayConfig, View.VISIBLE);
            applyLayout(muteButton, viewConfig.muteConfig, View.GONE);
            applyLayout(skipButton, viewConfig.skipConfig, View.GONE);
            if (hasClickThrough()) {
                applyLayout(learnMoreView, viewConfig.learnMoreConfig, View.VISIBLE);
            }
            applyLayout(countDownView, viewConfig.countDownConfig, View.GONE);
            shadowView.setVisibility(VISIBLE);
        }
        playerState = state;
    }

    @Override
    public void onProgress(int duration, int position) {
        //进度小于之前的值时忽略；进度为0时，首次进度超过500ms也忽略
        this.totalDuration = duration;
        // For example, with currentPosition 0 an update of 700 is dropped and an update of 300 is
        // accepted. After that, 250 would be dropped because it is smaller than 300.
        if (currentPosition != 0 && position < currentPosition) {
            return;
        }
        if (currentPosition == 0 && position > 500) {
            return;
        }

        currentPosition = position;
        //获取到mp4 播放器播放进度，判断是否需要上报视频播放的四分之一，四分之二，四分之三进度
        reportQuartile(totalDuration, position);
        // The first accepted tick sends the view-creation, full-screen and shown tracking once,
        // then onStart.
        if (!viewCreated) {
            viewCreated = true;
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.CREATE_VIEW, totalDuration, 0);
            vastAgent.trackTimedEvent(VastAgent.ReportEvent.FULL_SCREEN, totalDuration, 0);
            vastAgent.onViewShown(totalDuration, 0);
            if (listener != null) {
                listener.onStart();
            }
        }

        if (!playCallbackSent) {
            playCallbackSent = true;
            if (listener != null) {
                listener.onPlay();
            }
        }

        // Progress goes to VastAgent only when the last stored state was playing or 5.
        if (playerState == Mp4Viewer.STATE_PLAYING || playerState == 5) {
            vastAgent.reportProgress(totalDuration, position);
        }

        if (position != 0) {
            // Whole seconds are subtracted from the file length. For example, totalSeconds 15 and
            // position 4200 give 15 - 4 = 11, shown as "11s". At 0 or less the last text stays.
            int seconds = (int) (totalSeconds - (position / 1000));
            if (seconds > 0) {
                countDownView.setText(String.format("%ds", seconds));
                applyLayout(countDownView, viewConfig.countDownConfig, View.VISIBLE);
            }

        }
        // The bar uses milliseconds as its max, and it is only updated once the player has
        // reported a positive duration.
        if (totalDuration > 0) {
            progressBar.setMax(totalDuration);
            progressBar.setProgress(position);
        }

    }

    @Override
    public void release() {
        if (mp4Viewer != null) {
            mp4Viewer.release();
        }
    }

    /**
     * Dividing both values by 1000 leaves the ratio unchanged. Callers guarantee that total is
     * positive.
     */
    private float calcProgressRatio(int position, int total) {
        float current = position * 1.0f / 1000;
        float sum = total * 1.0f / 1000;
        return current / sum;
    }
}
