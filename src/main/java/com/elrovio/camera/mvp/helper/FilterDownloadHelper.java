package com.elrovio.camera.mvp.helper;

import android.app.Activity;

import com.elrovio.materialmanager.download.request.DownloadRequest;
import com.elrovio.materialmanager.download.request.OnDownloadListener;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.FilterGroup;

/**
 * Downloads a filter group the camera was asked to open (a filter link or a pick) and then goes on
 * with it on the main thread, its filters read again from the downloaded files (as the filter
 * manager's own download does); a failed download is told with a toast.
 */
public class FilterDownloadHelper {

    public static void download(Activity activity, FilterGroup group, Runnable onDownloaded) {
        new DownloadRequest(group, true).start(new OnDownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgressChange(int percent) {
            }

            @Override
            public void onSuccess() {
                group.setIsDownload(1);
                group.setFilterList(group.parseChildFilters());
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
