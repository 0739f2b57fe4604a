package com.elrovio.beautyplus.setting.test;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The floating window of the developers' test functions (debug builds with the test flag). No
 * test function is joined to this build, so the window has nothing to offer and the service
 * stops at once.
 */
public class TestFuncFloatingWinService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
