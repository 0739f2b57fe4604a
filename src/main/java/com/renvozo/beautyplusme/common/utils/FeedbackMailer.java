package com.renvozo.beautyplusme.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elrovio.utils.AppVersionHelper;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;

/**
 * Opens an email chooser with a feedback message prefilled with the SIM country, device, OS and
 * app version, and local IPv4 address.
 */
public class FeedbackMailer {

    public static void sendFeedbackEmail(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));

        final String versionName = AppVersionHelper.getVersionName(context);

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // This holds the SIM country ISO code, which fills the "Country:" line below.
        final String phoneNumber = tm.getSimCountryIso();
        final String netProviderName = tm.getSimOperator();
        final String simCompany = tm.getNetworkOperatorName();

        final String device_id = AppTools.getLocalIpv4Address();

        final String model = Build.MANUFACTURER + "_" + Build.MODEL;

        String systemName = model;
        // The operator part is added only when at least one of the two values is non-empty. For
        // example, model "X_Y" with simCompany "A" and an empty netProviderName gives "X_Y(A-)";
        // with both values empty it gives "X_Y".
        if (!TextUtils.isEmpty(simCompany + netProviderName)) {
            systemName += "(";
        }
        if (!TextUtils.isEmpty(simCompany)) {
            systemName += simCompany;
        }
        if (!TextUtils.isEmpty(simCompany) || !TextUtils.isEmpty(netProviderName)) {
            systemName += "-";
        }
        if (!TextUtils.isEmpty(netProviderName)) {
            systemName += netProviderName;
        }

        if (!TextUtils.isEmpty(simCompany + netProviderName)) {
            systemName += ")";
        }

        final String OSVersion = Build.VERSION.RELEASE;

        final String address = context.getString(R.string.feedback_beautyplus_email_to);
        final String subject = context.getString(R.string.feedback_beautyplus_email_subject);
        final String mailContent = context.getString(R.string.feedback_beautyplus_email_content)

                + "Country:" + phoneNumber + "\n"
                + "Device:" + systemName + "\n"
                + "OS Version:" + OSVersion + "\n"
                + "App version:BeautyPlus Me" + versionName
                + "\n" + "IP:" + device_id
                + "\n\nThank you.";

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, mailContent);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception while starting the chooser becomes an "app not installed" toast naming
        // Email instead of propagating.
        try {
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.selecte_email_client)));
        } catch (Exception e) {
            ToastUtils.showToast(context, String.format(context.getString(R.string.share_app_not_installed), "Email"));
        }
    }
}
