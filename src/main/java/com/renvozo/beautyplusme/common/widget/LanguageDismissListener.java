/*
 * Runs when the language dialog closes. If nothing was applied it applies English as a fallback,
 * and it logs an analytics event. The event is "localization" with the chosen code after confirm,
 * or "localization_cancel" otherwise.
 */
package com.renvozo.beautyplusme.common.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

import java.util.Locale;

import app.analytics.FirebaseEventLogger;

/**
 * Reads and updates the shared Builder fields, and calls applyLocale on the builder.
 */
class LanguageDismissListener implements DialogInterface.OnDismissListener {
    final LanguageDialog.Builder builder;

    LanguageDismissListener(LanguageDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // applyLocale marks the language as applied, so remember the state first
        boolean applied = builder.languageApplied;
        // If the dialog is closed without confirming, English is applied, which also calls the
        // builder's GuideCallback.
        if (!applied) { // english applied as default and no need to save
            builder.applyLocale(Locale.ENGLISH);
        }

        // After confirm, the logged code is the raw selection, so it can be "default" when the
        // user never picked a language.
        if (!TextUtils.isEmpty(builder.selectedLanguage)) {
            if (!applied) {
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "localization_cancel", null);
            } else {
                Bundle params = new Bundle();
                params.putString("language", builder.selectedLanguage);
                FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "localization", params);
            }
        }
    }
}
