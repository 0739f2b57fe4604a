/*
 * Background task for the Twitter branch of ShareAction. It downloads the image and trims the
 * downloaded file name. Then, on the UI thread, it dismisses the loading indicator and opens the
 * Twitter app with the image and the description plus link.
 */
package com.elrovio.referral;

import android.text.TextUtils;

import com.elrovio.util.DownloadUtil;
import com.elrovio.util.ThreadUtils;
import com.elrovio.util.common.ShareUtil;
import com.renvozo.library.camera.util.task.NamedRunnable;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;

class TwitterShareTask extends NamedRunnable {

    final ShareAction shareAction;
    final String image;
    final String description;
    final String link;

    TwitterShareTask(ShareAction shareAction, String name, String image, String description, String link) {
        super(name);

        this.shareAction = shareAction;
        this.image = image;
        this.description = description;
        this.link = link;
    }

    @Override
    public void execute() {
        String responseFilePath = DownloadUtil.download(image, "html");
        if (!TextUtils.isEmpty(responseFilePath)) {
            // 去掉路径中"!"之后的部分
            String[] pathParts = responseFilePath.split("!");
            if (pathParts.length > 1) {
                boolean renamed = new File(responseFilePath)
                        .renameTo(new File(pathParts[0]));
                if (renamed) {
                    Debug.log("rename succeeded");
                } else {
                    Debug.log("rename failed");
                }
                // The shortened path is used whether or not the rename worked.
                responseFilePath = pathParts[0];
            }
        }
        // An empty download result is still passed on, so the share call runs without an image
        // file.
        final String finalResponseFilePath = responseFilePath;

        ThreadUtils.runOnUiThread(() -> {
            shareAction.referral.activity.dismissLoading();

            ShareUtil.shareImageToApp(shareAction.referral.activity, "com.twitter.android", "Twitter", finalResponseFilePath, description + link);
        });
    }

}
