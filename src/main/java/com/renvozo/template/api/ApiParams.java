package com.renvozo.template.api;

import android.os.Build;

import com.renvozo.library.application.BaseApplication;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The form fields of an API request.
 */
public class ApiParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    /** Adds what every request carries: app version, language, system and device. */
    public void initCommonParams() {
        String version = "";
        try {
            version = BaseApplication.getApplication().getPackageManager()
                    .getPackageInfo(BaseApplication.getApplication().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        put("version", version);
        put("lang", Locale.getDefault().getLanguage());
        put("os_type", "android");
        put("os_version", Build.VERSION.RELEASE);
        put("device", Build.MODEL);
    }

    public void setContent(String content) {
        put("content", content);
    }

    public void setContact(String contact) {
        put("contact", contact);
    }

    public void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }
}
