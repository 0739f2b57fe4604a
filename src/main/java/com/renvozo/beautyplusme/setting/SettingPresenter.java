/*
 * Drives the settings screen: each tapped row or button is routed by view id to a screen launch,
 * the feedback mail, a rating URL or the login/logout flow. The login button's role follows the
 * stored account. For a type-one account it asks to confirm logout, which runs through
 * LogoutDialogListener, logout and LogoutRequestCallback, and that callback ends by calling
 * onViewCreated to redraw the button. For any other account it opens the account guide. The view
 * creates, shows and dismisses the dialog, and onDestroy dismisses it through getView().
 */
package com.renvozo.beautyplusme.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.utils.FeedbackMailer;
import com.renvozo.beautyplusme.common.utils.TransitionUtils;
import com.renvozo.beautyplusme.common.widget.FlippedSendDialog;
import com.elrovio.beautyplus.setting.about.AboutActivity;
import com.renvozo.beautyplusme.account.activity.AccountGuideActivity;

import app.account.AccountManager;
import app.account.network.DataService;
import app.settings.PromptSettings;

import com.android.component.mvp.presenter.base.BasePresenter;

public class SettingPresenter extends BasePresenter<SettingView> implements View.OnClickListener {

    private static final int DEFAULT_TYPE = 3;
    private boolean loggingOut = false;

    /**
     * Sends the feedback mail, then overrides the transition so the next screen slides in from the
     * right.
     */
    private void openFeedback() {
        FeedbackMailer.sendFeedbackEmail(activity);
        activity.overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }

    /**
     * Passes true when the stored account is type one, the same check onClick uses to choose
     * logout over login.
     */
    private void updateLoginButton() {
        getView().changeLoginBtnState(AccountManager.isTypeOneAccount());
    }

    /**
     * Builds the confirm dialog and hands the builder to the view, which creates and shows it;
     * later dismissDialog calls also go through the view.
     */
    private void showLogoutDialog() {
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(activity);
        // Taps outside the dialog do not close it.
        builder.setCancelOutside(false);
        builder.setTitleRes(R.string.confirm_log_out);
        builder.setSendText(R.string.log_out);
        builder.setCancelText(R.string.send_cancel);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        builder.setCallback(new LogoutDialogListener(this));

        getView().createAndShowLogoutDialog(builder);
    }

    /**
     * Logout is sent as an access-token login request with account type "2"; its result arrives in
     * LogoutRequestCallback.
     */
    void logout() {
        DataService.getInstance().loginWithAccessToken("", "",
                new LogoutRequestCallback(this),
                "2");
    }

    /**
     * Only the back key is handled and other key codes are ignored. The push-down transition is
     * set right after finish so that it applies to this activity's exit.
     */
    public void handleBackKey(int keyCode, KeyEvent ev) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            TransitionUtils.overridePushDownTransition(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the login button state once at creation; the same method runs again after a
        // successful logout.
        onViewCreated();
    }

    public void onViewCreated() {
        updateLoginButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_feedback:
                openFeedback();
                break;

            case R.id.setting_rate_us:
                // If opening the URL throws, for example when no app can handle it, a failure
                // toast is shown instead. The praise-dialog flag is cleared only after
                // startActivity returns, so a failed launch leaves it unchanged.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(com.renvozo.library.common.res.ResourceUtil.getString(R.string.software_grade_url))));
                    PromptSettings.setShowPraiseDialog(activity, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(activity, R.string.open_failed);
                }
                break;

            case R.id.setting_language:
                activity.startActivity(new Intent(activity, LanguageSettingActivity.class));
                break;

            case R.id.setting_camera:
                activity.startActivity(new Intent(activity, CameraSettingActivity.class));
                break;

            case R.id.btn_setting_camera_effect:
                activity.startActivity(new Intent(activity, EffectSettingActivity.class));
                break;

            // The same button logs out or starts login, depending on the account type checked at
            // tap time.
            case R.id.btn_login:
                if (AccountManager.isTypeOneAccount()) {
                    showLogoutDialog();
                } else {
                    activity.startActivity(new Intent(activity, AccountGuideActivity.class));
                }
                break;

            case R.id.setting_about:
                activity.startActivity(new Intent(activity, AboutActivity.class));
                break;

            // Behaves like handleBackKey: finish, then the push-down exit transition.
            case R.id.btn_close:
                activity.finish();
                TransitionUtils.overridePushDownTransition(activity);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the logout dialog before the activity is torn down so that it does not outlive
        // its window.
        getView().dismissDialog();
        super.onDestroy();
    }
}
