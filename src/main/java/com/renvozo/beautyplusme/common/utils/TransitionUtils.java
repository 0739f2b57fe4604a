/*
 * Wraps Activity.overridePendingTransition with the app's animation resources, some applied only
 * on specific device models. It also forces software rendering for a view.
 */
package com.renvozo.beautyplusme.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.renvozo.beautyplusme.R;

public class TransitionUtils {

	/**
	 * 去掉一些特殊设备的动画效果
	 */
	public static void disableTransition(Activity act) {
		// A substring test on the joined list, so a model equal to either listed name, or to any
		// piece of the string, turns animations off.
		if ("NX403A,GT-I9128I".contains(Build.MODEL)) {
			act.overridePendingTransition(0, 0);
		}
	}

	@SuppressLint("NewApi")
	public static void setSoftwareLayer(View view) {
		try {
			// setLayerType exists only from API 11, so older releases skip it.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
				view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void overrideAlphaTransition(Activity act) {
		act.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	public static void overridePushUpTransition(Activity act) {
		act.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	public static void overrideSlideRightTransition(Activity act) {
		// An exact model match; every other device keeps its default transition.
		if (android.os.Build.MODEL.equals("MI 2")) {
			act.overridePendingTransition(R.anim.slide_right_in, R.anim.push_up_out);
		}
	}

	public static void overridePushDownTransition(Activity act) {
		// An enter animation of 0 means the incoming activity is not animated.
		act.overridePendingTransition(0, R.anim.push_down_in);
	}

	public static void overrideSlideRightOutTransition(Activity act) {
		if (android.os.Build.MODEL.equals("MI 2")) {
			act.overridePendingTransition(0, R.anim.slide_right_out);
		}
	}
}
