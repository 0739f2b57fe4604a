/*
 * Listener that ShareAction attaches to the Facebook platform; it keeps the link content so the
 * share can be sent again.
 */
package com.elrovio.referral;

import com.renvozo.libmtsns.Facebook.PlatformFacebookSSOShare;
import com.renvozo.libmtsns.core.result.SnsResult;
import com.renvozo.libmtsns.framwork.platform.BasePlatform;
import com.renvozo.libmtsns.framwork.platform.SnsRequestListener;

class FacebookShareCallback extends SnsRequestListener {

    final ShareAction shareAction;
    final PlatformFacebookSSOShare.ShareLinkParams content;

    FacebookShareCallback(ShareAction shareAction, PlatformFacebookSSOShare.ShareLinkParams content) {
        this.shareAction = shareAction;
        this.content = content;
    }

    // 授权完成后再次发起分享
    @Override
    public void onResult(BasePlatform basePlatform, int flag_what, SnsResult result, Object... objects) {
        // Only flag 65537 triggers a resend of the same content to the platform that reported it;
        // every other flag, and the result object, are ignored.
        if (flag_what == 65537) {
            basePlatform.share(content);
        }
    }

}
