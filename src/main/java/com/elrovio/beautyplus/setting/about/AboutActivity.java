/*
 * Shows an about screen with the app version and buttons that open web pages in WebActivity.
 * onCreate sets the layout, creates the presenter and then runs initViews. initViews wires click
 * handlers, adjusts the policy and terms titles by locale and starts the presenter. showAppVersion
 * is the view callback that displays the version. Each page is opened with "title" and "url"
 * extras.
 */
package com.elrovio.beautyplus.setting.about;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import core.base.helper.AppInitUtil;
import com.elrovio.utils.ToastUtils;

import com.elrovio.beautyplus.BaseActivity;
import com.elrovio.beautyplus.R;
import com.renvozo.beautyplusme.web.WebActivity;
import com.elrovio.util.ActivityUtils;
import com.renvozo.library.util.Debug.Debug;

import java.util.Locale;

public class AboutActivity extends BaseActivity implements View.OnClickListener, AboutContract.AboutView {

    /**
     * Fixed license page URL; the other pages take their URL from string resources.
     */
    private final static String LICENSE_URL = "http://api.photoapp.example/public/libraries_we_use.html";
    private AboutContract.AboutPresenter presenter;


    private void openLicense() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "License");
        intent.putExtra("url", LICENSE_URL);
        startActivity(intent);
    }

    /**
     * Set in initViews and reused as page titles, so they are filled before any button can open a
     * page.
     */
    private String privacyPolicyTitle;
    private String termsOfServiceTitle;

    private void openPrivacyPolicy() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", privacyPolicyTitle);
        intent.putExtra("url", getString(R.string.meitu_privacy_policy));
        startActivity(intent);
    }

    private void openTermsOfService() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", termsOfServiceTitle);
        intent.putExtra("url", getString(R.string.meitu_terms_of_service));
        startActivity(intent);
    }

    private void openMidRegulation() {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", "MTid Regulations");
        intent.putExtra("url", getString(R.string.meitu_mid_regulation));
        startActivity(intent);
    }

    @Override
    public void showAppVersion(String version) {
        TextView app_version = findViewById(R.id.app_version);
        // Adds a "v" prefix: "2.1.0" shows as "v2.1.0".
        app_version.setText("v" + version);
    }

    protected void initViews() {
        findViewById(R.id.ibtn_left).setOnClickListener(this);
        findViewById(R.id.btn_setting_license).setOnClickListener(this);
        Button policyBtn = findViewById(R.id.btn_setting_policy);
        policyBtn.setOnClickListener(this);
        Button btn_terms_of_service = findViewById(R.id.btn_terms_of_service);
        btn_terms_of_service.setOnClickListener(this);

         // Loaded from resources first, then rewritten below for Chinese locales, so the button
         // text and the opened page's title match.
         privacyPolicyTitle = getString(R.string.home_user_protocol);
         termsOfServiceTitle = getString(R.string.home_terms_of_service);
        String language = Locale.getDefault().getLanguage();
        Debug.h("dev", "AboutActivity  findView " + language);
        if (!TextUtils.isEmpty(language)) {
            // Chinese titles are shown without the book-title brackets
            if (language.contains(Locale.CHINESE.getLanguage())) {
                // getLanguage gives a code such as "zh", and the check uses contains, so any
                // default language whose code includes it takes this branch. Other locales keep
                // the resource text on the buttons.
                privacyPolicyTitle = privacyPolicyTitle.replace("《", "").replace("》", "");
                termsOfServiceTitle = termsOfServiceTitle.replace("《", "").replace("》", "");
                policyBtn.setText(privacyPolicyTitle);
                btn_terms_of_service.setText(termsOfServiceTitle);
            }
        }
        findViewById(R.id.btn_mid_regulation).setOnClickListener(this);
        // Needs presenter to be set already, which onCreate does before calling initViews.
        presenter.start();
        // Debug builds only: each logo tap flips the flag read by AppInitUtil.isWholeBodyEnabled
        // and shows the new value in a toast.
        if(ActivityUtils.isDebug()){
            findViewById(R.id.app_logo).setOnClickListener(view -> {
                boolean isWholeBodyOpen = AppInitUtil.isWholeBodyEnabled();
                AppInitUtil.setWholeBodyEnabled(!isWholeBodyOpen);
                ToastUtils.show("全身美型效果开关：" + !isWholeBodyOpen);
            });
        }


    }


    @Override
    public void onClick(View v) {

        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.ibtn_left:
                this.finish();
                break;
            case R.id.btn_setting_license:
                openLicense();
                break;
            case R.id.btn_setting_policy:
                openPrivacyPolicy();
                break;
            case R.id.btn_terms_of_service:
                openTermsOfService();
                break;
            case R.id.btn_mid_regulation:
                openMidRegulation();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_update);

        // Created before initViews because initViews calls presenter.start().
        presenter = new AboutPresenterImpl(this, this);

        initViews();
    }
}
