// Stand-in for the Tencent X5 TbsLogClient: the X5 log sink, written to android.util.Log.
package com.tencent.smtt.utils;

import android.content.Context;
import android.util.Log;

public class TbsLogClient {
    public TbsLogClient(Context context) {
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
