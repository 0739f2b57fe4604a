/*
 * Debug-only logging helpers: each method writes at debug level under one shared tag, and only
 * when MTHWBusinessConfig.isDebug() returns true; otherwise nothing is logged. A null or empty
 * input logs the title followed by the 空 marker.
 */
package com.renvozo.hwbusinesskit.core.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.hwbusinesskit.core.bean.AdSlot;
import com.renvozo.hwbusinesskit.core.bean.Business;
import com.renvozo.hwbusinesskit.core.bean.RemoteAdSlot;

import java.util.ArrayList;
import java.util.HashMap;

public class TestLog
{
    private static final String TAG = "HWBusinessSDK_Tester";

    public static void log( String msg )
    {
        if ( MTHWBusinessConfig.isDebug() )
        {
            Log.d( TAG, msg );
        }
    }

    public static void logBusinessAds( String title, Business business )
    {
        if ( MTHWBusinessConfig.isDebug() )
        {
            if ( business == null )
            {
                Log.d( TAG, title + "：空" );
            } else
            {
                // A null or empty ad list is logged the same way as a null Business.
                ArrayList<AdSlot> ads = business.getAds();
                if ( ads == null || ads.isEmpty() )
                {
                    Log.d( TAG, title + "：空" );
                } else
                {
                    // Each ad slot gets its own log line as JSON, using the Gson held by
                    // SingleInstanceUtil.
                    Gson gson = SingleInstanceUtil.getGson();
                    Log.d( TAG, title + "：" );
                    for ( AdSlot ad : ads )
                    {
                        Log.d( TAG, "广告位：" + gson.toJson( ad ) );
                    }
                }
            }
        }
    }


    public static void logFirebase( String title, RemoteAdSlot firebase, Gson gson )
    {
        if ( MTHWBusinessConfig.isDebug() )
        {
            if ( firebase == null )
            {
                Log.d( TAG, title + "：空" );
            } else
            {
                // Serialises with the caller's Gson, which must be non-null whenever firebase is
                // non-null.
                Log.d( TAG, title + "：" + gson.toJson( firebase ) );
            }
        }
    }

    public static void logGlide( String label, String msg )
    {
        if ( MTHWBusinessConfig.isDebug() )
        {
            // Lines look like "Glide>>GlideUtil#hasCached():url = ...", so Glide entries can be
            // filtered within the shared tag.
            Log.d( TAG, "Glide>>" + label + "#" + msg );
        }
    }

    public static void logPostParams( String title, HashMap<String, String> params )
    {
        if ( MTHWBusinessConfig.isDebug() )
        {
            if ( params == null )
            {
                Log.d( TAG, title + "：空" );
            } else
            {
                // HashMap.toString prints entries as {key=value, ...} in no fixed order.
                Log.d( TAG, title + "：" + params );
            }
        }
    }
}
