package com.elrovio.materialmanager.download.request;

import com.elrovio.beautyfilter.BeautyFilterConfig;
import com.elrovio.materialmanager.DownloadTask;
import com.elrovio.materialmanager.download.DownloadListener;
import com.elrovio.materialmanager.download.task.ModelDownloadTaskImpl;
import com.elrovio.util.TaskExecutor;
import com.renvozo.template.bean.FilterGroup;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads a filter group's package (its file URL) and unpacks it into the filter folder as
 * "filter/<group number>/...". One download per group at a time; cancel stops the running one.
 */
public class DownloadRequest {

    private static final Map<Integer, DownloadTask> RUNNING = new ConcurrentHashMap<>();

    private final FilterGroup group;
    private final boolean highPriority;

    public DownloadRequest(FilterGroup group, boolean isHighPriority) {
        this.group = group;
        this.highPriority = isHighPriority;
    }

    public void start(final OnDownloadListener listener) {
        final int number = group.getNumber();
        final File dir = new File(BeautyFilterConfig.getFilterRootPath() + number);
        final DownloadTask task = DownloadTask.create(group.getFile(), dir.getAbsolutePath() + ".zip");
        if (RUNNING.putIfAbsent(number, task) != null) {
            return;
        }
        task.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart(DownloadTask t) {
                listener.onStart();
            }

            @Override
            public void onProgress(DownloadTask t, long downloadedBytes, long totalBytes) {
                listener.onProgressChange((int) (downloadedBytes * 100 / totalBytes));
            }

            @Override
            public void onSuccess(DownloadTask t, String dstPath) {
                RUNNING.remove(number);
                File zip = new File(dstPath);
                try {
                    ModelDownloadTaskImpl.unzip(zip, dir);
                    listener.onSuccess();
                } catch (IOException e) {
                    listener.onError(e);
                } finally {
                    zip.delete();
                }
            }

            @Override
            public void onFailure(DownloadTask t, Exception e) {
                RUNNING.remove(number);
                listener.onError(e);
            }

            @Override
            public void onCancel(DownloadTask t) {
                RUNNING.remove(number);
            }
        });
        Runnable run = task::download;
        if (highPriority) {
            TaskExecutor.execute(run);
        } else {
            TaskExecutor.executeNetwork(run);
        }
    }

    public void cancel() {
        DownloadTask task = RUNNING.remove(group.getNumber());
        if (task != null) {
            task.cancel();
        }
    }
}
