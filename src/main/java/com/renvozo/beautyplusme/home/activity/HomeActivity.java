/*
 * Home screen that hosts one HomeLikeFragment and hands lifecycle, permission and activity-result
 * events to its HomePresenter, which the generated binder stores in mPresenter. The presenter
 * drives the screen through the HomeView methods, which show the fragment, toggle the onboarding
 * overlay and dismiss the expired dialog. EventBus events delivered on the main thread show a
 * sign-up dialog when a visitor account expires. While the onboarding overlay is visible it also
 * takes over the back button.
 */
package com.renvozo.beautyplusme.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import app.account.AccountManager;
import app.account.model.BooleanPair;
import app.account.model.VisitorExpiredEvent;
import app.flipped.data.FlippedDataHelper;
import app.home.like.HomeLikeFragment;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.utils.TransitionUtils;
import com.renvozo.beautyplusme.common.widget.FlippedSendDialog;
import com.renvozo.beautyplusme.home.fcm.GCMActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends GCMActivity implements HomeView {
    /**
     * Must be set before onCreate runs, since findViews registers it as the overlay's click
     * listener and onCreate calls into it.
     */
    HomePresenter mPresenter;

    /**
     * Only results for this code go to the presenter; other codes fall through to the superclass.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 1;
    public static final int REQUEST_SPLASH_TO_OTHER = 4097;
    public static final int REQUEST_GUIDE_TO_COMIC = 4098;

    private FragmentManager mFragmentManager;
    private String mCurrentFragmentTag = HomeLikeFragment.TAG;
    RelativeLayout mRlOnBordingLike;
    /**
     * Holds the dialog last built, so showExpiredTip can dismiss it before building a new one.
     */
    private FlippedSendDialog mExpiredDialog;

    private void findViews() {
        mRlOnBordingLike = (RelativeLayout) findViewById(R.id.rl_home_onbording_like);
        mRlOnBordingLike.setOnClickListener(mPresenter);
    }

    private void showExpiredTip() {
        // Dismissing first keeps repeated expiry events from leaving more than one dialog tracked.
        dismissExpiredDialog();
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(this);
        builder.setCancelOutside(false);
        builder.setTitleRes(R.string.sign_up);
        builder.setSendText(R.string.sign_up_capital);
        builder.setCancelText(R.string.cancel);
        builder.setSubtitleRes(R.string.expired_sign_up);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        builder.setCallback(new ExpiredDialogListener(this));
        mExpiredDialog = builder.build();
        mExpiredDialog.show();
    }

    private void showLoginSuccessTip() {
        // Posts to the UI thread so it can be called from a background callback.
        runOnUiThread(new SignUpSuccessTask(this));
    }


    @Override
    public void showFragment() {
        if (isDestroy()) {
            return;
        }
        mCurrentFragmentTag = HomeLikeFragment.TAG;
        HomeLikeFragment homeLikeFragment = HomeLikeFragment.newInstance();
        // Each call replaces whatever is in fragment_home with a fresh HomeLikeFragment;
        // commitAllowingStateLoss avoids the exception a plain commit throws after state has been
        // saved.
        mFragmentManager.beginTransaction()
                .replace(R.id.fragment_home, homeLikeFragment, mCurrentFragmentTag)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the newest launch, not the
        // first.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from either request reloads the fragment, whatever the result code.
        if (requestCode == REQUEST_SPLASH_TO_OTHER || requestCode == REQUEST_GUIDE_TO_COMIC) {
            mPresenter.reloadFragment();
        }
    }

    @Override
    public void onBackPressed() {
        // While the onboarding overlay is visible, back only hides it and the activity stays.
        if (mRlOnBordingLike != null && mRlOnBordingLike.getVisibility() == View.VISIBLE) {
            mRlOnBordingLike.setVisibility(View.GONE);
        } else {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            TransitionUtils.overridePushDownTransition(this);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Cached before the presenter starts, since showFragment uses it.
        mFragmentManager = getSupportFragmentManager();
        mCurrentFragmentTag = HomeLikeFragment.TAG;

        // Runs before the presenter's onCreate, so the overlay exists if the presenter calls
        // onBording or dismissOnBoringLike.
        findViews();

        mPresenter.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                mPresenter.onPhonePermissionResult(grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told only after the activity's own teardown.
        mPresenter.onDestroy();
    }


    @Override
    public void dismissOnBoringLike() {
        // Needs findViews to have run, as the overlay field is not null-checked here.
        mRlOnBordingLike.setVisibility(View.GONE);
    }

    @Override
    public void onBording() {
        // The shared isInitialized flag acts once: the first call that sees it true shows the
        // overlay and clears it, so later calls do nothing.
        if (FlippedDataHelper.getInstance().isInitialized) {
            mRlOnBordingLike.setVisibility(View.VISIBLE);
            FlippedDataHelper.getInstance().isInitialized = false;
        }
    }

    @Override
    public void dismissExpiredDialog() {
        if (mExpiredDialog != null && mExpiredDialog.isShowing()) {
            mExpiredDialog.dismiss();
            mExpiredDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVisitorExpired(VisitorExpiredEvent event) {
        Log.e("rowan","info = "+AccountManager.getAccountType());
        // Delivered on the main thread via ThreadMode.MAIN; type-one accounts never get the
        // dialog.
        if (!AccountManager.isTypeOneAccount()) {
            showExpiredTip();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLoginEvent(BooleanPair event) {
    }
}
