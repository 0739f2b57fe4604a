/*
 * Reports whether Google Play services is usable by checking that GoogleApiAvailabilityLight
 * returns result code 0; any other code gives false.
 */
package app.util;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * 检查设备上Google Play Services是否可用的工具类
 * 使用此工具类，需要导入Google Play Services的包
 *
 */
public class PlayServicesChecker {
	
	public static boolean isPlayServicesAvailable(Context context) {
		return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == 0;
	}

}
