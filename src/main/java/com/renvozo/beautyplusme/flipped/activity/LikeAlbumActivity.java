/*
 * Shows the signed-in user's posted photos as a two-column staggered grid, under a header with
 * avatar, nickname, like count and post count. onCreate wires a TopicListPresenter to this
 * activity as its TopicListView. The presenter's callbacks fill the adapter, switch the empty,
 * no-network, sending and loading views, and open dialogs. checkLoginState is the shared entry
 * point for loading data. It runs at startup, on retry, on account events and after account
 * updates. It either shows a one-time sign-up prompt or asks the presenter for the first page,
 * followed accounts and topics. Account login changes arrive as BooleanPair events on the main
 * thread through EventBus.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elrovio.utils.ToastUtils;
import com.facebook.AccessToken;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.account.activity.AccountGuideActivity;
import com.renvozo.beautyplusme.account.bean.AccountDataBean;
import com.renvozo.beautyplusme.account.bean.AccountInfo;
import com.renvozo.beautyplusme.account.widget.PortraitView;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;
import com.renvozo.beautyplusme.common.activity.BaseActivity;
import com.renvozo.beautyplusme.common.utils.PermissionUtils;
import com.renvozo.beautyplusme.common.utils.TransitionUtils;
import com.renvozo.beautyplusme.common.widget.FlippedSendDialog;
import com.renvozo.beautyplusme.flipped.bean.FlippedSharedPhotoBean;
import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;
import com.renvozo.beautyplusme.flipped.widget.TopicListPresenter;
import com.renvozo.beautyplusme.flipped.widget.TopicListView;
import com.renvozo.beautyplusme.home.adapter.AlbumLikePicsAdapter;
import com.renvozo.beautyplusme.home.widget.LoadMoreFooterView;
import com.renvozo.beautyplusme.setting.SettingActivity;
import com.renvozo.library.application.BaseApplication;

import app.account.AccountManager;
import app.account.model.BooleanPair;
import app.account.request.DataRequestManager;
import app.account.request.NoopRequestHandler;
import app.util.date.DateUtils;
import app.analytics.FirebaseEventLogger;
import app.flipped.data.FlippedDataHelper;
import app.settings.SettingPreferences;
import app.util.SnackbarBuilder;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every clickable view in the screen and header is routed to onClick. The presenter drives the
 * rest of the UI through the TopicListView callbacks below.
 */
public class LikeAlbumActivity extends BaseActivity implements TopicListView, View.OnClickListener {
    public static final String TAG = "LikeAlbumActivity";

    /**
     * Request code used when opening the detail screen with startActivityForResult.
     * onActivityResult acts only when this code and RESULT_PHOTO_DELETED both match.
     */
    private static final int REQUEST_CODE_CAMERA = 1;

    /**
     * Request code for the runtime camera permission request, checked in
     * onRequestPermissionsResult. It shares the value 1 with REQUEST_CODE_CAMERA, but the two
     * codes arrive through different callbacks.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;

    /**
     * Result code from the detail screen whose intent carries the "photoID" extra to remove.
     */
    private static final int RESULT_PHOTO_DELETED = 2;

    /**
     * Spacing values in dp. FLAG_ITEM_SPACING times 3 is taken from the screen width in
     * getItemWidth, and times 2 gives the snackbar's side margins.
     */
    private static final int FLAG_ITEM_SPACING = 8;
    private static final int FLAG_ITEM_OFFSET = 4;
    /**
     * Duration passed to the "No More Photos" snackbar.
     */
    private static final int TOAST_TIME = 5000;

    private PortraitView portraitView;
    private TextView signTextView;
    private TextView likeNumView;
    private TextView postNumView;
    private View headerView;
    private ImageView backView;
    private ImageView cameraView;
    private ImageView settingView;
    RecyclerView recyclerView;
    AlbumLikePicsAdapter adapter;
    private int itemWidth = 0;
    private boolean isLoading = false;
    private int pageIndex = 0;
    private FlippedSendDialog deleteDialog;
    private RelativeLayout sendingLayout;
    private Button emptyPostButton;
    private RelativeLayout emptyLayout;
    private RelativeLayout noInternetLayout;
    private Button retryButton;
    private FlippedSendDialog signUpDialog;
    private FlippedSendDialog logoutDialog;
    private CoordinatorLayout rootLayout;
    ProgressBar loadingBar;
    private SnackbarBuilder tipBar = null;
    View lineView;
    TopicListPresenter presenter;

    private boolean hasCameraPermission() {
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        return PermissionUtils.checkPermission(this, "android.permission.CAMERA") == 0;
    }

    private int getItemWidth() {
        // Leaves three 8dp gaps (left, middle, right) and splits the rest across two columns. For
        // example, a 1080px screen at density 3 gives dpToPx(24) = 72, and (1080 - 72) / 2 = 504px
        // per item.
        return (DimensionUtils.getScreenWidth() - dpToPx(FLAG_ITEM_SPACING * 3)) / 2;
    }

    private void openCamera() {
        Intent intent = new Intent(this, FilterCameraActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a camera activity already on the back stack instead of
        // stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out);
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingActivity.class));
        TransitionUtils.overridePushUpTransition(this);
    }

    /**
     * The order matters. recyclerView must be found before the layout manager is set, and before
     * initHeader inflates against its parent. headerView must exist before initAdapter adds it.
     * checkLoginState runs last because it needs the presenter created in onCreate.
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_personal_back);
        backView.setOnClickListener(this);

        cameraView = (ImageView) findViewById(R.id.iv_flipped_go_camera);
        cameraView.setOnClickListener(this);

        settingView = (ImageView) findViewById(R.id.iv_personal_setting);
        settingView.setOnClickListener(this);

        recyclerView = ((RecyclerView) findViewById(R.id.rv_personal_ablum));
        sendingLayout = ((RelativeLayout) findViewById(R.id.rl_sending_flipped));
        emptyPostButton = ((Button) findViewById(R.id.btn_like_ablum_empty_post));
        emptyPostButton.setOnClickListener(this);
        retryButton = (Button) findViewById(R.id.btn_like_album_again);
        retryButton.setOnClickListener(this);
        emptyLayout = ((RelativeLayout) findViewById(R.id.rl_like_ablum_empty));
        noInternetLayout = (RelativeLayout) findViewById(R.id.rl_like_ablum_nointernet);
        loadingBar = (ProgressBar) findViewById(R.id.pb_album_Loading);
        lineView = findViewById(R.id.v_line);
        rootLayout = (CoordinatorLayout) findViewById(R.id.rl_album_root);
        itemWidth = getItemWidth();
        initLayoutManager();
        initHeader();
        initAdapter();

        checkLoginState();
    }

    private void initHeader() {
        // The parent supplies layout params, but attachToRoot is false because the adapter adds
        // the view as a header.
        headerView = getLayoutInflater().inflate(R.layout.container_account,
                (ViewGroup) recyclerView.getParent(), false);
        portraitView = (PortraitView) headerView.findViewById(R.id.iv_portrait);
        signTextView = (TextView) headerView.findViewById(R.id.tv_sign);
        likeNumView = (TextView) headerView.findViewById(R.id.tv_like_num);
        postNumView = (TextView) headerView.findViewById(R.id.tv_post_num);
        portraitView.setOnClickListener(this);
        signTextView.setOnClickListener(this);
        refreshPortrait();
    }

    private void refreshPortrait() {
        // When logged out, the header keeps whatever image and text it already shows.
        if ((!AccountManager.isLoggedIn())) {
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(R.drawable.default_portrait);
        Glide.with(this).asBitmap().load(AccountManager.getAvatar()).apply(options).into(portraitView);
        signTextView.setText(AccountManager.getNickName());
    }

    private void initAdapter() {
        adapter = new AlbumLikePicsAdapter(this);
        adapter.setItemWidth(getItemWidth());
        adapter.openLoadAnimation(1);
        // Load-more starts disabled. The listener, footer view and preload count take effect only
        // once the adapter enables it.
        adapter.setEnableLoadMore(false);
        adapter.setOnLoadMoreListener(new LoadMoreRequestListener(this));
        adapter.setLoadMoreView(new LoadMoreFooterView());
        adapter.setPreLoadNumber(3);
        recyclerView.setAdapter(adapter);
        // The header is added after setAdapter, and only if initHeader inflated it.
        if (headerView != null) {
            adapter.addHeaderView(headerView);
        }
        recyclerView.addOnItemTouchListener(new ItemClickListener(this));
        adapter.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    /**
     * Reads and then clears the received-comment flag; the value read is discarded. If the album
     * login tip was never shown and the account type is not "1", the flag is set and the dialog
     * appears without loading anything. Otherwise a logged-out user gets reloadData, and a
     * logged-in user gets three requests. For example, on a first visit with type "2" the dialog
     * shows, and the next call goes on to load data.
     */
    final void checkLoginState() {
        SettingPreferences.hasReceivedComment(this);
        SettingPreferences.setHasReceivedComment(this, false);
        Log.e("lian", "islogin + " + AccountManager.isLoggedIn());
        if (!SettingPreferences.isAlbumShowLoginTip(this) && !AccountManager.getAccountType()
                .equals("1")) {
            SettingPreferences.setAlbumShowLoginTip(this, true);
            showLogoutDialog();
        } else {
            if (!AccountManager.isLoggedIn()) {
                presenter.reloadData();
                return;
            }
            // These three requests are issued back to back. The topic load uses isLoadMore false,
            // so its result replaces the grid when it arrives as a refresh.
            presenter.loadFirstPage();
            presenter.loadFollowed();
            presenter.loadTopics(false, false);
        }
    }

    private void emptyStep() {}

    private void initLayoutManager() {
        // Two spans, orientation 1 (VERTICAL); gap strategy 0 is GAP_HANDLING_NONE, so items are
        // not moved between spans to fill gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, 1);
        layoutManager.setGapStrategy(0);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration adds 4dp (converted to px) to every item.
        LikeAlbumActivity.SpacingItemDecoration itemDecoration = new LikeAlbumActivity.SpacingItemDecoration
                (dpToPx(FLAG_ITEM_OFFSET));
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Logs the event, then requests the next page with isLoadMore true, so onTopicListResult
     * appends instead of replacing.
     */
    final void loadMore() {
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "me_loadmore" , null);
        presenter.loadTopics(true, false);
    }

    /**
     * Gives every child, the header included, a left and bottom inset of the same size. Top and
     * right stay zero, so the right column's outer edge comes from the item width calculation.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = this.spacing;
            outRect.bottom = this.spacing;
        }
    }

    /**
     * Cannot be dismissed by an outside touch, but the cancel button is shown. The dialog is kept
     * in a field so onDestroy can dismiss it. onEmptyList is what opens it.
     */
    private void showSignUpDialog() {
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(this);
        builder.setCancelOutside(false);
        builder.setTitleRes(R.string.sign_up);
        builder.setSendText(R.string.sign_up_capital);
        builder.setCancelText(R.string.cancel);
        builder.setSubtitleRes(R.string.expired_sign_up);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        builder.setCallback(new AccountGuideNoCancelListener(this));
        this.signUpDialog = builder.build();
        this.signUpDialog.show();
    }

    /**
     * Same builder settings as the sign-up dialog but with different text and the
     * AlbumLoginListener callback. It opens from the first-visit branch of checkLoginState and
     * from onLoadSuccess.
     */
    private void showLogoutDialog() {
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(this);
        builder.setCancelOutside(false);
        builder.setTitleRes(R.string.sign_up);
        builder.setSubtitleRes(R.string.login_tip_logout);
        builder.setSendText(R.string.sign_up_capital);
        builder.setCancelText(R.string.send_cancel);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        builder.setCallback(new AlbumLoginListener(this));
        this.logoutDialog = builder.build();
        this.logoutDialog.show();
    }

    final void showNoMorePhotosTip() {
        // The snackbar anchors on lineView, with side margins of 16 and a bottom margin of 256.
        // Its Retry action is handled by RetryClickListener.
        SnackbarBuilder
          .makeWithDuration(lineView, "No More Photos", TOAST_TIME)
                .setMargins(FLAG_ITEM_SPACING * 2,0,FLAG_ITEM_SPACING * 2,32 * 8)
          .setBackgroundColor(Color.WHITE)
          .setTextColor(0xff4a4a4a)
          .setCornerRadius(12.0F)
          .setAction("Retry", new RetryClickListener(this))
          .setActionTextColor(0xffff6400)
          .show();
    }

    protected int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 4dp at density
        // 2.625 is 10.5, and 10.5 + 0.5 = 11px.
        return (int) (dp * density + 0.5F);
    }

    public String formatDate(long time) {
        // time is in seconds and is scaled to milliseconds. For example, 86400 becomes
        // 86,400,000ms, which formats as "02/01/1970" in a UTC default zone. The output depends on
        // the device's default time zone.
        Date nowTime = new Date(time * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String res = sdf.format(nowTime);
        return res;
    }

    @Override
    public void onRefreshComplete() {

    }

    // Posts the retry work to the UI thread unless the activity is finishing.
    class PendingTaskRunnable implements Runnable {
        final LikeAlbumActivity activity = LikeAlbumActivity.this;

        private PendingTaskRunnable() {}

        @Override
        public void run() {
            if (!isFinishing()) {
                // isFinishing and runOnUiThread belong to the outer activity. The retry work is
                // handed this runnable.
                runOnUiThread(new LoadMoreRetryRunnable(this));
            }
        }

    }

    /**
     * Created on the main thread in onCreate. onPause removes any queued mPendingTask from it, so
     * a pending retry does not run while the activity is paused.
     */
    Handler mTimeoutHandler;
    PendingTaskRunnable mPendingTask;

    @Override
    public void onTopicRemoved(int position) {
        adapter.removeItem(position);
    }

    /**
     * Bound to the main looper at field initialisation, before onCreate runs.
     */
    Handler mHandler = new LoadMoreHandler(this, Looper.getMainLooper());

    void showDeleteDialog(int position, String tokenId) {
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(this);
        builder.setCancelOutside(false);
        builder.setTitleRes(R.string.personal_delete_content);
        builder.setSendText(R.string.personal_delete);
        builder.setCancelText(R.string.send_cancel);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        // The clicked position and the photo's token id are handed to ConfirmDialogListener, which
        // handles the confirmation.
        builder.setCallback(new ConfirmDialogListener(this, position, tokenId));
        this.deleteDialog = builder.build();
        this.deleteDialog.show();
    }

    public void onFacebookToken(AccessToken token) {
        String userId = token.getUserId();
        Date expire = token.getExpires();
        // The expiry Date is formatted and then parsed back as a "yyyy-MM-dd HH:mm:ss" timestamp
        // string. The log line below repeats the same conversion.
        String timestamp = DateUtils.parseToTimestamp(DateUtils.formatDate(expire, null), "yyyy-MM-dd HH:mm:ss");
        Log.d("youhua", "token received");
        Log.d("youhua", "  userid = " + token.getUserId() + "  过期时间 ： " + token.getExpires() + "   timestamp = " +
                DateUtils.parseToTimestamp(DateUtils.formatDate(token.getExpires(), null),
                        "yyyy-MM-dd HH:mm:ss"));
        // The access token string and its expiry timestamp go to the presenter together.
        presenter.submitComment(token.getToken(), timestamp);
    }

    @Override
    public void onAccountLoaded(AccountDataBean bean) {
        Log.d("youhua", "on result = " + bean.mAccountInfo.avatar);
        // The account is saved before the avatar loads, so other AccountManager reads see the new
        // data.
        AccountManager.saveAccountData(bean);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.waterfall_placeholder);
        Glide.with(this).asBitmap().load(bean.mAccountInfo.avatar).apply(options).into(portraitView);
    }

    @Override
    public void onTopicSelected(GetTopicListDataBean.TopicArrayBean bean) {
        Intent intent = new Intent(LikeAlbumActivity.this, FlippedPersonalDetailActivity.class);
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "me_click", null);
        // A null bean opens the detail screen with no "bean" extra.
        if (bean != null) {
            intent.putExtra("bean", bean);
        }
        // Started for a result so a deletion on the detail screen can be reflected here through
        // onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    public void onTopicsLoaded(ArrayList<GetTopicListDataBean.TopicArrayBean> beans) {
        Log.e("lian", "clearall + size = " + beans.size());
        signTextView.setText("Sign up");
        likeNumView.setText("0");
        postNumView.setText("0");
        adapter.getData().removeAll(beans);
        adapter.notifyDataSetChanged();
        checkLoginState();
    }

    private void updateList(boolean clear, List<GetTopicListDataBean.TopicArrayBean> beans ) {
        // A null list counts as size 0. With clear set, setNewData still receives the null;
        // without clear, only a non-empty list is appended.
        int size = beans == null ? 0 : beans.size();
        if (clear) {
            adapter.setNewData(beans);
        }   else if (size > 0) {
            adapter.addData(beans);
        }

        // A page smaller than 20 items means there is nothing more to load
        if (size < 20) {
            // For example, a page of 7 items ends load-more, while a page of 20 marks this load
            // complete so scrolling can fetch again.
            adapter.loadMoreEnd(clear);
        }   else {
            adapter.loadMoreComplete();
        }
    }

    private void showLoginSuccessTip() {
        // Posting through runOnUiThread lets this be called from a non-UI thread.
        runOnUiThread(new SignUpToastTask(this));
    }


    @Override
    public void onTopicListResult(boolean isLoadMore, GetTopicListDataBean result, boolean isRefresh) {
        // Header counts are updated on every result, even those whose list is then ignored.
        postNumView.setText(""+result.getTopicArrayCount());
        likeNumView.setText(""+result.getUserTotalCommentCount());
        // A first-page result that is not a refresh stops here. Only load-more and refresh results
        // reach the grid.
        if (!isLoadMore) {
            if (!isRefresh) {
                return;
            }
        }
        // A refresh replaces the list, and a load-more appends to it.
        boolean clear = !isLoadMore;
        updateList(clear, result.getTopicArray());
    }

    @Override
    public void onSharedPhotosResult(boolean clear, ArrayList<FlippedSharedPhotoBean> flippedSharedPhotos,
                                     boolean hasFollow, boolean isEmpty) {

    }

    @Override
    public void showEmpty() {
        // Shows the sending layout; onNetworkError hides it again.
        sendingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRefresh() {
        runOnUiThread(new UiRefreshTask(this));
    }

    @Override
    public void onTopicCountChanged(int index) {
        // Removes the item at index from the adapter, the same effect onTopicRemoved has through
        // removeItem.
        adapter.remove(index);
    }

    @Override
    public void onAccountUpdated(AccountDataBean res) {
        Log.e("lian", "logined");
        AccountManager.saveAccountData(res);
        AccountManager.saveAccountType(this, "2");
        DataRequestManager.getInstance().setHandler(new NoopRequestHandler());
        refreshPortrait();
        checkLoginState();
    }

    @Override
    public void onAccountFollowed(AccountDataBean bean) {
        AccountInfo info = bean.mAccountInfo;
        if (!info.nick_name.equals(AccountManager.getNickName())) {
            signTextView.setText(info.nick_name);
        }
        if (!info.avatar.equals(AccountManager.getAvatar())) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.default_portrait);
            Glide.with(this).asBitmap().load(info.avatar).apply(options).into(portraitView);
        }
        AccountManager.saveAccountInfo(info);
    }

    @Override
    public void onDataChanged() {
        // onDataChanged hides the loading bar, and showContent shows it.
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Shows the "No More Photos" snackbar with its Retry action.
        showNoMorePhotosTip();
    }

    @Override
    public void onEmptyList() {
		showSignUpDialog();
    }

    @Override
    public void onLoadSuccess() {
		showLogoutDialog();
    }

    @Override
    public void onListEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRefreshing() {
        // showRefreshing shows the no-internet layout, and onLoadingStarted hides it.
        noInternetLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingStarted() {
        noInternetLayout.setVisibility(View.GONE);
    }

    @Override
    public void onNetworkError() {
        sendingLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onAccountLoginEvent(BooleanPair pair) {
        // There are three branches. With pair.second true, data and portrait are reloaded and the
        // no-internet layout follows the login state. With it false and the user logged in, a
        // success toast shows and the header is refreshed before reloading. With it false and
        // logged out, cached topics are cleared, the header goes back to signed-out defaults and
        // the presenter resets.
        if (pair.second) {
            checkLoginState();
            refreshPortrait();
            if (!AccountManager.isLoggedIn()) {
                showRefreshing();
            }   else {
                onLoadingStarted();
            }
            emptyLayout.setVisibility(View.GONE);
        }   else if (AccountManager.isLoggedIn()) {
            showLoginSuccessTip();
            RequestOptions options = new RequestOptions().placeholder(R.drawable.default_portrait);
            Glide.with(this).asBitmap().load(AccountManager.getAvatar()).apply(options).into(portraitView);
            signTextView.setText(AccountManager.getNickName());
            onLoadingStarted();
            emptyLayout.setVisibility(View.GONE);
            checkLoginState();
        }   else {
            // The presenter is reset only after cached topics are cleared.
            FlippedDataHelper.getInstance().clearTopicCache();
            RequestOptions options = new RequestOptions().placeholder(R.drawable.default_portrait);
            emptyLayout.setVisibility(View.GONE);
            Glide.with(this).asBitmap().load(R.drawable.default_portrait).apply(options).into(portraitView);
            signTextView.setText("Sign up");
            likeNumView.setText("0");
            postNumView.setText("0");
            presenter.reset();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. The "photoID" extra is then passed to the presenter, which
        // removes the topic.
        if (resultCode == RESULT_PHOTO_DELETED && requestCode == REQUEST_CODE_CAMERA) {
            String tokenId = data.getStringExtra("photoID");
            presenter.removeTopicById(tokenId);
        }
    }

    @Override
    public void onClick(View v) {
        // The empty-post button and the camera icon share the same path: the camera opens at once
        // if permission is held. Otherwise, on API 23 and up, a request is made and
        // onRequestPermissionsResult opens the camera. Below API 23 the click does nothing more.
        switch (v.getId()) {
            case R.id.btn_like_ablum_empty_post:
            case R.id.iv_flipped_go_camera:
                if (hasCameraPermission()) {
                    openCamera();
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[] { "android.permission.CAMERA" }, REQUEST_CODE_PERMISSION);
                }
                return;
            case R.id.btn_like_album_again:
                checkLoginState();
                return;
            case R.id.iv_personal_back:
                finish();
                return;
            case R.id.iv_personal_setting:
                openSettings();
                return;
            case R.id.iv_portrait:
            case R.id.tv_sign:
                // The portrait and the nickname open the account guide only when the account is
                // not type one.
                if (!AccountManager.isTypeOneAccount()) {
                    startActivity(new Intent(this, AccountGuideActivity.class));
                    overridePendingTransition(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out);
                }
                return;
            default:
                return;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flipped_ablum);
        // The presenter is created and bound before initViews, because initViews ends with
        // checkLoginState, which calls into it.
        this.presenter = new TopicListPresenter();
        this.presenter.setView(this);
        EventBus.getDefault().register(this);
        initViews();
        // This must follow initViews, which finds lineView.
        tipBar = SnackbarBuilder.makeShort(lineView, "confirm").setDefaultBackground();
        mTimeoutHandler = new Handler();
        mPendingTask = new PendingTaskRunnable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter detaches this view and the activity unregisters from EventBus. Each dialog
        // is dismissed only if it still exists and is showing, then dropped.
        this.presenter.detachView();
        EventBus.getDefault().unregister(this);
        if ((this.deleteDialog != null) && (this.deleteDialog.isShowing())) {
            this.deleteDialog.dismiss();
            this.deleteDialog = null;
        }
        if ((this.signUpDialog != null) && (this.signUpDialog.isShowing())) {
            this.signUpDialog.dismiss();
            this.signUpDialog = null;
        }
        if ((this.logoutDialog != null) && (this.logoutDialog.isShowing())) {
            this.logoutDialog.dismiss();
            this.logoutDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Either field may be null if onCreate did not finish, so both are checked before removing
        // callbacks.
        if (mTimeoutHandler != null && mPendingTask != null) {
            mTimeoutHandler.removeCallbacks(this.mPendingTask);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            // A value of 0 means granted, which opens the camera.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                openCamera();
            } else {
                ToastUtils.showShortToast(this, R.string.camera_permission_denied);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The impression event is logged on every resume, not only the first.
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "me_impression", null);
    }
}
