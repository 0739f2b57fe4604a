/*
 * Shows a full-screen detail page for a video ad, with cover image, icon, title, call-to-action
 * button and, for download or deep-link ads, a rating and download-count row. The static start
 * method stores the ad agent in a static field and launches this activity or its landscape
 * subclass, and setCallbacks stores static close and click listeners. Both must be called before
 * the activity is created, since every instance reads these fields. onCreate builds the views,
 * records the open time and starts async loading of a companion cover image and the icon. Each
 * loaded image calls bindAdData, which also runs on every resume, and clicks and closes report
 * events through the agent and notify the listeners.
 */
package com.renvozo.global.ads.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvozo.global.ads.R;
import com.renvozo.global.ads.api.AdListeners;
import com.renvozo.global.ads.api.AppContextProvider;
import com.renvozo.global.ads.api.Const;
import com.renvozo.global.ads.api.InternalAdError;
import com.renvozo.global.ads.util.TaskRunner;
import com.renvozo.global.ads.imp.internal.loader.Ad;
import com.renvozo.global.ads.imp.video.AdInitializer;
import com.renvozo.global.ads.imp.image.ImageLoader;
import com.renvozo.global.ads.imp.report.EventReporter;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class VideoAdDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Held weakly so the decoded images can be reclaimed. When a reference is empty, bindAdData
     * falls back to a video thumbnail for the cover and to the cover bitmap for the icon.
     */
    private WeakReference<Bitmap> coverBitmapRef;
    private WeakReference<Bitmap> iconBitmapRef;
    private ImageView replayView;
    private ImageView closeView;
    private TextView titleView;
    private ImageView iconView;
    private ImageView coverView;
    private TextView downloadNumView;
    private Button callToActionButton;
    private RatingBar ratingBar;
    private ViewGroup downloadInfoLayout;
    private FrameLayout iconLayout;
    private FrameLayout titleLayout;
    /**
     * Set in onCreate. reportClick subtracts it from the click time to get how long the page was
     * open before the click.
     */
    private long openTimeMillis;

    /**
     * Static state shared by every instance and written by start. A new instance shows whatever
     * the last start call stored, and onCreate finishes at once if it is still null.
     */
    private static VastAgent vastAgent;
    private static boolean isLandscape;
    private static AdListeners.FullScreenCloseListener closeListener;
    private static AdListeners.AdClickListener clickListener;

    /**
     * Sent as the click_from value of the click report to tell which view was tapped.
     */
    private static final int CLICK_FROM_COVER = 1;
    private static final int CLICK_FROM_ICON = 2;
    private static final int CLICK_FROM_BUTTON = 3;


    /**
     * Runs on every resume and again when an image has loaded. Bitmaps held weakly may already be
     * collected, hence the fallbacks.
     */
    private void bindAdData() {
        if (vastAgent != null && vastAgent.getModel() != null) {
            Bitmap bmp = null;

            if (coverBitmapRef != null && coverBitmapRef.get() != null) {
                coverView.setImageBitmap(coverBitmapRef.get());
                bmp = coverBitmapRef.get();
            } else {
                // The fallback cover is a thumbnail taken from the locally cached copy of the ad's
                // video. If that yields null, the cover view keeps whatever it showed before.
                bmp = MediaUtils.getVideoThumbnail(AdInitializer
                        .getCachedVideo(vastAgent.getModel().getVideolUrl(this)));

                if (bmp != null) {
                    coverView.setImageBitmap(bmp);
                }
            }

            // The button keeps its layout text when the model's text is empty or the literal
            // string "null". The title uses the same test to fall back to the description.
            String callAction = vastAgent.getModel().getButtonTxt();
            if (!TextUtils.isEmpty(callAction) && !"null".equals(callAction.trim())) {
                callToActionButton.setText(callAction);
            }

            String tile = vastAgent.getModel().getAdTitle();
            if (TextUtils.isEmpty(tile) || "null".equals(tile.trim())) {
                tile = vastAgent.getModel().getDescription();
            }
            titleView.setText(tile);

            // The icon falls back to the cover bitmap, so the icon slot is filled even before or
            // without a loaded icon.
            if (iconBitmapRef != null && iconBitmapRef.get() != null) {
                iconView.setImageBitmap(iconBitmapRef.get());
            } else if (bmp != null) {
                iconView.setImageBitmap(bmp);
            }

            VastModel vastModel = vastAgent.getModel();
            // The rating and download row is shown only for ads of download or deep-link type.
            // Other ads take the else branch below.
            if (vastModel != null && vastModel.getAd() != null && (vastModel.getAd().isDownloadType()
                    || vastModel.getAd().isDeepLink())) {
                float star = (float) vastModel.getRating();

                // A missing rating is replaced by a random value in [4, 5) and written back to the
                // model, so later binds reuse it instead of drawing again. For example, nextFloat
                // 0.3 gives 4.3.
                if (star == 0) {
                    Random random = new Random();
                    star += random.nextFloat() * 1.0f + 4.0D;
                    vastModel.setRating(String.valueOf(star));
                }

                // Ratings under 3 hide the row with INVISIBLE, so it still keeps its space in the
                // layout.
                if (star >= 3.0) {
                    ratingBar.setRating(star);
                    downloadInfoLayout.setVisibility(View.VISIBLE);

                    String downNum = vastModel.getDownloadNum();
                    if (TextUtils.isEmpty(downNum)) {
                        Random random = new Random();
                        // Produces 1,000,000 to 10,999,998. It is formatted with the locale's
                        // grouping and wrapped in parentheses, for example "(1,234,567)" in an
                        // English locale. It is then stored in the model so it stays fixed across
                        // binds.
                        int i = random.nextInt(9999999) + 1000000;

                        downNum = "(" + NumberFormat.getInstance().format(i) + ")";
                        vastModel.setDownloadNum(downNum);
                    }
                    downloadNumView.setText(downNum);
                } else {
                    downloadInfoLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                downloadInfoLayout.setVisibility(View.INVISIBLE);
                // With no icon drawable, the icon slot collapses and the title frame takes weight
                // 4 so it fills the row. The null check covers layouts without the title frame.
                if (iconView.getDrawable() == null) {
                    iconLayout.setVisibility(View.GONE);
                    if (titleLayout != null) {
                        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 4.0f));
                    }
                }
            }
        }
    }

    /**
     * Must run after setContentView. Closing is wired to both the close icon and its surrounding
     * close_layout, and the replay control is hidden on this page.
     */
    private void initViews() {
        replayView = (ImageView) findViewById(R.id.iv_replay);
        replayView.setVisibility(View.GONE);
        closeView = (ImageView) findViewById(R.id.iv_close);
        titleView = (TextView) findViewById(R.id.tv_title);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        coverView = (ImageView) findViewById(R.id.iv_cover_image);
        downloadNumView = (TextView) findViewById(R.id.tv_download_num);
        callToActionButton = (Button) findViewById(R.id.btn_calltoaction);
        ratingBar = (RatingBar) findViewById(R.id.item_rating);
        downloadInfoLayout = (ViewGroup) findViewById(R.id.app_download_info);
        iconLayout = (FrameLayout) findViewById(R.id.iv_icon_layout);
        titleLayout = (FrameLayout) findViewById(R.id.tv_title_layout);

        iconView.setOnClickListener(this);
        findViewById(R.id.close_layout).setOnClickListener(this);
        closeView.setOnClickListener(this);
        callToActionButton.setOnClickListener(this);
        coverView.setOnClickListener(this);
    }

    private void loadImages() {
        VastModel vastModel = vastAgent.getModel();
        if(vastModel == null){
            return;
        }
        List<VastModel.CompanionAds> companionAdsList = vastModel.getCompanionAds();

        if (companionAdsList != null && companionAdsList.size() > 0) {
            // pick the companion whose aspect ratio is closest to 1.2
            float diff = Float.MAX_VALUE;
            VastModel.CompanionAds get = null;
            for (VastModel.CompanionAds companion : companionAdsList) {
                // Companions smaller than 300x250, or without a static resource list, are not
                // candidates.
                if (companion.getAdWidth() < 300 || companion.getAdHeight() < 250 || companion.getStaticResourceList() == null
                        || companion.getStaticResourceList().size() < 0) {
                    continue;
                }

                // Example: 600x500 gives exactly 1.2 and ends the search. Between 640x480 (off by
                // about 0.133) and 320x320 (off by 0.2), 640x480 wins. Because the comparison is
                // strict, a tie keeps the earlier companion.
                float tmp = (float) companion.getAdWidth() / companion.getAdHeight();
                if (tmp == 1.2f) {
                    get = companion;
                    break;
                }

                tmp -= 1.2f;
                if (Math.abs(tmp) < diff) {
                    get = companion;
                    diff = Math.abs(tmp);
                }
            }

            if (get != null) {
                // The chosen companion is stored on the agent, which is where onCreate looks
                // before its view report.
                vastAgent.setCompanionAds(get);
                List<String> urlList = get.getStaticResourceList();
                if (urlList != null && urlList.size() > 0 && !TextUtils.isEmpty(urlList.get(0))) {
                    // The decoded bitmap is cached here and shown through bindAdData.
                    ImageLoader.load(AppContextProvider.getContext(), urlList.get(0), false, new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onLoaded(String url, String outputPath, boolean fromCache) {
                            try {
                                Bitmap bitmap = BitmapFactory.decodeFile(outputPath);
                                if(bitmap != null){
                                    coverBitmapRef = new WeakReference<Bitmap>(bitmap);
                                }else{
                                    coverBitmapRef = null;
                                }
                            } catch (Throwable tr) {
                                // decode failures are ignored
                            }
                            bindAdData();
                        }

                        @Override
                        public void onFailed(String url, InternalAdError adError) {
                            coverBitmapRef = null;
                        }
                    });
                }else{
                    coverBitmapRef = null;
                }
            }
        }

        // The icon follows the same load, decode and rebind pattern as the cover.
        if (!TextUtils.isEmpty(vastModel.getIconUrl())) {
            ImageLoader.load(AppContextProvider.getContext(), vastModel.getIconUrl(), false, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoaded(String url, String outputPath, boolean fromCache) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(outputPath);
                        if(bitmap != null){
                            iconBitmapRef = new WeakReference<Bitmap>(bitmap);
                        }else{
                            iconBitmapRef = null;
                        }
                    } catch (Throwable tr) {
                        // decode failures are ignored
                    }
                    bindAdData();
                }

                @Override
                public void onFailed(String url, InternalAdError adError) {
                    iconBitmapRef = null;
                }
            });
        }else{
            iconBitmapRef = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_close || id == R.id.close_layout) {
            if (closeListener == null) {
                return;
            }

            // The work is posted through TaskRunner. The exit event is tracked with the agent's
            // duration, then the listener is notified, then the activity finishes. Without a close
            // listener the tap does nothing and the page stays open.
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    vastAgent.trackTimedEvent(VastAgent.ReportEvent.EXIT_FULL_SCREEN, vastAgent.getDuration(), 0L);
                    closeListener.onFinished();
                    finish();
                }
            });
        } else if (id == R.id.btn_calltoaction || id == R.id.iv_cover_image || id == R.id.iv_icon) {
            // Starts at the cover value. Only the three view ids that reach this branch can change
            // it.
            int from = CLICK_FROM_COVER;
            if (id == R.id.btn_calltoaction) {
                from = CLICK_FROM_BUTTON;
            } else if (id == R.id.iv_cover_image) {
                from = CLICK_FROM_COVER;
            } else if (id == R.id.iv_icon) {
                from = CLICK_FROM_ICON;
            }

            if (clickListener != null) {
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        clickListener.onAdClicked();
                    }
                });
            }

            // Runs whether or not a click listener is set.
            reportClick(from);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_detail);

        // Without an agent from start there is nothing to show, so the activity closes before any
        // view is touched.
        if (vastAgent == null) {
            finish();
            return;
        }
        initViews();

        if (vastAgent.getCompanionAds() != null) {
            reportEvent(VastAgent.ReportEvent.CREATE_VIEW);
        }
        openTimeMillis = System.currentTimeMillis();
        loadImages();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back posts the same exit tracking and close notification as the close button but does
        // not call finish itself. It leaves closing to the default back handling returned below.
        if (keyCode == KeyEvent.KEYCODE_BACK && closeListener != null) {
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    vastAgent.trackTimedEvent(VastAgent.ReportEvent.EXIT_FULL_SCREEN, vastAgent.getDuration(), 0L);
                    closeListener.onFinished();
                }
            });
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebinding on each resume refreshes the views from the model and from whichever bitmaps
        // are still reachable.
        bindAdData();
    }

    /**
     * Replaces both static listeners at once. Passing null disables close handling or click
     * notification for later instances.
     */
    public static void setCallbacks(AdListeners.FullScreenCloseListener closeCallback, AdListeners.AdClickListener clickCallback) {
        closeListener = closeCallback;
        clickListener = clickCallback;
    }


    /**
     * Returns false and launches nothing when either argument is null. FLAG_ACTIVITY_NEW_TASK lets
     * a non-Activity context start the page.
     */
    public static boolean start(Context context, VastAgent vastAgent,
                                boolean isLandscape) {
        if (context == null || vastAgent == null) {
            return false;
        }

        VideoAdDetailActivity.vastAgent = vastAgent;
        VideoAdDetailActivity.isLandscape = isLandscape;

        if (isLandscape) {
            Intent intent = new Intent(context, VideoAdDetailLandscapeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, VideoAdDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        return true;
    }

    /**
     * Null-guarded, unlike reportClick, which reads the agent directly.
     */
    private void reportEvent(VastAgent.ReportEvent event) {
        if (vastAgent != null) {
            vastAgent.trackEvent(event);
        }
    }

    private void reportClick(int from) {

        // A click counts only when the ad has a non-empty package URL. In that case it opens the
        // click-through, tracks CLICK_TRACKING and reports REPORT_CLICK with the open-to-click
        // time and click_from. Otherwise nothing is reported, though onClick has already notified
        // the listener.
        if(vastAgent.getModel().getAd() != null && !TextUtils.isEmpty(vastAgent.getModel().getAd().getPkgUrl())){
            vastAgent.openClickThrough(this);
            reportEvent(VastAgent.ReportEvent.CLICK_TRACKING);

            Ad ad = vastAgent.getModel().getAd();
            long costTimeMillis = System.currentTimeMillis() - openTimeMillis;

            HashMap<String, String> extension = new HashMap<>();
            extension.put("click_from", String.valueOf(from));
            EventReporter.report(Const.Event.REPORT_CLICK, ad, ad.getPosid(), 0, costTimeMillis, extension);
        }
    }

}
