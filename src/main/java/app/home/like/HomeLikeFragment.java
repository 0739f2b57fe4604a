/*
 * Shows the liked-topics home feed as a two-column staggered grid with paged loading, plus buttons
 * that open the liked album, retry loading, or go back. onTopicEvent appends pages delivered as
 * TopicLoadResult events, loadMore asks for the topics after the last one in loadedTopics, and
 * showTopics hands a page to the adapter and decides whether paging continues. loadedTopics is
 * kept alongside the adapter's data so that a topic removed after the comment screen is dropped
 * from both at selectedIndex. Lifecycle callbacks pair the event-bus and home-key receiver
 * registrations, cancel the pending network retry on pause, and show or release the native ad.
 */
package app.home.like;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elrovio.util.common.ClickThrottle;
import com.elrovio.utils.PrefsHelper;
import com.flurry.android.FlurryAgent;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.AlbumActivity;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;
import com.renvozo.beautyplusme.common.utils.AppTools;
import com.renvozo.beautyplusme.common.utils.PermissionUtils;
import com.renvozo.beautyplusme.common.utils.SdcardUtils;
import com.renvozo.beautyplusme.common.utils.TransitionUtils;
import com.renvozo.beautyplusme.flipped.activity.LikeAlbumActivity;
import com.renvozo.beautyplusme.flipped.activity.LikeCommentActivity;
import com.renvozo.beautyplusme.flipped.bean.OtherTopicListBean;
import com.renvozo.beautyplusme.home.adapter.HomeLikePicsAdapter;
import com.elrovio.widget.CircleImageView;
import com.renvozo.beautyplusme.home.widget.LoadMoreFooterView;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.widget.NativeAdView;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

import app.account.request.DataRequestManager;
import app.analytics.FirebaseEventLogger;
import app.flipped.data.FlippedDataHelper;
import app.topic.data.TopicLoadResult;
import app.settings.SettingPreferences;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;
import com.renvozo.beautyplusme.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeLikeFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = HomeLikeFragment.class.getName();
    /**
     * A page with fewer topics than this tells showTopics that the feed has ended.
     */
    private static final int LOAD_PAGE_SIZE = 8;
    private static final int MIN_ITEMS = LOAD_PAGE_SIZE;
    private static final int MAX_ITEMS = LOAD_PAGE_SIZE * 2;
    /**
     * Permission request codes matched in onRequestPermissionsResult; requestStoragePermissions
     * and startSelfieWithPermission pass the literals 0x02 and 0x01, which equal these.
     */
    private static final int REQUEST_CODE_READ_STORAGE = 0x01;
    private static final int REQUEST_CODE_BOTH_STORAGE = 0x02;
    /**
     * LIKE_COMMENT is the request code for the comment screen, and onActivityResult compares the
     * returned result code with STORAGE.
     */
    private static final int REQUEST_CODE_LIKE_COMMENT = 0x01;
    private static final int REQUEST_CODE_STORAGE = 0x02;
    LoadMoreRetryTask retryTask;
    HomeLikePicsAdapter adapter;
    Handler handler;
    Activity activity;
    /**
     * Holds only the latest page from onTopicEvent and is replaced on each event, unlike
     * loadedTopics, which accumulates.
     */
    ArrayList<OtherTopicListBean.DataBean.TopicListBean> topicList = new ArrayList<>();
    private Button likeAgainButton;
    private Handler unusedHandler;
    RelativeLayout noInternetLayout;
    private ImageView unusedImageView;
    private ImageView unusedImageView2;
    private HomeKeyReceiver homeKeyReceiver;
    CircleImageView newMsgIcon;
    private ImageView feedBackButton;
    private int loadCount = 0;
    private boolean requestingPermission = false;

    boolean itemRemoved = false;
    private ImageView myLikeButton;
    private RecyclerView recyclerView;
    ProgressBar loadingBar;
    private PrefsHelper commonUtils;
    private int cardWidth = 0;
    /**
     * Every topic appended so far, in the order appended; loadMore reads its last entry and
     * onActivityResult removes from it at selectedIndex.
     */
    ArrayList<OtherTopicListBean.DataBean.TopicListBean> loadedTopics = new ArrayList<>();
    /**
     * Position onActivityResult removes from both the adapter and loadedTopics.
     */
    int selectedIndex = 0;
    private NativeAd nativeAd;
    private NativeAdView nativeAdView;
    /**
     * Set by HomeKeyReceiver when the home key closes system dialogs.
     */
    private boolean homeKeyPressed = false;
    private ImageView emptyIconView;
    private ImageView emptyTextView;

    /**
     * Requests the topics after the last loaded one and passes the reply to LoadMoreCallback;
     * loadedTopics must not be empty here, since get(size - 1) on an empty list throws
     * IndexOutOfBoundsException.
     */
    final void loadMore() {
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "landingpage_likestory_pull", null);
        DataRequestManager.getInstance().fetchTopic(loadedTopics.get(loadedTopics.size() - 1).getTopicId(),
                new LoadMoreCallback(this));
    }

    /**
     * The stored flag sets the badge at once, before the fetch for fresh comment notices returns
     * through FlippedDataCallback.
     */
    private void updateNewMsgIcon() {
        if (!SettingPreferences.hasReceivedComment(activity)) {
            newMsgIcon.setVisibility(View.GONE);
        } else {
            newMsgIcon.setVisibility(View.VISIBLE);
        }

        FlippedDataHelper.getInstance().fetchAccountCommentNotice(new FlippedDataCallback(this));
    }

    /**
     * The receiver is created once and reused; it is registered for close-system-dialogs
     * broadcasts and paired with unregisterHomeKeyReceiver in onDestroy.
     */
    private void registerHomeKeyReceiver() {
        if (activity != null) {
            if (homeKeyReceiver == null) {
                homeKeyReceiver = new HomeKeyReceiver();
            }
            final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            activity.registerReceiver(homeKeyReceiver, filter);
        }
    }

    private void unregisterHomeKeyReceiver() {
        if (homeKeyReceiver != null && activity != null) {
            activity.unregisterReceiver(homeKeyReceiver);
        }
    }

    /**
     * Order matters: setupAdapter must run before addEmptyHeader, because the header is added to
     * the adapter that setupAdapter creates.
     */
    private void initViews(View view) {
        recyclerView = (RecyclerView) view
                .findViewById(R.id.rv_home);
        myLikeButton = (ImageView) view.findViewById(R.id.iv_home_my_like);
        newMsgIcon = (CircleImageView) view.findViewById(R.id.iv_home_new_msg);
        loadingBar = (ProgressBar) view.findViewById(R.id.pb_home_Loading);
        noInternetLayout = (RelativeLayout) view.findViewById(R.id.rl_like_home_nointernet);
        likeAgainButton = (Button) view.findViewById(R.id.btn_like_home_again);
        feedBackButton = (ImageView) view.findViewById(R.id.feed_back);
        feedBackButton.setOnClickListener(this);
        myLikeButton.setOnClickListener(this);
        likeAgainButton.setOnClickListener(this);
        // a network state of 1 means a usable connection
        if (NetworkUtils.getNetworkState(BeautyPlusMeApplication.getInstance()) != 1) {
            loadingBar.setVisibility(View.GONE);
        } else {
            loadingBar.setVisibility(View.VISIBLE);
        }
        // A stored preload status shows the no-internet layout over the list from the start.
        if (SettingPreferences.isHomeLikePreloadStatus(activity)) {
            noInternetLayout.setVisibility(View.VISIBLE);
        }
        nativeAdView = (NativeAdView) view.findViewById(R.id.nav_ad_container);
        checkNetwork();
        cardWidth = calculateCardWidth();
        setupLayoutManager();
        setupAdapter();
        addEmptyHeader();
    }

    /**
     * 打开赞過评论页
     */
    void openLikeComment(OtherTopicListBean.DataBean.TopicListBean topicBean) {
        Intent intent = new Intent(getActivity(), LikeCommentActivity.class);
        intent.putExtra("bean", topicBean);
        startActivityForResult(intent, REQUEST_CODE_LIKE_COMMENT);
    }

    private void preloadAd(String slot) {
        // 预加载
        HWBusinessSDK.preloadAdvert(slot);
    }

    /**
     * homePage replaces the adapter's data even with an empty or null page; otherwise only a
     * non-empty page is appended. A page of 5 topics calls loadMoreEnd, while a page of 8 calls
     * loadMoreComplete so that the footer can ask for the next page.
     */
    final void showTopics(boolean homePage, List pageTopics) {
        final int topicCount = pageTopics == null ? 0 : pageTopics.size();
        if (homePage) {
            adapter.setNewData(pageTopics);
        } else if (topicCount > 0) {
            adapter.addData(pageTopics);
        }

        if (topicCount < LOAD_PAGE_SIZE) {
            adapter.loadMoreEnd(homePage);
        } else {
            adapter.loadMoreComplete();
        }
    }

    public static HomeLikeFragment newInstance() {

        final HomeLikeFragment fragment = new HomeLikeFragment();

        return fragment;
    }

    /**
     * Inflated against the list's parent for its layout params but not attached (false), because
     * the adapter adds the view itself as a header.
     */
    private void addEmptyHeader() {
        View headView = getLayoutInflater().inflate(R.layout.home_head_empty_board,
                (ViewGroup) recyclerView.getParent(), false);
        adapter.addHeaderView(headView);
    }

    /**
     * If either storage permission is missing, both are requested under the BOTH code. When both
     * are held, the album opens only if the SD card space check passes.
     */
    private void requestStoragePermissions() {

        boolean haveReadExternalStorage = PermissionUtils.checkPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean haveWriteExternalStorage = PermissionUtils.checkPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!haveReadExternalStorage || !haveWriteExternalStorage) {
            Debug.f(TAG, "!haveReadExternalStorage && !haveWriteExternalStorage");
            requestingPermission = true;
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x02);
        } else {
            if (!SdcardUtils.checkSdcardSpace(getActivity())) {
                return;
            }
            openAlbum();
        }
    }

    /**
     * The selfie camera needs only read access; the grant result comes back under the READ code.
     */
    private void startSelfieWithPermission() {
        boolean haveReadExternalStorage = PermissionUtils.checkPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!haveReadExternalStorage) {
            requestingPermission = true;
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0x01);
        } else {
            if (!SdcardUtils.checkSdcardSpace(getActivity())) {
                return;
            }
            FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "homepage_selfie", null);
            openSelfieCamera();
        }
    }

    /**
     * Shows the unavailable-network toast whenever the state is anything but 1.
     */
    private void checkNetwork() {
        if (NetworkUtils.getNetworkState(activity) != 1) {
            Toast.makeText(activity, R.string.unable_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Destroys the ad and clears the reference, so the onResume check, which requires a non-null
     * ad, skips showing it afterwards.
     */
    private void releaseNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Fetches a fresh ad object for the feed slot, replacing the one held, and renders it into
     * nativeAdView.
     */
    private void showNativeAd() {
        nativeAd = HWBusinessSDK.getNativeAd(getString(R.string.ad_slot_feed_banner));
        nativeAd.show(nativeAdView);
    }

    /**
     * Two columns share the screen width after 40dp is taken off; for example, 1080 px at density
     * 3 gives (1080 - 120) / 2 = 480 px per card.
     */
    private int calculateCardWidth() {
        return (DimensionUtils.getScreenWidth() - dpToPx(40.0f)) / 2;
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // The transition override follows startActivity because an override applies to the launch
        // that was just started.
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "landingpage_beautify", null);
        preloadAd(getString(R.string.ad_slot_save));
        Intent intent = new Intent(getActivity(), AlbumActivity.class);
        intent.putExtra("extra_from", AlbumActivity.FROM_ALBUM);
        startActivity(intent);
        TransitionUtils.overrideAlphaTransition(activity);
    }

    /**
     * 打开自拍相机
     */
    private void openSelfieCamera() {
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "landingpage_selfie", null);
        preloadAd(getString(R.string.ad_slot_save));
        Intent intent = new Intent(getActivity(), FilterCameraActivity.class);
        startActivity(intent);
        TransitionUtils.overridePushUpTransition(activity);
    }

    /**
     * 打开我赞过的，我喜欢的专辑
     */
    private void openLikeAlbum() {
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "landingpage_me", null);
        Intent intent = new Intent(getActivity(), LikeAlbumActivity.class);
        startActivity(intent);
    }

    /**
     * Item width comes from calculateCardWidth to match one grid column; item taps are routed
     * through an item-touch listener on the list rather than through the adapter.
     */
    private void setupAdapter() {
        adapter = new HomeLikePicsAdapter(activity);
        adapter.setItemWidth(calculateCardWidth());
        adapter.setOnLoadMoreListener(new LoadMoreListener(this));
        adapter.openLoadAnimation(1);
        adapter.setLoadMoreView(new LoadMoreFooterView());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new TopicItemClickListener(this));
    }

    /**
     * Path for the retry button: shows the spinner, hides the no-internet layout, and requests the
     * first page again through TopicLoadCallback.
     */
    private void reloadData() {
        loadingBar.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
        DataRequestManager.getInstance().loadTopicPage(new TopicLoadCallback(this));
    }

    /**
     * Offsets each item only on the left and at the bottom, giving a gap before each column and
     * below each card.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.bottom = spacing;
        }
    }

    private void setupLayoutManager() {
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps items in the span where they were first laid out instead of
        // moving them to close gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);
        final SpaceItemDecoration itemDecoration = new SpaceItemDecoration(dpToPx(8));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addOnScrollListener(new TopicScrollListener(this));
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 8dp at density 1.5 is 12.0 +
     * 0.5, giving 12.
     */
    protected int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Delivered on the main thread. A non-empty page with hasMore set is appended; an empty page,
     * or hasMore false, falls through to the no-internet layout, but only while the fragment is
     * added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicEvent(TopicLoadResult event) {
        // A missing or finishing activity leaves no screen to update.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (event.hasMore) {
            topicList = event.data.getTopicList();
            if (topicList.size() > 0) {
                loadingBar.setVisibility(View.GONE);
                loadedTopics.addAll(topicList);
                // Passing false makes showTopics append rather than replace.
                showTopics(false, topicList);
                return;
            } else if (!isAdded()) {
                return;
            }
        } else if (!isAdded()) {
            return;
        }

        loadingBar.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 2 from the comment screen removes the topic at selectedIndex from both
        // the adapter and loadedTopics, so loadMore still reads the correct last topic.
        if (resultCode == REQUEST_CODE_STORAGE && requestCode == REQUEST_CODE_LIKE_COMMENT) {
            adapter.removeItem(selectedIndex);
            itemRemoved = true;
            loadedTopics.remove(selectedIndex);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Clicks are dropped whenever ClickThrottle.checkThrottle returns true.
        if (ClickThrottle.checkThrottle()) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_home_my_like:
                openLikeAlbum();
                break;
            case R.id.btn_like_home_again:
                reloadData();
                break;
            case R.id.feed_back:
                // The back action is forwarded only while the activity is not finishing.
                if (activity != null && !activity.isFinishing()) {
                    activity.onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: homefragment");
        EventBus.getDefault().register(this);
        registerHomeKeyReceiver();
        handler = new Handler();
        retryTask = new LoadMoreRetryTask();
        nativeAd = HWBusinessSDK.getNativeAd(getString(R.string.ad_slot_feed_banner));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onDestroy() {
        // Undoes the two registrations made in onCreate.
        super.onDestroy();
        unregisterHomeKeyReceiver();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // The ad is released with the views, since it is shown in nativeAdView.
        super.onDestroyView();
        releaseNativeAd();
    }

    @Override
    public void onPause() {
        // Removes any pending retry so that LoadMoreCheckTask does not keep reposting itself while
        // the fragment is paused.
        super.onPause();
        if (handler != null && retryTask != null) {
            handler.removeCallbacks(retryTask);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        requestingPermission = false;
        switch (requestCode) {
            case REQUEST_CODE_BOTH_STORAGE: {
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    AppTools.showStoragePermissionDialog(activity);
                }
                return;
            }
            case REQUEST_CODE_READ_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openSelfieCamera();
                } else {
                    AppTools.showStoragePermissionDialog(activity);
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        FlurryAgent.logEvent(getString(R.string.flurry_home_page));
        updateNewMsgIcon();
        if (nativeAd != null && nativeAdView != null && nativeAd.hasCacheAd()) {
            showNativeAd();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Each run hands a LoadMoreCheckTask to the UI thread, which either re-enables load-more or
     * posts this task again after a second; outer lets that task reach the fragment's adapter and
     * handler.
     */
    class LoadMoreRetryTask implements Runnable {
        final HomeLikeFragment outer = HomeLikeFragment.this;

        private LoadMoreRetryTask() {
        }

        @Override
        public void run() {
            if (activity != null) {
                activity.runOnUiThread(new LoadMoreCheckTask(this));
            }
        }
    }

    /**
     * Sets homeKeyPressed only when a close-system-dialogs broadcast has the reason "homekey";
     * broadcasts with no reason or another reason change nothing.
     */
    private class HomeKeyReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (reason.equals(homeKeyValue)) {
                        homeKeyPressed = true;
                    }
                }
            }
        }
    }
}
