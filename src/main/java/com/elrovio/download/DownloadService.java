package com.elrovio.download;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.elrovio.download.db.DBManager;
import com.elrovio.download.model.DownloadFileBean;
import com.elrovio.download.pool.DownLoadTask;
import com.elrovio.download.pool.DownLoadThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download service that DownloadManagerClient binds to. Requests come as messages
 * (1 register client, 2 unregister, 3 start, 4 pause, 5 cancel, 6 add, 7 resume); the files are
 * fetched by the download pool, their state is kept in the download table, and the clients get
 * message 1 (progress, with "_id" and "progress") and message 2 (finished, with "_id").
 */
public class DownloadService extends Service implements DownLoadThreadManager.DownLoadThreadManagerListener {

    private static final String TAG = "DownloadService";

    private final List<Messenger> clients = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Messenger serviceMessenger;
    private DownLoadThreadManager threadManager;
    private DBManager dbManager;

    @Override
    public void onCreate() {
        super.onCreate();
        dbManager = DBManager.getInstance(this);
        threadManager = new DownLoadThreadManager(this);
        serviceMessenger = new Messenger(new ServiceHandler());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return serviceMessenger.getBinder();
    }

    private class ServiceHandler extends Handler {

        ServiceHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1:
                    if (msg.replyTo != null && !clients.contains(msg.replyTo)) {
                        clients.add(msg.replyTo);
                    }
                    break;
                case 2:
                    clients.remove(msg.replyTo);
                    break;
                case 3:
                    startTask(data.getInt("_id"));
                    break;
                case 4:
                    threadManager.pauseTask(data.getInt("_id"));
                    break;
                case 5:
                    cancelTask(data.getInt("_id"));
                    break;
                case 6:
                    addTask((DownloadFileBean) data.getSerializable("apken"));
                    break;
                case 7:
                    resumeTask((DownloadFileBean) data.getSerializable("apken"));
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    private void addTask(DownloadFileBean bean) {
        if (bean == null) {
            return;
        }
        bean.setDownloadState(0);
        if (!dbManager.addDownloadFile(bean)) {
            dbManager.updateDownloadState(bean.getFileId(), 0);
        }
        threadManager.addTask(new DownLoadTask(bean.getFileId(), bean.getUrl(), bean.getLocalPath(),
                bean.getTimeout(), new DownloadServiceTaskListener(this)));
    }

    private void startTask(int fileId) {
        if (!threadManager.resumeTask(fileId)) {
            DownloadFileBean bean = dbManager.getDownloadFile(fileId);
            if (bean != null) {
                addTask(bean);
            }
        }
    }

    private void resumeTask(DownloadFileBean bean) {
        if (bean != null && !threadManager.resumeTask(bean.getFileId())) {
            addTask(bean);
        }
    }

    private void cancelTask(int fileId) {
        DownLoadTask task = threadManager.getTask(fileId);
        if (task != null) {
            task.setState(DownLoadTask.STATE_FINISH);
        }
        dbManager.deleteDownloadFile(fileId);
    }

    /** Keeps the progress (or -201 for a failure) in the download table and tells the clients. */
    void updateProgress(int fileId, int progress) {
        if (progress < 100) {
            dbManager.updateDownloadState(fileId, progress);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("_id", fileId);
        bundle.putInt("progress", progress);
        sendToClients(1, bundle);
    }

    void onDownloadFinish(int fileId) {
        dbManager.updateDownloadState(fileId, 100);
        Bundle bundle = new Bundle();
        bundle.putInt("_id", fileId);
        sendToClients(2, bundle);
    }

    private void sendToClients(final int what, final Bundle bundle) {
        mainHandler.post(() -> {
            for (Messenger client : clients) {
                Message message = Message.obtain(null, what);
                message.setData(bundle);
                try {
                    client.send(message);
                } catch (RemoteException e) {
                    Log.e(TAG, "sendToClients() -- client gone", e);
                    clients.remove(client);
                }
            }
        });
    }

    @Override
    public void onTaskPaused(DownLoadTask pauseTask) {
        Log.d(TAG, "onTaskPaused id:" + pauseTask.getTaskID());
    }

    @Override
    public void onTaskClosed(DownLoadTask closeTask) {
        Log.d(TAG, "onTaskClosed id:" + closeTask.getTaskID());
    }
}
