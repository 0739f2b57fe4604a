/*
 * Native ad view whose layout comes from an XML attribute; it binds text, image, cover, platform
 * media and video views, and can play a muted video from the disk cache in a TextureView.
 * startPlayVideo plays at once when the URL is cached, and otherwise waits for onCached to post
 * initMedia to the main thread. Playback needs both a prepared player and an available surface, so
 * both callbacks call play, which returns early until both exist. stop releases the player, the
 * surface and the cache listener, and sets mIsStop, which blocks initMedia until startPlayVideo
 * runs again. The resize methods fit the Facebook and Google media views to the cover's
 * proportions, limited by optional min and max aspects.
 */
package com.renvozo.hwbusinesskit.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.hwbusinesskit.core.R;
import com.renvozo.hwbusinesskit.core.utils.DiskCacheUtil;
import com.renvozo.hwbusinesskit.core.utils.TestLog;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 基础UI
 */

public class NativeAdView extends BaseAdView implements DiskCacheUtil.UrlCacheListener {

    /**
     * Zero is the sentinel for "no limit"; both aspect attributes default to it, and every aspect
     * check skips the limit when it still equals this.
     */
    private static final float UNDEFINE_ASPECT = 0F;

    /**
     * Set only from the advertLayout attribute, so it stays 0 when the view is built without
     * attributes.
     */
    private int mLayoutResId;
    private ImageView mIvBackground;
    private ImageView mIvBottom;
    private ImageView mIvCover;
    private TextureView mTextureView;
    private Surface mSurface;
    private AVMediaPlayer mPlayer;
    private String mVideoUrl;
    /**
     * Playback position saved by pause and given back to seekTo in play, so a resumed video
     * continues where it stopped; it starts at 0.
     */
    private int mVideoTime = 0;

    private View mGoogleMediaView;
    private View mFacebookMediaView;

    private boolean mIsInflated = false;
    /**
     * Set by stop and cleared by startPlayVideo; while true, initMedia does nothing and
     * onCacheFailed always drops the cache listener.
     */
    private boolean mIsStop = false;
    private boolean mIsSetGoneWhenNoIcon;
    private float mMaxAspect = UNDEFINE_ASPECT;
    private float mMinAspect = UNDEFINE_ASPECT;

    public NativeAdView(Context context) {
        this(context, null);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs,  R.styleable.HWBusinessAdView);
            mLayoutResId = typedArray.getResourceId(R.styleable.HWBusinessAdView_mthwb_advertLayout, 0);
            mIsSetGoneWhenNoIcon = typedArray.getBoolean(R.styleable.HWBusinessAdView_mthwb_setGoneWhenNoIcon, false);
            mMaxAspect = typedArray.getFloat(R.styleable.HWBusinessAdView_mthwb_main_content_max_aspect, UNDEFINE_ASPECT);
            mMinAspect = typedArray.getFloat(R.styleable.HWBusinessAdView_mthwb_main_content_min_aspect, UNDEFINE_ASPECT);
            // With needShowDefault, the layout is inflated and attached during construction
            // instead of waiting for a later call.
            if(typedArray.getBoolean(R.styleable.HWBusinessAdView_mthwb_needShowDefault, false)){
                inflateContentView();
                addContentView();
            }
            typedArray.recycle();
        }

    }

    /**
     * 播放视频
     *
     * @param videoUrl 视频url
     */
    private void initMedia(String videoUrl) {
        // The null-player check keeps a second player from being created when initMedia is reached
        // both directly and through onCached.
        if(!mIsStop && mPlayer == null){
            InputStream inputStream = DiskCacheUtil.getCachedStream(false, videoUrl);
            // Only a FileInputStream can supply a file descriptor; a null result or any other
            // stream type is skipped without playback.
            if(inputStream instanceof FileInputStream){
                try {
                    TestLog.log("广告视频-播放：" + videoUrl);
                    initPlayer(((FileInputStream) inputStream).getFD());
                    initTextureView();
                } catch (IOException e) {
                    e.printStackTrace();
                    TestLog.log("广告视频-播放异常：" + videoUrl);
                }
            }
            // The stream is closed on every path, whether or not player setup succeeded.
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 初始化MediaPlayer
     *
     * @param fileDescriptor 文件描述符
     */
    private void initPlayer(FileDescriptor fileDescriptor) {
        mPlayer = AVMediaPlayer.newInstance();
        try {
            mPlayer.setDataSource(fileDescriptor);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Volume is zero on both channels and looping is off, so the video plays once,
            // silently.
            mPlayer.setVolume(0f, 0f);
            mPlayer.setLooping(false);
            // After asynchronous preparation, play is attempted; it starts the video only if the
            // surface already exists, and otherwise onSurfaceTextureAvailable starts it later.
            mPlayer.setOnPreparedListener(mp -> {
                if(mPlayer != null){
                    // 标记为可播放状态
                    mPlayer.setState(3);
                    play();
                }
            });
            // At the end of the video, stop releases the player and surface, and the texture view
            // is hidden.
            mPlayer.setOnCompletionListener(mp -> {
                stop();
                mTextureView.setVisibility(View.GONE);
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化TextureView
     */
    private void initTextureView() {
        // The surface listener is attached only when the layout contains a texture view.
        if(mTextureView != null){
            mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // Wrapping the texture in a Surface completes the second half of the handshake
                    // with onPrepared, so play is tried again here.
                    mSurface = new Surface(surface);
                    play();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    if(mSurface != null){
                        mSurface.release();
                    }
                    mSurface = null;
                    pause();
                    // The Surface wrapper is released and the position saved through pause before
                    // true is returned, which lets TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
    }

    public View getFacebookMediaView() {
        return mFacebookMediaView;
    }

    public View getGoogleMediaView() {
        return mGoogleMediaView;
    }

    public ImageView getIvBackground() {
        return mIvBackground;
    }

    public ImageView getIvBottom() {
        return mIvBottom;
    }

    public ImageView getIvCover() {
        return mIvCover;
    }

    @Override
    public void inflateContentView() {
        if(!mIsInflated){
            mIsInflated = true;
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false; the inflated layout is only added to this view elsewhere, for
            // example by addContentView.
            mRlContainer = (RelativeLayout) layoutInflater.inflate(mLayoutResId, this, false);
            mTvTitle = (TextView) mRlContainer.findViewById(R.id.tv_hwbusiness_ad_title);
            mTvContent = (TextView) mRlContainer.findViewById(R.id.tv_hwbusiness_ad_content);
            mTvButton = (TextView) mRlContainer.findViewById(R.id.tv_hwbusiness_ad_next);
            mIvIcon = (ImageView) mRlContainer.findViewById(R.id.iv_hwbusiness_ad_icon);
            mIvCover = (ImageView) mRlContainer.findViewById(R.id.iv_hwbusiness_ad_cover);
            // The minimum aspect reaches the cover only when one is configured and the cover is an
            // AdvertCoverView.
            if (mMinAspect != UNDEFINE_ASPECT && mIvCover instanceof AdvertCoverView) {
                ((AdvertCoverView) mIvCover).setMinAspect(mMinAspect);
            }
            mIvAdChoices = (ImageView) mRlContainer.findViewById(R.id.iv_hwbusiness_ad_choice);
            mIvBackground = (ImageView) mRlContainer.findViewById(R.id.iv_hwbusiness_ad_background);
            mViewPlatformAdChoices = mRlContainer.findViewById(R.id.iv_hwbusiness_ad_platform_choice);
            mIvBottom = (ImageView) mRlContainer.findViewById(R.id.iv_hwbusiness_ad_bottom_view);
            mTextureView = (TextureView) mRlContainer.findViewById(R.id.tv_hwbusiness_ad_video);
            mGoogleMediaView = mRlContainer.findViewById(R.id.mv_hwbusiness_ad_google_video);
            mFacebookMediaView = mRlContainer.findViewById(R.id.mv_hwbusiness_ad_facebook_cover);
            // Hidden until resizeFacebookMediaView has sized it and made it visible.
            if(mFacebookMediaView != null){
                mFacebookMediaView.setVisibility(View.GONE);
            }
        }
    }

    public boolean isSetGoneWhenNoIcon() {
        return mIsSetGoneWhenNoIcon;
    }

    @Override
    public void onCacheFailed(String url, String failedReason) {
        // The listener is dropped when the view is stopped or the failed URL is the current video;
        // failures for other URLs leave it registered.
        if(mIsStop || (!TextUtils.isEmpty(mVideoUrl) && mVideoUrl.equals(url))){
            DiskCacheUtil.releaseUrlCacheListener();
        }
    }

    @Override
    public void onCached(String url) {
        // Only the current video URL counts. initMedia is posted to the main looper so player and
        // view setup run on the main thread.
        if(!TextUtils.isEmpty(mVideoUrl) && mVideoUrl.equals(url)){
            DiskCacheUtil.releaseUrlCacheListener();
            new Handler(Looper.getMainLooper()).post(() -> initMedia(mVideoUrl));
        }
    }

    public void pause(){
        // The position is saved only while playing, so pausing an idle or released player keeps
        // the earlier position.
        if(mPlayer != null && mPlayer.isPlaying()){
            mVideoTime = mPlayer.getCurrentPosition();
            mPlayer.pause();
        }
    }

    public void play(){
        // A ready player makes the texture view visible even without a surface, so the surface can
        // be created and onSurfaceTextureAvailable can call play again. A player that is not ready
        // keeps the view hidden.
        if(mPlayer != null && mPlayer.isReadyToPlay()){
            if(mTextureView != null){
                mTextureView.setVisibility(View.VISIBLE);
            }
            if(mSurface == null){
                return;
            }
            mPlayer.setSurface(mSurface);
            mPlayer.seekTo(mVideoTime);
            mPlayer.start();
        }else if(mTextureView != null){
            mTextureView.setVisibility(View.GONE);
        }
    }

    /**
     * 让MediaView 根据广告 cover 的高宽比进行调整，避免拉伸
     * @param width 广告 cover 的宽
     * @param height 广告 cover 的高
     */
    public void resizeFacebookMediaView(int width, int height) {
        if(mFacebookMediaView != null){
            // Posted so that getWidth reflects the finished layout instead of 0 before
            // measurement.
            post(() -> {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFacebookMediaView.getLayoutParams();
                float videoWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                // Example: content width 1000 and a 1200x628 cover give height 523.33 and aspect
                // 1.91. With a max aspect of 1.78 the height becomes 1000/1.78, about 561.8, and
                // is truncated to 561. A 600x900 cover with a min aspect of 1 gives height 1000
                // instead of 1500.
                float videoHeight = videoWidth * height / width;
                float radio = videoWidth / videoHeight;
                if(mMaxAspect != UNDEFINE_ASPECT && radio > mMaxAspect){
                    videoHeight = videoWidth / mMaxAspect;
                }
                if(mMinAspect != UNDEFINE_ASPECT && radio < mMinAspect){
                    videoHeight = videoWidth / mMinAspect;
                }
                params.height = (int) videoHeight;
                TestLog.log("resize facebook MediaView控件宽高：" + params.width + ", " + params.height);
                mFacebookMediaView.setLayoutParams(params);
                mFacebookMediaView.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * 让admob视频 根据广告 cover 的高宽比进行调整，避免拉伸
     * @param width 广告 cover 的宽
     * @param height 广告 cover 的高
     */
    public void resizeGoogleMediaView(int width, int height) {
        if(mGoogleMediaView != null){
            post(() -> {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGoogleMediaView.getLayoutParams();
                float videoWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                // Same calculation as the Facebook view. Example: width 800 and a 16x9 cover give
                // height 450 when no limits are set.
                float videoHeight = videoWidth * height / width;
                float aspect = videoWidth / videoHeight;
                if(mMaxAspect != UNDEFINE_ASPECT && aspect > mMaxAspect){
                    videoHeight = videoWidth / mMaxAspect;
                }
                if(mMinAspect != UNDEFINE_ASPECT && aspect < mMinAspect){
                    videoHeight = videoWidth / mMinAspect;
                }
                params.height = (int) videoHeight;
                TestLog.log("resize admob视频控件宽高：" + params.width + ", " + params.height);
                mGoogleMediaView.setLayoutParams(params);
                mGoogleMediaView.setVisibility(View.VISIBLE);
            });
        }
    }

    public void setIvBackground(ImageView ivBackground) {
        mIvBackground = ivBackground;
    }

    public void setIvBottom(ImageView ivBottom) {
        mIvBottom = ivBottom;
    }

    /**
     * 预加载或播放视频
     *
     * @param videoUrl 视频url
     */
    public void startPlayVideo(String videoUrl) {
        // Clearing the stop flag lets initMedia run again after an earlier stop.
        mIsStop = false;
        // With no URL or no texture view there is nothing to play, so the cache listener is
        // dropped.
        if(TextUtils.isEmpty(videoUrl) || mTextureView == null){
            TestLog.log("广告视频-无播放：" + videoUrl + " 视频控件：" + mTextureView);
            DiskCacheUtil.releaseUrlCacheListener();
        }else{
            mVideoUrl = videoUrl;
            // A cached video starts at once. Otherwise nothing starts here, and onCached for the
            // stored URL starts it later.
            if(DiskCacheUtil.hasCache(false, videoUrl)){
                DiskCacheUtil.releaseUrlCacheListener();
                initMedia(videoUrl);
            }else{
                TestLog.log("广告视频-无播放：" + videoUrl + " 缓存情况：" + DiskCacheUtil.hasCache(false, videoUrl));
            }
        }
    }

    public void stop(){
        // The player is stopped and released before the surface. mIsStop also makes any initMedia
        // already posted by onCached do nothing.
        DiskCacheUtil.releaseUrlCacheListener();
        mIsStop = true;
        if(mPlayer != null){
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if(mTextureView != null){
            // Removing the listener keeps later surface callbacks from calling play or pause on a
            // released player.
            mTextureView.setSurfaceTextureListener(null);
            mTextureView.setVisibility(View.GONE);
        }
        if(mSurface != null){
            mSurface.release();
            mSurface = null;
        }
    }

}
