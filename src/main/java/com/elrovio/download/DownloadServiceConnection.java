package com.elrovio.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

/**
 * The client's binding to DownloadService: keeps the service's messenger and registers the
 * client's messenger with it.
 */
class DownloadServiceConnection implements ServiceConnection {

    final DownloadManagerClient client;

    DownloadServiceConnection(DownloadManagerClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.v("DownloadManagerForClient", "onServiceConnected()");
        client.serviceMessenger = new Messenger(service);
        client.bound = true;
        client.addClientToService(client.clientMessenger);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.v("DownloadManagerForClient", "onServiceDisconnected()");
        client.serviceMessenger = null;
        client.bound = false;
    }
}
