// Stand-in for the push SDK's entry point (the push service can't be had): it keeps the channel
// of the last token it handed out and records notification clicks. Messages reach the app as
// broadcasts with the actions below, which MeituPushReceiver subclasses receive.
package com.renvozo.pushkit.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renvozo.pushkit.PushkitGlobals;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import java.util.ArrayList;
import java.util.List;

public class MeituPush {
    public static final String ACTION_PUSH = "com.renvozo.pushkit.action.PUSH";
    public static final String ACTION_CLICKED = "com.renvozo.pushkit.action.CLICKED";
    public static final String ACTION_TOKEN = "com.renvozo.pushkit.action.TOKEN";
    public static final String EXTRA_INFO = "push_info";
    public static final String EXTRA_CHANNEL = "push_channel";
    public static final String EXTRA_TOKEN = "push_token";

    private static PushChannel channel = PushChannel.NONE;
    private static final List<String> clickedTasks = new ArrayList<>();

    public static PushChannel getPushChannel() {
        return channel;
    }

    /** Records that the user opened the notification of taskId. */
    public static void requestMsgClick(Context context, String taskId, String taskType) {
        Log.i("MeituPush", "clicked task " + taskId + " type " + taskType);
        synchronized (clickedTasks) {
            clickedTasks.add(taskId);
        }
    }

    public static List<String> getClickedTasks() {
        synchronized (clickedTasks) {
            return new ArrayList<>(clickedTasks);
        }
    }

    /** Hands a message to the app as the push service would: a broadcast to this package. */
    public static void deliver(Context context, PushInfo info, PushChannel pushChannel) {
        PushkitGlobals.context = context.getApplicationContext();
        Intent intent = new Intent(ACTION_PUSH).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_INFO, info);
        intent.putExtra(EXTRA_CHANNEL, pushChannel.getPushChannelId());
        context.sendBroadcast(intent);
    }

    /** Hands out a token as the push service would. */
    public static void deliverToken(Context context, String token, PushChannel pushChannel) {
        PushkitGlobals.context = context.getApplicationContext();
        channel = pushChannel;
        Intent intent = new Intent(ACTION_TOKEN).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putExtra(EXTRA_CHANNEL, pushChannel.getPushChannelId());
        context.sendBroadcast(intent);
    }
}
