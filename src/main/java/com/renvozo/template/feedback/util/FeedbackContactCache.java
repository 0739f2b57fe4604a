package com.renvozo.template.feedback.util;

import android.content.Context;

/**
 * The contact (e-mail) the user last gave with feedback, kept for the next message.
 */
public class FeedbackContactCache {
    private static final String PREFS = "feedback";
    private static final String KEY_CONTACT = "contact";

    public static String getContact(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CONTACT, "");
    }

    public static void saveContact(Context context, String contact) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CONTACT, contact).apply();
    }
}
