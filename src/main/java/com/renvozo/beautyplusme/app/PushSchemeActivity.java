/*
 * Entry activity for push notifications. It reads a NotificationBarPush from the
 * "PUSH_NOTIFICATION" extra, logs analytics according to its push type, then forwards to
 * HomeActivity and finishes. Both onCreate and onNewIntent run the same handling, so a reused
 * instance also forwards each new push.
 */
package com.renvozo.beautyplusme.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.activity.BaseActivity;
import com.renvozo.beautyplusme.common.utils.LanguageUtils;
import com.renvozo.beautyplusme.home.activity.HomeActivity;
import com.renvozo.beautyplusme.push.NotificationBarPush;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.common.res.ResourceUtil;
import com.renvozo.pushkit.sdk.MeituPush;

public class PushSchemeActivity extends BaseActivity {
    public static final String FROM_PUSH = "from_push";
    public static final int FROM_PUSH_VALUE = 1;

    /**
     * Logs the outpush-enter event with the task id as its value and the current language code,
     * using an event name read from string resources.
     */
    private static void logPushEvent(Context context, String taskId) {
        Bundle bn = new Bundle();
        bn.putString("event_key", "进入量");
        bn.putString("event_value", taskId);
        bn.putString("language", LanguageUtils.getLanguageCode(context));
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(ResourceUtil.getString(R.string.meitu_statistics_outpushenter), bn);
    }

    private void handlePushIntent(Intent intent) {
        if(null != intent) {
            NotificationBarPush item = (NotificationBarPush) intent.getSerializableExtra("PUSH_NOTIFICATION");

            if(item != null) {

                // Type 1 logs one event with no parameters. Type 0 reports the click to the push
                // SDK with the task id and type, then logs its own event. Any other type logs
                // nothing but still opens home.
                if(item.getPushType() == 1){
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.logEvent(this.getResources().getString(R.string.meitu_statistics_callupenter),null);

                } else if(item.getPushType() == 0){
                    Debug.log("MLog", "onClick:" + item.getTaskId() + "," +item.getTitle());
                    // 推送统计
                    MeituPush.requestMsgClick(this, item.getTaskId(), item.getTaskType());
                    logPushEvent(this, item.getTaskId());

                }

            }
            // Runs even when no notification item is present. A null intent skips everything,
            // including openHome and its finish().
            openHome(intent);
        }
    }

    private void openHome(Intent intent) {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing HomeActivity, delivering this intent to it
        // through onNewIntent, and removes the activities above it.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The raw notification extra is passed on as EXTRA_SCHEME, and the from_push marker is set
        // to 1.
        homeIntent.putExtra("EXTRA_SCHEME", intent.getSerializableExtra("PUSH_NOTIFICATION"));
        homeIntent.putExtra(FROM_PUSH, FROM_PUSH_VALUE);
        startActivity(homeIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlePushIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlePushIntent(intent);
    }
}
