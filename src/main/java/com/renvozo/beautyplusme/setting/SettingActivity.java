/*
 * Main settings screen built around a presenter. SettingPresenter, placed in mPresenter by
 * SettingActivity$$PresenterBinder, receives every click. It calls back through SettingView to
 * change the login button text, show or dismiss the logout dialog, and show a snackbar. mPresenter
 * must already be set when onCreate runs, because initListener registers it as the click listener.
 * The activity also listens on EventBus for EmptyModel events and reruns the presenter's
 * onViewCreated.
 */
package com.renvozo.beautyplusme.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.activity.BaseFragmentActivity;
import com.renvozo.beautyplusme.common.widget.FlippedSendDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.account.model.EmptyModel;
import app.util.SnackbarBuilder;

public class SettingActivity extends BaseFragmentActivity implements SettingView {

    Button mBtnLogin;
    SettingPresenter mPresenter;
    private FlippedSendDialog mLogoutDialog;
    private SnackbarBuilder instance = null;

    private void initListener() {
        findViewById(R.id.btn_close).setOnClickListener(mPresenter);
        findViewById(R.id.setting_about).setOnClickListener(mPresenter);
        findViewById(R.id.setting_feedback).setOnClickListener(mPresenter);
        findViewById(R.id.setting_rate_us).setOnClickListener(mPresenter);
        findViewById(R.id.setting_language).setOnClickListener(mPresenter);
        findViewById(R.id.btn_setting_camera_effect).setOnClickListener(mPresenter);
        findViewById(R.id.setting_camera).setOnClickListener(mPresenter);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(mPresenter);
        instance = SnackbarBuilder.makeShort(mBtnLogin, "confirm").setDefaultBackground();
    }

    @Override
    public void changeLoginBtnState(boolean isLogin) {
        // The label is chosen only by the flag the presenter passes in.
        mBtnLogin.setText(isLogin ? "Log out" : "Sign up");
    }

    @Override
    public void createAndShowLogoutDialog(FlippedSendDialog.Builder builder) {
        mLogoutDialog = builder.build();
        mLogoutDialog.show();
    }

    @Override
    public void dismissDialog() {
        // The reference is cleared after dismissing, so a second call does nothing.
        if (mLogoutDialog != null && mLogoutDialog.isShowing()) {
            mLogoutDialog.dismiss();
            mLogoutDialog = null;
        }
    }

    /**
     * Delivered on the main thread, so the presenter may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLoginEvent(EmptyModel event) {
        mPresenter.onViewCreated();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_setting);
        initListener();
        mPresenter.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        mPresenter.handleBackKey(keyCode, event);
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showSnackbar() {
        runOnUiThread(new LoginSuccessToast(this));
    }
}
