/*
 * Builds device identifiers and keeps them in static fields. getDeviceId tries the IMEI, then the
 * Wi-Fi MAC address, then an MD5 hex digest of the IMEI, a Build-derived number and the MAC joined
 * together. getGaid reads a value persisted in SettingPreferences; when none exists, it fetches
 * the advertising ID, falls back to the Android ID or a random UUID, and persists the result.
 * Passing refresh=true clears the matching static field before recomputing.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.common.utils.PermissionUtils;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

import app.analytics.FirebaseEventLogger;
import app.settings.SettingPreferences;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceUtils {
    /**
     * Cached result of getDeviceId. Only null triggers recomputation, so any non-null value, even
     * an empty one, is reused until a refresh.
     */
    private static String cachedDeviceId;
  
    /**
     * getDeviceId treats this address like a missing one and moves on to the digest fallback.
     */
    private static final String EMPTY_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * Cached result of getGaid; null or empty triggers a reload from preferences.
     */
    private static String cachedGaid;

    /**
     * 从系统设置中读取android_id，失败时返回null
     */
    public static String getAndroidId() {
        String androidId = null;
        try {
            // Reads the "android_id" key through Settings.System; any exception is logged and null
            // returned.
            androidId = Settings.System.getString(BeautyPlusMeApplication.getInstance().getContentResolver(), "android_id");
        } catch (Exception e) {
            Debug.a(e);
        }
        return androidId;
    }

    // 大写转小写
    public static String toLowerCaseString(String pString) {
        // Null input yields an empty string; only characters that Character.isUpperCase accepts
        // are changed.
        StringBuffer aStringBuffer = new StringBuffer();
        char aChar;
        if (pString != null) {
            for (int i = 0; i < pString.length(); i++) {
                aChar = pString.charAt(i);
                if (Character.isUpperCase(aChar) == true) {
                    aChar = Character.toLowerCase(aChar);
                }
                aStringBuffer.append(aChar);
            }
        }
        return aStringBuffer.toString();
    }


    public static String getDeviceId(boolean refresh) {
        if (refresh) {
            cachedDeviceId = null;
        }
        if (null == cachedDeviceId) {
            //优先使用IMEI，其次使用WiFi MAC地址
            cachedDeviceId = getImei();
            if (TextUtils.isEmpty(cachedDeviceId)) {
                cachedDeviceId = getWifiMacAddress();
                if (TextUtils.isEmpty(cachedDeviceId) || cachedDeviceId.equals(EMPTY_MAC_ADDRESS)) {
                    cachedDeviceId = getFallbackDeviceId();//最后的保底方式
                }
            }
        }
        return cachedDeviceId;
    }

    public static String getDeviceId() {
        return getDeviceId(false);
    }

    public static String getGaid(boolean refresh) {
        if (refresh) {
            cachedGaid = null;
        }
        // The persisted value takes priority over a fresh fetch, so once stored the same ID is
        // returned across launches.
        if (TextUtils.isEmpty(cachedGaid)) {
            cachedGaid = SettingPreferences.getDeviceUuid(BeautyPlusMeApplication.getInstance());
            if (TextUtils.isEmpty(cachedGaid)) {
                cachedGaid = fetchOrCreateGaid();
                if (!TextUtils.isEmpty(cachedGaid)) {
                    SettingPreferences.setDeviceUuid(BeautyPlusMeApplication.getInstance(), cachedGaid);
                } else {
                    FirebaseEventLogger.logEvent(BaseApplication.a(), "No uniqueGAID", null);
                }
            }
        }
        return cachedGaid;
    }

    /**
     * 获取IMEI，没有READ_PHONE_STATE权限时返回null
     */
    public static String getImei() {
        // Returns null when READ_PHONE_STATE is not granted or the telephony call throws;
        // otherwise returns whatever TelephonyManager.getDeviceId gives, which may itself be null.
        try {
            //检测是否有READ_PHONE_STATE权限
            if (PermissionUtils.checkPermission(BaseApplication.a(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            } else {
                //有该权限，直接获取imei
                TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.a().getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.getDeviceId();
            }

        } catch (Exception e) {
            Debug.a(e);
        }
        return null;
    }

    public static String getWifiMacAddress() {
        String macAddress = null;
        try {
            WifiManager wifiManager = (WifiManager) BeautyPlusMeApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            Debug.a(e);
        }

        // When the WifiManager route gives nothing, the address is read by running cat on the
        // wlan0 sysfs file and taking its first line, trimmed. An IOException leaves the result as
        // it was.
        if (TextUtils.isEmpty(macAddress)) {
            try {
                String str = "";
                Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                try {
                    InputStreamReader ir = new InputStreamReader(pp.getInputStream());
                    LineNumberReader input = new LineNumberReader(ir);
                    while (str != null) {
                        str = input.readLine();
                        if (str != null) {
                            macAddress = str.trim();// 去空格
                            break;
                        }
                    }
                    Debug.a("DeviceUtils", "Runtime mac=" + macAddress);
                } finally {
                    // The process's stream is closed and the process destroyed even if reading
                    // fails.
                    pp.getInputStream().close();
                    pp.destroy();
                }
            } catch (IOException ex) {

            }
        }

        return macAddress;
    }

    public static String getBuildDeviceId() {
        String buildDeviceId = null;
        try {
            // Builds "35" followed by 13 digits, each the length of one Build field modulo 10,
            // giving a 15-character numeric string; a field of length 7 contributes 7 and one of
            // length 12 contributes 2. Any exception, such as one from a null field, is logged and
            // null returned.
            buildDeviceId = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                    Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                    Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                    Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
                    Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
                    Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
                    Build.USER.length() % 10;
        } catch (Exception e) {
            Debug.a(e);
        }
        return buildDeviceId;
    }


    /**
     * 获取GAID：先读本地缓存，没有时从Google Play服务获取，再退而使用AndroidID或随机生成，并存入本地
     */
    public static String getGaid() {
        return getGaid(false);
    }

    public static String getFallbackDeviceId() {
        String uniqueId;
        String pseudoId = getImei();
        // String concatenation writes a null IMEI, Build number or MAC as the text "null", so
        // missing parts still shape the digest.
        uniqueId = pseudoId + getBuildDeviceId() + getWifiMacAddress();
        if (null != uniqueId) {
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            messageDigest.update(uniqueId.getBytes(), 0, uniqueId.length());
            byte[] temp = messageDigest.digest();
            String md5value = new String();
            // Each of the 16 digest bytes becomes two lowercase hex digits, with a leading zero
            // for values up to 0xF: 0x0a gives "0a" and 0xff gives "ff", for 32 characters in all.
            for (int i = 0; i < temp.length; i++) {
                int b = (temp[i] & 0xff);
                if (b <= 0xF) {
                    md5value += "0";
                }
                md5value += Integer.toHexString(b);
            }
            // Upper-casing and then lowering through toLowerCaseString leaves the hex string in
            // lowercase.
            md5value = md5value.toUpperCase();
            md5value = toLowerCaseString(md5value);
            return md5value;
        } else {
            String androidId = getAndroidId();
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(BaseApplication.a().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            return androidId;
        }
    }

    private static String fetchOrCreateGaid() {
        // The fetch order is the advertising ID from Google Play services, then "AndroidID-" plus
        // the Android ID, then "TEMP-" plus a random UUID, so a non-empty value is always returned
        // and stored. getAdvertisingIdInfo blocks and throws when called on the main thread; every
        // exception is swallowed here, so such a call drops to the fallbacks.
        String id = "";
        try {
            //优先从Google play service里面去获取
            id = AdvertisingIdClient.getAdvertisingIdInfo(BeautyPlusMeApplication.getInstance()).getId();
        } catch (Exception e) {
        }

        //如果google play service里面获取不到，就去手机里面获取
        if (null == id || TextUtils.isEmpty(id)) {
            //从手机中获取androidid
            String androidId = getAndroidId();
            id = TextUtils.isEmpty(androidId) ? null : "AndroidID-" + androidId;
        }

        //如果获取不到androidid ，就自行生成
        if (null == id || TextUtils.isEmpty(id)) {
            // A random UUID differs on each call, so only the preference write that follows keeps
            // it stable across calls.
            id = "TEMP-" + UUID.randomUUID().toString();
        }
        //存入到sp中缓存
        SettingPreferences.setDeviceUuid(BeautyPlusMeApplication.getInstance(), id);
        return id;
    }

}
