package com.renvozo.beautyplusme.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elrovio.net.NetworkClient;

/**
 * 将设备 ID 和 Android ID 填入给定的字符串资源, 并发送该请求.
 */
final class DeviceInfoTask implements Runnable {

    final Context context;
    final int stringResId;

    DeviceInfoTask(Context context, int stringResId) {
        this.context = context;
        this.stringResId = stringResId;
    }

    @Override
    public void run() {
        // Runs in the background when started through AppIntentUtils.openUrlResource. The string
        // resource must hold two %s slots, filled in order with the device ID and then the Android
        // ID.
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();

        String url = String.format(context.getString(stringResId), deviceId, androidId);
        NetworkClient.getInstance().sendRequest(url);
    }
}
