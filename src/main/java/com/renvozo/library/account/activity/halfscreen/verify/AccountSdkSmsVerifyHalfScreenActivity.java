/*
 * Shows the SMS code entry screen pinned to the bottom, for the area code, phone and bind mode
 * carried in the intent. A 60-second countdown starts in onCreate. While it runs, the resend label
 * cannot be clicked and any close request opens a confirm dialog instead of finishing. When the
 * code view reports complete input, requestVerify runs SmsVerifyTask with a callback that holds
 * this activity weakly. Once the countdown ends, the resend label clears the input, checks again,
 * restarts the countdown and sends a new SmsSendTask. The volatile timeTicking flag links the
 * timer with the back and resend handlers.
 */
package com.renvozo.library.account.activity.halfscreen.verify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.analytics.AccountSdkAnalytics;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.presenter.sms.SmsSendTask;
import com.renvozo.library.account.ui.loading.AccountSdkLoadingDialog;
import com.renvozo.library.account.util.LoginFlowHelper;
import com.renvozo.library.account.util.phone.PhoneValidator;
import com.renvozo.library.account.widget.AccountSdkHalfScreenTitleBar;
import com.renvozo.library.account.widget.AccountSdkSimpleDialog;
import com.renvozo.library.account.widget.AccountSdkVerifyCode;

import java.lang.ref.WeakReference;

public class AccountSdkSmsVerifyHalfScreenActivity extends BaseAccountSdkActivity implements SmsSendTask.SmsSendCallback {
    // 倒计时时间为60000毫秒
    private static final int COUNTDOWN_MILLIS = 60000;

    /**
     * These three keys must match between start, which writes the extras, and readIntentExtras,
     * which reads them.
     */
    private static final String KEY_PHONE_NUMBER = "phoneNumber";
    private static final String KEY_AREA_CODE = "areaCode";
    private static final String KEY_BIND_UI_MODE = "bindUIMode";

    private String phoneNumber;
    private String areaCode;
    private AccountSdkVerifyCode verifyCodeView;
    private TextView remainTimeView;
    private CountDownTimer countDownTimer;
    private VerifyRequestCallback verifyCallback;
    /**
     * Appended to the seconds count on each tick. It must be loaded before the timer starts,
     * because String.concat throws NullPointerException on null.
     */
    private String countDownSuffix;
    private BindUIMode uiMode;
    /**
     * Set true on every tick and false in onCountDownFinished; both the back handling and the
     * resend handler read it.
     */
    private volatile boolean timeTicking;
    private AccountSdkSimpleDialog backDialog;
    private SmsSendTask verifyPresenter;

    private void onBackRequested() {
        Log.i("AccountSDK", "---- goBack mTimeTicking ? " + timeTicking);
        AccountSdkAnalytics.logEvent("12", "2", "C12A2L2S2");
        //用户还执着于当前页面，请狠狠的弹窗
        if (timeTicking) {
            showBackDialog();
        } else {
            finish();
        }
    }

    /**
     * Must run after initViews, because the timer writes to remainTimeView.
     */
    private void initCountDownText() {
        countDownSuffix = getApplicationContext().getResources().getString(R.string.accountsdk_count_down_seconds);
        startCountDown();
    }

    private void initViews() {
        AccountSdkHalfScreenTitleBar halfScreenTitleBar = findViewById(R.id.title_bar);
        halfScreenTitleBar.setOnCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackRequested();
            }
        });

        // The hint is set only when both values are non-empty. For example, area code "44" and
        // phone "123456" appear as "+44 123456".
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(areaCode)) {
            TextView phoneHint = findViewById(R.id.tv_login_sms_phone_msg);
            phoneHint.setText(getApplicationContext().getResources().getString(R.string.accountsdk_verify_msg, "+" + areaCode + " " + phoneNumber));
        }

        remainTimeView = (TextView) findViewById(R.id.tv_remain_time);
        // Starts unclickable; only onCountDownFinished makes it clickable.
        remainTimeView.setClickable(false);
        remainTimeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while ticking, and also taps within 1000 ms of the previous one.
                if (timeTicking) {
                    return;
                }
                if (isFastClick(1000L)) {
                    return;
                }
                //清除输入框内容
                verifyCodeView.clearInput();
                //统计
                AccountSdkAnalytics.logEvent("12", "2", "C12A2L2S4");

                if (!PhoneValidator.validate(AccountSdkSmsVerifyHalfScreenActivity.this, areaCode, phoneNumber)) {
                    return;
                }
                //判断网络
                if (!AccountSdkLoadingDialog.checkNetworkAvailable(AccountSdkSmsVerifyHalfScreenActivity.this, true)) {
                    return;
                }
                // The countdown restarts before sending, so the label locks again right away.
                startCountDown();
                verifyPresenter = new SmsSendTask(AccountSdkSmsVerifyHalfScreenActivity.this, areaCode, phoneNumber);
                LoginFlowHelper.startSmsVerify(AccountSdkSmsVerifyHalfScreenActivity.this, SceneType.HALF_SCREEN, areaCode, phoneNumber, verifyPresenter);
            }
        });

        verifyCodeView = (AccountSdkVerifyCode) findViewById(R.id.pc_login_verify_code);

        verifyCodeView.setInputCompleteListener(new AccountSdkVerifyCode.InputCompleteListener() {
            @Override
            public void onInputChanged() {
            }

            @Override
            public void onInputComplete() {
                AccountSdkAnalytics.logEvent("12", "2", "C12A2L2S5");
                requestVerify();
            }
        });

        findViewById(R.id.v_shadow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackRequested();
            }
        });
    }

    /**
     * Puts the request-again text on the label, makes it clickable and clears timeTicking.
     */
    private void onCountDownFinished() {
        remainTimeView.setText(getApplicationContext().getResources().getString(R.string.accountsdk_login_request_again));
        remainTimeView.setClickable(true);
        timeTicking = false;
    }

    private void readIntentExtras() {
        phoneNumber = getIntent().getStringExtra(KEY_PHONE_NUMBER);
        areaCode = getIntent().getStringExtra(KEY_AREA_CODE);
        // May be null when the caller passed a null mode; it is forwarded as is to SmsVerifyTask.
        uiMode = (BindUIMode) getIntent().getSerializableExtra(KEY_BIND_UI_MODE);
    }

    private void startCountDown() {
        // One timer is created and reused across resends; each start() begins a new 60-second run
        // ticking every 1000 ms.
        if (countDownTimer == null) {

            countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates: 42500 ms left shows as "42" followed by the
                    // suffix.
                    remainTimeView.setText(String.valueOf(millisUntilFinished / 1000).concat(countDownSuffix));
                    remainTimeView.setClickable(false);
                    timeTicking = true;
                }

                @Override
                public void onFinish() {
                    onCountDownFinished();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Checks the network, shows loading, then runs SmsVerifyTask with the entered code. The
     * callback is stored so onDestroy can drop it.
     */
    private void requestVerify() {
        if (!AccountSdkLoadingDialog.checkNetworkAvailable(this, true)) {
            return;
        }

        AccountSdkLoadingDialog.showLoading(this);
        verifyCallback = new VerifyRequestCallback(this);
        new SmsVerifyTask().execute(this, areaCode, phoneNumber, verifyCodeView.getInputCode(), uiMode, verifyCallback);
    }

    /**
     * With destroyed set to true, only the timer is cancelled and the views are left alone. With
     * false, the label also resets to its clickable request-again state.
     */
    private void cancelCountDown(boolean destroyed) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (!destroyed) {
            onCountDownFinished();
        }
    }

    /**
     * A new dialog is built on each call and cannot be dismissed by tapping outside it. The left
     * button reopens the keyboard on the code field; the right button closes the screen.
     */
    public void showBackDialog() {
        verifyCodeView.getEditText().clearFocus();

        backDialog = new AccountSdkSimpleDialog.Builder(this).setCancelable(false)
                .setTitle(getApplicationContext().getResources().getString(R.string.accountsdk_login_dialog_title))
                .setMessage(getApplicationContext().getResources().getString(R.string.accountsdk_login_verify_dialog_content))
                .setLeftButtonText(getApplicationContext().getResources().getString(R.string.accountsdk_back))
                .setRightButtonText(getApplicationContext().getResources().getString(R.string.accountsdk_login_verify_dialog_cancel))
                .setListener(new AccountSdkSimpleDialog.AccountSdkSimpleDialogListener() {
                    @Override
                    public void onLeftClick() {
                        AccountSdkLoadingDialog.showKeyboard(AccountSdkSmsVerifyHalfScreenActivity.this, verifyCodeView.getEditText());
                    }

                    @Override
                    public void onRightClick() {
                        finish();
                    }

                    @Override
                    public void onDismiss() {
                    }
                })
                .build();
        backDialog.show();
        Log.i("AccountSDK", "----  Dialog.show()");
    }

    @Override
    public void showKeyboard() {
        if (isFinishing()) {
            return;
        }
        AccountSdkLoadingDialog.showKeyboard(AccountSdkSmsVerifyHalfScreenActivity.this, verifyCodeView.getEditText());
    }

    @Override
    public void finish() {
        // Hides the keyboard and turns off focus on the code field before finishing; onStart turns
        // focusability back on.
        if (verifyCodeView.getEditText() != null) {
            AccountSdkLoadingDialog.hideKeyboard(this, verifyCodeView.getEditText());
            verifyCodeView.getEditText().setFocusable(false);
            verifyCodeView.getEditText().clearFocus();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e("AccountSDK", "onBackPressed");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged only on a fresh create, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            AccountSdkAnalytics.logEvent("12", "1", "C12A1L2");
        }

        setContentView(R.layout.accountsdk_login_verify_phone_activity);
        // Makes the window fill the screen with its content anchored to the bottom edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);

        //获取页面传值
        readIntentExtras();

        //初始化控件
        initViews();

        //初始化倒计时文案
        initCountDownText();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy. cancelCountDown(true) then stops the
        // timer without touching the views, and the references are dropped.
        if (backDialog != null) {
            backDialog.dismiss();
        }
        super.onDestroy();
        cancelCountDown(true);
        verifyCallback = null;
        verifyPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("AccountSDK", "onKeyDown: " + (keyCode == KeyEvent.KEYCODE_BACK));
        // The back key is consumed and sent through onBackRequested, so a running countdown asks
        // before closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackRequested();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (verifyCodeView.getEditText() != null) {
            verifyCodeView.getEditText().setFocusable(true);
            verifyCodeView.getEditText().requestFocus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (verifyCodeView.getEditText() != null) {
            verifyCodeView.getEditText().clearFocus();
            AccountSdkLoadingDialog.hideKeyboard(this, verifyCodeView.getEditText());
        }
    }

    public static void start(Activity activity, String areaCode, String phone, @Nullable BindUIMode uiMode) {
        Intent intent = new Intent(activity, AccountSdkSmsVerifyHalfScreenActivity.class);
        intent.putExtra(KEY_PHONE_NUMBER, phone);
        intent.putExtra(KEY_AREA_CODE, areaCode);
        // The mode is stored even when null and is read back as null.
        intent.putExtra(KEY_BIND_UI_MODE, uiMode);
        activity.startActivity(intent);
    }

    @Override
    public void onPhoneVerifyRequired(String areaCode, String phone) {
        // no-op
    }

    /**
     * A static class that holds the activity only through a WeakReference, so a pending verify
     * task does not keep a destroyed activity alive.
     */
    private static class VerifyRequestCallback implements SmsVerifyTask.SmsVerifyCallback {

        private final WeakReference<AccountSdkSmsVerifyHalfScreenActivity> activityRef;

        VerifyRequestCallback(AccountSdkSmsVerifyHalfScreenActivity activity) {
            this.activityRef = new WeakReference<AccountSdkSmsVerifyHalfScreenActivity>(activity);
        }

        @Override
        public void onError(final int errorCode) {
            final AccountSdkSmsVerifyHalfScreenActivity target = activityRef.get();
            if (target != null && !target.isFinishing()) {
                // The work is posted with runOnUiThread, so the view changes happen on the main
                // thread whichever thread calls onError.
                target.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the activity may start finishing between posting
                        // and running.
                        if (!target.isFinishing()) {
                            AccountSdkLoadingDialog.showKeyboard(target, target.verifyCodeView.getEditText());
                            // Only for error code 20162 is the countdown cancelled early with the
                            // label made clickable; other codes just reopen the keyboard.
                            if (errorCode == 20162) {
                                target.cancelCountDown(false);
                            }
                        }
                    }
                });
            }
        }
    }
}
