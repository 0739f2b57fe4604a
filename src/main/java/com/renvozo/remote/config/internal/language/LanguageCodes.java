package com.renvozo.remote.config.internal.language;

import java.util.Locale;

/**
 * The language code the remote-settings server expects for a locale: the language, with the
 * region when there is one (for example "en-US").
 */
public class LanguageCodes {
    private final String languageCode;

    private LanguageCodes(String languageCode) {
        this.languageCode = languageCode;
    }

    public static LanguageCodes from(Locale locale) {
        String country = locale.getCountry();
        return new LanguageCodes(country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country);
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
