/*
 * Shows the user's own shared photos in a swipeable pager and lets them enter a delete mode, open
 * the camera, album, stories or comment screens, and see a one-time animated guide overlay.
 * onCreate reads the "from" and "comments" extras and wraps the pager in a PhotoPagerAdapter and a
 * FlippedPhotoPager controller. onResume consumes a saved nickname and may inflate the guide; the
 * guide animations pass control to listener and runnable objects that receive this activity.
 * Delete mode is stored through SettingPreferences and read again in onBackPressed. onDestroy
 * dismisses open dialogs and cancels the scale animators held in fields.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrovio.utils.PrefsHelper;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;
import com.renvozo.beautyplusme.common.utils.PermissionUtils;
import com.renvozo.beautyplusme.common.widget.FlippedSendDialog;
import com.renvozo.beautyplusme.flipped.bean.CommentedBean;
import com.renvozo.beautyplusme.flipped.bean.FlippedCommentBean;
import com.renvozo.beautyplusme.flipped.bean.FlippedSharedPhotoBean;
import com.renvozo.beautyplusme.flipped.widget.LocalGridLayoutManager;
import com.renvozo.beautyplusme.flipped.widget.PersonalViewpager;
import com.renvozo.beautyplusme.home.activity.HomeActivity;

import flipped.adapter.PhotoPagerAdapter;
import flipped.adapter.TopicCommentAdapter;
import app.flipped.data.FlippedDataHelper;
import app.flipped.data.FlippedPhotoPager;
import app.settings.SettingPreferences;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

import java.util.ArrayList;

/**
 * Desc : 我的页面
 */

public class FlippedPersonalActivity extends FragmentActivity implements View.OnClickListener {
    // 请求相机权限
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * Fallback peek height for the comment sheet, used when the root layout still measures 0 high;
     * it is passed straight to setPeekHeight, so it is in pixels.
     */
    private static final int DEFAULT_PEEK_HEIGHT = 200;
    /**
     * Compared with entrySource when the stories button is tapped: a match opens
     * FlippedCommentActivity, any other value just finishes this screen.
     */
    private static final int FROM_COMMENT_SOURCE = 1;

    PersonalViewpager viewPager;
    private ImageView closeButton;
    private ImageView albumButton;
    TextView albumTipView;

    FlippedPhotoPager controller;

    ImageView deleteButton;
    private ImageView cameraButton;
    private ImageView storiesButton;

    RelativeLayout sendingLayout;
    RelativeLayout guideLayout;
    RelativeLayout guideStoriesLayout;
    RelativeLayout guideTipsLayout;

    View cardView;
    TextView guideContentText;
    private TextView deleteGuideText;
    ImageView guideImage;
    ImageView deleteGuideImage;
    ImageView deleteButtonView;
    private View commentSheetView;

    private ViewStub guideStub;
    private RelativeLayout viewPagerContainer;
    private TextView loadingText;

    private PhotoPagerAdapter personalPagerAdapter;
    private TextView guideGotView;
    private BottomSheetDialog commentSheetDialog;
    private TopicCommentAdapter commentAdapter;

    private RecyclerView.LayoutManager layoutManager;
    private RelativeLayout rootLayout;
    private RelativeLayout emptyTipsLayout;
    private RelativeLayout storiesLayout;

    /**
     * Read and cleared in onClick for the guide's "got" and stories views, so the fade-out starts
     * once and later taps do nothing.
     */
    boolean guideFadePending = false;
    private boolean isOwnerPage;
    private boolean isPermissionPending = false;
    int currentPosition;
    /**
     * Filled from the "from" intent extra, defaulting to 0 when the extra is absent.
     */
    int entrySource = 0;

    String nickname;
    String personalShareText;
    String savedNickname;

    // 屏幕宽
    private float screenWidth;
    /**
     * Added to screenWidth so the guide slides start or end fully off screen; initViews sets it to
     * 0, so on a 1080-pixel-wide screen a slide runs translationX from 1080 to 0.
     */
    private float slideOffset;
    //发起（内容）缩小
    private ObjectAnimator contentScaleXDown;
    private ObjectAnimator contentScaleYDown;
    //发起（内容）放大,删除
    private ObjectAnimator contentScaleXUp;
    private ObjectAnimator contentScaleYUp;
    //删除（卡片）缩小
    private ObjectAnimator cardScaleXOut;
    private ObjectAnimator cardScaleYOut;


    private ArrayList<FlippedSharedPhotoBean> sharedPhotoList = new ArrayList<>();
    /**
     * Created with the activity and used to post the delayed hiding of the album tip.
     */
    Handler mHandler = new Handler();
    private ArrayList<CommentedBean> commentList = new ArrayList<>();
    /**
     * Kept so onDestroy can dismiss the dialog if it is still showing.
     */
    private FlippedSendDialog deleteDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flipped_personal);
        // Must come after setContentView, because initViews looks up every view with findViewById.
        initViews();
        entrySource = getIntent().getIntExtra("from",0);
        // The helper's share-pending flag decides whether the controller treats this as the
        // owner's page.
        isOwnerPage = FlippedDataHelper.getInstance().isSharePending();

        // Replaces the empty list created with the field; getSerializableExtra returns null when
        // the extra is missing, so the controller can receive null here.
        commentList = (ArrayList<CommentedBean>) getIntent().getSerializableExtra("comments");

        // Needs viewPager, so it depends on initViews having already run.
        personalPagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), viewPager, new TopicLoadCallback(this));
        controller = new FlippedPhotoPager(this, viewPager, personalPagerAdapter, emptyTipsLayout,isOwnerPage, commentList);
        // Delete mode is persisted, so it is reset on each creation; a true value left from before
        // would make the first back press call exitDeleteMode instead of leaving.
        SettingPreferences.setDeleteMode(this, false);
        // setupCommentList creates its own manager, so this one is replaced whenever the comment
        // sheet is built.
        layoutManager = new LocalGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
    }

    /**
     * 弹出删除对话框
     */
    private void showDeleteDialog() {
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(this);
        builder.setCancelOutside(false);
        builder.setTitleRes(R.string.personal_delete_content);
        builder.setSendText(R.string.personal_delete);
        builder.setCancelText(R.string.send_cancel);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        // The dialog callback receives this activity; the built dialog is stored in deleteDialog
        // before showing so onDestroy can close it.
        builder.setCallback(new FlippedPersonalLoginListener(this));
        deleteDialog = builder.build();
        deleteDialog.show();
    }

    /**
     * 注入view
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_flipped_personal);
        // A ViewStub can be inflated only once; showGuideTips inflates it only when isFirstEnter
        // returns true, which happens a single time.
        guideStub = (ViewStub) findViewById(R.id.mRlPersonalGuideTips);
        // 轮播图
        viewPager = (PersonalViewpager) findViewById(R.id.vp_flipped_personal);
        // 点击意见一封去故事集
        storiesButton = (ImageView) findViewById(R.id.iv_flipped_stroies);
        storiesButton.setOnClickListener(this);
        storiesLayout = (RelativeLayout) findViewById(R.id.rl_flipped_stories);
        // 关闭—返回首页
        closeButton = (ImageView) findViewById(R.id.iv_personal_close);
        emptyTipsLayout = (RelativeLayout) findViewById(R.id.rl_empty_tips);
        closeButton.setOnClickListener(this);
        viewPagerContainer = (RelativeLayout) findViewById(R.id.rl_vp_container);
        // 删除按钮
        deleteButton = (ImageView) findViewById(R.id.iv_personal_delete);
        deleteButton.setOnClickListener(this);
        //删除中布局
        sendingLayout = (RelativeLayout) findViewById(R.id.rl_sending_flipped);
        loadingText = (TextView) findViewById(R.id.tv_flipped_loading);
        // Fixed label for the overlay that is shown while a delete is in progress.
        loadingText.setText("Deleting……");
        //去相机
        cameraButton = (ImageView) findViewById(R.id.iv_flipped_go_camera);
        cameraButton.setOnClickListener(this);
        // 去相册
        albumButton = (ImageView) findViewById(R.id.iv_personal_ablum);
        albumButton.setOnClickListener(this);
        // 相册提示
        albumTipView = (TextView) findViewById(R.id.tv_personal_ablum_tip);
        // The tip is shown while the helper's retry count is positive, and each creation that
        // shows it uses up one; with a count of 2 it appears on this creation and the next, then
        // not again.
        int remainingRetries = FlippedDataHelper.getInstance().getRetryCount();
        if (remainingRetries > 0) {
            FlippedDataHelper.getInstance().decrementRetryCount();
            albumTipView.setVisibility(View.VISIBLE);
            // The tip is hidden by HideHintRunnable after 3000 ms on mHandler.
            mHandler.postDelayed(new HideHintRunnable(this), 3000);

        }
        // Cached once and reused as the slide distance of every guide animation.
        screenWidth = DimensionUtils.getScreenWidth();
        slideOffset = 0;
    }

    private void openCamera() {
        Intent cameraIntent = new Intent(this, FilterCameraActivity.class);
        startActivity(cameraIntent);
    }

    /**
     * 判断是否有相机权限
     *
     * @return boolean
     */
    private boolean hasCameraPermission() {
        int granted = PermissionUtils.checkPermission(this, Manifest.permission.CAMERA);
        // Only an exact PERMISSION_GRANTED counts as having the permission.
        return granted == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断是否是第一次进入页面
     *
     * @return 结果
     */
    private boolean isFirstEnter() {
        boolean isFirstEnter;
        // Reads the flag with a default of true and writes false straight away, so the method
        // returns true only on its first call for this preference file; calling it uses the flag
        // up.
        PrefsHelper prefsHelper = new PrefsHelper(this, "FlippedConfig");
        isFirstEnter = prefsHelper.getBoolean("isFirstEnterFlippedPersonal", true);
        if (isFirstEnter) {
            prefsHelper.putBoolean("isFirstEnterFlippedPersonal", false);
        }
        return isFirstEnter;
    }

    /**
     * 显示引导页
     */
    private void showGuideTips() {
        // Runs from every onResume, but only the first one ever reaches the inflation.
        if (isFirstEnter()) {
            if (guideStub != null) {
                guideStub.inflate();

                guideTipsLayout = (RelativeLayout) findViewById(R.id.rl_personal_guide_tips);
                guideStoriesLayout = (RelativeLayout) findViewById(R.id.rl_guide_stories);
                // After inflation this field points to the guide's stories image instead of the
                // toolbar button; the toolbar button keeps the click listener it was given in
                // initViews.
                storiesButton = (ImageView) findViewById(R.id.iv_guide_to_stroies);
                guideGotView = (TextView) findViewById(R.id.tv_personal_guide_got);
                guideContentText = (TextView) findViewById(R.id.tv_personal_guide_content);
                deleteGuideText = (TextView) findViewById(R.id.tv_delete_guide_content);
                guideImage = (ImageView) findViewById(R.id.iv_personal_guide);
                deleteGuideImage = (ImageView) findViewById(R.id.iv_delete_guide);
                deleteButtonView = (ImageView) findViewById(R.id.iv_delete_button);
                guideLayout = (RelativeLayout) findViewById(R.id.rl_personal_guide);
                // Both views lead to the same case in onClick, which fades out the guide.
                guideGotView.setOnClickListener(this);
                guideStoriesLayout.setOnClickListener(this);
                // The guide sequence starts one second after inflation through PostLoadRunnable,
                // posted on a new Handler instead of mHandler.
                new Handler().postDelayed(new PostLoadRunnable(this), 1000);
            }
        }
    }

    /**
     * 图片滑入播放指引的动画
     *
     * @param delay 延时时间
     */
    final void slidePhotoIn(long delay) {
        // Moves the guide photo from just off the right edge back to its place over 800 ms, after
        // the given delay.
        ObjectAnimator photoSlideInAnim = ObjectAnimator.ofFloat(guideImage, "translationX", screenWidth + slideOffset, 0);
        photoSlideInAnim.setDuration(800);
        photoSlideInAnim.setStartDelay(delay);
        photoSlideInAnim.addListener(new PersonalShowAnimatorListener(this));
        photoSlideInAnim.start();
    }

    final void slidePhotoOut(long delay) {
        // The reverse of slidePhotoIn: the photo leaves toward the right edge over 800 ms.
        ObjectAnimator guideImageSlideOutAnim = ObjectAnimator.ofFloat(guideImage, "translationX", 0, screenWidth + slideOffset);
        guideImageSlideOutAnim.setDuration(800);
        guideImageSlideOutAnim.setStartDelay(delay);
        guideImageSlideOutAnim.addListener(new DelayedShowAnimatorListener(this));
        guideImageSlideOutAnim.start();
    }

    /**
     * 显示去故事集的指引
     */
    final void showGuideStories() {
        guideStoriesLayout.setVisibility(View.VISIBLE);
        // A view animation loaded from resources, not a property animator; its listener receives
        // both this activity and the animation.
        Animation guideToStoriesAnim = AnimationUtils.loadAnimation(this, R.anim.guide_scale_anim);
        guideToStoriesAnim.setAnimationListener(new PostAnimationListener(this, guideToStoriesAnim));
        guideStoriesLayout.startAnimation(guideToStoriesAnim);
    }

    /**
     * 进入删除模式视觉
     */
    final void enterDeleteMode() {
        // The stored flag is what onBackPressed checks, and turning off pager scrolling keeps the
        // current photo fixed while the user is deleting.
        SettingPreferences.setDeleteMode(this, true);
        deleteButton.setVisibility(View.VISIBLE);
        viewPager.setCanScroll(false);

        // Shrinks the pager container to 95% on both axes in 200 ms; the animators stay in fields
        // so cancelAnimators can stop them.
        contentScaleXDown = ObjectAnimator.ofFloat(viewPagerContainer, "scaleX", 1.0f, 0.95f);
        contentScaleXDown.setDuration(200);
        contentScaleYDown = ObjectAnimator.ofFloat(viewPagerContainer, "scaleY", 1.0f, 0.95f);
        contentScaleYDown.setDuration(200);
        contentScaleXDown.start();
        contentScaleYDown.start();
    }

    /**
     * 退出删除模式视觉
     */
    final void exitDeleteMode() {
        SettingPreferences.setDeleteMode(this, false);
        // INVISIBLE rather than GONE, so the button keeps its layout space.
        deleteButton.setVisibility(View.INVISIBLE);
        viewPager.setCanScroll(true);

        // Returns the container from 95% to full size, the inverse of enterDeleteMode.
        contentScaleXUp = ObjectAnimator.ofFloat(viewPagerContainer, "scaleX", 0.95f, 1.0f);
        contentScaleXUp.setDuration(200);
        contentScaleYUp = ObjectAnimator.ofFloat(viewPagerContainer, "scaleY", 0.95f, 1.0f);
        contentScaleYUp.setDuration(200);
        contentScaleXUp.start();
        contentScaleYUp.start();
    }

    /**
     * 指引层滑入
     *
     * @param i 延时时间
     */
    final void slideGuideLayoutIn(long i) {
        // Starts the guide layout one screen width left of its place and slides it in over 800 ms.
        ObjectAnimator guideLayoutSlideInAnim = ObjectAnimator.ofFloat(guideLayout, "translationX", -screenWidth - slideOffset, 0);
        guideLayoutSlideInAnim.setDuration(800);
        guideLayoutSlideInAnim.setStartDelay(i);
        guideLayoutSlideInAnim.addListener(new PersonalChainAnimatorListener(this));
        guideLayoutSlideInAnim.start();
    }

    /**
     * 指引层滑出
     *
     * @param i 延时时间
     */
    final void slideGuideLayoutOut(long i) {
        // Moves the guide layout off the left edge, mirroring slideGuideLayoutIn.
        ObjectAnimator guideLayoutSlideOutAnim = ObjectAnimator.ofFloat(guideLayout, "translationX", 0, -screenWidth - slideOffset);
        guideLayoutSlideOutAnim.setDuration(800);
        guideLayoutSlideOutAnim.setStartDelay(i);
        guideLayoutSlideOutAnim.addListener(new GuideLayoutSlideOutListener(this));
        guideLayoutSlideOutAnim.start();
    }

    /**
     * 删除提示动画
     */
    final void animateCardScaleOut() {
        // 缩小
        cardScaleYOut = ObjectAnimator.ofFloat(cardView, "scaleY", 1.0f, 0.0f);
        // Both card animators last 400 ms, so the listener on the Y animator alone marks the end
        // of the whole shrink.
        cardScaleYOut.setDuration(400);
        cardScaleXOut = ObjectAnimator.ofFloat(cardView, "scaleX", 1.0f, 0.0f);
        cardScaleXOut.setDuration(400);
        cardScaleYOut.addListener(new ListRefreshAnimatorListener(this));
        cardScaleYOut.start();
        cardScaleXOut.start();
    }

    final void animateGuideShake() {
        // Shrinks the delete guide image to 95% on both axes as one short pulse.
        ObjectAnimator deleteGuideImageXShake = ObjectAnimator.ofFloat(deleteGuideImage, "scaleX", 1.0f, 0.95f);
        ObjectAnimator deleteGuideImageYShake = ObjectAnimator.ofFloat(deleteGuideImage, "scaleY", 1.0f, 0.95f);
        AnimatorSet guideShakeAnim = new AnimatorSet();
        guideShakeAnim.addListener(new ShowThenCallbackListener(this));
        // The set's 300 ms duration applies to both child animators, and the pair waits 1.5 s
        // before playing together.
        guideShakeAnim.setDuration(300);
        guideShakeAnim.setStartDelay(1500);
        guideShakeAnim.playTogether(deleteGuideImageXShake, deleteGuideImageYShake);
        guideShakeAnim.start();
    }

    final void animateDeleteButtonScale() {
        Animation deleteButtonAnim = AnimationUtils.loadAnimation(this, R.anim.delete_scale_anim);
        // A view animation on the guide's delete button, with its end handled by
        // HideThenNotifyListener.
        deleteButtonAnim.setAnimationListener(new HideThenNotifyListener(this));
        deleteButtonView.startAnimation(deleteButtonAnim);
    }

    final void animateDeleteOut() {
        Animation deleteGuideImageOutAnim = AnimationUtils.loadAnimation(this, R.anim.delete_out_anim);
        // Plays the exit animation on the delete guide image while its text fades out over 400 ms.
        deleteGuideImageOutAnim.setAnimationListener(new HideInvisibleAnimationListener(this));
        deleteGuideImage.startAnimation(deleteGuideImageOutAnim);

        ObjectAnimator deleteGuideTextFadeOutAnim = ObjectAnimator.ofFloat(deleteGuideText, "alpha", 1, 0);
        deleteGuideTextFadeOutAnim.setDuration(400);
        deleteGuideTextFadeOutAnim.start();

        // The guide photo and guide text both slide in from the right with the same 200 ms delay
        // and 800 ms duration, so they move in step.
        ObjectAnimator guidePhotoSlideInAnim = ObjectAnimator.ofFloat(guideImage, "translationX", screenWidth + slideOffset, 0);
        guidePhotoSlideInAnim.setDuration(800);
        guidePhotoSlideInAnim.setStartDelay(200);
        guidePhotoSlideInAnim.addListener(new PhotoBounceListener(this));
        guidePhotoSlideInAnim.start();

        ObjectAnimator guideTextSlideInAnim = ObjectAnimator.ofFloat(guideContentText, "translationX", screenWidth + slideOffset, 0);
        guideTextSlideInAnim.setDuration(800);
        guideTextSlideInAnim.setStartDelay(200);
        guideTextSlideInAnim.addListener(new StagedAnimatorListener(this));
        guideTextSlideInAnim.start();
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: the sending overlay first, then the guide overlay,
        // then delete mode, and only then the default close.
        if (sendingLayout.getVisibility() == View.VISIBLE) {
            sendingLayout.setVisibility(View.GONE);
            return;
        }
        if ((guideTipsLayout != null) && guideTipsLayout.getVisibility() == View.VISIBLE) {
            guideTipsLayout.setVisibility(View.GONE);
            // Closing the guide with back also marks onboarding as shown, as the guide's own
            // buttons do.
            SettingPreferences.setPersonalOnBoardingShowed(this,true);
            return;
        }
        if (SettingPreferences.isDeleteMode(this)) {
            exitDeleteMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // While the sending overlay is visible, any click only hides it and does nothing else.
        if (sendingLayout.getVisibility() == View.VISIBLE) {
            sendingLayout.setVisibility(View.GONE);
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_personal_close:
                // FLAG_ACTIVITY_CLEAR_TOP with SINGLE_TOP reuses a running HomeActivity and clears
                // the activities above it, and the transition is replaced with a slide.
                finish();
                Intent startCameraActivity = new Intent(this, HomeActivity.class);
                startCameraActivity.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startCameraActivity);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.iv_personal_delete:
                // The delete button is hidden before the confirmation dialog opens.
                deleteButton.setVisibility(View.INVISIBLE);
                showDeleteDialog();
                break;
            case R.id.tv_personal_guide_got:
            case R.id.rl_guide_stories:
                SettingPreferences.setPersonalOnBoardingShowed(this, true);
                if (guideFadePending) {
                    guideFadePending = false;
                    ObjectAnimator tipsLayoutFadeOutAnim = ObjectAnimator.ofFloat(guideTipsLayout, "alpha", 1, 0);
                    tipsLayoutFadeOutAnim.setDuration(400);
                    tipsLayoutFadeOutAnim.addListener(new FinishOrOpenCommentListener(this));
                    tipsLayoutFadeOutAnim.start();
                }
                break;
            case R.id.iv_personal_ablum:
                intent = new Intent(this, LikeAlbumActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_flipped_go_camera:
                // With the permission granted the camera opens at once; otherwise on API 23+ it is
                // requested and onRequestPermissionsResult opens the camera; below API 23 without
                // the permission nothing happens.
                if (hasCameraPermission()) {
                    openCamera();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 申请相机权限
                    String[] permissions = {Manifest.permission.CAMERA};
                    requestPermissions(permissions, REQUEST_CAMERA_PERMISSION);
                }
                break;
            case R.id.iv_flipped_stroies:
                if (entrySource == FROM_COMMENT_SOURCE) {
                    intent = new Intent(this, FlippedCommentActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array, which a cancelled request returns, is treated as a denial and
            // shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtils.showToast(this, R.string.camera_permission_denied);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed before the window goes away, and their references are
        // cleared.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (commentSheetDialog != null && commentSheetDialog.isShowing()) {
            commentSheetDialog.dismiss();
            commentSheetDialog = null;
        }
        cancelAnimators();
    }

    private void cancelAnimators() {
        if (contentScaleXUp != null) {
            contentScaleXUp.cancel();
        }
        if (contentScaleYUp != null) {
            contentScaleYUp.cancel();
        }
        if (contentScaleXDown != null) {
            contentScaleXDown.cancel();
        }
        if (contentScaleYDown != null) {
            contentScaleYDown.cancel();
        }
        if (cardScaleYOut != null) {
            cardScaleYOut.cancel();
        }
        if (cardScaleXOut != null) {
            cardScaleXOut.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved nickname is read and then blanked, so each stored value is used by a single
        // resume.
        savedNickname = SettingPreferences.getSavedNickname(this);
        SettingPreferences.setSavedNickname(this, "");
        SettingPreferences.setPersonalRefresh(this, false);
        showGuideTips();
    }

    /**
     * Grid spacing for a three-column list: every item gets the spacing below it and on its left,
     * except the first item of each row, which gets no left spacing.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = outRect.left = spacing;
            // With spacing 10, positions 0, 3 and 6 get left 0 while positions 1, 2 and 4 get left
            // 10; getChildLayoutPosition returns -1 for a view with no position, and -1 % 3 is -1,
            // so such a view keeps the left spacing.
            if (parent != null && parent.getChildLayoutPosition(view) % 3 == 0) {//每行第一个item左边不留空
                outRect.left = 0;
            }
        }
    }

    /**
     * 初始化评论列表
     *
     * @param comments 评论内容
     * @param position 位置
     */
    private void setupCommentList(View view, ArrayList<FlippedCommentBean> comments, int position) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rlv_all_comment);
        // A new manager is made on each call because a LayoutManager can be attached to only one
        // RecyclerView at a time.
        layoutManager = new LocalGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        //每个item的间隔
        int space = 10;
        // The sheet view is inflated fresh each time, so each RecyclerView gets exactly one
        // spacing decoration of 10.
        recyclerView.addItemDecoration(new GridSpacingDecoration(space));
        recyclerView.setAdapter(commentAdapter);
    }

    /**
     * 显示评论列表
     */
    private void showCommentSheet(final ArrayList<FlippedCommentBean> comments, final int position) {
        // A new dialog and view are built on each call, overwriting the previous field value.
        commentSheetDialog = new BottomSheetDialog(this);
        commentSheetView = this.getLayoutInflater().inflate(R.layout.fragment_all_comment, null);
        commentSheetDialog.setContentView(commentSheetView);
        //behavior绑定commentSheetView
        View parentView = (View) commentSheetView.getParent();
        final BottomSheetBehavior mBehavior = BottomSheetBehavior.from(parentView);
        // Measures with unspecified width and height specs.
        commentSheetView.measure(0, 0);
        int rootPeekHeight = rootLayout.getMeasuredHeight();
        int peekHeight;
        // The peek height is a quarter of the root layout's height, for example 1920 gives 480; if
        // the root has not been measured yet (height 0), 200 is used.
        if (rootPeekHeight == 0) {
            peekHeight = DEFAULT_PEEK_HEIGHT;
        } else {
            peekHeight = (int) (rootPeekHeight / 4f);//根布局高度的1/4
        }
        mBehavior.setPeekHeight(peekHeight);

        //behavior需要Coordinator为根布局才能接入View的touch事件,设置parent的布局anchor
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parentView.setLayoutParams(lp);

        setupCommentList(commentSheetView, comments, position);

        // The dismiss listener receives the same comments and position that were used to open the
        // sheet.
        commentSheetDialog.setOnDismissListener(new PersonalListTruncateListener(this, comments,position));
        commentSheetDialog.show();
    }
}
