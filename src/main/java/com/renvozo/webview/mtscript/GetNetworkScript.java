/*
 * Answers the getNetwork command by reading the active connection from ConnectivityManager and
 * posting a type label back to the page through MTJs.postMessage under the request's handler id.
 * The label is "wifi", a generation such as "2g", "3g" or "4g" mapped from the mobile subtype, or
 * the raw subtype name for unmapped mobile types. It is "0" when nothing is connected or the type
 * is neither wifi nor mobile. The command reports itself as asynchronous.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.CommonUtils;

/**
 * 返回网络类型
 */
public class GetNetworkScript extends ScriptCommand {

    public static final String NAME = "getNetwork";

    public GetNetworkScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    /**
     * An empty or null type becomes '0'. For example, handler id 12 and type "wifi" give
     * javascript:MTJs.postMessage({handler:12,result:{platform:'android',type:'wifi'}}); with the
     * handler inserted unquoted.
     */
    private String buildResultScript(String handler, String networkType) {
        return "javascript:MTJs.postMessage({handler:" + handler + ",result:{platform:'android',type:'" +
                (TextUtils.isEmpty(networkType) ? "0" : networkType) + "'}});";
    }

    @Override
    public boolean execute() {
        String networkType = getNetworkType();
        String jsProtocol = buildResultScript(getHandler(), networkType);
        if (!TextUtils.isEmpty(jsProtocol)) {
            evaluateScript(jsProtocol);
        }
        return true;
    }

    @Override
    public boolean isSync() {
        return false;
    }

    public String getNetworkType() {
        // Kept when there is no active network, when it is not connected, or when its type is
        // neither wifi nor mobile.
        String netType = "0";
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo enInfo = cm.getActiveNetworkInfo();
        if (enInfo != null && enInfo.isConnected()) {
            if (enInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
            } else if (enInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                String name = enInfo.getSubtypeName();
                CommonUtils.logInfo(LOG_TAG, "Network getSubtypeName : " + name);
                int subType = enInfo.getSubtype();
                // Known subtype constants map straight to a generation; for example,
                // NETWORK_TYPE_HSPA gives "3g" and NETWORK_TYPE_LTE gives "4g".
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = "2g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        netType = "3g";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = "4g";
                        break;
                    default:
                        // 其余类型按子类型名称识别3G，否则直接返回子类型名称
                        if (name.equalsIgnoreCase("TD-SCDMA") || name.equalsIgnoreCase("WCDMA")
                                || name.equalsIgnoreCase("CDMA2000")) {
                            netType = "3g";
                        } else {
                            // The unmatched subtype name is returned as it is, so the page can
                            // receive labels other than the fixed ones.
                            netType = name;
                        }
                        break;
                }
                CommonUtils.logInfo(LOG_TAG, "Network getSubtype : " + Integer.valueOf(subType).toString());
            }
        }
        CommonUtils.logInfo(LOG_TAG, "Network Type : " + netType);
        return netType;
    }
}
