/*
 * Shows a swipeable deck of other users' photos. The first cards come from saved state or fragment
 * arguments, and more are fetched through FlippedDataHelper when the deck runs low or the user
 * taps the empty tips. A single canRequest flag allows only one fetch at a time: it is cleared
 * before requestPhotos and set again by PhotoLoadCallback or AddPhotosRunnable. The fragment also
 * drives the tip popups, the slide and fade animations of the personal-page intro, and the
 * handling of the back key.
 */
package d.f.a.f.personal;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrovio.utils.PrefsHelper;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.utils.NetworkErrorHelper;
import com.renvozo.beautyplusme.flipped.activity.FlippedPersonalActivity;
import com.renvozo.beautyplusme.flipped.bean.FlippedGetPhotoBean;
import com.renvozo.beautyplusme.flipped.widget.SwipeFlingView;
import com.renvozo.beautyplusme.home.activity.HomeActivity;
import com.renvozo.library.application.BaseApplication;

import app.analytics.FirebaseEventLogger;
import flipped.adapter.FlippedCardAdapter;
import app.flipped.data.AnchorViewToggle;
import app.flipped.data.FlippedDataHelper;
import app.settings.SettingPreferences;
import app.util.DeviceUtils;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

import java.util.ArrayList;

public class FlippedCommentFragment extends Fragment
        implements SwipeFlingView.SwipeFlingListener, SwipeFlingView.SwipeStateListener, View.OnClickListener {

    // 基础配置
    private static final String TAG = "j";
    private static final boolean LOG_ENABLED = true;

    // 功能相关
    private Activity activity;
    private boolean paused = false;
    /**
     * Request gate, shared with PhotoLoadCallback and AddPhotosRunnable. False means a fetch is in
     * flight, and every path that starts requestPhotos checks it first.
     */
    boolean canRequest = true;
    private int pageIndex = 0;
    /**
     * Mirrors the deck order: index 0 is the top card, which CardRemoveListener removes. The list
     * is saved under "pics" on save.
     */
    ArrayList<FlippedGetPhotoBean> photos = new ArrayList<>();
    /**
     * Set by CardAnimatorListener when the marking slide-in ends; cleared by fadeOutPersonal.
     */
    boolean personalShown = false;
    /**
     * Extra distance added to both slide animations; initViews sets it to 0, so cards travel
     * exactly one screen width.
     */
    private float swipeOffset;
    private float cardWidth;
    private boolean canSwipe = true;
    private boolean loading;
    /**
     * Main-thread handler that GuideAnimationListener uses to post its restart of the guide
     * animation.
     */
    Handler handler = new Handler();

    private RelativeLayout contentLayout;
    private ImageView backgroundImage;

    private ImageView closeButton;
    private RelativeLayout myLayout;

    private TextView titleText;
    private TextView counterText;
    private TextView hintText;
    RelativeLayout emptyTips;
    private ImageView pulseView;

    private RelativeLayout headerLayer;

    // 卡片
    SwipeFlingView swipeView;
    FlippedCardAdapter cardAdapter;

    // 评论提示
    private AnchorViewToggle commentTipsHelper;
    private RelativeLayout commentTips;
    private TextView gotText;

    // 我的提示
    private AnchorViewToggle personalTipsHelper;
    private RelativeLayout personalTips;
    RelativeLayout guideLayer;

    // 空提示
    private RelativeLayout overlayLayer;
    private Button emptyButton;

    // 进入个人首页动画
    RelativeLayout personalLayer;
    RelativeLayout leftCard;
    RelativeLayout rightCard;
    private RelativeLayout sendingLayer;

    // 各种动画
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ObjectAnimator slideOutAnimator;
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator fadeAnimator;

    private View rootView = null;

    /*==App lifecycle================================================================================*/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (LOG_ENABLED) {
            Log.e("CardFragment", "onCreate" + this.toString());
        }

        // Cached here because finishActivity, the FlippedConfig preference checks and the network
        // check all read this field rather than calling getActivity().
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flipped_comment, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Uses the same "pics" key that loadArguments reads. On recreation, the saved deck
        // therefore takes precedence over the original arguments.
        bundle.putSerializable("pics", photos);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (LOG_ENABLED) {
            Log.e("CardFragment", "onViewCreated" + this.toString());
        }

        rootView = view;
        // Order matters: loadArguments fills cardAdapter and may set the empty view on swipeView,
        // and both are created in initViews.
        this.initViews(view);
        this.loadArguments(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void reserved() {
    }

    /**
     * 结束activity
     */
    private void finishActivity() {

        // Skips the call when the fragment has no activity, or when the activity is already
        // closing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 关闭"我"的提示动画
     */
    private void fadeOutPersonal() {

        // Records the onboarding as seen before the fade. It then fades personalLayer from alpha 1
        // to 0 over 400 ms, and OpenPersonalListener hides the layer and opens the personal page.
        SettingPreferences.setFlippedOnBoardingShowed(getActivity(), true);
        personalShown = false;
        fadeAnimator = ObjectAnimator.ofFloat(personalLayer, "alpha", 1f, 0.0f);
        fadeAnimator.setDuration(400);
        fadeAnimator.addListener(new OpenPersonalListener(this));
        fadeAnimator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels whichever of the scale-X, slide-out, slide-in and fade animators have been
        // created; each field holds only the latest animator of its kind.
        cancelAnimations();

        if (LOG_ENABLED) {
            Log.e("CardFragment", "onDestroy" + this.toString());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (LOG_ENABLED) {
            Log.e("CardFragment", "onDetach" + this.toString());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (LOG_ENABLED) {
            Log.e("CardFragment", "onAttach" + this.toString());
        }
    }

    /**
     * 初始化页面元素
     */
    private void initViews(View view) {

        swipeView = (SwipeFlingView) view.findViewById(R.id.sfv_Flipped_comment);
        closeButton = (ImageView) view.findViewById(R.id.iv_flipped_close);
        closeButton.setOnClickListener(this);
        myLayout = (RelativeLayout) view.findViewById(R.id.rl_flipped_my);
        myLayout.setOnClickListener(this);

        commentTips = (RelativeLayout) view.findViewById(R.id.rl_comment_tips);
        commentTipsHelper = new AnchorViewToggle(commentTips);
        personalTips = (RelativeLayout) view.findViewById(R.id.rl_personal_tips);
        personalTipsHelper = new AnchorViewToggle(personalTips);
        gotText = (TextView) view.findViewById(R.id.tv_comment_got);
        gotText.setOnClickListener(this);
        emptyTips = (RelativeLayout) view.findViewById(R.id.rl_comment_empty_tips);
        emptyTips.setOnClickListener(this);

        emptyButton = (Button) view.findViewById(R.id.btn_empty_tips);
        emptyButton.setOnClickListener(this);

        String cid = DeviceUtils.getDeviceId();
        // The adapter receives the device id, a CardRemoveListener that keeps photos in step with
        // removed cards, and the comment-tips toggle.
        cardAdapter = new FlippedCardAdapter(getActivity(), cid, new CardRemoveListener(this), commentTipsHelper);
        swipeView.setAdapter(cardAdapter);
        swipeView.setOnSwipeFlingListener(this);
        swipeView.setOnItemClickListener(this);

        // setOutlineProvider exists only from API 21, so older devices keep the default outline.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ViewOutlineProvider viewOutlineProvider = new CardOutlineProvider(this);
            myLayout.setOutlineProvider(viewOutlineProvider);
        }
        sendingLayer = (RelativeLayout) view.findViewById(R.id.rl_sending_flipped);
        // The full screen width is the slide distance. For example, on a 1080-px screen with a
        // swipeOffset of 0, cards move between 0 and ±1080.
        cardWidth = DimensionUtils.getScreenWidth();

        swipeOffset = 0;

    }

    /**
     * 向左侧滑出
     */
    void slideOut(View tar, long delay) {

        // Moves the view from its resting place to -(cardWidth + swipeOffset), for example 0 to
        // -1080, over 500 ms after the given delay. SlideOutListener is notified of the animation.
        slideOutAnimator = ObjectAnimator.ofFloat(tar
                , "translationX"
                , 0
                , -cardWidth - swipeOffset
        );
        slideOutAnimator.addListener(new SlideOutListener(this));
        slideOutAnimator.setDuration(500);
        slideOutAnimator.setStartDelay(delay);
        slideOutAnimator.start();
    }

    /**
     * 从右侧滑入
     */
    final void slideIn(View tar
            , long delay
            , boolean isGuide
            , boolean markShown) {

        // Mirror of slideOut: the view enters from +(cardWidth + swipeOffset) and stops at 0.
        // isGuide and markShown are passed unchanged to CardAnimatorListener.
        slideInAnimator = ObjectAnimator.ofFloat(tar
                , "translationX"
                , cardWidth + swipeOffset
                , 0
        );
        slideInAnimator.addListener(new CardAnimatorListener(
                this
                , tar
                , isGuide
                , markShown
        ));
        slideInAnimator.setDuration(500);
        slideInAnimator.setStartDelay(delay);
        slideInAnimator.start();
    }

    private void loadArguments(Bundle arguments) {

        ArrayList<FlippedGetPhotoBean> feeds = new ArrayList<>();
        // A saved-state bundle is used when present. Otherwise the method falls back to the
        // fragment arguments, and both store the list under "pics".
        if (arguments == null) {
            arguments = getArguments();
        }
        if (arguments != null) {
            feeds = (ArrayList<FlippedGetPhotoBean>) arguments.getSerializable("pics");
            if (feeds != null && feeds.size() != 0) {
                photos.addAll(feeds);
            }
        }

        // Runs even when nothing was loaded, so the adapter always starts from the same list as
        // photos.
        cardAdapter.addCards(photos);

        // With no cards, emptyTips becomes the swipe view's empty view; AddPhotosRunnable hides it
        // again when a batch arrives.
        if (cardAdapter.isEmpty()) {
            swipeView.setEmptyView(emptyTips);
        }
    }

    /**
     * 请求图片
     */
    private void requestPhotos(boolean fc) {

        // This local list shadows the photos field and is FlippedDataHelper's cache, not the deck.
        ArrayList<FlippedGetPhotoBean> photos = FlippedDataHelper.getInstance().getCachedPhotos();
        // The cursor is the photoId of the last cached item, or null when the cache is null or
        // empty. For example, a cache ending in "p9" gives "p9", and PhotoLoadCallback drops a
        // leading "p9" from the next result unless fc is true.
        String last = photos != null && photos.size() > 0 ? photos.get(photos.size() - 1).photoId : null;
        FlippedDataHelper.getInstance().fetchOtherPhotoList(1, new PhotoLoadCallback(this, fc, last));
    }

    // ------------------------- Utilities ------------------------------

    private void cancelAnimations() {

        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
        }
        if (slideOutAnimator != null) {
            slideOutAnimator.cancel();
        }
        if (slideInAnimator != null) {
            slideInAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }

    // ------------------------- Util ------------------------------------

    private boolean isFirstEnterComments() {
        // The flag defaults to true and is switched to false on the first read, so the method
        // returns true only the first time it is called for this preference file.
        PrefsHelper helper = new PrefsHelper(activity, "FlippedConfig");
        boolean isFirstEnterComment = helper.getBoolean("isFirstEnterFlippedComments", true);
        if (isFirstEnterComment) {
            helper.putBoolean("isFirstEnterFlippedComments", false);
        }
        return isFirstEnterComment;
    }

    private boolean isNeverEnterPersonal() {

        PrefsHelper helper = new PrefsHelper(activity, "FlippedConfig");
        // Same one-shot pattern: reading the flag consumes it, so later calls return false.
        boolean isNeverEnterPersonal = helper.getBoolean("isNeverEnterFlippedPersonal", true);
        if (isNeverEnterPersonal) {
            helper.putBoolean("isNeverEnterFlippedPersonal", false);
        }
        return isNeverEnterPersonal;
    }

    // --------------------------------- Animations ---------------------------------------------

    /**
     * 脉冲缩放动画
     */
    private void playPulseAnimation() {

        // Both axes go 1 → 1.5 → 1 together for 500 ms, after a 1 s delay.
        scaleXAnimator = ObjectAnimator.ofFloat(pulseView, "scaleX", 1, 1.5f, 1.0f);
        scaleYAnimator = ObjectAnimator.ofFloat(pulseView, "scaleY", 1, 1.5f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(500);
        animatorSet.setStartDelay(1000);
        animatorSet.start();

    }

    private void playGuideAnimation() {

        Animation guideAnimation = AnimationUtils.loadAnimation(activity, R.anim.guide_scale_anim);
        // GuideAnimationListener restarts this animation each time it ends, so the guide loops.
        guideAnimation.setAnimationListener(new GuideAnimationListener(this, guideAnimation));
        guideLayer.startAnimation(guideAnimation);
    }

    // -------------------------- Events -----------------------------------

    @Override
    public void onClick(View view) {

        // A tap while either tip is showing only dismisses that tip and does nothing else.
        if (commentTipsHelper.isVisible()) {
            commentTipsHelper.dismiss();
            return;
        }

        if (personalTipsHelper.isVisible()) {
            personalTipsHelper.dismiss();
            return;
        }

        switch (view.getId()) {
            case R.id.iv_flipped_close:

                getActivity().finish();
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity to the front and
                // removes the activities above it, rather than stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.rl_flipped_my:
                // isNeverEnterPersonal runs first, so its one-shot flag is consumed on the first
                // tap even when the onboarding has not been shown. Later taps always open the
                // personal page.
                if (isNeverEnterPersonal() && SettingPreferences.isFlippedOnBoardingShowed(getActivity())) {

                    personalTipsHelper.show();
                } else {
                    startActivity(new Intent(getActivity(), FlippedPersonalActivity.class));
                }
                break;
            case R.id.tv_comment_got:
                commentTipsHelper.dismiss();
                break;
            case R.id.btn_empty_tips:
                // Without network nothing happens here. With network, the gate is claimed and a
                // fetch starts with fc = true, so the duplicate check in PhotoLoadCallback is
                // skipped.
                if (!NetworkErrorHelper.checkNetworkAvailable(activity)) {

                } else if (canRequest) {
                    canRequest = false;
                    requestPhotos(true);
                }
                break;
            case R.id.rl_comment_empty_tips:
                if (!NetworkErrorHelper.checkNetworkAvailable(activity)) {

                } else if (canRequest) {
                    canRequest = false;
                    requestPhotos(true);
                }
                break;
        }
    }

    @Override
    public void onSwipeStart() {

    }

    @Override
    public void onAdapterLow(int remains) {

        // The remains count is not used. Any low-deck signal starts a fetch with fc = false,
        // unless one is already in flight.
        if (canRequest) {
            canRequest = false;
            requestPhotos(false);
        }
        Log.e("flipped", "apdapter 快空了");
    }

    @Override
    public void onCardAppear(int position, Object data) {

    }

    @Override
    public void onScroll(View view, float fraction) {

    }

    @Override
    public void onCardLeftSwipe(View view, Object data, boolean isThreeCutHappy) {

    }

    @Override
    public void onCardRightSwipe(View view, Object data, boolean isThreeCutHappy) {

    }

    @Override
    public void onCardDownSwipe(View view, Object data, boolean isThreeCutHappy) {

    }

    @Override
    public void showEmptyTips() {

        // The tips stay visible until AddPhotosRunnable hides them after the next batch arrives.
        emptyTips.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNewFeedsShown() {

        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "flippedcenter_show_newfeeds", null);
    }

    @Override
    public void onSwipeCancel() {
    }

    @Override
    public void onSwipeEnd() {

    }

    @Override
    public boolean canSwipeLeft() {
        // Swipes are allowed in both directions at all times.
        return true;
    }

    @Override
    public boolean canSwipeRight() {
        return true;
    }

    public boolean onBackPressed() {
        // Returns true when the press was used to close an overlay, checked in this order: the
        // personal layer, the comment tips, then the personal tips. The personal layer also marks
        // the onboarding as seen. Otherwise the activity is finished and false is returned.
        if (personalLayer != null && personalLayer.getVisibility() == View.VISIBLE) {
            personalLayer.setVisibility(View.GONE);
            SettingPreferences.setFlippedOnBoardingShowed(getActivity(), true);
            return true;
        } else if (commentTipsHelper.isVisible()) {
            commentTipsHelper.dismiss();
            return true;
        } else if (personalTipsHelper.isVisible()) {
            personalTipsHelper.dismiss();
            return true;
        } else {
            finishActivity();
        }
        return false;
    }

}
