/*
 * Language picker dialog. Its Builder holds the pending choice (selectedLanguage) and whether a
 * locale was applied (languageApplied), and the helper listeners share these fields. The radio
 * group and the English button update the choice. The confirm button saves it, applies it and
 * dismisses the dialog. When dismissed without confirming, the dismiss listener falls back to
 * English and logs a cancel event. Locales are applied by changing the activity's resource
 * configuration and then calling the GuideCallback.
 */
package com.renvozo.beautyplusme.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrovio.utils.PrefsHelper;
import com.renvozo.beautyplusme.R;
import app.guide.GuideCallback;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

import java.util.Locale;

/**
 * Function:language dialog
 */
public class LanguageDialog extends Dialog {

    /**
     * Name of the preferences file opened in build().
     */
    public static final String LOCK_SCREEN_CONFIG_NAME = "LOCKSCREENCONFIG";
    public static final String LOCK_SCREEN_OPEN_KEY = "ISLOCKSCREENOPEN";
    /**
     * 设置弹窗的大小占设备宽的比例
     */
    public static final float WIDTH_RATIO = 0.80f;
    /**
     * These numbers are what SettingPreferences stores for each language, one per language.
     */
    public static final int LANG_ENGLISH = 1;
    public static final int LANG_HINDI = 2;
    public static final int LANG_ASSAMESE = 3;
    public static final int LANG_BENGALI = 4;
    public static final int LANG_GUJARATI = 5;
    public static final int LANG_KANNADA = 6;
    public static final int LANG_MALAYALAM = 7;
    public static final int LANG_MARATHI = 8;
    public static final int LANG_ORIYA = 9;
    public static final int LANG_PUNJABI = 10;
    public static final int LANG_TAMIL = 11;
    public static final int LANG_TELUGU = 12;
    public static final int LANG_URDU = 13;
    /**
     * The initial value of selectedLanguage. The confirm listener maps it to English.
     */
    public static final String DEFAULT_LANGUAGE = "default";

    public LanguageDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The dialog is given a fixed width of 80% of the screen width, the same as FlippedSendDialog.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view, new ViewGroup.LayoutParams((int) (DimensionUtils.getScreenWidth(getContext()) * WIDTH_RATIO), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Exceptions thrown while showing are printed and not passed on.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {
        private DialogInterface.OnClickListener clickListener;
        Activity activity;
        private PrefsHelper preferences;
        /**
         * Package-private so that the radio, English and confirm listeners can write to it and the
         * dismiss listener can read it.
         */
        String selectedLanguage = DEFAULT_LANGUAGE;
        /**
         * Set by the confirm listener and by applyLocale, and read by the dismiss listener to tell
         * confirm from cancel.
         */
        boolean languageApplied = false;
        /**
         * Callback invoked after the locale is applied
         */
        private GuideCallback languageCallback;
        /**
         * Dialog parameters
         */
        private String title, subtitle, positiveText;
        private boolean cancelable = true;
        private boolean cancelOutside = true;
        private OnDismissListener dismissListener;
        private boolean localeSet = false;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Bind the views from the content and footer views
         *
         * @param view Layout to inflate views from
         */
        private void bindContent(View view) {
            // The text block is hidden when neither the title nor the subtitle has text.
            boolean hasContent = false;

            if (!TextUtils.isEmpty(title)) {
                ((TextView) view.findViewById(R.id.title)).setText(title);
                hasContent = true;
            } else {
                view.findViewById(R.id.title).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(subtitle)) {
                ((TextView) view.findViewById(R.id.subtitle)).setText(subtitle);
                hasContent = true;
            } else {
                view.findViewById(R.id.subtitle).setVisibility(View.GONE);
            }

            if (!hasContent) {
                view.findViewById(R.id.main_content_ll).setVisibility(View.GONE);
            }
        }

        /**
         * Sets the flag even when the activity is null. The configuration is updated and the
         * callback called only when the activity and its resources exist.
         */
        void applyLocale(Locale locale) {
            languageApplied = true;
            if (activity != null && activity.getResources() != null) {
                Resources resources = activity.getResources();
                Configuration config = resources.getConfiguration();
                DisplayMetrics dm = resources.getDisplayMetrics();

                // The activity's own Configuration object is changed directly and then pushed back
                // with updateConfiguration, so later resource lookups use the new locale.
                config.locale = locale;
                resources.updateConfiguration(config, dm);
                languageCallback.onComplete();
            }
        }

        /**
         * Bind the buttons from the button set view
         *
         * @param dialog Dialog the buttons are being bound to
         * @param view   Layout to inflate views from
         */
        private void bindButtons(final LanguageDialog dialog, View view) {
            // All radio buttons and the confirm button are found in the inflated dialog_language
            // layout.
            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup_survey);
            // english radio button
            RadioButton defaultCheck = (RadioButton) view.findViewById(R.id.radio_language_english);
            Button positive = (Button) view.findViewById(R.id.filpped_send);

            // The English button has both a click listener and the group's change listener. Both
            // set the choice to "en".
            defaultCheck.setOnClickListener(new EnglishClickListener(this));
            radioGroup.setOnCheckedChangeListener(new LanguageCheckedListener(this, radioGroup));
            positive.setOnClickListener(new LanguageConfirmListener(this, dialog));
            // This dismiss listener is the only one when no extra listener is set. build()
            // replaces it when one is set.
            dialog.setOnDismissListener(new LanguageDismissListener(this));
        }

        /**
         * Set the subtitle res
         */
        public Builder setSubtitleRes(int subtitle) {
            this.subtitle = (String) activity.getText(subtitle);
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveText, OnClickListener onClickListener) {
            this.positiveText = activity.getString(positiveText);
            this.clickListener = onClickListener;
            return this;
        }

        /**
         * set dismiss listener
         */
        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Set the callback invoked after the locale is applied
         */
        public Builder setCallback(GuideCallback callback) {
            this.languageCallback = callback;
            return this;
        }

        /**
         * Set whether to should be cancelable or not
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        /**
         * Create the dialog
         */
        public LanguageDialog build() {
            // The builder's activity serves as the context for the dialog, the inflater and the
            // preferences.
            LanguageDialog dialog = new LanguageDialog(activity, R.style.updateDialog);
            View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_language, null);
            preferences = new PrefsHelper(activity, LOCK_SCREEN_CONFIG_NAME);

            this.bindContent(layout);
            // bindButtons runs before the dismiss wrapper below, so that wrapper replaces the
            // listener set there.
            this.bindButtons(dialog, layout);

            dialog.setCancelable(cancelable);

            //dismiss listener
            if (dismissListener != null) {
                // The wrapper first runs a new LanguageDismissListener and then the caller's
                // listener, so the locale fallback and the logging happen before caller code.
                final OnDismissListener languageDismissListener = new LanguageDismissListener(this);
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        languageDismissListener.onDismiss(d);
                        dismissListener.onDismiss(d);
                    }
                });
            }
            // Touching outside closes the dialog only when both cancelable and cancelOutside are
            // true.
            dialog.setCanceledOnTouchOutside(cancelable && cancelOutside);
            dialog.setContentView(layout);

            return dialog;
        }

        /**
         * Set the title res
         */
        public Builder setTitleRes(int title) {
            this.title = (String) activity.getText(title);
            return this;
        }

        /**
         * Set whether to should be cancelable or not when touch outside of dialog
         */
        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

    }
}
