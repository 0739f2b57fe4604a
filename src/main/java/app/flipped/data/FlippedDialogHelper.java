/*
 * Builds and shows the two consent dialogs and keeps them so they can be dismissed. The policy
 * dialog's PolicyDialogListener finishes with onStop, or opens the agree dialog when device-ID
 * consent is still missing; that dialog's DeviceIdDialogListener stores the choice and calls
 * onStop. Cancelling the policy dialog calls onStart. Both listeners read activity and callback
 * straight from this object, so setCallback must run before the user can press a button.
 */
package app.flipped.data;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.widget.FlippedSendDialog;
import com.renvozo.beautyplusme.flipped.widget.PrivacyClickableSpan;
import app.common.callback.StartStopCallback;

public class FlippedDialogHelper {
    StartStopCallback callback;
    Activity activity;
    private FlippedSendDialog policyDialog;
    private FlippedSendDialog agreeDialog;

    public FlippedDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * A dialog is dismissed and forgotten only while it is showing; one that is already closed
     * keeps its reference until the next show call replaces it.
     */
    public void dismissDialogs() {
        if (agreeDialog != null && agreeDialog.isShowing()) {
            agreeDialog.dismiss();
            agreeDialog = null;
        }
        if (policyDialog != null && policyDialog.isShowing()) {
            policyDialog.dismiss();
            policyDialog = null;
        }
    }

    public void setCallback(StartStopCallback callback) {
        this.callback = callback;
    }

    public void showAgreeDialog() {
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(activity);
        builder.setCancelOutside(false);
        builder.setTitleRes(R.string.get_device_id);
        builder.setSendText(R.string.flipped_agree);
        builder.setCancelText(R.string.send_cancel);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        builder.setCallback(new DeviceIdDialogListener(this));
        agreeDialog = builder.build();
        agreeDialog.show();
    }

    public void showPolicyDialog() {
        FlippedSendDialog.Builder builder = new FlippedSendDialog.Builder(activity);
        builder.setCancelOutside(false);
        String subString = activity.getString(R.string.privacy_policy);
        SpannableString span = new SpannableString(activity.getString(R.string.policy_content)+" "+subString+".");
        // indexOf takes the first match, which lies in the appended part unless policy_content
        // already contains that text; for example "Read our" plus "Privacy Policy" gives "Read our
        // Privacy Policy." with the link over characters 9 to 23.
        int start = span.toString().indexOf(subString);
        PrivacyClickableSpan clickableSpan = new PrivacyClickableSpan(activity);
        span.setSpan(clickableSpan, start,start + subString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSubtitleSpannable(span);
        builder.setTitleRes(R.string.policy_title);
        builder.setCancelText(R.string.send_cancel);
        builder.setSendText(R.string.flipped_agree);
        builder.setCancelable(true);
        builder.setShowCancel(true);
        builder.setCallback(new PolicyDialogListener(this));
        policyDialog = builder.build();
        policyDialog.show();
    }


}
