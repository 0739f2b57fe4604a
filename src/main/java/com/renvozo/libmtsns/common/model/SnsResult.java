package com.renvozo.libmtsns.common.model;

import android.content.Context;

import com.renvozo.beautyplusme.R;

/**
 * A platform result: 0 success, -1001 in progress, -1002 authorization needed, -1004 bad
 * request, -1005 network error, -1006 failure, -1008 cancelled, -1009/-1010 profile request
 * started/ended, -1011 permission declined; with a message for the user.
 */
public class SnsResult {
    private final int code;
    private final String msg;

    public SnsResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** The result for a code, with the message that code shows. */
    public static SnsResult create(Context context, int code) {
        String msg;
        switch (code) {
            case 0:
                msg = context.getString(R.string.share_success);
                break;
            case -1002:
                msg = context.getString(R.string.sns_authorize_need);
                break;
            case -1005:
                msg = context.getString(R.string.com_facebook_network_error);
                break;
            case -1008:
                msg = context.getString(R.string.share_cancel);
                break;
            default:
                msg = "";
                break;
        }
        return new SnsResult(code, msg);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
