/*
 * Handles the confirm button of the language dialog. It maps the builder's selected code to a
 * stored LANG_ constant and to a Locale, saves the choice through SettingPreferences, applies the
 * locale through the builder and then dismisses the dialog. Dismissing triggers
 * LanguageDismissListener, which sees languageApplied as true and logs the chosen language.
 */
package com.renvozo.beautyplusme.common.widget;

import android.view.View;

import java.util.Locale;

import app.settings.SettingPreferences;

class LanguageConfirmListener implements View.OnClickListener {
    final LanguageDialog.Builder builder;
    final LanguageDialog dialog;

    LanguageConfirmListener(LanguageDialog.Builder builder, LanguageDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // This is set before the switch, so the dismiss listener treats the dialog as confirmed
        // even when no case matches.
        builder.languageApplied = true;
        // selectedLanguage starts as DEFAULT_LANGUAGE and the shown listeners set it only to
        // non-null literals, so switching on the string does not meet null here.
        switch (builder.selectedLanguage) {
            // No choice made, that is the "default" value, is treated the same as English.
            case LanguageDialog.DEFAULT_LANGUAGE:
            case "en":
                SettingPreferences.setLocaleLanguage(builder.activity, LanguageDialog.LANG_ENGLISH);
                builder.applyLocale(Locale.ENGLISH);
                break;
            case "hi":
                SettingPreferences.setLocaleLanguage(builder.activity, LanguageDialog.LANG_HINDI);
                builder.applyLocale(new Locale("hi"));
                break;
            case "as":
                SettingPreferences.setLocaleLanguage(builder.activity, LanguageDialog.LANG_ASSAMESE);
                builder.applyLocale(new Locale("as"));
                break;
            case "be":
                SettingPreferences.setLocaleLanguage(builder.activity, LanguageDialog.LANG_BENGALI);
                // The stored code "be" maps to the Locale "bn". In the same way, "ka" maps to "kn"
                // and "pu" to "pa".
                builder.applyLocale(new Locale("bn"));
                break;
            case "gu":
                SettingPreferences.setLocaleLanguage(builder.activity, LanguageDialog.LANG_GUJARATI);
                builder.applyLocale(new Locale("gu"));
                break;
            case "ka":
                SettingPreferences.setLocaleLanguage(builder.activity, LanguageDialog.LANG_KANNADA);
                builder.applyLocale(new Locale("kn"));
                break;
            case "ml":
                SettingPreferences.setLocaleLanguage(builder.activity, LanguageDialog.LANG_MALAYALAM);
                builder.applyLocale(new Locale("ml"));
                break;
            case "mr":
                SettingPreferences.setLocaleLanguage(builder.activity, LanguageDialog.LANG_MARATHI);
                builder.applyLocale(new Locale("mr"));
                break;
            case "or":
                SettingPreferences.setLocaleLanguage(builder.activity, LanguageDialog.LANG_ORIYA);
                builder.applyLocale(new Locale("or"));
                break;
            case "pu":
                SettingPreferences.setLocaleLanguage(builder.activity, LanguageDialog.LANG_PUNJABI);
                builder.applyLocale(new Locale("pa"));
                break;
            case "ta":
                SettingPreferences.setLocaleLanguage(builder.activity, LanguageDialog.LANG_TAMIL);
                builder.applyLocale(new Locale("ta"));
                break;
            case "te":
                SettingPreferences.setLocaleLanguage(builder.activity, LanguageDialog.LANG_TELUGU);
                builder.applyLocale(new Locale("te"));
                break;
            case "ur":
                SettingPreferences.setLocaleLanguage(builder.activity, LanguageDialog.LANG_URDU);
                builder.applyLocale(new Locale("ur"));
                break;
        }
        // Dismissing comes last, so the locale is already applied when the dismiss listener runs.
        dialog.dismiss();
    }
}
