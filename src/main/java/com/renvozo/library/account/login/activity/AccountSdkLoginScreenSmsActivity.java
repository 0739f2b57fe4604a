/*
 * Runs the SMS-code login screen: the user enters a phone number, agrees to the terms, requests a
 * six-digit code and is logged in once the code is typed. Clicks go through onClick, which
 * validates input and calls requestSmsCode; a successful code request starts a CountDownTimer that
 * locks the phone field and the request button until it ends. The code field's watcher calls
 * loginBySmsVerify as soon as six characters are entered. The HTTP callbacks touch views through
 * the runOnUiThread helpers. mIsCountingDown, mCountdownSeconds and mCountDownTimer are the shared
 * countdown state that back navigation, dialogs and error handling all read or reset.
 */
package com.renvozo.library.account.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.renvozo.grace.http.HttpRequest;
import com.renvozo.grace.http.callback.TextResponseCallback;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.analytics.AccountSdkAnalytics;
import com.renvozo.library.account.bean.AccountSdkLoginResponseBean;
import com.renvozo.library.account.bean.AccountSdkSmsVerifyBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.event.CloseLoginEvent;
import com.renvozo.library.account.helper.login.AccountSdkAgreementUtils;
import com.renvozo.library.account.helper.login.AccountSdkLoadingDialog;
import com.renvozo.library.account.helper.login.UserHistoryHolder;
import com.renvozo.library.account.login.widget.AccountSdkDialog;
import com.renvozo.library.account.login.widget.MaxLengthFilter;
import com.renvozo.library.account.open.AccountSdkOpenApi;
import com.renvozo.library.account.setting.AccountSdkAgreementSettings;
import com.renvozo.library.account.util.AccountSdkHttpHelper;
import com.renvozo.library.account.util.AccountSdkJsonUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkNetworkUtils;
import com.renvozo.library.account.widget.AccountSdkClearEditText;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkLoginScreenSmsActivity extends BaseAccountSdkActivity implements View.OnClickListener {

    /**
     * Inflated layout root, kept so setContentView and the window sizing in onCreate act on the
     * same view.
     */
    private View mRootView;

    private ImageView mCloseLogin;
    private TextView mOtherLogin;
    /**
     * Timer for the current resend countdown; it is replaced on each startCountDown and stopped
     * through cancelCountDown.
     */
    private CountDownTimer mCountDownTimer;
    private AccountSdkClearEditText mPhoneNumber;
    private AccountSdkClearEditText mVerify;
    private Button mVerifyButton;

    private LinearLayout mLinearLayout;

    private CheckBox mAgreementClick;
    private TextView mAgreement;
    private ImageView mPhoneClear;
    /**
     * True from the first countdown tick until the timer is cancelled or finishes; onBackAction
     * and the login error path use it to tell whether a code is pending.
     */
    private boolean mIsCountingDown = false;
    /**
     * Seconds left in the countdown, rewritten on every tick so restartCountDownOnUi can resume
     * from where the timer stood.
     */
    private long mCountdownSeconds = 60;
    /**
     * Dialogs built lazily and reused, except mAppealDialog, which showAppealDialog rebuilds on
     * every call.
     */
    private AccountSdkDialog mPhoneDialog;
    private AccountSdkDialog mVerifyDialog;
    private AccountSdkDialog mAppealDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使用自定义的xml布局
        mRootView = View.inflate(this, R.layout.accountsdk_login_screen_sms_activity, null);
        setContentView(mRootView);
        // Filling the window and anchoring it to the bottom lets the layout sit at the bottom of
        // the screen, with ll_top covering the rest as a tap-to-close area.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);

        initViews();
    }


    @Override
    public void onBackPressed() {
        // Back goes through the same path as the close icon, so a pending code asks for
        // confirmation first.
        onBackAction();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_login_close) {
            onBackAction();

        } else if (i == R.id.ll_top) {
            onBackAction();

        } else if (i == R.id.tv_login_other) {
            AccountSdkAnalytics.trackEvent("2", "2", "C2A2L7");

            // Hands any typed phone number on as a query fragment, for example "&phone=" plus the
            // trimmed digits, or an empty string when the field is blank, then closes this screen.
            AccountSdkOpenApi.startOtherLogin(AccountSdkLoginScreenSmsActivity.this, (!TextUtils.isEmpty(mPhoneNumber.getText().toString().trim())) ? "&phone=" + mPhoneNumber.getText().toString().trim() : "");
            finish();
        } else if (i == R.id.iv_login_phone) {
            showPhoneDialog();

        } else if (i == R.id.btn_login_verify) {
            // Order of checks: network first, then agreement, then phone format; only when all
            // three pass is a code requested.
            if (AccountSdkNetworkUtils.isNetworkAvailable(this)) {
                if (mAgreementClick.isChecked()) {

                    String phone = mPhoneNumber.getText().toString();
                    // A phone number is valid only if it starts with "1" and is exactly 11
                    // characters long, so a "1" followed by ten digits passes while a 10-digit
                    // number or one starting with "2" shows the error toast. The same test is
                    // repeated in the watchers and the checkbox listener.
                    if (!TextUtils.isEmpty(phone) && phone.startsWith("1") && phone.length() == 11) {
                        AccountSdkAnalytics.trackEvent("4", "2", "C4A2L1S1");
                        requestSmsCode(phone);
                        // 设置不可输入
                        mPhoneNumber.setFocusable(false);
                        mPhoneNumber.setFocusableInTouchMode(false);
                        mVerify.setFocusable(true);
                        mVerify.setFocusableInTouchMode(true);
                    } else {
                        showToastById(R.string.accountsdk_login_phone_error);
                    }
                } else {
                    //显示需要同意协议的dialog
                    AccountSdkAgreementUtils.showAgreementDialog(this, 1);
                }
            } else {
                showToastById(R.string.accountsdk_error_network);
            }
        }
    }

    /**
     * Requests an SMS code for the given phone asynchronously and shows a loading dialog until the
     * reply or an exception arrives.
     */
    private void requestSmsCode(final String phone) {

        AccountSdkLoadingDialog.show(this);

        HttpRequest httpRequest = new HttpRequest();

        final String url = AccountSdkOpenApi.getApiHost() + AccountSdkHttpHelper.PATH_SMS_VERIFY_CODE;
        httpRequest.setUrl(url);

        // The shared common parameters are extended with the phone, its country-code field and the
        // login scene before setupRequest attaches them to the request.
        final HashMap paramsGet = AccountSdkHttpHelper.getCommonParams();

        paramsGet.put("phone_cc", "86");
        paramsGet.put("phone", phone);
        paramsGet.put("login_scene_type", "pop_ups");
        AccountSdkHttpHelper.setupRequest(httpRequest, false, "", paramsGet);
        httpRequest.addHeader("Access-Token", "");
        AccountSdkHttpHelper.getHttpClient().requestAsync(httpRequest, new TextResponseCallback() {
            @Override
            public void onResponse(int responseCode, Map<String, List<String>> headers, String responseBody) {
                AccountSdkLoadingDialog.dismiss(AccountSdkLoginScreenSmsActivity.this);
                // Only HTTP 200 bodies are parsed; any other status shows the network error and
                // unlocks the phone field.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.debug("requestSmsVerify:" + responseBody);
                    }
                    try {
                        AccountSdkSmsVerifyBean smsVerifyBean = AccountSdkJsonUtils.fromJson(responseBody, AccountSdkSmsVerifyBean.class);
                        if (smsVerifyBean != null) {
                            AccountSdkSmsVerifyBean.MetaBean meta = smsVerifyBean.getMeta();
                            // Meta code 0 starts a fresh 60-second countdown. Code 40719 with a
                            // message opens the appeal dialog for this phone, and any other code
                            // with a message shows it as a toast; both re-enable the phone field.
                            if (meta != null && meta.getCode() == 0) {
                                // 开始验证码倒计时
                                startCountDownOnUi();

                            } else if (meta != null && meta.getCode() == 40719 && !TextUtils.isEmpty(meta.getMsg())) {
                                enablePhoneInput();
                                showAppealDialogAsync(meta.getMsg(), phone);
                            } else if (meta != null && !TextUtils.isEmpty(meta.getMsg())) {
                                showToast(meta.getMsg());
                                enablePhoneInput();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToastById(R.string.accountsdk_error_network);
                    enablePhoneInput();
                }
            }

            @Override
            public void onException(HttpRequest request, Exception e) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("AccountSdkLoginActivity requestSmsVerify:onException " + e.toString());
                }

                AccountSdkLoadingDialog.dismiss(AccountSdkLoginScreenSmsActivity.this);
                enablePhoneInput();
            }
        });
    }

    /**
     * While a code is pending, leaving asks for confirmation through the verify dialog; otherwise
     * the screen closes at once.
     */
    public void onBackAction() {
        if (mIsCountingDown) {
            showVerifyDialog();

        } else {

            closeScreen();
        }
    }

    /**
     * Stops the timer without running onFinish, so the button keeps its countdown text until
     * resetVerifyButton is called. The flag is cleared only when a timer exists.
     */
    public void cancelCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();

            mIsCountingDown = false;
        }
    }

    /**
     * Cancelling first keeps the timer from firing onTick or onFinish on views of a finishing
     * activity; the CloseLoginEvent post tells any EventBus subscribers that the login flow has
     * ended.
     */
    public void closeScreen() {
        cancelCountDown();
        finish();
        EventBus.getDefault().post(new CloseLoginEvent());
    }

    /**
     * Binds views and listeners, prefills the phone from UserHistoryHolder, and syncs the
     * agreement checkbox with the stored setting. Called once from onCreate after setContentView,
     * so the findViewById lookups succeed.
     */
    public void initViews() {
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_top);
        mCloseLogin = (ImageView) findViewById(R.id.iv_login_close);
        mOtherLogin = (TextView) findViewById(R.id.tv_login_other);
        mPhoneNumber = (AccountSdkClearEditText) findViewById(R.id.et_login_phone);
        mVerify = (AccountSdkClearEditText) findViewById(R.id.et_login_verify);
        mPhoneClear = (ImageView) findViewById(R.id.iv_login_phone);
        mVerifyButton = (Button) findViewById(R.id.btn_login_verify);
        mAgreementClick = (CheckBox) findViewById(R.id.rb_login_agreement_confirm);
        mAgreement = (TextView) findViewById(R.id.tv_login_agreement);

        mOtherLogin.setVisibility(View.VISIBLE);
        mCloseLogin.setOnClickListener(this);
        mLinearLayout.setOnClickListener(this);
        mOtherLogin.setOnClickListener(this);
        mPhoneClear.setOnClickListener(this);
        mVerifyButton.setOnClickListener(this);

        // 手机输入框监听
        bindTextWatchers();

        // These limits match the checks elsewhere: the phone test needs exactly 11 characters and
        // the code watcher fires at exactly 6.
        mPhoneNumber.setFilters(new InputFilter[]{new MaxLengthFilter(this, 11, "")});
        mVerify.setFilters(new InputFilter[]{new MaxLengthFilter(this, 6, "")});

        AccountSdkUserHistoryBean mAccountSdkUserHistoryBean = UserHistoryHolder.userHistoryBean;
        if (mAccountSdkUserHistoryBean != null) {
            String mPhone = mAccountSdkUserHistoryBean.getPhone();
            if (!TextUtils.isEmpty(mPhone)) {
                mPhoneNumber.setText(mPhone);
            }
        }
        // Puts the cursor after any prefilled number; with no history the length is 0 and the
        // cursor stays at the start.
        mPhoneNumber.setSelection(mPhoneNumber.getText().toString().length());

        //加载富文本
        AccountSdkAgreementUtils.bindAgreementText(this, mAgreement);
        // The checkbox starts from the stored agreement, and every toggle writes it back, so the
        // choice carries over to later screens.
        mAgreementClick.setChecked(AccountSdkAgreementSettings.isAgreed());
        mAgreementClick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AccountSdkAgreementSettings.setAgreed(isChecked);
                // Only the background changes here; the button stays clickable, and onClick checks
                // isChecked again before sending.
                if (!isChecked) {//取消打钩则不可以获取验证码
                    mVerifyButton.setBackgroundResource(R.drawable.accountsdk_common_button_enable_false);
                } else {
                    String phone = mPhoneNumber.getText().toString();
                    // 当手机号输入正确时启用获取验证码按钮
                    if (!TextUtils.isEmpty(phone) && phone.startsWith("1") && phone.length() == 11) {
                        mVerifyButton.setBackgroundResource(R.drawable.accountsdk_common_button_enable_true);
                    }
                }
            }
        });

        AccountSdkAnalytics.trackEvent("4", "1", "C4A1L1");
    }

    /**
     * Lets callbacks off the UI thread stop the timer and restore the request button on the UI
     * thread.
     */
    public void resetVerifyButtonOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 还原倒计时
                cancelCountDown();
                // 发送验证码文字显示
                resetVerifyButton();
            }
        });
    }

    /**
     * Cancels the current timer and starts a new one from mCountdownSeconds as read when the
     * runnable runs; for example, with 42 seconds left the new timer counts down from 42.
     */
    public void restartCountDownOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 还原倒计时
                cancelCountDown();
                // 从剩余秒数重新倒计时
                startCountDown(mCountdownSeconds);
            }
        });
    }

    /**
     * Unlocks the phone field from any thread; used when a code request fails so the user can
     * correct the number.
     */
    public void enablePhoneInput() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPhoneNumber.setEnabled(true);
                mPhoneNumber.setFocusable(true);
                mPhoneNumber.setFocusableInTouchMode(true);
            }
        });
    }

    /**
     * Resets the remaining seconds to 60 before starting, so a fresh code request never resumes a
     * partial countdown.
     */
    public void startCountDownOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCountdownSeconds = 60;
                startCountDown(mCountdownSeconds);
            }
        });
    }

    /**
     * Built once and reused. Confirm passes control to AccountSdkOpenApi.handlePhoneDialogConfirm
     * and then closes this screen; cancel only dismisses.
     */
    public void showPhoneDialog() {
        if (mPhoneDialog == null) {
            mPhoneDialog = new AccountSdkDialog.Builder(AccountSdkLoginScreenSmsActivity.this)
                    .setContent(getString(R.string.accountsdk_login_phone_dialog_content))
                    .setCancelText(getString(R.string.accountsdk_cancel))
                    .setSureText(getString(R.string.accountsdk_login_phone_dialog_confirm))
                    .setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPhoneDialog.dismiss();
                        }
                    }).setOnSureClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPhoneDialog.dismiss();
                            AccountSdkOpenApi.handlePhoneDialogConfirm(AccountSdkLoginScreenSmsActivity.this);
                            closeScreen();
                        }
                    }).create();
        }
        mPhoneDialog.show();
    }

    /**
     * Built once and reused. Here the cancel button, labelled back, closes the screen and drops
     * the pending code, while the sure button only dismisses and leaves the countdown running.
     */
    public void showVerifyDialog() {
        if (mVerifyDialog == null) {
            mVerifyDialog = new AccountSdkDialog.Builder(AccountSdkLoginScreenSmsActivity.this)
                    .setContent(getString(R.string.accountsdk_login_verify_dialog_content))
                    .setCancelText(getString(R.string.accountsdk_back))
                    .setSureText(getString(R.string.accountsdk_login_verify_dialog_cancel))
                    .setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mVerifyDialog.dismiss();
                            closeScreen();
                        }
                    }).setOnSureClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mVerifyDialog.dismiss();
                        }
                    }).create();
        }
        mVerifyDialog.show();
    }

    /**
     * Adds the two watchers: the phone watcher drives the clear icon and the button background,
     * and the code watcher starts login once six characters are typed.
     */
    public void bindTextWatchers() {
        mPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clears the code whenever the phone field is edited from an empty state, and
                // onTextChanged clears it again when the field becomes empty, so a code is never
                // kept for an empty number.
                if (TextUtils.isEmpty(s)) {
                    mVerify.setText("");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    mPhoneClear.setVisibility(View.VISIBLE);
                } else {
                    mPhoneClear.setVisibility(View.GONE);
                    mVerify.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A complete, valid number hides the clear icon and lights the button only if the
                // agreement is checked; anything else shows the icon for non-empty text and greys
                // the button.
                String phone = mPhoneNumber.getText().toString();
                // 当手机号输入正确时启用获取验证码按钮
                if (!TextUtils.isEmpty(phone) && phone.startsWith("1") && phone.length() == 11) {
                    mPhoneClear.setVisibility(View.GONE);
                    if (mAgreementClick.isChecked()) {
                        mVerifyButton.setBackgroundResource(R.drawable.accountsdk_common_button_enable_true);
                    }
                } else {
                    if (!TextUtils.isEmpty(phone)) {
                        mPhoneClear.setVisibility(View.VISIBLE);
                    }
                    mVerifyButton.setBackgroundResource(R.drawable.accountsdk_common_button_enable_false);
                }
            }
        });


        mVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads both fields again instead of using s, because login needs the phone as
                // well as the code.
                String verify = mVerify.getText().toString();
                String phone = mPhoneNumber.getText().toString();
                // Login fires only at exactly six characters, so a shorter code does nothing. An
                // empty phone and a malformed phone get different toasts.
                if (!TextUtils.isEmpty(verify) && verify.length() == 6) {

                    if (!TextUtils.isEmpty(phone) && phone.startsWith("1") && phone.length() == 11) {


                        if (AccountSdkNetworkUtils.isNetworkAvailable(AccountSdkLoginScreenSmsActivity.this)) {
                            // 验证登录
                            loginBySmsVerify(mPhoneNumber.getText().toString(), mVerify.getText().toString());
                        } else {
                            showToastById(R.string.accountsdk_error_network);
                        }
                    } else {
                        if (TextUtils.isEmpty(phone)) {
                            showToastById(R.string.accountsdk_login_phone_null);
                        } else {
                            showToastById(R.string.accountsdk_login_phone_error);
                        }
                    }

                }
            }
        });
    }

    /**
     * Restores the idle state after a countdown: the button reads as a request-again label and is
     * enabled, the phone field is editable and focusable, and the countdown flag is cleared. Runs
     * on the UI thread from onFinish or resetVerifyButtonOnUi.
     */
    public void resetVerifyButton() {
        mVerifyButton.setText(getResources().getString(R.string.accountsdk_login_request_again));
        mVerifyButton.setEnabled(true);
        mVerifyButton.setBackgroundResource(R.drawable.accountsdk_common_button_enable_true);
        mPhoneNumber.setEnabled(true);
        mPhoneNumber.setFocusable(true);
        mPhoneNumber.setFocusableInTouchMode(true);

        mIsCountingDown = false;
    }

    /**
     * Sends the phone and code with the client secret and a phone-code grant type; the reply
     * decides between finishing login, appeal and retry.
     */
    private void loginBySmsVerify(String phone, String smsVerify) {
        AccountSdkLoadingDialog.show(this);

        HttpRequest httpRequest = new HttpRequest();

        final String url = AccountSdkOpenApi.getApiHost() + AccountSdkHttpHelper.PATH_LOGIN;
        httpRequest.setUrl(url);
        HashMap<String, String> paramsPost = AccountSdkHttpHelper.getCommonParams();
        paramsPost.put("client_secret", AccountSdkOpenApi.getClientSecret());
        paramsPost.put("grant_type", "phone_login_by_login_verify_code");
        paramsPost.put("phone_cc", "86");
        paramsPost.put("phone", phone);
        paramsPost.put("verify_code", smsVerify);
        paramsPost.put("login_scene_type", "pop_ups");

        AccountSdkHttpHelper.setupRequest(httpRequest, false, "", paramsPost);
        httpRequest.addHeader("Access-Token", "");

        AccountSdkHttpHelper.getHttpClient().requestAsync(httpRequest, new TextResponseCallback() {
            @Override
            public void onResponse(int responseCode, Map<String, List<String>> headers, String responseBody) {
                AccountSdkLoadingDialog.dismiss(AccountSdkLoginScreenSmsActivity.this);
                // Other status codes only close the loading dialog, and the countdown keeps
                // running.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        // 登录响应含有令牌，不写入日志
                        AccountSdkLog.debug("requestLoginBySmsVerify: :" + responseCode);
                    }
                    try {
                        AccountSdkLoginResponseBean responseBean = AccountSdkJsonUtils.fromJson(responseBody, AccountSdkLoginResponseBean.class);
                        if (responseBean != null) {
                            AccountSdkLoginResponseBean.MetaBean metaBean = responseBean.getMeta();
                            // On meta code 0 the success hook runs before the login result, which
                            // is passed on as the response object serialized back to JSON;
                            // analytics then records whether the account went through
                            // registration.
                            if (metaBean != null && metaBean.getCode() == 0) {
                                AccountSdkLoadingDialog.onLoginSuccess(AccountSdkLoginScreenSmsActivity.this);
                                AccountSdkLoadingDialog.handleLoginResult(AccountSdkLoginScreenSmsActivity.this, "", AccountSdkJsonUtils.toJson(responseBean.getResponse()));

                                if (responseBean.getResponse().isRegister_process()) {
                                    AccountSdkAnalytics.trackEvent("4", "3", "C4A3L2");

                                } else {
                                    AccountSdkAnalytics.trackEvent("4", "3", "C4A3L1");
                                }

                            } else if (metaBean != null && metaBean.getCode() == 40719 && !TextUtils.isEmpty(metaBean.getMsg())) {
                                //弹出申诉框
                                showAppealDialogAsync(metaBean.getMsg(), phone);

                            } else if (metaBean != null && !TextUtils.isEmpty(metaBean.getMsg())) {
                                // For other failures with a message, a pending countdown is
                                // restarted from its current seconds. For codes 20161 and 20162
                                // the seconds are reset to 60 and resetVerifyButtonOnUi, queued
                                // after the restart, cancels that timer and re-enables the request
                                // button.
                                showToast(metaBean.getMsg());

                                if (mIsCountingDown) {
                                    restartCountDownOnUi();
                                    if (metaBean.getCode() == 20161 || metaBean.getCode() == 20162) {
                                        mCountdownSeconds = 60;
                                        resetVerifyButtonOnUi();
                                    }
                                }
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onException(HttpRequest request, Exception e) {
                AccountSdkLoadingDialog.dismiss(AccountSdkLoginScreenSmsActivity.this);
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.debug("AccountSdkLoginActivity requestLoginBySmsVerify:onException " + e.toString());
                }
            }
        });
    }

    /**
     * Starts a timer of seconds times 1000 ms that ticks once per second; each tick refreshes the
     * label and keeps the button and phone field disabled.
     */
    public void startCountDown(long seconds) {
        mCountDownTimer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick at 59,990 ms shows "59s" and sets
                // mCountdownSeconds to 59.
                mCountdownSeconds = millisUntilFinished / 1000L;
                mVerifyButton.setText(mCountdownSeconds + "s");
                mVerifyButton.setEnabled(false);
                mVerifyButton.setBackgroundResource(R.drawable.accountsdk_common_button_enable_false);
                mPhoneNumber.setEnabled(false);
                mIsCountingDown = true;
            }

            @Override
            public void onFinish() {
                // When the timer ends on its own the request button comes back without
                // cancelCountDown, because the timer is already done.
                resetVerifyButton();
            }
        }.start();
    }

    /**
     * Shows a non-cancellable dialog with the server message. Confirm opens the appeal web page
     * for this phone and closes the screen; cancel only dismisses, leaving the screen open.
     */
    public void showAppealDialog(String msg, String phone) {
        // 每次按当前的提示和手机号重新创建
        mAppealDialog = new AccountSdkDialog.Builder(AccountSdkLoginScreenSmsActivity.this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setContent(msg)
                .setCancelText(getString(R.string.accountsdk_cancel))
                .setSureText(getString(R.string.accountsdk_sure))
                .setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAppealDialog.dismiss();
                    }
                }).setOnSureClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击确定的时候直接跳到申诉页面
                        mAppealDialog.dismiss();
                        // The phone is appended as it was validated, 11 characters starting with
                        // "1", along with a fixed country-code parameter.
                        AccountSdkOpenApi.openWebPage(AccountSdkLoginScreenSmsActivity.this, "#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=13&phone=" + phone + "&phone_cc=86");
                        closeScreen();
                    }
                }).create();
        mAppealDialog.show();
    }

    /**
     * Entry point for the HTTP callbacks, so the dialog is built and shown on the UI thread.
     */
    public void showAppealDialogAsync(final String msg, final String phone) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAppealDialog(msg, phone);
            }
        });

    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity, such as an
     * application context.
     */
    public static void start4(Context context) {
        Intent intent = new Intent(context, AccountSdkLoginScreenSmsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
