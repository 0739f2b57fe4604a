/*
 * Gathers static helpers for start-up checks, prompts and device facts. checkUpgrade classifies a
 * launch as first run, upgrade or neither by comparing the installed version code with the one
 * kept in SettingPreferences. The match methods test the OS release, device model and app version
 * code against a rule where type 0 or below disables the rule. The dialog helpers build through
 * SimpleAlertDialog's builder, and showPraiseDialog wires showCancelableDialog to this package's
 * listeners, which write counters back to PromptSettings. The native config init re-runs whenever
 * the Context's AssetManager differs from the one held in a static field.
 */
package com.renvozo.beautyplusme.common.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;
import com.elrovio.utils.AppVersionHelper;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.widget.AuthorityDialog;
import com.renvozo.beautyplusme.common.widget.SimpleAlertDialog;
import com.renvozo.core.JNIConfig;
import com.renvozo.library.camera.util.Logger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

import app.settings.CameraConfig;
import app.settings.PromptSettings;
import app.settings.SettingPreferences;

public class AppTools {
	private static final String TAG = "AppTools";

	/**
	 * Result codes of checkUpgrade; RESULT_NONE is also what any exception during the check
	 * yields.
	 */
	public static final int RESULT_NONE = 0;
	public static final int RESULT_FIRST_LAUNCH = 1;
	public static final int RESULT_UPGRADE = 2;

	/**
	 * Sound tips are switched on for both first launch and upgrade. Nothing is stored unless
	 * record is true, so a call with false returns the same result again on the next call.
	 * Example: stored 10, installed 12 gives RESULT_UPGRADE and, with record, stores 12. Stored
	 * 12, installed 10 gives RESULT_NONE and leaves 12 stored.
	 */
	public static int checkUpgrade(Context context, boolean record) {
		int ret = RESULT_NONE;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int currentVersion = pi.versionCode;
			if (SettingPreferences.isFirstRun(context)) {
				CameraConfig.setCameraSoundTips(context, true);
				if (record) {
					SettingPreferences.setFirstRun(context, false);
					SettingPreferences.setVersionCode(context, currentVersion);
				}

				ret = RESULT_FIRST_LAUNCH;
			} else {
				int version = SettingPreferences.getVersionCode(context);
				if (version < currentVersion) {
					CameraConfig.setCameraSoundTips(context, true);
					if (record) {
						SettingPreferences.setVersionCode(context, currentVersion);
					}

					ret = RESULT_UPGRADE;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Walks every interface and its addresses in enumeration order and returns the first
	 * non-loopback one whose text passes the IPv4 test, so IPv6 addresses are skipped. Any
	 * exception, or no match, gives an empty string.
	 */
	public static String getLocalIpv4Address() {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface ni : interfaces) {
				List<InetAddress> addresses = Collections.list(ni.getInetAddresses());
				for (InetAddress address : addresses) {
					if (!address.isLoopbackAddress()) {
						// Upper-casing only changes hex letters in IPv6 text; dotted IPv4 text is
						// unchanged.
						String ip = address.getHostAddress().toUpperCase();
						boolean ipv4 = InetAddressUtils.isIPv4Address(ip);
						if (ipv4) {
							return ip;
						}
					}
				}
			}
		} catch (Exception e) {
			// skip
		}

		return "";
	}

	/**
	 * Single positive-button dialog; isCanCancel only controls whether a touch outside the dialog
	 * cancels it.
	 */
	public static void showSimpleDialog(Context context, String title, String content, String button,
	                                    DialogInterface.OnClickListener buttonListener,
	                                    DialogInterface.OnDismissListener dismissListener, boolean isCanCancel) {
		SimpleAlertDialog.SimpleAlertDialogBuilder builder = new SimpleAlertDialog.SimpleAlertDialogBuilder(context);
		builder.setTitle(title)
				.setMessage(content)
				.setPositiveButton(button, buttonListener)
				.setOnDismissListener(dismissListener)
				.setCanceledOnTouchOutside(isCanCancel);
		builder.create().show();
	}

	/**
	 * Adds the negative button before the positive one, both with their own listeners, plus the
	 * same dismiss and outside-touch settings as showSimpleDialog.
	 */
	public static void showThreeButtonDialog(Context context, String title, String content,
	                                         String confirmButton, DialogInterface.OnClickListener confirmButtonListener,
	                                         String cancelButton, DialogInterface.OnClickListener cancelButtonListener,
	                                         DialogInterface.OnDismissListener dismissListener, boolean isCanCancel) {
		SimpleAlertDialog.SimpleAlertDialogBuilder builder = new SimpleAlertDialog.SimpleAlertDialogBuilder(context);
		builder.setTitle(title)
				.setMessage(content)
				.setNegativeButton(cancelButton, cancelButtonListener)
				.setPositiveButton(confirmButton, confirmButtonListener)
				.setOnDismissListener(dismissListener)
				.setCanceledOnTouchOutside(isCanCancel);
		builder.create().show();
	}

	/**
	 * The message goes through SpannableUtils.highlightFiveStar before display. The cancel
	 * listener is set on the created Dialog rather than on the builder.
	 */
	public static void showCancelableDialog(Context context, String title, String content,
	                                        String positive, DialogInterface.OnClickListener positiveListener,
	                                        String negative, DialogInterface.OnClickListener negativeListener,
	                                        DialogInterface.OnDismissListener dismissListener, boolean canceledOnTouchOutside,
	                                        DialogInterface.OnCancelListener cancelListener,
	                                        boolean showFiveStar) {
		SimpleAlertDialog.SimpleAlertDialogBuilder builder = new SimpleAlertDialog.SimpleAlertDialogBuilder(context);
		builder.setTitle(title)
				.setMessage(SpannableUtils.highlightFiveStar(context, content))
				.setNegativeButton(negative, negativeListener)
				.setPositiveButton(positive, positiveListener)
				.setOnDismissListener(dismissListener)
				.setCanceledOnTouchOutside(canceledOnTouchOutside)
				.setShowFiveStars(showFiveStar);
		Dialog dialog = builder.create();
		dialog.setOnCancelListener(cancelListener);
		dialog.show();

		// Buttons are looked up after show(), once the dialog layout exists; after the first
		// layout the negative button is given the positive button's height.
		TextView tv_positive = (TextView) dialog.findViewById(R.id.btn_positive);
		TextView tv_negative = (TextView) dialog.findViewById(R.id.btn_negative);
		tv_positive.getViewTreeObserver().addOnGlobalLayoutListener(new HeightSyncListener(tv_positive, tv_negative));
	}

	/**
	 * Type 0 or below, or an empty version on either side, always matches. Type 1 means the system
	 * version is greater, type 2 means it is smaller, and any other type never matches. The
	 * comparison is numeric per dot-separated part, so type 1 with "9" on release "10" returns
	 * true. Versions with a non-numeric part are compared by string.
	 */
	public static boolean isOsVersionMatch(int type, String osVersion) {
		String systemVersion = Build.VERSION.RELEASE;
		if (TextUtils.isEmpty(systemVersion) || TextUtils.isEmpty(osVersion)) {
			return true;
		}
		if (type <= 0) {
			return true;
		} else if (type == 1) {
			return compareVersions(systemVersion, osVersion) > 0;
		} else if (type == 2) {
			return compareVersions(systemVersion, osVersion) < 0;
		} else {
			return false;
		}
	}

	/**
	 * Splits on dots and compares part by part as integers, treating missing parts as 0: "5.1"
	 * against "5.1.0" gives 0, and "8.1" against "8.0.1" gives 1 at the second part. If any part
	 * fails to parse, it falls back to a case-insensitive string comparison, whose result may be
	 * any magnitude, so callers test only its sign.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		try {
			for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
				int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
				int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
				if (x != y) {
					return x < y ? -1 : 1;
				}
			}
			return 0;
		} catch (NumberFormatException e) {
			return a.compareToIgnoreCase(b);
		}
	}

	/**
	 * Matching is a substring test on Build.MODEL. Type 1 is an allow list: true if the model
	 * contains any entry, false for a null or empty list. Type 2 is a block list: false on any
	 * hit, true for a null or empty list. Example: model "SM-G900" with list ["G900"] gives true
	 * for type 1 and false for type 2.
	 */
	public static boolean isDeviceModelMatch(int type, ArrayList<String> deviceModels) {
		String model = Build.MODEL;
		if (type <= 0 || TextUtils.isEmpty(model)) {
			return true;
		} else if (type == 1) {
			if (deviceModels == null || deviceModels.size() == 0) {
				return false;
			} else {
				for (int i = 0; i < deviceModels.size(); i++) {
					if (model.contains(deviceModels.get(i))) {
						return true;
					}
				}
				return false;
			}
		} else if (type == 2) {
			if (deviceModels == null || deviceModels.size() == 0) {
				return true;
			} else {
				for (int i = 0; i < deviceModels.size(); i++) {
					if (model.contains(deviceModels.get(i))) {
						return false;
					}
				}
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * AssetManager that was passed to the last ndkInit; being static, it is shared by every caller
	 * in the process.
	 */
	private static AssetManager lastAssets;

	/**
	 * 当前 AssetManager 变化时重新初始化 JNI 配置
	 */
	public static boolean ensureJniConfig(Context context) {
		// A null context returns false without running the native init.
		if (context == null) return false;

		boolean isConfigChange = false;
		AssetManager assetManager = context.getAssets();
		Logger.log(TAG, "current asset is :" + assetManager + ", ole assetManager :" + lastAssets);
		// Compared by reference, so any different AssetManager instance re-runs ndkInit with the
		// app cache path. The method returns true only when the init ran.
		if (lastAssets == null || assetManager != lastAssets) {
			JNIConfig.instance().ndkInit(context, StoragePaths.getAppCachePath());
			Logger.log(TAG, "checkJNIConfigChange ndkInit...");
			lastAssets = assetManager;
			isConfigChange = true;
		}
		return isConfigChange;
	}

	/**
	 * @param context 上下文
	 * @param type 说明：0--都不启用 1--大于 2--小于
	 * @param appVersionNameString 版本号
	 */
	public static boolean isVersionCodeMatch(Context context, int type, String appVersionNameString) {
		// The string is parsed as an integer and compared with the app's version code. Example:
		// code 120 with "100" and type 1 gives true. A null or non-numeric string makes parseInt
		// throw, so the method returns false. Type 0 or below returns true before any parsing.
		if (type <= 0) {
			return true;
		}
		int currentAppVersionCode = AppVersionHelper.getAppVersionCode(context);
		int appVersionNameInt;
		try {
			appVersionNameInt = Integer.parseInt(appVersionNameString);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}

		if (type == 1) {
			return currentAppVersionCode > appVersionNameInt;
		} else if (type == 2) {
			return currentAppVersionCode < appVersionNameInt;
		} else {
			return false;
		}
	}

	/**
	 * Any exception, including a missing meta-data bundle, yields false; Bundle.getBoolean also
	 * gives false for an absent key.
	 */
	public static boolean getBooleanMetaData(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.getBoolean(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the "ANA_CHANNEL" meta-data value. Only NameNotFoundException is caught here, and in
	 * that case the initial empty string is returned.
	 */
	public static String getChannel(Context context) {
		String channel = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("ANA_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
	}

	/**
	 * Returns null when the lookup throws or when the key is absent from the bundle.
	 */
	public static String getMetaDataString(Context context, String key) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isTrue() {
		return true;
	}

	@SuppressWarnings ("deprecation")
	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
		ActivityManager.RunningTaskInfo taskInfo = taskInfos.get(0);
		String packageName = taskInfo.topActivity.getPackageName();
		if (!TextUtils.isEmpty(packageName) && packageName.equals(context.getPackageName())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否安装
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		// A failed package lookup leaves packageInfo null, which is reported as not installed.
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	public static void showPraiseDialog(final Context context) {
		// Only shown on Wi-Fi, as reported by NetworkUtils.getNetworkType, and only while
		// PromptSettings allows it.
		if (NetworkUtils.getNetworkType(context) != ConnectivityManager.TYPE_WIFI) {
			return;
		}

		if (PromptSettings.isShowPraiseDialog(context)) {
			AppTools.showCancelableDialog(context, null,
					context.getString(R.string.praise_content), context.getString(R.string.go_praise), new OpenGradeClickListener(context),
					context.getString(R.string.not_praise), new RemindLaterClickListener(context), null, false,
					new RemindCancelListener(context), true);
			// Clearing the flag right after showing means the prompt appears once until something
			// sets it again.
			PromptSettings.setShowPraiseDialog(context, false);
		}
	}

	public static void showStoragePermissionDialog(final Context context) {
		// Non-cancelable dialog with a single dismiss button. The title is shown only when the
		// current language code equals English's.
		AuthorityDialog.AuthorityDialogBuilder builder = new AuthorityDialog.AuthorityDialogBuilder(context);
		builder.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setIconResId(R.drawable.authority_storage_error_tip_ic)
				.setTitle(LanguageUtils.getLanguageCode(context).equals(Locale.ENGLISH.getLanguage())
						? context.getString(R.string.storage_permission_title) : null)
				.setMessage(context.getString(R.string.storage_permission_tip))
				.setPositiveButton(context.getString(R.string.dialog_i_konw), new DismissClickListener()).create().show();
	}
}
