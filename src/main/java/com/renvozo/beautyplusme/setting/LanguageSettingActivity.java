/*
 * Language picker screen: each row stores a language constant through SettingPreferences and shows
 * that row's check indicator. It then applies the matching Locale to the app resources and returns
 * to NavigationActivity. The LANGUAGE_ constants also serve as indexes into languageIndicators, so
 * onCreate fills that array by constant. selectLanguageIndicator shows the indicator at the stored
 * index and hides the rest. Clicks that ClickThrottle reports as throttled are dropped.
 */
package com.renvozo.beautyplusme.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.activity.BaseFragmentActivity;
import com.renvozo.beautyplusme.navigation.NavigationActivity;

import app.settings.SettingPreferences;

import java.util.Locale;

public class LanguageSettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * These values are both stored values and array indexes, and 0 means the device default
     * locale. Changing a number moves which indicator slot it uses, and a value already saved
     * would then map to a different language.
     */
    public static final int LANGUAGE_DEFAULT = 0, LANGUAGE_ENGLISH = 1, LANGUAGE_HINDI = 2,
            LANGUAGE_ASAMIYA = 3, LANGUAGE_BENGALI = 4, LANGUAGE_GUJARATI = 5,
            LANGUAGE_KANNADA = 6, LANGUAGE_MALAYALAM = 7, LANGUAGE_MARATHI = 8,
            LANGUAGE_ORIYA = 9, LANGUAGE_PUNJABI = 10, LANGUAGE_TAMIL = 11,
            LANGUAGE_TELUGU = 12, LANGUAGE_URDU = 13;

    /**
     * Length 14 covers the constants 0 to 13. A slot stays null if its view is not found, and
     * selectLanguageIndicator skips it.
     */
    private View[] languageIndicators = new View[14];

    private void hideUnsupportedLanguages(){
        findViewById(R.id.rl_language_gujarati).setVisibility(View.GONE);
        findViewById(R.id.v_language_gujarati).setVisibility(View.GONE);
        findViewById(R.id.rl_language_oriya).setVisibility(View.GONE);
        findViewById(R.id.v_language_oriya).setVisibility(View.GONE);
        findViewById(R.id.rl_language_punjabi).setVisibility(View.GONE);
        findViewById(R.id.v_language_punjabi).setVisibility(View.GONE);
    }

    /**
     * A type of 14 or more returns without changing any indicator. For example, type 13 shows the
     * Urdu indicator and hides slots 0 to 12. A negative type matches no index, so every indicator
     * is hidden.
     */
    private void selectLanguageIndicator(int type) {
        if (type >= languageIndicators.length) return;
        for (int i = 0; i < languageIndicators.length; i++) {
            if (languageIndicators[i] == null) continue;
            languageIndicators[i].setVisibility(i == type ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the locale on the Resources configuration and pushes it with updateConfiguration. It
     * then starts NavigationActivity with FLAG_ACTIVITY_CLEAR_TOP, so if that activity is already
     * in the task, the activities above it, this one included, are closed.
     */
    public void applyLocale(Locale locale){
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        Intent intent = new Intent(this, NavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // When ClickThrottle reports a recent click, this returns before any action, including
        // back.
        if (ClickThrottle.checkThrottle()) return;

        // Stays null only on paths that return before applyLocale.
        Locale locale = null;

        switch (v.getId()) {
            case R.id.btn_language_back:
                finish();
                return;
            // The default option resolves to Locale.getDefault() at the moment of the click.
            case R.id.btn_language_default:
                SettingPreferences.setLocaleLanguage(this, LANGUAGE_DEFAULT);
                selectLanguageIndicator(LANGUAGE_DEFAULT);
                locale = Locale.getDefault();
                break;
            case R.id.btn_language_english:
                SettingPreferences.setLocaleLanguage(this, LANGUAGE_ENGLISH);
                selectLanguageIndicator(LANGUAGE_ENGLISH);
                locale = Locale.ENGLISH;
                break;
            case R.id.btn_language_hindi:
                SettingPreferences.setLocaleLanguage(this, LANGUAGE_HINDI);
                selectLanguageIndicator(LANGUAGE_HINDI);
                // The other languages are built from ISO 639 two-letter language codes with no
                // country.
                locale = new Locale("hi");
                break;
            case R.id.btn_language_asamiya:
                SettingPreferences.setLocaleLanguage(this, LANGUAGE_ASAMIYA);
                selectLanguageIndicator(LANGUAGE_ASAMIYA);
                locale = new Locale("as");
                break;
            case R.id.btn_language_bengali:
                SettingPreferences.setLocaleLanguage(this, LANGUAGE_BENGALI);
                selectLanguageIndicator(LANGUAGE_BENGALI);
                locale = new Locale("bn");
                break;
            case R.id.btn_language_gujarati:
                SettingPreferences.setLocaleLanguage(this, LANGUAGE_GUJARATI);
                selectLanguageIndicator(LANGUAGE_GUJARATI);
                locale = new Locale("gu");
                break;
            case R.id.btn_language_kannada:
                SettingPreferences.setLocaleLanguage(this, LANGUAGE_KANNADA);
                selectLanguageIndicator(LANGUAGE_KANNADA);
                locale = new Locale("kn");
                break;
            case R.id.btn_language_malayalam:
                SettingPreferences.setLocaleLanguage(this, LANGUAGE_MALAYALAM);
                selectLanguageIndicator(LANGUAGE_MALAYALAM);
                locale = new Locale("ml");
                break;
            case R.id.btn_language_marathi:
                SettingPreferences.setLocaleLanguage(this, LANGUAGE_MARATHI);
                selectLanguageIndicator(LANGUAGE_MARATHI);
                locale = new Locale("mr");
                break;
            case R.id.btn_language_oriya:
                SettingPreferences.setLocaleLanguage(this, LANGUAGE_ORIYA);
                selectLanguageIndicator(LANGUAGE_ORIYA);
                locale = new Locale("or");
                break;
            case R.id.btn_language_punjabi:
                SettingPreferences.setLocaleLanguage(this, LANGUAGE_PUNJABI);
                selectLanguageIndicator(LANGUAGE_PUNJABI);
                locale = new Locale("pa");
                break;
            case R.id.btn_language_tamil:
                SettingPreferences.setLocaleLanguage(this, LANGUAGE_TAMIL);
                selectLanguageIndicator(LANGUAGE_TAMIL);
                locale = new Locale("ta");
                break;
            case R.id.btn_language_telugu:
                SettingPreferences.setLocaleLanguage(this, LANGUAGE_TELUGU);
                selectLanguageIndicator(LANGUAGE_TELUGU);
                locale = new Locale("te");
                break;
            case R.id.btn_language_urdu:
                SettingPreferences.setLocaleLanguage(this, LANGUAGE_URDU);
                selectLanguageIndicator(LANGUAGE_URDU);
                locale = new Locale("ur");
                break;
            // Unknown ids return without saving anything or changing the locale.
            default:
                return;
        }

        applyLocale(locale);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_language_activity);

        findViewById(R.id.btn_language_back).setOnClickListener(this);
        findViewById(R.id.btn_language_default).setOnClickListener(this);
        findViewById(R.id.btn_language_english).setOnClickListener(this);
        findViewById(R.id.btn_language_hindi).setOnClickListener(this);
        findViewById(R.id.btn_language_asamiya).setOnClickListener(this);
        findViewById(R.id.btn_language_bengali).setOnClickListener(this);
        findViewById(R.id.btn_language_gujarati).setOnClickListener(this);
        findViewById(R.id.btn_language_kannada).setOnClickListener(this);
        findViewById(R.id.btn_language_malayalam).setOnClickListener(this);
        findViewById(R.id.btn_language_marathi).setOnClickListener(this);
        findViewById(R.id.btn_language_oriya).setOnClickListener(this);
        findViewById(R.id.btn_language_punjabi).setOnClickListener(this);
        findViewById(R.id.btn_language_tamil).setOnClickListener(this);
        findViewById(R.id.btn_language_telugu).setOnClickListener(this);
        findViewById(R.id.btn_language_urdu).setOnClickListener(this);

        languageIndicators[LANGUAGE_DEFAULT] = findViewById(R.id.iv_language_default_selected);
        languageIndicators[LANGUAGE_ENGLISH] = findViewById(R.id.iv_language_english_selected);
        languageIndicators[LANGUAGE_HINDI] = findViewById(R.id.iv_language_hindi_selected);
        languageIndicators[LANGUAGE_ASAMIYA] = findViewById(R.id.iv_language_asamiya_selected);
        languageIndicators[LANGUAGE_BENGALI] = findViewById(R.id.iv_language_bengali_selected);
        languageIndicators[LANGUAGE_GUJARATI] = findViewById(R.id.iv_language_gujarati_selected);
        languageIndicators[LANGUAGE_KANNADA] = findViewById(R.id.iv_language_kannada_selected);
        languageIndicators[LANGUAGE_MALAYALAM] = findViewById(R.id.iv_language_malayalam_selected);
        languageIndicators[LANGUAGE_MARATHI] = findViewById(R.id.iv_language_marathi_selected);
        languageIndicators[LANGUAGE_ORIYA] = findViewById(R.id.iv_language_oriya_selected);
        languageIndicators[LANGUAGE_PUNJABI] = findViewById(R.id.iv_language_punjabi_selected);
        languageIndicators[LANGUAGE_TAMIL] = findViewById(R.id.iv_language_tamil_selected);
        languageIndicators[LANGUAGE_TELUGU] = findViewById(R.id.iv_language_telugu_selected);
        languageIndicators[LANGUAGE_URDU] = findViewById(R.id.iv_language_urdu_selected);

        // The stored constant picks the indicator; a value of 14 or more leaves every indicator as
        // laid out.
        selectLanguageIndicator(SettingPreferences.getLocaleLanguage(this));
    }
}
