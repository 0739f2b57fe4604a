package com.elrovio.camera.mvp.helper;

import android.app.Activity;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.materialmanager.download.request.OnDownloadListener;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.FilterGroup;

/**
 * Downloads a filter group the camera was asked to open (a filter link or a pick) through the filter
 * manager, which reads its filters again from the downloaded files and records the download, and then
 * goes on with it on the main thread; a failed download is told with a toast.
 */
public class FilterDownloadHelper {

    public static void download(Activity activity, FilterGroup group, Runnable onDownloaded) {
        BeautyFilterManager.Companion.getInstance().downloadFilterGroup(group, true, "camera", new OnDownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgressChange(int percent) {
            }

            @Override
            public void onSuccess() {
                activity.runOnUiThread(() -> {
                    if (!activity.isFinishing()) {
                        onDownloaded.run();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                activity.runOnUiThread(() -> ToastUtils.showShort(activity.getString(R.string.download_failed)));
            }
        });
    }
}
