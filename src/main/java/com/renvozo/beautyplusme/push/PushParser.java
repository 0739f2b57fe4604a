package com.renvozo.beautyplusme.push;

import android.text.TextUtils;

import com.renvozo.pushkit.sdk.info.PushInfo;

import org.json.JSONObject;

/**
 * Turns a message from the push service into the notification to show. The open type, small
 * picture and url may also come in the message's extra JSON.
 */
public class PushParser {

    public static NotificationBarPush parse(PushInfo info) {
        if (info == null) {
            return null;
        }
        NotificationBarPush push = new NotificationBarPush();
        push.setTaskId(info.id);
        push.setTaskType(info.taskType);
        push.setPushType(0);
        push.setTitle(info.title);
        push.setContent(info.desc);
        push.setUri(!TextUtils.isEmpty(info.uri) ? info.uri : info.scheme);
        push.setUrl(info.url);
        push.setPic(info.bigPicture);
        push.setSmallpic(info.attachment);
        if (!TextUtils.isEmpty(info.extra)) {
            try {
                JSONObject extra = new JSONObject(info.extra);
                push.setOpentype(extra.optInt("opentype", 0));
                if (TextUtils.isEmpty(push.getSmallpic())) {
                    push.setSmallpic(extra.optString("smallpic", null));
                }
                if (TextUtils.isEmpty(push.getUrl())) {
                    push.setUrl(extra.optString("url", null));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return push;
    }
}
