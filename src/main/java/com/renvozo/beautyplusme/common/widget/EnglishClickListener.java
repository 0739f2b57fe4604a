/*
 * Click handler for the English radio button: it records "en" as the builder's pending language
 * choice.
 */
package com.renvozo.beautyplusme.common.widget;

import android.util.Log;
import android.view.View;

class EnglishClickListener implements View.OnClickListener {
    final LanguageDialog.Builder builder;

    EnglishClickListener(LanguageDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        Log.d("dialog", "checked");
        // This only records the choice; nothing is saved or applied until the confirm button is
        // pressed.
        builder.selectedLanguage = "en";
    }
}
