/*
 * Receives the parsed referral parameters and shares them on the platform the page named. Text
 * targets get the description and link joined with no separator between them. Facebook gets only
 * the link, and FacebookShareCallback can resend it. Twitter shows a loading indicator and hands
 * the image download to TwitterShareTask on a background dispatcher, which dismisses the indicator
 * when it is done.
 */
package com.elrovio.referral;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.elrovio.utils.ToastUtils;

import com.elrovio.util.ResourceUtils;
import com.elrovio.util.ShareHelper;
import com.renvozo.beautyplusme.R;
import com.renvozo.libmtsns.Facebook.PlatformFacebookSSOShare;
import com.renvozo.libmtsns.core.AccountHelper;
import com.renvozo.library.camera.util.task.TaskDispatcher;
import com.renvozo.webview.mtscript.MTScript;

class ShareAction extends MTScript.ParamsCallback<MTReferral.Model> {

    final MTReferral referral;

    ShareAction(MTReferral referral, Class classtype) {
        // Qualified superclass call: ParamsCallback is an inner class of MTScript, so it needs the
        // enclosing MTReferral instance.
        referral.super(classtype);

        this.referral = referral;
    }

    @Override
    public void onReceiveParams(MTReferral.Model model) {
        String description = model.description;
        String image = model.image;
        String link = model.link;

        String title = model.title;
        String platform = model.platform;
        // A switch on a null platform throws NullPointerException; any name that is not listed
        // does nothing.
        switch (platform) {
            case "Instagram":
                ShareHelper.shareText(referral.activity, description + link, platform);
                break;
            case "More":
                //系统
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, description + link);
                shareIntent.setType("text/plain");
                // A null chooser title lets the system show its default title.
                referral.activity.startActivity(Intent.createChooser(shareIntent, null));
                break;
            case "CopyLink":
                //剪切板
                ClipboardManager clipboard = (ClipboardManager) referral.activity.getSystemService
                        (Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("text", description + link));
                // The toast is the share_copy_link format with the platform name filled in, which
                // in this branch is always CopyLink.
                ToastUtils.show(String.format(ResourceUtils.getString(R.string.share_copy_link), platform));

                break;
            case "Facebook":
                PlatformFacebookSSOShare facebook = (PlatformFacebookSSOShare) AccountHelper.getPlatform
                        (referral.activity, PlatformFacebookSSOShare.class);
                PlatformFacebookSSOShare.ShareLinkParams content = new PlatformFacebookSSOShare.ShareLinkParams.Builder(link).build();
                // The listener is set before share, so the resend path in FacebookShareCallback is
                // already in place when the first result arrives.
                facebook.setRequestListener(new FacebookShareCallback(this, content));
                facebook.share(content);
                break;
            case "Twitter":
                // The loading indicator stays visible until TwitterShareTask dismisses it on the
                // UI thread.
                referral.activity.showLoading();

                TaskDispatcher.submit(new TwitterShareTask(this, "twitter_share", image, description, link));
                break;
            case "Line":
                //line
                ShareHelper.shareText(referral.activity, description + link, platform);
                break;
        }
    }

}
