/*
 * Lets every subclass finish itself when the close-action broadcast arrives, so one broadcast can
 * end all open activities of this kind.
 */
package com.renvozo.beautyplusme.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class BaseCloseActivity extends BaseActivity {

    public static final String CLOSE_ACTIVITY_ACTION = "com.elrovio.beautyplus.CLOSE_ACTIVITY_ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the activity reacts while stopped as
        // well as in the foreground; the matching unregister keeps the receiver from leaking.
        registerReceiver(closeReceiver, new IntentFilter(CLOSE_ACTIVITY_ACTION));
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (CLOSE_ACTIVITY_ACTION.equals(intent.getAction())) {
                BaseCloseActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }
}
