// Stand-in for the Tencent X5 TbsShareManager: no X5 core is shared on this device, so versions are 0.
package com.tencent.smtt.sdk;

import android.content.Context;

public class TbsShareManager {
    public static int getSharedTbsCoreVersion(Context context, String packageName) {
        return 0;
    }
}
