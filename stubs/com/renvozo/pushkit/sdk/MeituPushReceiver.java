// Stand-in for the push SDK's receiver base: turns the SDK broadcasts (see MeituPush) into the
// onPush / onClickedPush / onReceiveToken / onUpdatedToken callbacks the app overrides.
package com.renvozo.pushkit.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.pushkit.PushkitGlobals;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

public abstract class MeituPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushkitGlobals.context = context.getApplicationContext();
        PushChannel channel = PushChannel.getPushChannel(intent.getIntExtra(MeituPush.EXTRA_CHANNEL, 0));
        String action = intent.getAction();
        if (MeituPush.ACTION_PUSH.equals(action)) {
            onPush(context, (PushInfo) intent.getSerializableExtra(MeituPush.EXTRA_INFO), channel);
        } else if (MeituPush.ACTION_CLICKED.equals(action)) {
            onClickedPush(context, (PushInfo) intent.getSerializableExtra(MeituPush.EXTRA_INFO), channel);
        } else if (MeituPush.ACTION_TOKEN.equals(action)) {
            String token = intent.getStringExtra(MeituPush.EXTRA_TOKEN);
            onReceiveToken(context, token, channel);
            onUpdatedToken(context, token);
        }
    }

    protected void onPush(Context context, PushInfo info, PushChannel channel) {
    }

    protected void onClickedPush(Context context, PushInfo info, PushChannel channel) {
    }

    protected void onReceiveToken(Context context, String token) {
    }

    /** A token from the given channel; by default handed to onReceiveToken(context, token). */
    protected void onReceiveToken(Context context, String token, PushChannel channel) {
        onReceiveToken(context, token);
    }

    protected void onUpdatedToken(Context context, String token) {
    }
}
