/*
 * Connects an app process to DownloadService and relays download requests and replies through
 * Android Messengers. init() builds the single instance, which starts and binds the service and
 * hands this object to its ServiceConnection. Each request method puts an id under "_id" or a
 * DownloadFileBean under "apken" into a Message, sets a numeric what code and sends it through
 * serviceMessenger. While that messenger is null, a request is only logged. Replies reach
 * ClientHandler through clientMessenger and are passed on to every MessageListener in the list.
 * release() unregisters, unbinds and clears the singleton so a later init() can build a fresh one.
 */
package com.elrovio.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.elrovio.download.db.DBManager;
import com.elrovio.download.model.DownloadFileBean;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载管理服务类
 */
public class DownloadManagerClient {

    private static final String TAG = "DownloadManagerForClient";
    /**
     * Set only by init() and cleared by release(). getInstance() returns it as is, so it is null
     * before init() and after release().
     */
    private static DownloadManagerClient instance;

    private Context context = null;
    /**
     * Read by connService() to skip a second bindService(), and reset to false by release().
     */
    boolean bound;
    /**
     * Messenger to the service. Every outgoing request checks it; while it is null the request is
     * logged and dropped, not queued, so calls made before the binding connects are lost.
     */
    Messenger serviceMessenger = null;
    private ServiceConnection serviceConnection = new DownloadServiceConnection(this);
    /**
     * A Handler built with no Looper argument attaches to the Looper of the thread running the
     * constructor. So init() must run on a thread that has one, such as the main thread, and
     * replies are handled on that thread.
     */
    Messenger clientMessenger = new Messenger(new ClientHandler());
    /**
     * Copy-on-write so listeners can be added or removed while dispatchMessage() walks a snapshot.
     * release() sets it to null; after that, adding does nothing and getListenerCount() returns 0.
     */
    private List<MessageListener> listeners;

    // 构造函数，私有
    private DownloadManagerClient(Context context) {
        listeners = new CopyOnWriteArrayList<>();
        // Uses the argument because the context field is assigned only after this call. bound is
        // still false here, so the service is both started and bound.
        connService(context);
        this.context = context;
    }

    // 静态初始化方法
    public static void init(Context context) {
        // While an instance exists, later calls keep the first context and ignore the new one.
        if (instance == null) {
            instance = new DownloadManagerClient(context);
        }
    }

    /** True once the service's messenger is set: requests made now reach the service. */
    public boolean isConnected() {
        return serviceMessenger != null;
    }

    /**
     * Sends what code 1 with replyTo set to the given messenger, which tells the service where
     * replies go. The messenger is the only payload.
     */
    void addClientToService(Messenger client) {
        if (serviceMessenger != null) {
            try {
                // 注册客户端
                Message message = Message.obtain(null, 1);
                message.replyTo = client;
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                Log.e(TAG, "addClientToService() --  信使发送失败  ");
            }
        } else {
            Log.e(TAG, "addClientToService() -- 服务信使binder对象为空");
        }
    }

    public static DownloadManagerClient getInstance() {
        if (instance == null) {
            // Only logs; callers still get null and must check for it.
            Log.e(TAG, "请调用init()方法初始化对象");
        }
        return instance;
    }

    private void connService(Context c){
        Log.v(TAG, " >>> connService()");
        Intent i = new Intent(c, DownloadService.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting the service before binding keeps it running after an unbind, whereas a service
        // created only by BIND_AUTO_CREATE stops when its last binding goes.
        c.startService(i);
        if (!bound) {
            c.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Counterpart of addClientToService(): it sends what code 2 with the messenger to drop as
     * replyTo.
     */
    private void removeClientFromService(Messenger client) {

        if (serviceMessenger != null) {
            try {
                // 注销客户端
                Message message = Message.obtain(null, 2);
                message.replyTo = client;
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                Log.e(TAG, "removeClientFromService() --  信使发送失败  ");
            }
        } else {
            Log.e(TAG, "removeClientFromService() -- 服务信使binder对象为空");
        }
    }


    /**
     * 释放资源
     */
    public void release() {
        // Order matters: the unregister message needs serviceMessenger, so that field is cleared
        // only after sending. Clearing instance last lets a later init() build a new client that
        // binds again.
        if (instance != null) {
            if (clientMessenger != null) {
                removeClientFromService(clientMessenger);
            }
            serviceMessenger = null;
            if (context != null && serviceConnection != null) {
                context.unbindService(serviceConnection);
            }
            bound = false;
            context = null;
            serviceConnection = null;
            listeners = null;
            clientMessenger = null;
            instance = null;
        }
    }

    /**
     * Pause, cancel and start send what codes 4, 5 and 3, and each carries only the int id under
     * "_id".
     */
    public void pauseDownload(int _id) {
        if (serviceMessenger != null) {

            try {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putInt("_id", _id);
                // 暂停下载
                msg.what = 4;
                msg.setData(bundle);
                serviceMessenger.send(msg);

            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            Log.e(TAG, "PauseDownload() -- 服务信使binder对象为空");
        }
    }

    public void cancelDownload(Context context, int apkId){
        Log.d(TAG, "CancelDownload,apkId="+apkId);
        if(this.serviceMessenger != null){
            try {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putInt("_id", apkId);
                // 取消下载
                msg.what = 5;
                msg.setData(bundle);
                serviceMessenger.send(msg);
            }catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "PauseDownload() -- 服务信使binder对象为空");
        }
    }

    /**
     * Sends the whole bean as a Serializable under "apken" with what code 6, so DownloadFileBean
     * must stay serializable.
     */
    public void addDownload(Context context, DownloadFileBean downloadFileBean){
        if(serviceMessenger != null){
            try {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("apken", downloadFileBean);
                // 添加下载
                msg.what = 6;
                msg.setData(bundle);
                serviceMessenger.send(msg);
            }catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            Log.e(TAG,"addDownload() -- 服务信使binder对象为空");
        }
    }
    /**
     * Hands the same Message to each listener in list order, on the handler's thread. A null entry
     * is removed instead of called. The copy-on-write iterator keeps walking its earlier snapshot,
     * so removing during the loop throws no ConcurrentModificationException.
     */
    public void dispatchMessage(Message message) {

        if (listeners != null) {

            Log.d(TAG, "sendMessageToListener() -- messageRouterListens size:"
                    + listeners.size());

            Iterator<MessageListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {

                MessageListener mMessageListener = iterator.next();

                if (mMessageListener != null) {
                    mMessageListener.onMessage(message);
                } else {
                    listeners.remove(mMessageListener);
                }
            }
        }
    }

    private class ClientHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // With no listeners the message is dropped and nothing is logged.
            if (getListenerCount() > 0) {

                // 文件下载完成
                if (msg.what == 2) {

                    Log.d(TAG, "ClientHandler 文件下载完成的消息");

                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        int downloadFileId = bundle.getInt("_id");
                    }

                } else {
                    Log.d(TAG, "ClientHandler 接受到消息");
                }

                // Every message that passes the listener check is forwarded, including what code
                // 2, so listeners see the raw what codes and bundle.
                DownloadManagerClient.this.dispatchMessage(msg);
            }
        }
    }


    public void addListener(MessageListener mMessageListener) {
        if (listeners != null) {
            // Removing first keeps at most one copy of each listener, by equals(), and moves a
            // re-added listener to the end of the order. For example, with [A, B], adding A again
            // gives [B, A].
            listeners.remove(mMessageListener);
            listeners.add(mMessageListener);
            Log.d(TAG, "messageRouterListens size:" + listeners.size());
        }
    }


    public void startDownload(int _id) {
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putInt("_id", _id);
                // 开始下载
                msg.what = 3;
                msg.setData(bundle);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            Log.e(TAG, "PauseDownload() -- 服务信使binder对象为空");
        }
    }

    public void resumeDownload(Context context,int _id){
        // Reads the stored bean before the connection check, so the database is queried even when
        // the request is then dropped. The bean goes under "apken" with what code 7.
        DownloadFileBean apkInfo = DBManager.getInstance(context).getDownloadFile(_id);
        if(serviceMessenger != null){
            try {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("apken", apkInfo);
                // 恢复下载
                msg.what = 7;
                msg.setData(bundle);
                serviceMessenger.send(msg);
            }catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            Log.e(TAG, "PauseDownload() -- 服务信使binder对象为空");
        }
    }

    public void removeListener(MessageListener mMessageListener) {
        if (listeners != null) {
            listeners.remove(mMessageListener);
            Log.d(TAG, "messageRouterListens size:" + listeners.size());
        }
    }

    /**
     * ClientHandler uses this count to skip dispatch when the list is empty.
     */
    public int getListenerCount() {
        if (listeners != null) {
            return listeners.size();
        } else {
            return 0;
        }
    }

    /**
     * Callback for messages the service sends back; onMessage() runs on the Looper thread of
     * ClientHandler.
     */
    public interface MessageListener {

        static final int MESSAGE_ONE = 1;
        static final int MESSAGE_TWO = 2;
        static final int MESSAGE_THREE = 3;

        public void onMessage(Message mgs);
    }
}
