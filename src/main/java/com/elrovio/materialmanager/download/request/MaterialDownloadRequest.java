package com.elrovio.materialmanager.download.request;

import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.materialmanager.DownloadTask;
import com.elrovio.materialmanager.download.DownloadListener;
import com.elrovio.materialmanager.download.MaterialDownloadManager;
import com.elrovio.materialmanager.download.task.ModelDownloadTaskImpl;
import com.elrovio.util.TaskExecutor;
import com.renvozo.template.bean.LookMaterial;

import java.io.File;
import java.io.IOException;

import core.framework.app.AppContextHolder;

/**
 * Downloads a look material's package (its url) through the look queue and unpacks it into
 * "look_material/<online id>/" of the app's files.
 */
public class MaterialDownloadRequest {

    private final LookMaterial material;

    public MaterialDownloadRequest(LookMaterial material) {
        this.material = material;
    }

    public void start(final OnDownloadListener listener) {
        final int tag = (int) material.onlineId;
        final File dir = new File(PathUtils.getDirPath(AppContextHolder.getContext(), "look_material"), String.valueOf(tag));
        final MaterialDownloadManager.TaskQueue queue = MaterialDownloadManager.getInstance().getSyncLookQueue();
        final DownloadTask task = DownloadTask.create(material.url, dir.getAbsolutePath() + ".zip");
        if (!queue.add(tag, task)) {
            return;
        }
        task.setDownloadListener(new DownloadListener() {
            @Override
            public void onStart(DownloadTask t) {
                listener.onStart();
            }

            @Override
            public void onProgress(DownloadTask t, long downloadedBytes, long totalBytes) {
                if (totalBytes > 0) {
                    listener.onProgressChange((int) (downloadedBytes * 100 / totalBytes));
                }
            }

            @Override
            public void onSuccess(DownloadTask t, String dstPath) {
                File zip = new File(dstPath);
                try {
                    ModelDownloadTaskImpl.unzip(zip, dir);
                    queue.finish(tag);
                    listener.onSuccess();
                } catch (IOException e) {
                    queue.finish(tag);
                    listener.onError(e);
                } finally {
                    zip.delete();
                }
            }

            @Override
            public void onFailure(DownloadTask t, Exception e) {
                queue.finish(tag);
                listener.onError(e);
            }

            @Override
            public void onCancel(DownloadTask t) {
                queue.finish(tag);
            }
        });
        TaskExecutor.executeNetwork(new Runnable() {
            @Override
            public void run() {
                if (queue.start(tag)) {
                    task.download();
                }
            }
        });
    }
}
