/*
 * Shared helpers for the web view layer: file size totals, user-agent and language strings, a
 * reflective boolean setter, APK URL checks, market and media scanner calls, toasts, debug
 * detection, Unicode escape decoding and log wrappers. The language path runs getCurrentLocale,
 * then getLanguageCode, which maps the locale's three-letter code through a raw properties
 * resource. getLanguageWithRegion then rewrites a few codes and adds Chinese region handling, and
 * buildUserAgent embeds the result. All four log methods write only when
 * CommonWebView.isWriteLog() is true.
 */
package com.renvozo.webview.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Properties;

import lib.common.util.tools.app.PackageUtils;
import lib.common.util.tools.file.FileUtil;
import lib.shared.webview.WebViewResources;

public class CommonUtils {
	
	
    /**
     * Recursively sums the lengths of all files under a directory; a plain file returns its own
     * length, and a directory whose listing returns null counts as 0.
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file.exists() && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getFileSize(child);
                }

            }
        } else {
            size += file.length();
        }
        return size;
    }
    
    
    public static String getUserAgent(Context context) {
        String lang = getLanguageWithRegion();
        return buildUserAgent(context,lang);
    }

    /**
     * 构建 userAgent
     *
     * @param context
     * @param lang
     * @return
     */
    public static String buildUserAgent(Context context, String lang) {
        // A few specific package names are replaced with other identifiers before they appear in
        // the user agent; any other package name is used unchanged.
        String packageName = context.getPackageName();
        if ("com.mt.mtxx.mtxx".equals(packageName)) {
            packageName = "com.renvozo.mtxx.mtxx";
        } else if ("com.renvozo.meiyancamera".equals(packageName)) {
            packageName = "com.renvozo.myxj";
        } else if ("com.renvozo.meipaimv".equals(packageName)) {
            packageName = "com.renvozo.mtmv";
        }
        // The result has the form pkg/VERSION(androidRELEASE)/lang:LANG, with no space between
        // android and the release number.
        return new StringBuilder().append(packageName).append("/").append(PackageUtils.getAppVersion()).append("(android")
                .append(Build.VERSION.RELEASE).append(")")
                .append("/lang:").append(lang).toString();
    }
    
    /**
     * Example traces: ja becomes jp and ko becomes kor; a zh locale in CN gives zh, and any other
     * zh locale gives tw. A language with no mapping already falls back to zh in getLanguageCode,
     * and because the locale itself is not Chinese, it stays zh here.
     */
    public static String getLanguageWithRegion() {

        String lang = getLanguageCode();

		if (lang.equals("ja")) {
            lang = "jp";
        } else if (lang.equals("ko")) {
            lang =  "kor";
        } else if (isChineseChina()) {
            lang =  "zh";
        } else if (isChinese()) {
            lang = "tw";
        }

        return lang;
    }
    
    /**
     * Looks up a public method taking a primitive boolean by name and invokes it. Any failure,
     * including a missing method, is printed and swallowed, and the info log is written only when
     * the call succeeds.
     */
    public static void invokeBooleanSetter(Object target, String methodName,boolean argValue) {
		try {
			Class<?> clazz = target.getClass();
			Method method = clazz.getMethod(methodName,boolean.class);
			method.invoke(target, argValue);
			logInfo("CommonWebView","invoke "+methodName+" "+argValue);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
    
    
  /**
   * 打印 info 级别 log
   *
   * @see Debug#info
   * @param tag
   * @param msg
   */
	public static void logInfo(String tag, String msg){
		if(CommonWebView.isWriteLog()){
			Debug.info(tag, msg);
		}
	}
    
    
    
    
    
    
	public static boolean isApkUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
        // The .apk test is case-insensitive, so a guessed name ending in .APK also matches.
        String filename = URLUtil.guessFileName(url, null, null);
        if (TextUtils.isEmpty(filename)) {
            return false;
        }
        if (filename.toLowerCase().endsWith(".apk")) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * 获得当前设备语系的两字母代码，不存在对应关系时返回 zh
	 *
	 */
	public static String getLanguageCode() {
		String result = "";
		try {
			Locale locale = getCurrentLocale();
			// If getISO3Language throws, result stays empty and the lookup below ends in the zh
			// fallback.
			result = locale.getISO3Language();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 该List对应中文/韩文/日文..等语系码对应的官方缩写名词了。
		Properties langage = new Properties();
		InputStream inputStream = null;
		try {
			inputStream = BaseApplication.getApplication().getResources().openRawResource(WebViewResources.raw.lang_639_1);
			langage.load(inputStream);
			// The resource maps three-letter codes to shorter codes; a key that is not present
			// makes get return null.
			result = (String) langage.get(result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Any null, empty or non-two-character value becomes zh, so this method never returns
		// null.
		if (TextUtils.isEmpty(result) || result.length() != 2){
			result = "zh";
		}
		return result;
	}
	
	/**
	 * If no activity can handle the market URI, the exception is printed and the call does nothing
	 * else.
	 */
	public static void openMarket(Context context, String pkgName) {
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=" + pkgName));
            context.startActivity(marketIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 插入到系统相册中
	 * @param path 源文件地址
	 */
	public static void scanMediaFile(String path) {
		// Only paths that exist are passed to the media scanner, with no MIME type and no
		// completion callback.
		if (FileUtil.exists(path)) {
			MediaScannerConnection.scanFile(
					BaseApplication.getApplication(), new String[]{path}, null, null);
		}
    }
	
	
    /**
     * 打印 debug 级别的 log
     *
     * @see Debug#debug
     * @param tag
     * @param msg
     */
    public static void logDebug(String tag, String msg) {
    	if(CommonWebView.isWriteLog()){
    		Debug.debug(tag, msg);
    	}
    }
    
    
    /**
     * 显示toast
     *
     * @param text
     */
	public static void showToast(String text){
    	Toast.makeText(BaseApplication.getApplication(), text, Toast.LENGTH_SHORT).show();
    }
	
	
	/**
     * 打印警报级别的 log
     *
     * @see Debug#warn
     * @param tag
     * @param msg
     */
    public static void logWarning(String tag, String msg) {
    	if(CommonWebView.isWriteLog()){
    		Debug.warn(tag, msg);
    	}
    }
	
    /**
     * 是否 DEBUG 模式
     *
     * @return
     */
    public static boolean isDebugBuild() {
        boolean isDebug = false;
        try {
            ApplicationInfo info = BaseApplication.getApplication().getApplicationInfo();
            // Any failure leaves isDebug false, so the method reports a non-debug build when
            // application info cannot be read.
            isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        logInfo("CommonWebView","isDebug:"+isDebug);
        return isDebug;
    }


	public static String decodeUnicodeEscapes(String text) {
		if (text == null){
			return null;
		}

		try {
			StringBuilder builder = new StringBuilder();
			int length = text.length();

			for(int i = 0; i < length; ++i) {
				char ch = text.charAt(i);
				if (ch == '\\' && i < length - 5 && (text.charAt(i + 1) == 'u' || text.charAt(i + 1) == 'U')) {
					try {
						builder.append((char)Integer.parseInt(text.substring(i + 2, i + 6), 16));
						// Adding 5 plus the loop's increment skips all six characters of the
						// escape. If parsing fails, the backslash is appended as a normal
						// character and scanning resumes at the next character.
						i += 5;
						continue;
					} catch (NumberFormatException e) {
					}
				}

				builder.append(ch);
			}

			return builder.toString();
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * 取得当前设备的国家和语系
	 *
	 */
	private static Locale getCurrentLocale() {
		Locale locale = null;
		try {
			locale = BaseApplication.getApplication().getResources().getConfiguration().locale;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Falls back to the JVM default locale when the resources configuration cannot be read.
		if (locale == null) {
			locale = Locale.getDefault();
		}
		return locale;
	}

	/**
	 * 中文语系（不区分地区）
	 *
	 * @return
	 */
	private static boolean isChinese() {
		Locale locale = getCurrentLocale();
		String lang = locale.getLanguage();
		if ("zh".equals(lang)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 简体中文
	 *
	 * @return
	 */
	private static boolean isChineseChina() {
		Locale locale = getCurrentLocale();
		String lang = locale.getLanguage();
		// The country is lowercased, so both CN and cn match.
		String country = locale.getCountry().toLowerCase();
		if ("zh".equals(lang) && "cn".equals(country)) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * 打印错误级别的 log
     *
     * @see Debug#error
     * @param tag
     * @param msg
     */
    public static void logError(String tag, String msg) {
    	if(CommonWebView.isWriteLog()){
    		Debug.error(tag, msg);
    	}
    }
    
    
}
