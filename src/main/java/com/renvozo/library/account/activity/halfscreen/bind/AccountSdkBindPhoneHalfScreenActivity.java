/*
 * Runs a screen pinned to the bottom of a full-size window where the user types a phone number to
 * bind, with a bottom button row picked by a BindUIMode read from the launching intent. onCreate
 * sends the user to SDK init if the SDK is not ready; otherwise it reads the mode, sets the layout
 * and wires the views. Each edit updates the question icon, the bind button's enabled state and
 * validation. Bind checks the input and the network, then hands a new SmsSendTask to
 * LoginFlowHelper. When onPhoneVerifyRequired is called, the SMS verify screen opens with the same
 * mode and this one closes.
 */
package com.renvozo.library.account.activity.halfscreen.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.halfscreen.verify.AccountSdkSmsVerifyHalfScreenActivity;
import com.renvozo.library.account.analytics.AccountSdkAnalytics;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.BindCloseEvent;
import com.renvozo.library.account.login.widget.AccountSdkDialog;
import com.renvozo.library.account.open.AccountSdkOpenApi;
import com.renvozo.library.account.presenter.sms.SmsSendTask;
import com.renvozo.library.account.ui.loading.AccountSdkLoadingDialog;
import com.renvozo.library.account.util.LoginFlowHelper;
import com.renvozo.library.account.util.phone.PhoneValidator;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkHalfScreenTitleBar;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkBindPhoneHalfScreenActivity extends BaseAccountSdkActivity implements SmsSendTask.SmsSendCallback {

    /**
     * Extra key shared by start, startFromFragment and readUiModeFromIntent, so all three must use
     * this same constant.
     */
    private static final String KEY_UI_MODE = "ui_mode";

    private AccountSdkClearEditText phoneEditText;
    private TextView areaCodeView;
    private View questionIcon;
    private View bindButton;

    /**
     * Null when the inflated button layout has no btn_ignore view; bindListeners only attaches a
     * listener when it is non-null.
     */
    @Nullable
    private View ignoreButton;

    /**
     * Null when the inflated layout has no btn_cancel view, which is why its listener is guarded.
     */
    @Nullable
    private View cancelButton;
    /**
     * Built on the first question-icon tap and reused on later taps; onDestroy dismisses it.
     */
    private AccountSdkDialog overseasDialog;
    private BindUIMode uiMode;
    /**
     * phoneNumber and areaCode are snapshots taken by readPhoneInput, so they can lag the views
     * until it is called again.
     */
    private String phoneNumber;
    private String areaCode;
    /**
     * Holds the SmsSendTask from the latest bind tap; onDestroy clears it.
     */
    private SmsSendTask bindPresenter;

    /**
     * Falls back to CANCEL_AND_BIND when the extra is absent, for example when start got a null
     * mode. Without this, the switch in initViews would throw NullPointerException on a null enum.
     */
    private void readUiModeFromIntent() {
        uiMode = (BindUIMode) getIntent().getSerializableExtra(KEY_UI_MODE);
        if (uiMode == null) {
            uiMode = BindUIMode.CANCEL_AND_BIND;
        }
    }

    /**
     * Removes every "+" and then trims, so an area code of "+44 " becomes "44"; the phone number
     * is only trimmed.
     */
    public void readPhoneInput() {
        areaCode = areaCodeView.getText().toString().replace("+", "").trim();
        phoneNumber = phoneEditText.getText().toString().trim();
    }

    /**
     * Must run after setContentView and readUiModeFromIntent, because it looks up layout views and
     * switches on uiMode.
     */
    public void initViews() {
        questionIcon = findViewById(R.id.iv_question);
        areaCodeView = findViewById(R.id.tv_login_phone_areacode);
        phoneEditText = findViewById(R.id.et_login_phone_num);
        ViewStub bottomStub = findViewById(R.id.vs_bottom_buttons);

        final int layoutId;
        switch (uiMode) {
            case IGNORE_AND_BIND:
                layoutId = R.layout.accountsdk_ignore_and_bind;
                break;
            // Putting default beside CANCEL_AND_BIND gives every mode other than IGNORE_AND_BIND
            // the cancel layout.
            default:
            case CANCEL_AND_BIND:
                layoutId = R.layout.accountsdk_cancel_and_bind;
                break;
        }

        // ViewStub.setLayoutInflater exists only from API 16, hence the version check; older
        // devices use the stub's default inflater.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection NewApi
            bottomStub.setLayoutInflater(LayoutInflater.from(this));
        }
        bottomStub.setLayoutResource(layoutId);
        // A ViewStub can be inflated only once, because inflating removes it from its parent, so
        // initViews must run once per activity instance.
        View buttons = bottomStub.inflate();

        // bindButton is used later without a null check, so every button layout must contain
        // btn_bind, while btn_ignore and btn_cancel may be missing.
        bindButton = buttons.findViewById(R.id.btn_bind);
        ignoreButton = buttons.findViewById(R.id.btn_ignore);
        cancelButton = buttons.findViewById(R.id.btn_cancel);

        bindListeners();
    }

    @Override
    public void showKeyboard() {
        // Skipped while finishing, so the keyboard is not raised on a screen that is closing.
        if (phoneEditText != null && !isFinishing()) {
            phoneEditText.requestFocus();
            AccountSdkLoadingDialog.showKeyboard(AccountSdkBindPhoneHalfScreenActivity.this, phoneEditText);
        }
    }

    public void bindListeners() {
        questionIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click check drops quick repeat taps, so the dialog is not shown twice.
                if (isFastClick()) {
                    return;
                }
                showOverseasDialog();
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field hides the icon; afterTextChanged leaves it hidden because it
                // only acts on non-empty text.
                if (s.length() == 0) {
                    questionIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String tmp = s.toString();
                if (!TextUtils.isEmpty(tmp)) {
                    // The icon is hidden only for 11 characters that start with "1". For example,
                    // "12345678901" hides it, while "123" or "4412345678" shows it.
                    if (tmp.startsWith("1") && tmp.length() == 11) {
                        questionIcon.setVisibility(View.GONE);
                    } else {
                        questionIcon.setVisibility(View.VISIBLE);
                    }
                }
                // Must come after the visibility change above, because updateBindButton reads the
                // icon's visibility.
                updateBindButton();
                //validate the phone number
                readPhoneInput();
                // This call uses the overload that also receives the edit text. Its result gates
                // nothing here; the bind tap validates again.
                PhoneValidator.validate(AccountSdkBindPhoneHalfScreenActivity.this, areaCode, phoneNumber, phoneEditText);
            }
        });

        bindButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSdkAnalytics.logEvent("12", "2", "C12A2L1S1");
                readPhoneInput();
                // Stops without sending when validation fails or when the network check returns
                // false.
                if (!PhoneValidator.validate(AccountSdkBindPhoneHalfScreenActivity.this, areaCode, phoneNumber)) {
                    return;
                }
                //network conditions
                if (!AccountSdkLoadingDialog.checkNetworkAvailable(AccountSdkBindPhoneHalfScreenActivity.this, true)) {
                    return;
                }

                // Each tap builds a new task and stores it in bindPresenter before LoginFlowHelper
                // starts the SMS step with it.
                bindPresenter = new SmsSendTask(AccountSdkBindPhoneHalfScreenActivity.this, areaCode, phoneNumber);
                LoginFlowHelper.startSmsVerify(AccountSdkBindPhoneHalfScreenActivity.this, SceneType.HALF_SCREEN, areaCode, phoneNumber, bindPresenter);
            }
        });

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountSdkAnalytics.logEvent("12", "2", "C12A2L1S3");
                    finish();
                }
            });
        }

        AccountSdkHalfScreenTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSdkAnalytics.logEvent("12", "2", "C12A2L1S2");
                finish();
            }
        });

        if (ignoreButton != null) {
            ignoreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountSdkAnalytics.logEvent("12", "2", "C12A2L1S4");
                    // Posts BindCloseEvent(true) on the default EventBus before finishing, so
                    // subscribers receive it even though this screen then closes.
                    EventBus.getDefault().post(new BindCloseEvent(true));
                    finish();
                }
            });
        }

        // Tapping the v_shadow view closes the screen and logs the same event as the title-bar
        // close and the back key.
        findViewById(R.id.v_shadow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSdkAnalytics.logEvent("12", "2", "C12A2L1S2");
                finish();
            }
        });
    }

    /**
     * Enabled only when the question icon is hidden and the field is not empty. For example,
     * "12345678901" enables it, while "123" shows the icon and disables it.
     */
    public void updateBindButton() {
        bindButton.setEnabled(questionIcon.getVisibility() == View.GONE && phoneEditText.getText().length() > 0);
    }

    public void showOverseasDialog() {
        // Built only once; later taps show the same instance again.
        if (overseasDialog == null) {
            overseasDialog = new AccountSdkDialog.Builder(AccountSdkBindPhoneHalfScreenActivity.this)
                    .setContent(getString(R.string.accountsdk_login_oversea_phone_dialog_content))
                    .setCancelText(getString(R.string.accountsdk_cancel))
                    .setConfirmText(getString(R.string.accountsdk_oversea_bind))
                    .setOnCancelClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            overseasDialog.dismiss();
                        }
                    })
                    .setOnConfirmClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            overseasDialog.dismiss();
                            // Confirm opens a web URL whose extra query text depends on
                            // isAllowAssoc: either "&allow_assoc=1" or "&phone=" followed by the
                            // raw, untrimmed field text. This screen then closes.
                            if (AccountSdkOpenApi.isAllowAssoc()) {
                                AccountSdkOpenApi.openWebUrl(AccountSdkBindPhoneHalfScreenActivity.this, "&allow_assoc=1");
                            } else {
                                AccountSdkOpenApi.openWebUrl(AccountSdkBindPhoneHalfScreenActivity.this, "&phone=" + phoneEditText.getText().toString());
                            }
                            finish();
                        }
                    }).create();
        }
        overseasDialog.show();
    }

    @Override
    public void finish() {
        // The null check covers the case where onCreate finished before initViews ran.
        // Focusability is turned off here and turned back on in onStart.
        if (phoneEditText != null) {
            AccountSdkLoadingDialog.hideKeyboard(this, phoneEditText);
            phoneEditText.setFocusable(false);
            phoneEditText.clearFocus();
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Redirects to SDK init and returns before the layout is set, so no views are looked up
        // when the SDK is not ready.
        if (!AccountSdkOpenApi.isSdkInitialized()) {
            AccountSdkOpenApi.startSdkInit(this);
            finish();
            return;
        }

        // Logged only on a fresh create, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            AccountSdkAnalytics.logEvent("12", "1", "C12A1L1");
        }

        readUiModeFromIntent();

        //设置布局
        setContentView(View.inflate(this, R.layout.accountsdk_login_bind_activity, null));
        // Makes the window fill the screen with its content anchored to the bottom edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);

        //初始化控件
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps its window from outliving the activity.
        if (overseasDialog != null) {
            overseasDialog.dismiss();
        }
        bindPresenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true and goes through the same logging and finish
        // as the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AccountSdkAnalytics.logEvent("12", "2", "C12A2L1S2");
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores the focusability that finish turns off, then refocuses the field.
        if (phoneEditText != null) {
            phoneEditText.setFocusable(true);
            phoneEditText.requestFocus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (phoneEditText != null) {
            phoneEditText.clearFocus();
            AccountSdkLoadingDialog.hideKeyboard(this, phoneEditText);
        }
    }

    /**
     * Does not launch anything while the SDK is not ready; it only starts init. The mode extra is
     * added only when non-null, and readUiModeFromIntent supplies the default.
     */
    public static void start(Activity activity, @Nullable BindUIMode uiMode) {
        if (!AccountSdkOpenApi.isSdkInitialized()) {
            AccountSdkOpenApi.startSdkInit(activity);
            return;
        }
        Intent intent = new Intent(activity, AccountSdkBindPhoneHalfScreenActivity.class);
        if (uiMode != null) {
            intent.putExtra(KEY_UI_MODE, uiMode);
        }
        activity.startActivity(intent);
    }

    /**
     * Unlike start, this does not check SDK init; onCreate handles that case. It returns silently
     * when the fragment is detached or its activity is finishing.
     */
    public static void startFromFragment(Fragment fragment, @Nullable BindUIMode uiMode) {
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Intent intent = new Intent(activity, AccountSdkBindPhoneHalfScreenActivity.class);
        if (uiMode != null) {
            intent.putExtra(KEY_UI_MODE, uiMode);
        }
        fragment.startActivity(intent);
    }

    @Override
    public void onPhoneVerifyRequired(String areaCode, String phoneNumber) {
        // The guard stops a late callback from opening the verify screen after this one has
        // closed. The area code and phone passed in are forwarded along with the current uiMode.
        if (!isFinishing()) {
            AccountSdkSmsVerifyHalfScreenActivity.start(this, areaCode, phoneNumber, uiMode);
            finish();
        }
    }
}
