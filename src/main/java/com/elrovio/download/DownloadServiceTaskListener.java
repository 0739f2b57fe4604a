/*
 * Adapts DownLoadTask callbacks to DownloadService by sending all three outcomes through
 * updateProgress(). Progress passes straight through, a finish reports 100 and then calls
 * onDownloadFinish(), and a failure reports -201, which lies outside 0–100.
 */
package com.elrovio.download;

import android.util.Log;

import com.elrovio.download.pool.DownLoadTask;

class DownloadServiceTaskListener implements DownLoadTask.DownLoadTaskListener {

    final DownloadService service;


    DownloadServiceTaskListener(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onProgress(int fileId, int progress) {
        service.updateProgress(fileId, progress);
    }

    @Override
    public void onFinish(int fileId, DownLoadTask downLoadTask) {
        // A finish with a null task is ignored. 100 is reported before onDownloadFinish(), and an
        // exception from either call is logged, not rethrown.
        if (downLoadTask != null) {
            try {
                service.updateProgress(fileId, 100);
                service.onDownloadFinish(fileId);
                Log.d("DownloadService", "mAsyncTaskListener -- onPostExecute() -- " + " id:" + fileId);
            } catch (Exception e) {
                Log.e("DownloadService", "mAsyncTaskListener -- onPostExecute()", e);
            }

        }
    }

    @Override
    public void onFail(int fileId, DownLoadTask downLoadTask) {
        service.updateProgress(fileId, -201);
    }
}
