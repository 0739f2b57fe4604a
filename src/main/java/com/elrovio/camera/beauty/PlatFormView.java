/*
 * Builds a share bar that inflates a layout of platform buttons chosen by the user's country and
 * by photo or video mode, then hands a tapped button to the matching app. Callers set the hash tag
 * and the listener first, then call setShareInfo, which records the media path and builds the
 * buttons. A tap reports the platform name to the listener, sends the file through the share
 * helpers, logs analytics and finally asks the listener to show platforms again.
 */
package com.elrovio.camera.beauty;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.util.SnsShare;
import com.elrovio.utils.ToastUtils;

import com.elrovio.statistics.AnalyticsTracker;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.ArFeatureUtil;
import com.elrovio.util.ResourceUtils;
import com.elrovio.util.common.ShareUtil;
import com.renvozo.beautyplusme.R;
import com.renvozo.countrylocation.LocationBean;

public class PlatFormView extends RelativeLayout {
    final String tag = "PlatFormView";
    private Context context;
    private String hashTag;
    private String imagePath;
    private boolean isPhoto;
    private PlatformClickListener listener;

    public interface PlatformClickListener {
        void showPlatforms();

        void onPlatformSelected(String name);
    }

    public PlatFormView(Context context) {
        super(context);
        setContext(context);
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public void setOnClickPlatformListener(PlatformClickListener listener) {
        this.listener = listener;
    }

    /**
     * The hash tag and listener must be set before this call for them to take part in the share;
     * each call inflates the layout into this view.
     */
    public void setShareInfo(String imagePath, boolean isPhoto) {
        this.imagePath = imagePath;
        this.isPhoto = isPhoto;
        showPlatforms();
    }

    public PlatFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Nothing is inflated when no location is available or its country code is empty, so the bar
     * stays blank and offers no buttons to tap.
     */
    private void showPlatforms() {
        LocationBean location = ArFeatureUtil.getLocationBean(context);
        if (null != location) {
            String countryCode = location.getCountry_code();
            if (TextUtils.isEmpty(countryCode)) {
                return;
            }
            // 日本地区的图片分享使用带 Twitter 的布局
            if (isPhoto && "JP".equalsIgnoreCase(countryCode)) {
                inflate(context, R.layout.ar_pop_share_platform_jp_new, this);
                // The Twitter button is looked up only in the JP layout; the plain layout is never
                // asked for that id.
                findViewById(R.id.iv_share_platform_twitter)
                        .setOnClickListener(clickListener);
            } else {
                inflate(context, R.layout.ar_pop_share_platform_new, this);
            }
            findViewById(R.id.iv_share_platform_ins)
                    .setOnClickListener(clickListener);
            findViewById(R.id.iv_share_platform_facebook)
                    .setOnClickListener(clickListener);
        }
    }

    public PlatFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlatFormView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContext(context);
    }

    /**
     * Field initializers run before any constructor body, so this listener already exists when
     * setShareInfo wires up the buttons.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_share_platform_ins:
                    shareToPlatform("com.instagram.android", "Instagram");
                    break;
                case R.id.iv_share_platform_facebook:
                    shareToPlatform("com.facebook.katana", "Facebook");
                    break;
                case R.id.iv_share_platform_twitter:
                    shareToPlatform("com.twitter.android", "Twitter");
                    break;
            }
        }
    };

    /**
     * The listener learns the selection before the share is attempted, so it is notified even when
     * the target app is missing.
     */
    private void shareToPlatform(String packageName, String selectedApp) {
        if (listener != null) {
            listener.onPlatformSelected(selectedApp);
        }

        try {
            if (isPhoto) {
                StatisticsAgent.logEvent("ad_selfie_ar_shareplatfom", "platform", selectedApp);
                if (!TextUtils.isEmpty(hashTag)) {
                    // Facebook photos go through ShareUtil with the hash tag, which requires the
                    // view's context to be an Activity; the cast sits outside the catch.
                    if ("Facebook".equals(selectedApp)) {
                        ShareUtil.shareToFacebook((Activity) context, imagePath, hashTag);
                    } else if ("Instagram".equals(selectedApp)) {
                        // Example: the hash tag "#My Trip" becomes "#MyTrip", which is shown in
                        // the toast and copied to the clipboard before Instagram opens.
                        String hashTagNoSpace = hashTag.replace(" ", "");
                        ToastUtils.showMessage(ResourceUtils.getString(R.string.travel_ar_copy_succeed) + "\n" + hashTagNoSpace);
                        ActivityUtils.copyToClipboard(context, hashTagNoSpace);
                        SnsShare.shareImageToPackage(context, packageName, imagePath);
                    } else {
                        SnsShare.shareImageToPackage(context, packageName, imagePath);
                    }
                }else{
                    SnsShare.shareImageToPackage(context, packageName, imagePath);
                }
                AnalyticsTracker.trackEvent(context, "photo_share");
            } else {
                // Video shares ignore the hash tag and treat imagePath as the video file.
                SnsShare.shareVideoToPackage(context, packageName, imagePath);
                AnalyticsTracker.trackEvent(context, "video_share");
            }
            if (listener != null) {
                listener.showPlatforms();
            }
        } catch (ActivityNotFoundException ex) {
            String message = context.getString(R.string.share_app_not_installed);
            ToastUtils.showError(String.format(message, selectedApp));
        }
    }
}
