package com.elrovio.util.download;

import android.content.Context;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.camera.FilterDownloadTask;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

/**
 * Makes sure a filter's group is downloaded: an online group that is not yet on the device is
 * asked from the filter manager, then the task goes on.
 */
public class FilterDownloader {

    private final Context context;

    public FilterDownloader(Context context) {
        this.context = context;
    }

    public void download(FilterDownloadTask task) {
        BeautyFilterManager manager = BeautyFilterManager.Companion.getInstance();
        Filter filter = manager.getFilterById(task.getFilterId());
        FilterGroup group = filter == null ? null : manager.getFilterGroupById(filter.getGroupNumber());
        if (group != null && !group.getInternal() && group.getIsDownload() != 1) {
            manager.downloadFilterGroup(group, true, "video_confirm");
        }
        task.onFinished();
    }
}
