/*
 * Turns a checked radio button into a short language code stored on the LanguageDialog builder.
 * LanguageConfirmListener later reads that code to save and apply the locale. These codes are this
 * app's own; "be", "ka" and "pu" are turned into the locales "bn", "kn" and "pa" when applied.
 */
package com.renvozo.beautyplusme.common.widget;

import android.support.annotation.IdRes;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvozo.beautyplusme.R;

/**
 * The group is kept so that the checked button can be looked up in it.
 */
class LanguageCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final LanguageDialog.Builder builder;
    final RadioGroup group;

    LanguageCheckedListener(LanguageDialog.Builder builder, RadioGroup group) {
        this.builder = builder;
        this.group = group;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        Log.d("dialog", "checked");
        // The looked-up button is not used afterwards.
        RadioButton button = (RadioButton) this.group.findViewById(checkedId);
        // An id that matches no case leaves the previous selection unchanged. Each code set here
        // has a matching case in LanguageConfirmListener.
        switch (checkedId) {
            case R.id.radio_language_asamiya:
                builder.selectedLanguage = "as";
                break;
            case R.id.radio_language_bengali:
                builder.selectedLanguage = "be";
                break;
            case R.id.radio_language_english:
                builder.selectedLanguage = "en";
                break;
            case R.id.radio_language_hindi:
                builder.selectedLanguage = "hi";
                break;
            case R.id.radio_language_gujarati:
                builder.selectedLanguage = "gu";
                break;
            case R.id.radio_language_kannada:
                builder.selectedLanguage = "ka";
                break;
            case R.id.radio_language_malayalam:
                builder.selectedLanguage = "ml";
                break;
            case R.id.radio_language_marathi:
                builder.selectedLanguage = "mr";
                break;
            case R.id.radio_language_oriya:
                builder.selectedLanguage = "or";
                break;
            case R.id.radio_language_punjabi:
                builder.selectedLanguage = "pu";
                break;
            case R.id.radio_language_tamil:
                builder.selectedLanguage = "ta";
                break;
            case R.id.radio_language_telugu:
                builder.selectedLanguage = "te";
                break;
            case R.id.radio_language_urdu:
                builder.selectedLanguage = "ur";
                break;
        }
    }
}
